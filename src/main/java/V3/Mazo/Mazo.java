/*
 * Holds the draw pile of cards. Mezclar rebuilds the pile in a fixed order, and the randomness
 * comes when RepartirCartas removes cards at random positions. SetCartas replaces what the pile
 * holds, for example when Juego refills it from the table.
 */
package V3.Mazo;

import java.util.Random;
import java.util.Vector;

public class Mazo 
{
	
	private Vector<Carta> cartas;
	private Random random = new Random();
	private boolean Full;
	
	public Mazo(boolean full)
	{
		this.random.setSeed(System.currentTimeMillis());
		Full=full;
		Mezclar();
	}
	
	public void Mezclar()
	{
		cartas = new Vector<Carta>();
		
		
		// A full deck has numbers 1 to 12 in four suits plus two comodines, 50 cards in all;
		// otherwise the 8s and 9s are skipped, which leaves 40 cards.
		for (int i=1; i<13; i++)
		{
			if (Full)
			{
				for (int palo=Palo.Espada;palo<=Palo.Copa;palo++)
				{
					Carta carta = new Carta(i, palo);
					cartas.addElement(carta);										
				}
			}
			else if ((i>0 && i<8)|| (i>9 && i<13))
			{
				for (int palo=Palo.Espada;palo<=Palo.Copa;palo++)
				{
					Carta carta = new Carta(i, palo);
					cartas.addElement(carta);										
				}				
			}
		}
		
		if (Full)
		{
			//Agrego 2 comodines
			cartas.addElement(new Carta(0, Palo.Comodin));
			cartas.insertElementAt(new Carta(0, Palo.Comodin), 0);
		}		
	}
	
    
    /* Reparto las cartas*/
	public Vector<Carta> RepartirCartas(int Cantidad, boolean Clean)
	{
		Vector<Carta> res = new Vector<Carta>();

		for (int i=0; i<Cantidad; i++)
		{

			int unRandom  = this.random.nextInt (cartas.size()) ;

			Carta carta = cartas.elementAt(unRandom);
			
			if (Clean)
				if (carta.Numero()==7 ||carta.Numero()==0 ||carta.Numero() ==2 || carta.Numero() ==10 )
					carta=RepartirCartas(1,true).firstElement();
			

			res.addElement(carta);
			cartas.removeElement(carta);

		}


		return res;
	}
	
	/**
	 * Copies the elements of car into the existing vector, after emptying it.
	 */
	public void SetCartas(Vector<Carta> car)
	{
		cartas.clear();
		
		for (Carta c: car)
			cartas.add(c);
		
	}
	
	public int GetRestantes()
	{
		return cartas.size();
	}
	
	
	
}
