/*
 * Robolectric tests of the home screen and the screens it opens. Each test starts Main with the
 * state AppTest resets, then taps its buttons. Most tests build the next activity from the intent
 * that was started, or check that intent directly. Stored scores go in and come out through
 * MainController.GetSettings. The version check is answered by the local server that AppTest puts
 * behind the proxy.
 */
package obnotix.jodete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;

import helpers.VersionChecker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends AppTest {
	@Test
	public void homeShowsStoredScoresAndStartsTheIntroAfterOneSecond() {
		MainController.GetSettings().setAcumuladoTu("35", RuntimeEnvironment.getApplication());
		MainController.GetSettings().setAcumuladoEl("120", RuntimeEnvironment.getApplication());
		Main main = startMain();
		assertEquals("35", text(main, R.id.txtAcumTu));
		assertEquals("120", text(main, R.id.txtAcumEl));
		// At 900 ms the intro has not started yet; 200 ms later, past one second, it has.
		idleFor(900);
		assertFalse(MainController.IntroPlayed);
		idleFor(200);
		assertTrue(MainController.IntroPlayed);
		// The intro sound is checked on the SoundPool that MainController.Sound holds in its
		// sounds field.
		assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(MainController.Sound, "sounds"))
				.wasResourcePlayed(R.raw.intro));
	}

	@Test
	public void musicButtonTogglesMusicAndSwapsItsImage() {
		Main main = startMain();
		main.findViewById(R.id.btnMusica).performClick();
		assertTrue(MainController.MusicOff);
		// The image is set as the button's background, so that is what is checked.
		assertEquals(drawable("musicoff"), shadowOf(main.findViewById(R.id.btnMusica).getBackground()).getCreatedFromResId());
		main.findViewById(R.id.btnMusica).performClick();
		assertFalse(MainController.MusicOff);
		assertEquals(drawable("musicon"), shadowOf(main.findViewById(R.id.btnMusica).getBackground()).getCreatedFromResId());
	}

	@Test
	public void resetAsksAndOnlySiClearsTheScores() {
		MainController.GetSettings().setAcumuladoTu("80", RuntimeEnvironment.getApplication());
		Main main = startMain();
		main.findViewById(R.id.btnReset).performClick();
		// The negative button keeps the stored 80 and the one shown on screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertEquals("80", MainController.GetSettings().getAcumuladoTu(main));
		assertEquals("80", text(main, R.id.txtAcumTu));
		main.findViewById(R.id.btnReset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// The positive button sets both stored totals to 0 and updates the screen.
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(main));
		assertEquals("0", MainController.GetSettings().getAcumuladoEl(main));
		assertEquals("0", text(main, R.id.txtAcumTu));
	}

	@Test
	public void otrosOpensEachGameInTheStoreAndVolverReturnsHome() {
		Main main = startMain();
		main.findViewById(R.id.btnOtros).performClick();
		Otros otros = next(main, Otros.class);
		// Each entry is paired by index with the store id it opens, prefixed with obnotix.
		int[] entries = { R.id.llCasita, R.id.llChinchon, R.id.llTruco, R.id.llEscoba };
		String[] apps = { "casitarobada", "chinchonhd", "trucoargentino", "escoba" };
		for (int i = 0; i < entries.length; i++) {
			otros.findViewById(entries[i]).performClick();
			Intent store = shadowOf(otros).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=obnotix." + apps[i], store.getDataString());
		}
		otros.findViewById(R.id.btnVolver).performClick();
		assertReturnedHome(otros);
	}

	@Test
	public void otrosFallsBackToTheWebStoreWhenNoMarketAppAnswers() {
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=obnotix.escoba");
		// With activity checking on, an intent that no app resolves fails. Only the web address is
		// given a resolver, a made-up browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		Main main = startMain();
		main.findViewById(R.id.btnOtros).performClick();
		Otros otros = next(main, Otros.class);
		otros.findViewById(R.id.llEscoba).performClick();
		assertEquals(web, shadowOf(otros).getNextStartedActivity().getData());
	}

	@Test
	public void ayudaCyclesThroughTheThreeRulesPagesAndBackReturnsHome() {
		Main main = startMain();
		main.findViewById(R.id.btnHelp).performClick();
		Ayuda ayuda = next(main, Ayuda.class);
		// Three pages and one more tap wraps back to the first page.
		for (String page : new String[] { "reglas0", "reglas1", "reglas2", "reglas0" }) {
			ImageView image = ayuda.findViewById(R.id.imgAyuda);
			assertEquals(drawable(page), shadowOf(image.getDrawable()).getCreatedFromResId());
			ayuda.findViewById(R.id.btnNextAyuda).performClick();
		}
		assertTrue(ayuda.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertReturnedHome(ayuda);
	}

	@Test
	public void aboutOpensAndBackReturnsHome() {
		Main main = startMain();
		main.findViewById(R.id.btnAbout).performClick();
		About about = next(main, About.class);
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertReturnedHome(about);
	}

	/**
	 * A screen counts as back home when it started Main with FLAG_ACTIVITY_CLEAR_TOP and is
	 * finishing.
	 */
	static void assertReturnedHome(Activity screen) {
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewerServedVersionOffersTheStorePage() throws Exception {
		// A version of 1.1, instead of AppTest's 1.2, makes the served version newer, so the
		// dialog appears.
		MainController.Version = "1.1";
		Main main = startMain();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(VersionChecker.Title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// The positive button opens the app's store page.
		assertEquals("market://details?id=obnotix.jodete", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSameServedVersionShowsNoDialog() throws Exception {
		startMain();
		// The version check runs in the background, so the test sleeps in real time before it runs
		// the looper and checks that no dialog came.
		Thread.sleep(1000);
		idleFor(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
