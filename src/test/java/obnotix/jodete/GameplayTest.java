/*
 * Robolectric tests of the game screen, driven the way a player drives it. openGame taps Jugar on
 * the home screen and builds the Gameplay activity that it starts, then reads the screen's private
 * Juego by reflection. arrange overwrites that Juego's state and redraws the screen, which lets a
 * test set up a position and then tap the views. The asserts check both the Juego fields and the
 * views.
 */
package obnotix.jodete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import V3.Juego.Juego;
import V3.Mazo.Carta;
import V3.Mazo.Palo;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameplayTest extends AppTest {
	static final String J1 = "Ud.", J2 = "El";
	Gameplay gameplay;
	Juego juego;

	/** A PC turn still pending must not run into the next test. */
	@After
	public void stopThePcTurn() {
		// The PC plays from a java.util.Timer that keeps running across tests, so it is cancelled
		// here after each one.
		java.util.Timer timer = gameplay == null ? null : ReflectionHelpers.getField(gameplay, "timer");
		if (timer != null) timer.cancel();
	}

	/** Jugar on the home screen, once its interstitial has been received, and the deal. */
	void startGame() {
		openGame();
		// Two seconds of looper time are enough for the deal to finish.
		idleFor(2000);
	}

	void openGame() {
		// The stored score is set before Main opens so the game screen can be checked to show it
		// as 12.
		MainController.GetSettings().setAcumuladoTu("12", org.robolectric.RuntimeEnvironment.getApplication());
		Main main = startMain();
		main.findViewById(R.id.btnPlayPalo).performClick();
		gameplay = next(main, Gameplay.class);
		// The test works on the very Juego object the screen uses, so changes made here show after
		// a redraw.
		juego = ReflectionHelpers.getField(gameplay, "juego");
	}

	/** Sets the table card and both hands on the player's turn, and redraws the screen as after a move. */
	void arrange(Carta top, Carta[] mine, Carta... his) {
		juego.CartasMesa = new Vector<Carta>(Arrays.asList(top));
		juego.SetCartaActual(top);
		juego.CartasJ1 = new Vector<Carta>(Arrays.asList(mine));
		juego.CartasJ2 = new Vector<Carta>(Arrays.asList(his));
		// UltimaJugada is cleared so a message from the deal does not carry over into the arranged
		// position.
		juego.UltimaJugada = "";
		juego.JugadorActual = J1;
		ReflectionHelpers.callInstanceMethod(gameplay, "RefrescarInterfaz");
	}

	View panel(int id, int child) {
		return ((LinearLayout) gameplay.findViewById(id)).getChildAt(child);
	}

	void tapCard(Carta c) {
		LinearLayout hand = gameplay.findViewById(R.id.pnlCartasMia);
		for (int i = 0; i < hand.getChildCount(); i++)
			if (hand.getChildAt(i).getTag() == c) hand.getChildAt(i).performClick();
	}

	static Carta[] hand(Carta... c) {
		return c;
	}

	@Test
	public void jugarOpensARoundOfFiveCardsEachOnYourTurn() {
		startGame();
		assertEquals(5, juego.CartasJ1.size());
		assertEquals(5, ((LinearLayout) gameplay.findViewById(R.id.pnlCartasMia)).getChildCount());
		assertEquals(5, ((LinearLayout) gameplay.findViewById(R.id.pnlCartasEl)).getChildCount());
		// After the deal the table panel shows one card.
		assertEquals(1, ((LinearLayout) gameplay.findViewById(R.id.pnlUltimaCarta)).getChildCount());
		assertEquals("TU TURNO!", text(gameplay, R.id.txtTurno));
		assertEquals("5 Cartas", text(gameplay, R.id.lblCantCartasMias));
		assertEquals("5 Cartas", text(gameplay, R.id.lblCantCartasEl));
		assertEquals("12", text(gameplay, R.id.txtPtosTu));
		assertEquals("0", text(gameplay, R.id.txtPtosEl));
	}

	@Test
	public void aCardPlayedBeforeTheDealEndsIsNotDealtAgain() {
		openGame();
		// 400 ms is before the deal's 2000 ms are over, so the card is played in the middle of
		// dealing.
		idleFor(400);
		View first = panel(R.id.pnlCartasMia, 0);
		// The tapped card is made the current card so it is sure to match when played.
		juego.SetCartaActual((Carta) first.getTag());
		first.performClick();
		// Tapping the table plays the card selected before.
		panel(R.id.pnlUltimaCarta, 0).performClick();
		idleFor(1600);
		// A hand of five minus the played card leaves 4, so the rest of the deal did not hand the
		// card out again.
		assertEquals(4, juego.CartasJ1.size());
		assertEquals(4, ((LinearLayout) gameplay.findViewById(R.id.pnlCartasMia)).getChildCount());
	}

	@Test
	public void aSelectedMatchingCardIsPlayedOnTheTableAndThePcAnswersThreeSecondsLater() throws Exception {
		startGame();
		Carta five = new Carta(5, Palo.Oro), six = new Carta(6, Palo.Basto);
		// The five of Oro matches the three of Oro by suit. The PC can answer with its six of Oro.
		arrange(new Carta(3, Palo.Oro), hand(five, new Carta(7, Palo.Copa)), six, new Carta(6, Palo.Oro));
		tapCard(five);
		panel(R.id.pnlUltimaCarta, 0).performClick();
		assertSame(five, juego.CartasMesa.lastElement());
		assertEquals("ESPERANDO", text(gameplay, R.id.txtTurno));
		ImageView mini = (ImageView) panel(R.id.pnlUltima, 1);
		// Card images are found by name, here s_oro_5.
		assertEquals(drawable("s_oro_5"), shadowOf(mini.getDrawable()).getCreatedFromResId());
		// The PC's answer comes from a timer, so the test waits in real time.
		assertTrue(waitFor(() -> juego.JugadorActual.equals(J1)));
		// The PC played one of its two cards.
		assertEquals(1, juego.CartasJ2.size());
		assertEquals("TU TURNO!", text(gameplay, R.id.txtTurno));
	}

	@Test
	public void withNoMatchTheDeckDrawsAndThenPasarGivesTheTurn() {
		startGame();
		arrange(new Carta(3, Palo.Oro), hand(new Carta(7, Palo.Copa)), new Carta(6, Palo.Basto));
		// Pasar stays hidden until the player has drawn.
		assertEquals(View.INVISIBLE, gameplay.findViewById(R.id.btnPasar).getVisibility());
		panel(R.id.pnlMazo, 0).performClick();
		// The seven of Copa cannot go on the three of Oro, so a tap on the deck draws one card,
		// taking the hand from 1 to 2.
		assertEquals(2, juego.CartasJ1.size());
		assertEquals(View.VISIBLE, gameplay.findViewById(R.id.btnPasar).getVisibility());
		gameplay.findViewById(R.id.btnPasar).performClick();
		assertEquals(J2, juego.JugadorActual);
	}

	@Test
	public void aPendingTwoIsDrawnWithLevantarOrAnsweredWithTirar() {
		startGame();
		Carta[] mine = hand(new Carta(2, Palo.Copa), new Carta(6, Palo.Copa));
		juego.cantLevante = 2;
		arrange(new Carta(2, Palo.Oro), mine, new Carta(6, Palo.Basto));
		// The button labels show that a 2 is pending.
		assertEquals("Levantar 2", text(gameplay, R.id.btnLevantar));
		assertEquals("TIRAR 2", text(gameplay, R.id.btnTirar));
		gameplay.findViewById(R.id.btnTirar).performClick();
		assertSame(mine[0], juego.CartasMesa.lastElement());
		// The PC held one card and draws the 2 + 2 = 4 now pending, which makes 5.
		assertEquals("the PC holds no 2, so it draws both", 5, juego.CartasJ2.size());

		juego.cantLevante = 2;
		arrange(new Carta(2, Palo.Oro), hand(new Carta(6, Palo.Copa)), new Carta(6, Palo.Basto));
		gameplay.findViewById(R.id.btnLevantar).performClick();
		// Levantar takes the pending two cards, 1 + 2 = 3, and passes the turn.
		assertEquals(3, juego.CartasJ1.size());
		assertEquals(J2, juego.JugadorActual);
	}

	@Test
	public void tirarAnswersAPendingTwoWithTheComodinWhenThereIsNoTwo() {
		startGame();
		Carta comodin = new Carta(0, Palo.Comodin);
		juego.cantLevante = 2;
		arrange(new Carta(2, Palo.Oro), hand(comodin, new Carta(6, Palo.Copa)), new Carta(6, Palo.Basto));
		gameplay.findViewById(R.id.btnTirar).performClick();
		assertSame(comodin, juego.CartasMesa.lastElement());
		// With no 2 in hand, TIRAR plays the comodin, leaving one card.
		assertEquals(1, juego.CartasJ1.size());

		// a comodin on a pending 2 is answered with a 2 when there is no comodin
		Carta two = new Carta(2, Palo.Copa);
		juego.cantLevante = 4;
		arrange(new Carta(2, Palo.Oro), hand(two, new Carta(6, Palo.Copa)), new Carta(6, Palo.Basto));
		// A comodin is put on top of the pending 2 by hand, then the screen is redrawn.
		juego.CartasMesa.add(comodin);
		ReflectionHelpers.callInstanceMethod(gameplay, "RefrescarInterfaz");
		gameplay.findViewById(R.id.btnTirar).performClick();
		assertSame(two, juego.CartasMesa.lastElement());
		// 4 pending plus the 2 makes 6 for the PC, which goes from one card to 7.
		assertEquals(7, juego.CartasJ2.size());
	}

	@Test
	public void aComodinAnsweredWithAComodinShowsTheComodinsSuitAndNumber() {
		startGame();
		// A pending count of 5 with a comodin on top makes TIRAR answer with the player's comodin.
		juego.cantLevante = 5;
		arrange(new Carta(3, Palo.Oro), hand(new Carta(0, Palo.Comodin), new Carta(6, Palo.Copa)), new Carta(6, Palo.Basto));
		juego.CartasMesa.add(new Carta(0, Palo.Comodin));
		ReflectionHelpers.callInstanceMethod(gameplay, "RefrescarInterfaz");
		assertEquals("TIRAR COMODIN", text(gameplay, R.id.btnTirar));
		gameplay.findViewById(R.id.btnTirar).performClick();
		ImageView suit = gameplay.findViewById(R.id.imgPalo);
		assertEquals(drawable("comodin"), shadowOf(suit.getDrawable()).getCreatedFromResId());
		// After the answer the suit image shows the comodin and the number shows 0.
		assertEquals("0", text(gameplay, R.id.txtActual));
	}

	@Test
	public void aTenShowsTheSuitButtonsAndTheChosenSuitIsPlayed() {
		startGame();
		Carta ten = new Carta(10, Palo.Oro);
		arrange(new Carta(3, Palo.Oro), hand(ten, new Carta(7, Palo.Copa)), new Carta(6, Palo.Basto));
		tapCard(ten);
		panel(R.id.pnlUltimaCarta, 0).performClick();
		assertEquals(View.VISIBLE, gameplay.findViewById(R.id.paloSelectir).getVisibility());
		// Back is consumed while the suit buttons show: it returns true and opens no dialog.
		assertTrue(gameplay.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertNull("back is ignored while the suit buttons show", ShadowAlertDialog.getLatestAlertDialog());
		gameplay.findViewById(R.id.btnCopa).performClick();
		assertEquals("Copa", juego.GetCartaActual().GetPalo());
		// Choosing Copa hides the suit buttons and hands the turn to the PC.
		assertEquals(View.INVISIBLE, gameplay.findViewById(R.id.paloSelectir).getVisibility());
		assertEquals(J2, juego.JugadorActual);
	}

	@Test
	public void musicHelpAndBackOnTheGameScreen() {
		startGame();
		gameplay.findViewById(R.id.btnMusicGame).performClick();
		assertTrue(MainController.MusicOff);
		ImageView music = gameplay.findViewById(R.id.btnMusicGame);
		assertEquals(drawable("musicoff"), shadowOf(music.getDrawable()).getCreatedFromResId());

		gameplay.findViewById(R.id.btnAyuda).performClick();
		assertEquals(View.VISIBLE, gameplay.findViewById(R.id.imgAyudaJuego).getVisibility());
		// The first back only closes the help image.
		gameplay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.INVISIBLE, gameplay.findViewById(R.id.imgAyudaJuego).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second back asks whether to leave, and the positive button returns to Main.
		gameplay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		MainTest.assertReturnedHome(gameplay);
	}

	@Test
	public void playingTheLastCardEndsTheRoundOnTheResultScreen() {
		startGame();
		Carta five = new Carta(5, Palo.Oro);
		// The PC keeps a comodin and an 11 of Basto, which Result scores as 61.
		arrange(new Carta(3, Palo.Oro), hand(five), new Carta(0, Palo.Comodin), new Carta(11, Palo.Basto));
		tapCard(five);
		panel(R.id.pnlUltimaCarta, 0).performClick();
		assertEquals(J1, juego.Ganador);
		// The finished game reaches Result through the static Result.juego, not through the
		// intent.
		assertSame(juego, Result.juego);
		Result result = next(gameplay, Result.class);
		assertEquals("61", text(result, R.id.txtActualEl));
		assertEquals("0", text(result, R.id.txtActualTu));
	}
}
