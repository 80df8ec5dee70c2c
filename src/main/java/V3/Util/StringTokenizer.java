package V3.Util;

/**
 * Splits a text at any of the given delimiters, as Carta.FromString reads "7.Oro".
 */
public class StringTokenizer
{
	private java.util.StringTokenizer tokens;

	public StringTokenizer(String text, String delimiters)
	{
		tokens = new java.util.StringTokenizer(text, delimiters);
	}

	public String nextToken()
	{
		return tokens.nextToken();
	}
}
