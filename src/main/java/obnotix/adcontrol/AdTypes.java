/*
 * Ad type codes passed to AdControlView.Load; BANNER suppresses the close button.
 */
package obnotix.adcontrol;

public class AdTypes
{
	public static int INTERSTITIAL_V = 4;
	public static int INTERSTITIAL_H = 5;
	public static int BANNER = 6;
}
