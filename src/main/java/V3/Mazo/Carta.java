/*
 * Represents a card as a number plus an int suit code defined by Palo, whose names come from
 * Palo.Nombre. It gives the card's text in two forms: "n de Palo" from toString and "n.Palo" from
 * ToJugadaString. GetPeso ranks a card with a fixed table, and FromString turns text back into a
 * card.
 */
package V3.Mazo;

import V3.Util.StringTokenizer;

public class Carta 
{
	
	private int numero;

	public int palo;

	
	public Carta(int Numero, int Palo)
	{
		palo=Palo;	
		numero=Numero;
	}
	
	public int GetPeso()
	{
		return GetPeso(numero,palo);
	}

	/**
	 * Returns "ERROR" when the suit code is outside the range Palo.Nombre accepts.
	 */
	public String GetPalo()
	{
		String s="ERROR";
		
		try 
		{
			s=Palo.Nombre(this.palo);
		} 
		catch (Exception e) 
		{
		}
		
		
		return s;
	}
	
	public int Numero()
	{
		return numero;
	}
	
	public String toString()
	{
		String s="ERROR";
		
		try 
		{
			s=numero+ " de " + Palo.Nombre(palo) ;
		} 
		catch (Exception e) 
		{
		}
		
		
		
		return s;
	}
	
	public String ToJugadaString()
	{
		String s="ERROR";
		
		try 
		{
			s=numero + "."+ Palo.Nombre(palo);
		} 
		catch (Exception e) 
		{
		}
		
		
		
		return s;

		
		
	}
	
	//Obtiene el peso de la Carta
	public static int GetPeso(int num, int palo)
	{

		int res=0;
		
		if (palo==Palo.Espada && num==1)
			res=14;
		
		if (palo==Palo.Basto && num==1)
			res=13;
		
		if (palo==Palo.Espada && num==7)
			res=12;
		
		if (palo==Palo.Oro && num==7)
			res=11;
						
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==3)
			res=10;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==2)
			res=9;
			
		if ((palo ==Palo.Oro||palo ==Palo.Copa) && num==1)
			res=8;
				
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==12)
			res=7;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==11)
			res=6;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==10)
			res=5;
		
		if ((palo ==Palo.Copa||palo ==Palo.Basto) && num==7)
			res=4;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==6)
			res=3;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==5)
			res=2;
		
		if ((palo ==Palo.Oro||palo ==Palo.Copa||palo ==Palo.Espada||palo ==Palo.Basto) && num==4)
			res=1;
		
		
		
		return res;
	}
	
	/**
	 * Any exception while the text is parsed gives null and prints a stack trace; an unknown suit
	 * name raises no exception, so it yields a card with suit -1.
	 */
	public static Carta FromString(String NombreCarta)
	{
		Carta carta; 
	
		try 
		{
			StringTokenizer tok= new StringTokenizer(NombreCarta, ".");
			
			carta = new Carta(Integer.parseInt(tok.nextToken()),Palo.FromString(tok.nextToken()));
		} 
		catch ( Exception e ) 
		{
			carta = null;
			Exception ex = new Exception("CartaFromString");
			ex.printStackTrace();
		}
		
		return carta;
	}
	

}
