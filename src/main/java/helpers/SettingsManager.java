/*
 * Stores two string values under the keys AcumuladoEl and AcumuladoTu in the private preferences
 * file named by PREFS_NAME. Each getter returns "0" until its setter has run.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

	public static final String PREFS_NAME = "Jodete";
	
	public void setAcumuladoEl(String acumuladoEl, Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("AcumuladoEl", acumuladoEl);
		// commit writes synchronously, so the value is stored before the setter returns; its
		// boolean success result is ignored.
		editor.commit();
	}
	public String getAcumuladoEl(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("AcumuladoEl", "0");
	}	
	public void setAcumuladoTu(String acumuladoTu, Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("AcumuladoTu", acumuladoTu);
		editor.commit();
	}
	public String getAcumuladoTu(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString("AcumuladoTu", "0");
	}
	

}
