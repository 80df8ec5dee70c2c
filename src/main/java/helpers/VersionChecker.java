/*
 * Downloads a version listing and compares the entry for MainController.AppName plus "Android"
 * with MainController.Version. It returns false only when a different version is found; download
 * errors, empty text or no matching entry all yield true.
 */
package helpers;

import obnotix.jodete.MainController;

public class VersionChecker
{
	private String BASE_URL = "http://version.cardgames.example/";
	public static String Text = "Hay una nueva versi\u00f3n disponible, Actualizar Ahora?";
	public static String Title = "Actualizaci\u00f3n";
	private String PLATFORM = "Android";
	
	public boolean CheckLastVersion()
	{
		boolean res = true;
		
		WebClient wc = new WebClient();
		try
		{
			String text = wc.DownloadString(BASE_URL);
			String name = MainController.AppName + PLATFORM;
			if (text != null && !text.equals(""))
			{
				// Parsed by splitting, not as JSON: a chunk such as
				// "name":"XAndroid","version":"1.2" splits on commas, the field containing
				// "version" keeps the text after its first colon, and removing quotes and trimming
				// gives 1.2; if several fields match, the last one wins.
				text = text.replace(']', ' ').replace('}', ' ').trim();
				String version = "0.0";
				String[] partx = text.split("\\{");
				for (String x : partx)
				{
					if (x.contains(name))
					{
						String[] parts = x.split(",");
						for (String t : parts)
						{
							if (t.contains("version"))
							{
								version = t.split(":")[1].replace('"', ' ').trim();
							}
						}
					}
				}
				if (!version.equals("0.0"))
				{
					if (version.equals(MainController.Version)) res = true;
					else res = false;
				}
			}
		}
		catch (Exception e) {}
		return res;
	}
}
