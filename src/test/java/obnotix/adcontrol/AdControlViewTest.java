/*
 * Robolectric tests for the ad view. Each test puts an AdControlView into a fresh activity and
 * loads it for the app "Jodete" in English with one ad type. The view's listener is counted in
 * closed, so the tests can check when the view reports closing or failing. Network access goes
 * through the proxy that AppTest sets, and single tests point it at a closed port or remove the
 * active network.
 */
package obnotix.adcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import obnotix.jodete.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdControlViewTest extends AppTest {
	/**
	 * The listener is called off the test thread in the server-failure case, so the field is
	 * volatile for waitFor to see the new count.
	 */
	volatile int closed;
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	AdControlView load(int type) {
		AdControlView ad = new AdControlView(activity);
		ad.setCustomEventListener(() -> closed++);
		activity.setContentView(ad);
		// The view is attached to the activity before Load, so the layout and its child views
		// exist when loading starts.
		ad.Load("Jodete", AdLanguage.ENGLISH, type);
		return ad;
	}

	@Test
	public void anInterstitialShowsTheServedImageThenCloseAndATapOpensItsLink() throws Exception {
		AdControlView ad = load(AdTypes.INTERSTITIAL_V);
		// Child 0 shows the loading text and child 2 is the close button.
		assertEquals("Loading Advertising", ((TextView) ad.getChildAt(0)).getText().toString());
		View close = ad.getChildAt(2);
		assertEquals("Close", ((TextView) close).getText().toString());
		// The close button only appears once the served image has arrived, so the test runs the
		// looper until it is visible.
		assertTrue(waitFor(() -> close.getVisibility() == View.VISIBLE));
		// The image that the server returns here is 64 pixels wide, so the background proves the
		// served image is shown.
		assertEquals(64, ((BitmapDrawable) ad.getBackground()).getBitmap().getWidth());
		close.performClick();
		assertEquals(1, closed);
		ad.performClick();
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent link = shadowOf(activity).getNextStartedActivity();
		// The link asks the ad server for ad id 1 and names the app. The rest of the query is not
		// checked.
		assertTrue(link.getDataString().startsWith("http://ads.cardgames.example/Ad/GetLink?id=1&app=Jodete&"));
	}

	@Test
	public void aBannerShowsNoClose() throws Exception {
		AdControlView ad = load(AdTypes.BANNER);
		assertTrue(waitFor(() -> ad.getBackground() instanceof BitmapDrawable));
		assertEquals(View.INVISIBLE, ad.getChildAt(2).getVisibility());
	}

	@Test
	public void anUnreachableAdServerCallsTheListener() throws Exception {
		// The socket is closed when the try block ends, so nothing is listening on that port once
		// the proxy points at it.
		int port;
		try (ServerSocket closedPort = new ServerSocket(0)) {
			port = closedPort.getLocalPort();
		}
		// AppTest sets the proxy port again before each test, so this override only applies to
		// this test.
		System.setProperty("http.proxyPort", String.valueOf(port));
		load(AdTypes.INTERSTITIAL_V);
		assertTrue(waitFor(() -> closed == 1));
	}

	@Test
	public void withNoNetworkTheListenerIsCalledAtOnce() {
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).clearAllNetworks();
		shadowOf(network).setActiveNetworkInfo(null);
		load(AdTypes.INTERSTITIAL_H);
		// With no active network the listener has already run when Load returns, so no waiting is
		// needed.
		assertEquals(1, closed);
	}
}
