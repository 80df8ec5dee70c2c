/*
 * Unit tests for the card-game rules in Juego, run on the real class without any screen. Each test
 * first deals with Iniciar, then overwrites the table, the current card, both hands and the turn
 * so that one rule can be checked from a known position. Moves go through HacerJugada for the
 * player and JuegaPC for the PC. The asserts read the hands, the table, the pending draw count
 * cantLevante, the turn, the message and the winner straight from Juego's fields.
 */
package V3.Juego;

import static org.junit.Assert.*;

import V3.Mazo.Carta;
import V3.Mazo.Palo;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class JuegoTest {
	/**
	 * These two names must match the ones that Juego writes into JugadorActual, Ganador and
	 * messages such as "El Levanta 2 Cartas!".
	 */
	static final String J1 = "Ud.", J2 = "El";
	Juego juego = new Juego();

	@Before
	public void deal() {
		// Iniciar has to run before every test because arrange only replaces the table and the
		// hands; the deck that draws take from still comes from this deal.
		juego.Iniciar(J1, J2, null);
	}

	static Vector<Carta> cards(Carta... c) {
		return new Vector<Carta>(Arrays.asList(c));
	}

	/**
	 * Puts top alone on the table and makes it the current card. It gives J1 the first hand and J2
	 * the second, and hands the turn to J1.
	 */
	void arrange(Carta top, Vector<Carta> mine, Vector<Carta> his) {
		juego.CartasMesa = cards(top);
		juego.SetCartaActual(top);
		juego.CartasJ1 = mine;
		juego.CartasJ2 = his;
		juego.JugadorActual = J1;
	}

	void play(Carta c) {
		juego.HacerJugada(J1, Juego.JUGADAS_TIRAR, c);
	}

	@Test
	public void twosAndComodinesMakeTheOtherDrawAndStack() {
		Carta two = new Carta(2, Palo.Oro);
		arrange(new Carta(5, Palo.Oro), cards(two, new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		play(two);
		// J2 held one card and draws two for the 2, which gives 3. The turn then passes to J2.
		assertEquals(3, juego.CartasJ2.size());
		assertEquals("El Levanta 2 Cartas!", juego.Mensaje);
		assertEquals(J2, juego.JugadorActual);

		// the PC answers a 2 with its own 2, and the player then draws both
		arrange(new Carta(5, Palo.Oro), cards(two, new Carta(6, Palo.Copa)), cards(new Carta(2, Palo.Basto), new Carta(3, Palo.Basto)));
		play(two);
		// A 2 that J2 does not answer at once is held as a pending draw of two.
		assertEquals(2, juego.cantLevante);
		juego.JuegaPC();
		// The PC stacks its 2 on the pending 2, so the draw becomes 2 + 2 = 4. J1 had one card
		// left and now holds 1 + 4 = 5, and the count goes back to 0.
		assertEquals(5, juego.CartasJ1.size());
		assertEquals("Ud. Levanta 4 Cartas!", juego.Mensaje);
		assertEquals(0, juego.cantLevante);

		Carta comodin = new Carta(0, Palo.Comodin);
		Carta five = new Carta(5, Palo.Oro);
		arrange(five, cards(comodin, new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		play(comodin);
		// A comodin makes J2 draw five, 1 + 5 = 6, and the current card stays the five that it
		// covers.
		assertEquals(6, juego.CartasJ2.size());
		assertSame(five, juego.GetCartaActual());
		assertEquals(J2, juego.JugadorActual);

		// a comodin on a pending 2 counts as a 2, so the PC may answer with its own 2
		arrange(new Carta(2, Palo.Oro), cards(comodin, new Carta(6, Palo.Copa)), cards(new Carta(2, Palo.Basto), new Carta(3, Palo.Basto)));
		juego.cantLevante = 2;
		play(comodin);
		// The pending 2 grows to 4 and is not drawn yet, so J2 still holds its two cards.
		assertEquals(4, juego.cantLevante);
		assertEquals(2, juego.CartasJ2.size());
		juego.JuegaPC();
		// The PC's 2 brings the draw to 4 + 2 = 6, so J1 goes from one card to 7.
		assertEquals(7, juego.CartasJ1.size());

		// the PC answers a pending comodin with its comodin, not with another matching card
		arrange(five, cards(comodin, new Carta(6, Palo.Copa)), cards(new Carta(0, Palo.Comodin), new Carta(5, Palo.Copa)));
		play(comodin);
		juego.JuegaPC();
		// Two comodines add 5 + 5 = 10 cards, so J1 goes from one card to 11.
		assertEquals(11, juego.CartasJ1.size());
		assertEquals(0, juego.cantLevante);
	}

	@Test
	public void fourAndSevenPlayAgainTenAsksForASuitTwelveChangesDirection() {
		Carta four = new Carta(4, Palo.Oro), seven = new Carta(7, Palo.Oro);
		arrange(new Carta(5, Palo.Oro), cards(four, seven), cards(new Carta(3, Palo.Basto)));
		play(four);
		assertEquals(J1, juego.JugadorActual);
		assertEquals("Ud. Juega de Nuevo!", juego.Mensaje);
		// The four keeps the turn with J1, so J1 can play the seven at once. The seven empties the
		// hand.
		play(seven);
		assertNull("a 7 as the last card is not a win", juego.Ganador);
		assertEquals(J1, juego.JugadorActual);

		Carta ten = new Carta(10, Palo.Oro);
		arrange(new Carta(5, Palo.Oro), cards(ten, new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		play(ten);
		// A ten leaves no current card until a suit is chosen. The turn stays with J1 for that
		// choice.
		assertNull(juego.GetCartaActual());
		assertEquals(J1, juego.JugadorActual);
		// The chosen suit comes in as a Carta whose suit is the one asked for, and choosing it
		// passes the turn.
		juego.HacerJugada(J1, Juego.JUGADAS_ELEGIRPALO, new Carta(10, Palo.Copa));
		assertEquals("Copa", juego.GetCartaActual().GetPalo());
		assertEquals(J2, juego.JugadorActual);

		Carta twelve = new Carta(12, Palo.Oro);
		arrange(new Carta(5, Palo.Oro), cards(twelve, new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		play(twelve);
		assertEquals("Dirección Cambiada!", juego.Mensaje);
		// With only two players, changing direction still hands the turn to the other player.
		assertEquals(J2, juego.JugadorActual);
	}

	@Test
	public void thePcPlaysAMatchElseDrawsThenPassesAndPicksASuitAfterATen() {
		arrange(new Carta(5, Palo.Oro), cards(new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		juego.JugadorActual = J2;
		juego.JuegaPC();
		// With no card that matches, the PC draws one, 1 + 2, and keeps the turn.
		assertEquals(2, juego.CartasJ2.size());
		assertEquals(J2, juego.JugadorActual);
		juego.CartasJ2 = cards(new Carta(3, Palo.Basto));
		// A second JuegaPC that still finds no match passes the turn to J1.
		juego.JuegaPC();
		assertEquals(J1, juego.JugadorActual);

		Carta match = new Carta(5, Palo.Espada);
		arrange(new Carta(5, Palo.Oro), cards(new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto), match));
		juego.JugadorActual = J2;
		juego.JuegaPC();
		// The five of Espada matches the table's five by number, so the PC plays it rather than
		// the 3 of Basto.
		assertSame(match, juego.CartasMesa.lastElement());

		arrange(new Carta(10, Palo.Oro), cards(new Carta(6, Palo.Copa)), cards(new Carta(3, Palo.Basto)));
		juego.SetCartaActual(null);
		juego.JugadorActual = J2;
		juego.JuegaPC();
		// Once a ten has cleared the current card, the PC names a suit. Here that is Basto, the
		// suit of its only card.
		assertEquals("Basto", juego.GetCartaActual().GetPalo());
		assertEquals(J1, juego.JugadorActual);
	}

	@Test
	public void aDrawLargerThanTheDeckRefillsItFromTheTableKeepingItsCards() {
		// Drawing one card at a time leaves exactly 2 cards in the deck.
		while (juego.GetRestantes() > 2)
			juego.HacerJugada(J1, Juego.JUGADAS_LEVANTAR, null);
		Carta top = juego.CartasMesa.lastElement();
		juego.CartasMesa = cards(new Carta(3, Palo.Copa), new Carta(4, Palo.Copa), new Carta(5, Palo.Copa), new Carta(6, Palo.Copa), new Carta(11, Palo.Copa), top);
		int hand = juego.CartasJ1.size();
		juego.cantLevante = 4;
		// Two cards come from the deck. The five table cards under the top then refill it to 5,
		// and two more are drawn, which leaves 5 - 2 = 3.
		juego.HacerJugada(J1, Juego.JUGADAS_LEVANTAR, null);
		assertEquals(hand + 4, juego.CartasJ1.size());
		assertEquals(3, juego.GetRestantes());
		assertEquals(cards(top), juego.CartasMesa);
	}

	@Test
	public void aComodinWhosePenaltyEmptiesTheTableLeavesPlayOnTheCardBeneath() {
		// This leaves one card in the deck.
		while (juego.GetRestantes() > 1)
			juego.HacerJugada(J1, Juego.JUGADAS_LEVANTAR, null);
		Carta beneath = new Carta(3, Palo.Oro), comodin = new Carta(0, Palo.Comodin);
		arrange(beneath, cards(comodin, new Carta(5, Palo.Copa)), cards(new Carta(5, Palo.Basto)));
		juego.CartasMesa = cards(new Carta(6, Palo.Basto), new Carta(7, Palo.Basto), new Carta(11, Palo.Basto), beneath);
		play(comodin);
		// The five cards for the comodin are the last card in the deck plus the four table cards
		// under the comodin. The table then holds the comodin alone, while the current card stays
		// the one it covered.
		assertEquals(6, juego.CartasJ2.size());
		assertSame(beneath, juego.GetCartaActual());
		assertEquals(cards(comodin), juego.CartasMesa);
	}

	@Test
	public void aCardThatMatchesNeitherNumberNorSuitChangesNothing() {
		Carta two = new Carta(2, Palo.Basto);
		arrange(new Carta(5, Palo.Copa), cards(two, new Carta(6, Palo.Oro)), cards(new Carta(3, Palo.Espada)));
		// UltimaJugada is set to a known value so that the test can show the rejected move leaves
		// it as it was.
		juego.UltimaJugada = "Primera Mano Iniciada";
		play(two);
		assertEquals(2, juego.CartasJ1.size());
		assertEquals(1, juego.CartasJ2.size());
		assertEquals(1, juego.CartasMesa.size());
		assertEquals(J1, juego.JugadorActual);
		// A 2 of Basto on a 5 of Copa matches neither number nor suit, so the hands, the table,
		// the turn and the last move all stay the same.
		assertEquals("Primera Mano Iniciada", juego.UltimaJugada);
	}
}
