/*
 * A full-screen vertical layout that shows a loading label and spinner, fetches an ad description
 * on a background thread, downloads the ad's image and makes it the view's background. Nothing is
 * fetched until Load sets the language labels, app name and ad type, and it only starts when a
 * network is connected. Tapping the view opens the ad's link once an ID has been parsed. The close
 * button, a missing network and caught download or parse errors call Close, which fires the
 * listener from setCustomEventListener; UI updates return through the Activity given to the
 * constructor.
 */
package obnotix.adcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class AdControlView extends LinearLayout
{
	/**
	 * Fired by Close; while null, Close does nothing.
	 */
	OnCustomEventListener AdClosed;
	private static String BASE_URL = "http://ads.cardgames.example/";
	private static String GET_AD = "Ad/GetAd?app=%s&type=%s&rand=%s";
	private static String GET_LINK = "Ad/GetLink?id=%s&app=%s&uid=%s&rand=%s";
	private Button btnClose;
	private String AppName;
	private int AdType;
	private ProgressBar pbCargando;
	private TextView txtCargando;
	/**
	 * -1 means no ad parsed yet, and OpenAd ignores taps until it changes; it is written on the
	 * loader thread and read on the UI thread.
	 */
	private int ID = -1;
	private Context ctx;
	private Drawable image;
	private Activity activity;
	
	public interface OnCustomEventListener
	{
		void onEvent();
	}
	
	public void setCustomEventListener(OnCustomEventListener eventListener)
	{
		AdClosed = eventListener;
	}
	
	public AdControlView(Context context)
	{
		super(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		CreateControl(context);
	}	
	
	public int convertToPixelFromDp(int input)
	{
		float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 50 dp at density 1.5 gives 50 * 1.5 + 0.5 = 75.5, cast to
		// 75.
		return (int) (input * scale + 0.5f);
	}
	
	private void CreateControl(Context context)
	{		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.setBackgroundColor(Color.BLACK);
		this.setLayoutParams(params);
		ctx = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);		
		
		pbCargando = new ProgressBar(context);
		
		params = new LinearLayout.LayoutParams(convertToPixelFromDp(50), convertToPixelFromDp(50));
		pbCargando.setLayoutParams(params);
		txtCargando = new TextView(context);
		txtCargando.setTextColor(Color.WHITE);
		txtCargando.setGravity(Gravity.CENTER);
		btnClose = new Button(context);
		params = new LinearLayout.LayoutParams(convertToPixelFromDp(110), convertToPixelFromDp(60));
		btnClose.setLayoutParams(params);	
		btnClose.setGravity(Gravity.CENTER);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Close();
			}
		});
		
		// With vertical orientation, the order of adding puts the label above the spinner and the
		// spinner above the button.
		this.addView(txtCargando);
		this.addView(pbCargando);
		this.addView(btnClose);
		
		// A tap anywhere on the view opens the ad; taps on the close button go to the button's own
		// listener.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenAd();				
			}
		});		
	}
	
	private void OpenAd()
	{
		if (ID != -1 && AppName != null && !AppName.equals(""))
		{
			// GetUid and URL building run on a worker thread, and the browser intent is started
			// back on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					String rand = String.valueOf((new Date()).getTime());
					String uid = GetUid(ctx);
					// rand is the current time in milliseconds, so with ID 12 and app X the path
					// becomes Ad/GetLink?id=12&app=X&uid=<device id>&rand=<millis>.
					final String url = BASE_URL + String.format(GET_LINK, ID, AppName, uid, rand); 
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 														
						}
					});
				}
			}).start();
		}		
	}
	
	public static String GetUid(Context context)
	{
		// Returns the device's ANDROID_ID secure setting.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Touches views, so it runs on the UI thread; a lang outside AdLanguage leaves both label
	 * texts null.
	 */
	public void Load(String appName, final int lang, int adtype)
	{		
		txtCargando.setText(GetTextCargando(lang));
		btnClose.setText(GetTextCerrar(lang));
		
		AppName = appName;
		AdType = adtype;
		if (Connection())
		{			
			// Hidden while loading; CargarImagen shows it again only for non-banner types.
			btnClose.setVisibility(View.INVISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run()
				{
					LoadAd();
				}
			}).start();
		}
		else
		{
			Close();
		}
	}
	
	private void LoadAd()
	{
		try
		{
			// Runs on the worker thread; a null or empty AppName skips loading without calling
			// Close.
			if (AppName != null && !AppName.equals(""))
			{
				WebClient wc = new WebClient();
				String rand = String.valueOf((new Date()).getTime());
				String url = BASE_URL + String.format(GET_AD, AppName, String.valueOf(AdType), rand);
				final String res = wc.DownloadString(url);			
				Procesar(res);
			}
		}
		catch (Exception e) { Close(); }
	}
	
	/**
	 * Expects "id|imageUrl". A null or empty response does nothing, leaving the spinner shown.
	 */
	private void Procesar(String res)
	{
		try
		{
			if (res != null && !res.equals(""))
			{				
				String[] parts = res.split("\\|");
				// ID is set before parts[1] is read, so a response of "7" sets ID to 7 and then
				// throws on the missing part, calling Close while taps can still open ad 7.
				ID = Integer.valueOf(parts[0]);
				String url = parts[1];
				CargarImagen(url);
			}
		}
		catch (Exception e)
		{
			Close();
		}
	}
	
	/**
	 * Runs on the worker thread; after a download error Close is called, but execution continues
	 * with is still null, so nothing else happens.
	 */
	private void CargarImagen(String url)
    {
        InputStream is = null;
        try
        {
        	is = (InputStream) new URL(url).getContent();
        }        
        catch (MalformedURLException e)
        {
        	Close();
        }
        catch (IOException e)
        {
        	Close();
        }
        if (is != null)
        {
        	// createFromStream returns null when the data cannot be decoded, and that null is
        	// still applied as the background below.
        	image = Drawable.createFromStream(is, "name");
        	try
        	{
        		is.close();
        	}
        	catch (IOException e)
        	{
        	}
        	activity.runOnUiThread(new Runnable() {			
				@SuppressWarnings("deprecation")
				@Override
				public void run()
				{
					setBackgroundDrawable(image);
		        	pbCargando.setVisibility(View.INVISIBLE);
		        	txtCargando.setVisibility(View.INVISIBLE);
		        	// Banners never show the close button and keep centred gravity.
		        	if (AdType != AdTypes.BANNER)
		        	{
		        		btnClose.setVisibility(View.VISIBLE);
		        		// Moves the now visible close button to the bottom-right corner over the
		        		// image.
		        		setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		        	}
				}
			});
        }
    }	
	
	/**
	 * Only notifies the listener; the view itself is left in place.
	 */
	private void Close()
	{
		if (AdClosed != null) AdClosed.onEvent();
	}
	
	/**
	 * Checks Wi-Fi, then mobile, then the active network, and returns true on the first connected
	 * one.
	 */
	private boolean Connection() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) return true;

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) return true;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
	}
	
	/**
	 * Returns null for a lang not in AdLanguage.
	 */
	private CharSequence GetTextCerrar(int lang)
	{
		String res = null;
		switch (lang)
		{
			case AdLanguage.SPANISH:
				res = "Cerrar";
				break;
			case AdLanguage.ENGLISH:
				res = "Close";
				break;
			case AdLanguage.ITALIAN:
				res = "Ignorare";
				break;
			case AdLanguage.FRANCES:
				res = "Fermer";
				break;
			case AdLanguage.PORTUGUES:
				res = "Fechar";
				break;
			case AdLanguage.ALEMAN:
				res = "Zumachen";
				break;
			default:
				break;
		}
		return res;
	}
	
	/**
	 * Returns null for a lang not in AdLanguage.
	 */
	private String GetTextCargando(int lang)
	{
		String res = null;
		switch (lang)
		{
			case AdLanguage.SPANISH:
				res = "Cargando Publicidad";
				break;
			case AdLanguage.ENGLISH:
				res = "Loading Advertising";
				break;
			case AdLanguage.ITALIAN:
				res = "Caricamento di pubblicit\u00e0";
				break;
			case AdLanguage.FRANCES:
				res = "Chargement Publicit\u00e9";
				break;
			case AdLanguage.PORTUGUES:
				res = "Carregando Publicidade";
				break;
			case AdLanguage.ALEMAN:
				res = "Lade Werbung";
				break;
			default:
				break;
		}
		return res;
	}
	
}
