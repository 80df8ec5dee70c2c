/*
 * Downloads a URL's body as one string with HttpURLConnection. A 200 is read line by line, a 301
 * is followed recursively through its Location header, and any other status returns null. Every
 * exception, including the one thrown here for a 301 without Location, is caught and rethrown as
 * InstantiationException carrying the URL, with the original as its cause.
 */
package helpers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

//clase que simula el funcionamiento de url.DownloadString de C#
public class WebClient {

	public String DownloadString(String surl) throws InstantiationException {
		String res = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(surl);
			urlConnection = (HttpURLConnection) url.openConnection();
			int respCode = urlConnection.getResponseCode();
			
			if (respCode == HttpURLConnection.HTTP_OK) {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				StringBuilder total = new StringBuilder();
				String line;
				// readLine drops line terminators and none are re-added, so a multi-line body
				// comes back as a single line.
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				res = total.toString();
			}
			else if (respCode == HttpURLConnection.HTTP_MOVED_PERM)
			{				
				String loc = urlConnection.getHeaderField("location");
				//sigue la redireccion
				if (loc != null && !loc.equals(""))
				{
					res = DownloadString(loc);
				}
				else throw new InstantiationException(loc);
			}
			else res = null;
		}  catch (Exception e) {
			throw (InstantiationException) new InstantiationException(surl).initCause(e);
		} finally {
			// Runs on every path, including after a recursive redirect call, so each hop releases
			// its own connection.
			if (urlConnection != null) urlConnection.disconnect();
		}
		return res;
	}
}
