/*
 * Runs the main menu. On creation it replaces the shared SoundHelper in MainController, draws the
 * music button from the static MusicOff flag, opens an analytics session and starts loading an
 * interstitial ad with this activity as its listener. The play button shows the ad when one has
 * loaded and the game starts after it is dismissed; otherwise the game starts at once. While
 * IntroPlayed is still false it schedules the intro one second later and checks the app version on
 * a worker thread, posting an update dialog back to the UI thread. The reset button asks for
 * confirmation before zeroing both stored score totals.
 */
package obnotix.jodete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.localytics.android.LocalyticsSession;

import helpers.SoundHelper;
import helpers.VersionChecker;

public class Main extends Activity implements AdListener {
	private InterstitialAd interstitial;	
	private LocalyticsSession localyticsSession;
	
	private String PublisherId = "YOUR_ADMOB_PUBLISHER_ID";	
	/**
	 * Set true only in onReceiveAd for this interstitial; cleared on a failed load and after each
	 * dismiss.
	 */
	private boolean AdLoaded = false;
	
	/**
	 * Event name tagged in analytics each time the play button is pressed.
	 */
	private static final String TAG_JUGAR = "Juego Offline Iniciado";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);		
		// The other screens play their sounds through MainController.Sound, so it is set here
		// before any of them can be opened.
		MainController.Sound = new SoundHelper(Main.this);
		MainController.Sound.StopIntro();
		Refresh();			
		
		// The session is opened here and in onResume, and closed and uploaded in onPause.
		localyticsSession = new LocalyticsSession(getApplicationContext());				
		localyticsSession.open();
		localyticsSession.upload();
		
		/*Gestor de publicidad*/
    	if(interstitial == null) {
    		AdLoaded = false;
    		interstitial = new InterstitialAd(this, PublisherId);
    		AdRequest adRequest = new AdRequest();
    		interstitial.loadAd(adRequest);
    		interstitial.setAdListener(this);
    	}		
		
		Button btnPalo = (Button) findViewById(R.id.btnPlayPalo);
		btnPalo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.Sound.StopIntro();
				/*Localytics*/
		        localyticsSession.tagEvent(TAG_JUGAR);		        
		        // With an ad ready the game is not started here; onDismissScreen starts it once
		        // the ad is closed.
		        if(AdLoaded)
		        {
		        	interstitial.show();
		        }
		        else
		        {
		        	IniciarJuego();
		        }				
			}			
		});
		
		// IntroPlayed is static and becomes true when StartIntro runs one second later, so the
		// intro and version check normally run once per process.
		if(!MainController.IntroPlayed)
		{
			final Handler handler = new Handler ();
				Runnable r = new Runnable() {    
		        public void run() {
		        	StartIntro();
		        }
			};
			handler.postDelayed(r, 1000);
			
			// CheckLastVersion runs off the UI thread; only a false result leads to the dialog,
			// which is built on the UI thread through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					VersionChecker vc = new VersionChecker();
					boolean res = vc.CheckLastVersion();
					if(!res)
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {                    	
								 AvisarNuevaVersion();
							}
						});
					}
				}
			}).start();
		}
		
		Button btnOtros = (Button) findViewById(R.id.btnOtros);
		// Final reference to the activity for the anonymous listeners below, where this means the
		// listener.
		final Main main = this;
		btnOtros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.Sound.StopIntro();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, Otros.class);
				startActivity(intent);				
			}
		});
		Button btnAyuda = (Button) findViewById(R.id.btnHelp);
		btnAyuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.Sound.StopIntro();				
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, Ayuda.class);
				startActivity(intent);
			}
		});		
		Button btnAbout = (Button) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainController.Sound.StopIntro();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
				Intent intent = new Intent(main, About.class);
				startActivity(intent);
			}
		});
		//Configuracion sonido
		Button btnMusic = (Button) findViewById(R.id.btnMusica);
		btnMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips MusicOff, redraws the button for the new state, then starts or stops the
				// intro music to match it.
				MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
				if(MainController.MusicOff)
					MainController.MusicOff = false;
				else
					MainController.MusicOff = true;
				Refresh();				
				PlayOrStop();
			}
		});
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckReset();
			}
		});
		CargarPuntos();
		ImageView imgLogoHome = (ImageView) findViewById(R.id.imgLogoHome);
		// On large or extra-large screens the play and reset buttons and the logo are doubled;
		// only the buttons get larger text.
		if(isTablet(this))
		{
			SetDoubleSize(btnPalo, true);
			SetDoubleSize(btnReset, true);
			SetDoubleSize(imgLogoHome, false);						
		}
	}
	
	public static boolean isTablet(Context context) {
		// Screen size constants rise from small (1) through normal (2) and large (3) to xlarge
		// (4), so masking and comparing with >= LARGE accepts 3 and 4 only.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private void SetDoubleFont(Button pnl)
	{
		// Scales the text by 2.5. getTextSize is in pixels, so the new size is set in pixels too.
		float s = pnl.getTextSize()*2.5F;
		pnl.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
	}
	
	private void SetDoubleSize(View pnl, boolean setFont)
	{
		// The LayoutParams are edited in place during onCreate, before the first layout pass, so
		// the new size applies without calling setLayoutParams.
		int w = pnl.getLayoutParams().width*2;
		int h = pnl.getLayoutParams().height*2;
		pnl.getLayoutParams().width = w;
		pnl.getLayoutParams().height = h;
		// setFont must be true only for a Button, since SetDoubleFont casts the view to Button.
		if(setFont) 
			SetDoubleFont((Button)pnl);
		
	}

	private void CheckReset()
	{
		// Non-cancelable, so only Si or No can close the dialog.
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage("Desea reiniciar la partida? Se perderán todos los puntos.");
		final Main main = this;
		ad.setButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Totals are stored as strings; both are set to "0", then CargarPuntos redraws
				// them as 0 and 0.
				MainController.GetSettings().setAcumuladoEl("0", main);
				MainController.GetSettings().setAcumuladoTu("0",main);
				CargarPuntos();
				dialog.dismiss();
			}
		});
		ad.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
		ad.show();
	}
	
	private void CargarPuntos()
	{
		TextView txtAcumTu = (TextView) findViewById(R.id.txtAcumTu);
		TextView txtAcumEl = (TextView) findViewById(R.id.txtAcumEl);		
		
		// The stored strings are parsed to int before display, so a stored value that is not a
		// whole number throws NumberFormatException here.
		int acumEl = Integer.parseInt(MainController.GetSettings().getAcumuladoEl(this));
		txtAcumEl.setText(String.valueOf(acumEl));
		int acumTu = Integer.parseInt(MainController.GetSettings().getAcumuladoTu(this));		
		txtAcumTu.setText(String.valueOf(acumTu));		
	}
	
	private void AvisarNuevaVersion()
	{
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		// Message and title come from static fields of VersionChecker.
		ad.setMessage(VersionChecker.Text);
		ad.setTitle(VersionChecker.Title);
		ad.setButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AbrirStore();
				dialog.dismiss();
			}
			private void AbrirStore(){
				try{
					// Opens the store app by its market: URI; when no activity handles it, the web
					// store page for the same package id opens instead.
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + MainController.AppPackage)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://play.google.com/store/apps/details?id=" + MainController.AppPackage)));
				}	       	    	
			}
		});
		ad.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});				
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
		ad.show();
	}

	@Override
    public void onPause() {
        // Closing and uploading on each pause sends the session's data; onResume reopens it.
        localyticsSession.close();
    	localyticsSession.upload();
        super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
        localyticsSession.open();
    }
    private void PlayOrStop(){
		if(MainController.MusicOff)
		{
			MainController.Sound.StopIntro();
		}
		else
		{			
			MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
		}
	}	
	private void Refresh(){
		Button btnMusic = (Button) findViewById(R.id.btnMusica);
		btnMusic.setBackgroundDrawable(DeterminarImagenSonido());
	}	
	/**
	 * Reached both from a direct play click and from onDismissScreen after an ad.
	 */
	private void IniciarJuego(){
		MainController.Sound.StopIntro();
		MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
		Intent intent = new Intent(this, Gameplay.class);
		startActivity(intent);			
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        boolean res = false;
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	MainController.Sound.StopIntro();
        	Salir();        	
        	res = true;
            break;
        }
        return res;
        
    }
	/**
	 * Same exit path as Back handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		MainController.Sound.StopIntro();
		Salir();
	}
	
	private void Salir()
	{
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
		// Ending the process after finish resets every static in MainController, so the next
		// launch plays the intro and checks the version again.
		System.exit(0);
	}
	
	private Drawable DeterminarImagenSonido(){
		String uri;
		if(MainController.MusicOff)		
			uri = "musicoff"; 		
		else		
			uri = "musicon"; 
		
		// The drawable is looked up by name, musicoff or musicon, matching the current MusicOff
		// state.
		int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());
		return getResources().getDrawable(imageResource);
	}
	
	private void StartIntro()
	{
		// Checked again because this runs one second after being posted.
		if(!MainController.IntroPlayed)
		{
			// The first intro forces music on, overriding any earlier toggle, and the button shows it.
			MainController.MusicOff = false;
			Refresh();
			MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
			MainController.IntroPlayed = true;
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// A shown interstitial is used up: the next one is loaded for the next game.
		AdLoaded = false;
		interstitial.loadAd(new AdRequest());
		IniciarJuego();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode err) {		
		AdLoaded = false;		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only a load result for this activity's own interstitial marks an ad as ready.
		if(ad == interstitial)
			AdLoaded = true;
		else
			AdLoaded = false;
	}
}
