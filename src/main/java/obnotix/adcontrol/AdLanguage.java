/*
 * Integer codes for the six languages AdControlView.Load accepts for its labels.
 */
package obnotix.adcontrol;

public class AdLanguage
{
	public static final int SPANISH = 0;
	public static final int ITALIAN = 1;
	public static final int ENGLISH = 2;
	public static final int PORTUGUES = 3;
	public static final int FRANCES = 4;
	public static final int ALEMAN = 5;
}
