/*
 * Defines int codes for the four suits and the comodin, and converts them to and from their names.
 * Mazo loops from Espada to Copa, so it relies on those four suit codes running from 0 to 3.
 * Nombre throws for any other code, while FromString returns -1 for a name it does not know; the
 * name must match exactly, including its case.
 */
package V3.Mazo;

public class Palo 
{

	public static final int Espada = 0;
	public static final int Basto= 1;
	public static final int Oro= 2;
	public static final int Copa= 3;
	
	public static final int Comodin= 4;
	
	
	public static String Nombre(int palo) throws Exception
	{
		String s;
				
		switch (palo)
		{
			case Espada:
			{
				s="Espada";
				break;
			}
			case Basto:
			{
				s="Basto";
				break;
			}
			case Oro:
			{
				s="Oro";
				break;
			}
			case Copa:
			{
				s="Copa";
				break;
			}
			case Comodin:
			{
				s="Comodin";
				break;
			}
			default:
			{
				throw new Exception ("Palo Incorrecto");
			}
			
		}
	
		
		
		return s;
		
	}


	static int FromString(String name) 
	{
		int res=-1;
		
		//Espada; Basto; Oro; Copa; Comodin;
		
		if (name.equals("Espada"))
			res=Espada;
		
		if (name.equals("Basto"))
			res=Basto;
		
		if (name.equals("Oro"))
			res=Oro;
		
		if (name.equals("Copa"))
			res=Copa;
		
		if (name.equals("Comodin"))
			res=Comodin;
		
		return res;
	}

}
