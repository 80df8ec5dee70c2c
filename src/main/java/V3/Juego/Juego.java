/*
 * Runs a two-player card game between J1 and J2, where J2 is played by the computer through
 * JuegaPC, using a deck, a table pile and two hands. Iniciar must run first: it builds and
 * shuffles a full deck, puts one ordinary card on the table, deals five cards to each player and
 * gives J1 the turn. Each move then goes through HacerJugada, which sends it to the throw, draw,
 * pass or suit-choice handler and then checks for a winner. The handlers share actual (the card
 * the next throw must match), cantLevante (the pending draw penalty) and JugadorActual (whose turn
 * it is). CalcularResultado scores the cards left in each hand.
 */
package V3.Juego;

import V3.Mazo.Carta;
import V3.Mazo.Mazo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Juego
{
	/**
	 * Move names given as Jugada to HacerJugada, which compares them with equals.
	 */
	public static String JUGADAS_LEVANTAR= "LEVANTAR";
	public static String JUGADAS_TIRAR= "TIRAR";
	public static String JUGADAS_PASAR= "PASAR";
	public static String JUGADAS_ELEGIRPALO= "ELEGIRPALO";



	public Vector<Carta> CartasJ1 ;
	public Vector<Carta> CartasJ2 ;

	public int GetRestantes()
	{
		return mazo.GetRestantes();
	}

	public Carta GetCartaActual()
	{
		return actual;
	}

	public void SetCartaActual(Carta act)
	{
		actual=act;
	}
	public String J1;
	public String J2;

	/**
	 * The last element is the top card; several methods call lastElement on it, and it is never
	 * left empty because Iniciar deals one card and LevantarCarta keeps the top card when it
	 * refills the deck.
	 */
	public Vector<Carta> CartasMesa;
	public String JugadorActual;
	
	private Mazo mazo;
	/**
	 * Usually the top table card, but it is the card beneath a comodin after one is thrown, the
	 * chosen card after ElegirPalo, and null while a suit must be chosen.
	 */
	private Carta actual;
	
	/**
	 * Set to true once a player has drawn, which is what lets JuegaPC pass instead of drawing
	 * again.
	 */
	public boolean PuedePasarJ1;
	public boolean PuedePasarJ2;	
	
	public String Ganador;
	/**
	 * Pending draw penalty that 2s and comodines build up; 0 means none is pending.
	 */
	public int cantLevante;
	
	public String UltimaJugada;
	
	public int PJ1 ;
	public int PJ2;

	public String Mensaje;


	public void Iniciar(String j1, String j2,String modo)
	{
		J1 = j1;
		J2 = j2;
		
		mazo= new Mazo(true);
		mazo.Mezclar();
		
		
		RepartirCartasMesa();
		RepartirCartasJugadores();
		
		JugadorActual =J1;
		
		PuedePasarJ1=false;
		PuedePasarJ2=false;

		UltimaJugada="Primera Mano Iniciada";
		Mensaje="";

		
	}
	
	
	/**
	 * Acts only when Jugador is the player whose turn it is; c1 is used only for TIRAR and
	 * ELEGIRPALO.
	 */
	public void HacerJugada(String Jugador,String Jugada, Carta c1)
	{
		Mensaje="";

		if (Jugador==JugadorActual)
		{
			if (Jugada.equals(JUGADAS_TIRAR))
				TirarCartaMesa(Jugador, c1);
			
			if (Jugada.equals(JUGADAS_LEVANTAR))
				Levantar(Jugador);
			
			if (Jugada.equals(JUGADAS_PASAR))
				Pasar(Jugador);
			
			if (Jugada.equals(JUGADAS_ELEGIRPALO))
				ElegirPalo(Jugador, c1);
			
		}
		
		// Runs even when the move was ignored.
		CheckGanador();
		
	}
	
	/**
	 * c1 becomes actual, so the next throw must match its suit or number, and the turn passes to
	 * the other player.
	 */
	private void ElegirPalo(String jugador, Carta c1) 
	{
		this.actual=c1;
		Mensaje="Palo Cambiado!";
		UltimaJugada=jugador+" seleccioná el palo: " + c1.GetPalo();
		
		if (jugador.equals(J1))
			this.JugadorActual=J2;
		else
			this.JugadorActual=J1;
		
	}

	/**
	 * Hands the turn to the other player, whoever jugador is.
	 */
	private void Pasar(String jugador) 
	{				
		if (JugadorActual.equals(J1))
			JugadorActual=J2;
		else
			JugadorActual=J1;
		
		if (JugadorActual.equals(J1))
			CheckPuedePasar(J1);
		else
			CheckPuedePasar(J2);

		
		// Runs after the check, so both flags end up false whatever CheckPuedePasar found.
		this.PuedePasarJ1=false;
		this.PuedePasarJ2=false;
		
		UltimaJugada=jugador+" Pasó sin tirar";		
	}
	
	/**
	 * Only ever sets a flag to true, and does so when any card in that player's hand matches
	 * actual.
	 */
	private void CheckPuedePasar(String J) 
	{		
		if (J.equals(J1))
		{			
			for (Carta c: CartasJ1)			
				if (Match(c,actual))
					this.PuedePasarJ1=true;
		}

		if (J.equals(J2))
		{			
			for (Carta c: CartasJ2)			
				if (Match(c,actual))
					this.PuedePasarJ2=true;
		}
		
	}


	/**
	 * With no penalty pending, the player draws one card and keeps the turn to play or pass; with
	 * a penalty, they draw that many, the turn passes and the penalty is cleared.
	 */
	private void Levantar(String jugador) 
	{			
		if (cantLevante == 0 )			
			this.LevantarCarta(jugador, 1);						
		else
		{
			this.LevantarCarta(jugador, cantLevante);
			if (JugadorActual.equals(J1))
				JugadorActual=J2;
			else
				JugadorActual=J1;
			
			cantLevante=0;
			
		}

		
		
		
	}

	
	private void LevantarCarta(String jugador, int cantidad)
	{	
		
		
		// When the deck holds fewer cards than are to be drawn, every table card except the top
		// one goes back into it, beside the cards still there.
		if (GetRestantes()<cantidad)
		{
			// The top card stays on the table. For example, with 1 card left in the deck and 4 to
			// draw on a 6-card table, 5 table cards plus that 1 card make a 6-card deck.
			Carta last=CartasMesa.lastElement();
			
			Vector<Carta> temp= new Vector<Carta>();
			
			for (Carta c: CartasMesa)	
				if (c!=last)
					temp.add(c);
			
			temp.addAll(mazo.RepartirCartas(GetRestantes(),false));
			this.mazo.SetCartas(temp);
			
			CartasMesa= new Vector<Carta>();
			CartasMesa.add(last);
			
		}
		
		
		
		// The drawn cards join the hand and the player's pass flag is set.
		if (jugador.equals(J1))
		{
			Vector<Carta> cartas = mazo.RepartirCartas(cantidad,false);
			this.CartasJ1.addAll(cartas);	
			this.PuedePasarJ1=true;			
		}
		else
		{
			Vector<Carta> cartas = mazo.RepartirCartas(cantidad,false);
			this.CartasJ2.addAll(cartas);
			this.PuedePasarJ2=true;					
		}
		

		UltimaJugada=jugador+" levantó "+cantidad + " carta(s)";


		
	}

	/**
	 * An empty hand wins unless the top card is a 7, because a 7 gives its thrower another turn;
	 * J1 is checked first, and Ganador is never cleared.
	 */
	private void CheckGanador() 
	{
		if (CartasJ1.size() == 0 && CartasMesa.lastElement().Numero()!=7)			
			this.Ganador=J1;
				
		else if (CartasJ2.size() == 0 && CartasMesa.lastElement().Numero()!=7)			
			this.Ganador=J2;					
		
	}
	


	/**
	 * A comodin (number 0) on either side matches anything; otherwise the cards match on equal
	 * number or equal suit name. For example, 5 of Oro matches 5 of Copa and 11 of Oro, and a null
	 * card, as during a suit choice, matches nothing.
	 */
	public boolean Match(Carta c1, Carta c2)
	{
		if (c1==null || c2==null)
			return false;
		
		if (c1.Numero()==0||c2.Numero()==0||c1.Numero() ==  c2.Numero() || c2.GetPalo().equals(c1.GetPalo()))
			return true;
		
		else
			return false; 
		
	}
	
	
	
	private void TirarCartaMesa(String jugador, Carta c1)
	{			

		// A comodin on top lets any card be thrown; the thrower's card leaves their hand and the
		// opponent's pass flag is cleared.
		if (CartasMesa.lastElement().Numero()==0||(Match(c1,actual)))
		{
	
			if (jugador.equals(J1))
			{
				this.CartasJ1.remove(c1);
				this.CartasMesa.add(c1);
				this.PuedePasarJ2=false;	
			}
			else
			{
				this.CartasJ2.remove(c1);
				this.CartasMesa.add(c1);
				this.PuedePasarJ1=false;
			}
			
		}
		else
			return; // a card that doesn't match changes nothing
				
		// When the card thrown is a comodin, actual falls back to the card beneath it; the table
		// holds at least the first card, so that element exists. For example, a table of [5 of
		// Oro, comodin] gives 5 of Oro.
		actual=CartasMesa.lastElement();
		
		if (actual.Numero()==0)
			actual=CartasMesa.elementAt(CartasMesa.size()-2);
			
		
		ProcesarCartaTirada(jugador, c1);
		
		UltimaJugada=String.format("%s tiró el |%s| a la mesa",jugador, c1.ToJugadaString());
		
		
		
	}



	/**
	 * Applies the effect of the thrown card and decides who plays next; the target's hand is read
	 * from a copy.
	 */
	private void ProcesarCartaTirada(String jugador, Carta c)
	{

		boolean jugadorSet = false;
		Vector<Carta> cartasJugadorObjetivo = new Vector<Carta>();
		boolean processed = false;
		String jugadorObjetivo;
		
		if ( jugador.equals(J1) )
		{
			jugadorObjetivo = J2;
			cartasJugadorObjetivo.addAll(CartasJ2);
		}
		else
		{
			jugadorObjetivo = J1;
			cartasJugadorObjetivo.addAll(CartasJ1);
		}
		
		//tirar un 2
		if ( (c.Numero() == 2) || (c.Numero() == 0 && cantLevante > 0 && CartasMesa.elementAt(CartasMesa.size()-2).Numero() == 2) )
		{
			
			// Stacks: 2 then 2 leaves 4 pending, and so does a comodin on a pending 2, the card it
			// covers. The target draws at once only if holding neither a 2 nor a comodin.
			cantLevante = cantLevante + 2;
			
			if ( !ContieneCartaNumero(cartasJugadorObjetivo, 2) && !ContieneCartaNumero(cartasJugadorObjetivo, 0) ){
				
				LevantarCarta(jugadorObjetivo, cantLevante);
				
				Mensaje = jugadorObjetivo + " Levanta " + cantLevante +  " Cartas!";
				
				cantLevante = 0;
			}
			else
			{
				// Only J1 gets the prompt, since J2 is the computer.
				if (jugadorObjetivo.equals(J1) )
					Mensaje = "Tirá un 2 o Comodin, o Levanta " + cantLevante +  " Cartas!";
			}
				
			
			// Also undoes the pass flag that LevantarCarta sets when the target draws at once.
			if ( jugadorObjetivo.equals(J1) )
				PuedePasarJ1 = false;
			else
				PuedePasarJ2 = false;
			
			
			// The target moves next in either case; if they cannot answer, Levantar makes them
			// draw the whole of cantLevante.
			JugadorActual = jugadorObjetivo;
			jugadorSet = true;
			processed = true;
		}
		
		//tirar un Comodin
		if ( !processed && c.Numero()==0 )
		{
			//acumular
			cantLevante = cantLevante + 5;
			
			//si el jugador objetivo no tiene un comodin
			if ( !ContieneCartaNumero(cartasJugadorObjetivo, 0) ){
				
				// Once the penalty is drawn, play continues on the card beneath the comodin. It is
				// taken first, since the draw may put it back into the deck.
				Carta debajo = CartasMesa.elementAt(CartasMesa.size()-2);
				LevantarCarta(jugadorObjetivo, cantLevante);
				
				Mensaje = jugadorObjetivo + " Levanta " + cantLevante +  " Cartas!";
				
				this.actual = debajo;
				
				cantLevante = 0;
			}
			else
			{
				if (jugadorObjetivo.equals(J1) )
					Mensaje = "Tirá un Comodin, o Levanta " + cantLevante +  " Cartas!";
			}


			
			if ( jugadorObjetivo.equals(J1) )
				PuedePasarJ1 = false;
			else
				PuedePasarJ2 = false;
			
			
			JugadorActual = jugadorObjetivo;
			jugadorSet = true;
			processed = true;
		}
		
		//tirar un 4 o un 7 = turno de nuevo
		if ( !processed && (c.Numero()==4 || c.Numero()==7) )
		{
			Mensaje = jugador + " Juega de Nuevo!";
			
			JugadorActual = jugador;
			jugadorSet = true;
		}
		
		//tirar una Sota, elegir palo
		if ( !processed && c.Numero()==10 )
		{
			Mensaje = jugador + " Elige el Palo!";
			// With actual null every Match fails, so the thrower's next move has to be ELEGIRPALO.
			actual = null;
			JugadorActual = jugador;
			jugadorSet = true;
		}
		
		//tirar un 12 = cambio de direccion
		if ( !processed && c.Numero()==12)
		{
			// With two players a change of direction only shows a message, and the turn passes as
			// usual.
			Mensaje = "Dirección Cambiada!";
		}
		
		// The default when no card effect kept the turn: it passes to the opponent.
		if (!jugadorSet) 
			JugadorActual=jugadorObjetivo;
		
	}
	
	
	private boolean ContieneCartaNumero(Vector<Carta> cartas, int numero){
		
		for (Carta c:cartas){
			
			if(c.Numero()==numero){
				return true;
			}
	
		}
		
		return false;
	}
	
	/**
	 * Returns the first card in the vector with that number, or null if there is none.
	 */
	public Carta ObtenerCartaNumero(Vector<Carta> cartas, int numero){
	
		for (Carta c:cartas){
			if(c.Numero()==numero){
				return c;
			}
		}
	
		return null;
	}


	private void RepartirCartasJugadores()
	{

		// Player hands are drawn without the Clean filter, so they can hold special cards.
		int cartas= 5;
		
		CartasJ1=this.mazo.RepartirCartas(cartas,false);
		CartasJ2=this.mazo.RepartirCartas(cartas,false);
		
		
	}
	
	private void RepartirCartasMesa()
	{
		// Clean is true here, so the first table card is never a 7, 0, 2 or 10.
		CartasMesa=this.mazo.RepartirCartas(1,true);
		this.actual=CartasMesa.lastElement();
	}
	
	/**
	 * Plays for J2. When a 2 is pending, a 2 is preferred so the count stacks, else with any count
	 * pending the comodin; otherwise the last matching card in hand wins.
	 */
	public void JuegaPC()
	{
		Carta match=null;
		
		// A null actual means a suit must be chosen: J2 picks the suit of the first card in its
		// hand and keeps the number of the top card.
		if (actual!=null)
		{
			if (actual.Numero()==2 && ContieneCartaNumero(CartasJ2,2))
				match = ObtenerCartaNumero(CartasJ2, 2);
			
			if (match==null && cantLevante > 0)
				match = ObtenerCartaNumero(CartasJ2, 0);
			
			if (match==null)
			{
				// The loop keeps going, so the last matching card in the hand is the one chosen.
				for (Carta c:this.CartasJ2)
				{
					if (this.Match(c, actual))
						match=c;
				}
			}
			
			// With nothing to throw, J2 passes if it has already drawn this turn and draws
			// otherwise.
			if (match==null)			
			{
				if (PuedePasarJ2)
					this.HacerJugada(J2, Juego.JUGADAS_PASAR, null);
				else
				{
					this.HacerJugada(J2, Juego.JUGADAS_LEVANTAR, null);
				}
			}
			else
				this.HacerJugada(J2, Juego.JUGADAS_TIRAR, match);
			
		}
		else
		{
			Carta c = CartasJ2.firstElement();

			this.HacerJugada(J2, Juego.JUGADAS_ELEGIRPALO, new Carta(CartasMesa.lastElement().Numero(),c.palo));			
		}
		
	}
	
	/**
	 * A comodin scores 50, a 2 scores 20 and any other card its number; for example, a hand of
	 * comodin, 2 and 11 scores 81.
	 */
	public void CalcularResultado()
	{
		this.PJ1=0;
		this.PJ2=0;
		
		
		for (Carta c: this.CartasJ1)
			if (c.Numero() == 0)
				this.PJ1+=50;
			else if (c.Numero() == 2)
				this.PJ1+=20;
			else
				this.PJ1+=c.Numero();
		
		for (Carta c: this.CartasJ2)
			if (c.Numero() == 0)
				this.PJ2+=50;
			else if (c.Numero() == 2)
				this.PJ2+=20;
			else
				this.PJ2+=c.Numero();
		
		
		
	}


	/**
	 * Only J1's hand is sorted; any other name leaves both hands as they are.
	 */
	public void OrdenarCartas(String J) 
	{
		if (J.equals(this.J1))
			CartasJ1 = sort(this.CartasJ1);
		
	}
	
	
	
	/**
	 * Sorts a copy, so the vector passed in is not reordered. Suits are ordered by the
	 * alphabetical order of their names, and because Collections.sort is stable, cards of the same
	 * suit keep their previous order.
	 */
	public Vector<Carta> sort(Vector<Carta> cartas)
	{
		
		Vector<Carta> temp=new Vector<Carta>();
		
		for (Carta c: cartas)
		{
			temp.add(c);			
		}
		
		
		Collections.sort(temp, new Comparator<Carta>() 
		{
	        @Override
	        public int compare(final Carta c1, final Carta c2) {
	        	return c1.GetPalo().compareTo(c2.GetPalo());
	        }
	    });
		

		return temp;
	}
	
}
