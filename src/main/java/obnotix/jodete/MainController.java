/*
 * Holds static state shared by all the activities: app identity, the music and intro flags, the
 * SoundHelper that Main sets, and a settings manager created on first GetSettings call.
 */
package obnotix.jodete;

import helpers.SettingsManager;
import helpers.SoundHelper;

public class MainController
{
	public static String AppName = "Jodete";
	public static String Version = "1.2";
	public static String AppPackage = "obnotix.jodete"; 
	public static boolean MusicOff=false;
	public static boolean IntroPlayed=false;		
	private static SettingsManager settings;
	
	public static SoundHelper Sound;	
	
	public static SettingsManager GetSettings() {
		if(settings == null)
			settings = new SettingsManager();
		return settings;
	}
}
