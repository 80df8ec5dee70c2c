/*
 * Robolectric tests of the result screen. endRound stores the earlier totals and builds a Juego
 * whose hands are fixed. It scores them with CalcularResultado, hands the game over through the
 * static Result.juego, and opens Result. The tests then check the points shown, the new totals
 * stored in settings, the end-of-match image, and where each button leads.
 */
package obnotix.jodete;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import V3.Juego.Juego;
import V3.Mazo.Carta;
import V3.Mazo.Palo;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ResultTest extends AppTest {
	ActivityController<Result> screen;

	/** A round that ended with 23 points in the player's hand and 61 in the PC's. */
	Result endRound(String storedTu, String storedEl) {
		Main main = startMain();
		// The earlier totals must be stored before Result opens, because it reads them and adds
		// the round's points to them.
		MainController.GetSettings().setAcumuladoTu(storedTu, main);
		MainController.GetSettings().setAcumuladoEl(storedEl, main);
		Juego juego = new Juego();
		// Iniciar runs first so the Juego is dealt; then both hands are replaced.
		juego.Iniciar("Ud.", "El", null);
		juego.CartasJ1 = new Vector<Carta>(Arrays.asList(new Carta(3, Palo.Oro), new Carta(2, Palo.Copa)));
		juego.CartasJ2 = new Vector<Carta>(Arrays.asList(new Carta(0, Palo.Comodin), new Carta(11, Palo.Basto)));
		juego.CalcularResultado();
		Result.juego = juego;
		// The controller is kept so a test can recreate the activity.
		return (screen = Robolectric.buildActivity(Result.class).setup()).get();
	}

	@Test
	public void showsTheRoundsPointsAndStoresTheTotals() {
		Result result = endRound("30", "40");
		assertEquals("23", text(result, R.id.txtActualTu));
		assertEquals("61", text(result, R.id.txtActualEl));
		assertEquals("30", text(result, R.id.txtAcumTu));
		assertEquals("40", text(result, R.id.txtAcumEl));
		// 30 + 23 = 53 and 40 + 61 = 101.
		assertEquals("53", text(result, R.id.txtTotalTu));
		assertEquals("101", text(result, R.id.txtTotalEl));
		TextView tu = result.findViewById(R.id.txtTotalTu), el = result.findViewById(R.id.txtTotalEl);
		// The gap runs from the right end of the first line of the Tu total's text to where the El
		// total's text starts.
		float gap = el.getLeft() + el.getPaddingLeft() - tu.getLeft() - tu.getPaddingLeft() - tu.getLayout().getLineWidth(0);
		assertTrue("the two numbers of a row stand 8dp apart", gap >= 8 * result.getResources().getDisplayMetrics().density);
		assertEquals("53", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("101", MainController.GetSettings().getAcumuladoEl(result));
		// Neither total goes past 200, so no end image shows.
		assertEquals(View.INVISIBLE, result.findViewById(R.id.imgResultaldo).getVisibility());

		// a recreated screen, as on rotation, shows the same numbers and adds the round no second time
		result = screen.recreate().get();
		assertEquals("53", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("101", MainController.GetSettings().getAcumuladoEl(result));
		assertEquals("30", text(result, R.id.txtAcumTu));
		assertEquals("101", text(result, R.id.txtTotalEl));
	}

	@Test
	public void aTotalOver200EndsTheMatchAndClearsTheScores() {
		// 150 + 61 = 211 is over 200, so the image shows win and both stored totals go back to 0.
		Result won = endRound("30", "150");
		ImageView image = won.findViewById(R.id.imgResultaldo);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(drawable("win"), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("0", MainController.GetSettings().getAcumuladoEl(won));
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(won));

		// 190 + 23 = 213 is over 200 on the player's side, and this time the image shows lost.
		Result lost = endRound("190", "0");
		image = lost.findViewById(R.id.imgResultaldo);
		assertEquals(drawable("lost"), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(lost));
	}

	@Test
	public void siguienteStartsANewRoundAndVolverGoesHome() {
		Result result = endRound("0", "0");
		// Siguiente starts Gameplay, and Volver then starts Main.
		result.findViewById(R.id.btnNext).performClick();
		Intent round = shadowOf(result).getNextStartedActivity();
		assertEquals(Gameplay.class.getName(), round.getComponent().getClassName());
		result.findViewById(R.id.btnVolver).performClick();
		assertEquals(Main.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetAsksAndSiClearsTheScoresAndGoesHome() {
		Result result = endRound("30", "40");
		result.findViewById(R.id.btnReset).performClick();
		// The positive button on the reset dialog clears both totals and goes to Main.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("0", MainController.GetSettings().getAcumuladoTu(result));
		assertEquals("0", MainController.GetSettings().getAcumuladoEl(result));
		assertEquals(Main.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}
}
