/*
 * Shows the outcome of a finished round. It takes the round scores from the static juego, adds
 * them to the running totals held in settings, and then either shows a win or loss image once a
 * total passes 200, which resets the totals, or saves the new totals. Next shows an interstitial
 * ad if one has loaded, and the ad's dismiss callback then moves on to Gameplay. AdLoaded links
 * the ad callbacks to the Next button.
 */
package obnotix.jodete;

import V3.Juego.Juego;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

/**
 * The activity is its own ad listener, so the callbacks at the end of the class drive the Next
 * flow.
 */
public class Result extends Activity implements AdListener  {
	
	/**
	 * Set by the screen that ends a round, then read and cleared in MostrarResultado.
	 */
	public static Juego juego;
	private InterstitialAd interstitial;
	private String PublisherId="YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Becomes true only in onReceiveAd for this activity's interstitial, and decides whether Next
	 * shows the ad or calls Continuar directly.
	 */
	private boolean AdLoaded=false;
	private LocalyticsSession localyticsSession;
	private static final String TAG_JUGAR = "Juego Offline Iniciado";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		localyticsSession = new LocalyticsSession(this.getApplicationContext());
		
		if (interstitial == null)
        {
        	AdLoaded=false;
        	// The ad is requested as soon as the screen is created, so it may be ready by the time
        	// Next is tapped.
        	interstitial = new InterstitialAd(this, PublisherId);
        	AdRequest adRequest = new AdRequest();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(this);
        }
		
		Button btnVolver =(Button)findViewById(R.id.btnVolver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Salir();
			}
		});
		
		Button btnNext  =(Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the ad is shown, Continuar is not called here; it runs from
				// onDismissScreen, so the next round starts only after the ad closes.
				if (AdLoaded) interstitial.show(); else Continuar();
			}
		});
		
		Button btnReset =(Button)findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckReset();				
			}
		});		
		
		MostrarResultado();
	}
	

	private void Continuar(){
		MainController.Sound.StopIntro();
		MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
		Intent intent =new Intent(Result.this,Gameplay.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing Gameplay in the task
		// instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		localyticsSession.tagEvent(TAG_JUGAR);
		startActivity(intent);
	}

	private void Salir()
	{
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		Intent intent =new Intent(Result.this,Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	private void CheckReset(){
		final Result result=this;
		AlertDialog ad= new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage("Desea reiniciar la partida? Se perder\u00e1n todos los puntos.");
		ad.setButton("Si", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// Stores "0" in both totals before leaving, so the next match starts from zero.
		    	MainController.GetSettings().setAcumuladoEl("0", result);
				MainController.GetSettings().setAcumuladoTu("0", result);
		    	Salir();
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
	
	private void MostrarResultado(){
		TextView txtActualEl =(TextView)findViewById(R.id.txtActualEl);
		TextView txtActualTu =(TextView)findViewById(R.id.txtActualTu);
		TextView txtAcumTu=(TextView)findViewById(R.id.txtAcumTu);
		TextView txtAcumEl =(TextView)findViewById(R.id.txtAcumEl);
		TextView txtTotalEl =(TextView)findViewById(R.id.txtTotalEl);
		TextView txtTotalTu =(TextView)findViewById(R.id.txtTotalTu);
		ImageView imgResultaldo=(ImageView)findViewById(R.id.imgResultaldo);
		
		// Nothing is shown or saved unless another screen has set the static juego before this
		// activity starts. It is used once: a recreated screen keeps its texts and stores nothing
		// again.
		if (juego !=null){
			int partidaEl= juego.PJ2;
			txtActualEl.setText(String.valueOf(partidaEl));
			
			int partidaTu= juego.PJ1;
			txtActualTu.setText(String.valueOf(partidaTu));
			
			// Totals are stored as text and parsed here, so a non-numeric stored value makes
			// parseInt throw.
			int acumEl=Integer.parseInt(MainController.GetSettings().getAcumuladoEl(this));
			txtAcumEl.setText(String.valueOf(acumEl));
			
			int acumTu=Integer.parseInt(MainController.GetSettings().getAcumuladoTu(this));
			txtAcumTu.setText(String.valueOf(acumTu));
			
			// Example: a stored 150 plus a round score of 60 gives 210.
			int totalEl=acumEl+partidaEl;
			txtTotalEl.setText(String.valueOf(totalEl));
			
			int totalTu=acumTu +partidaTu;
			txtTotalTu.setText(String.valueOf(totalTu));	
			
			
			Boolean ganadorUsuario=null;
			// The El total is checked first, so when both totals pass 200, the win branch is taken
			// and the Tu total is never checked. For example, El 210 and Tu 205 shows "win".
			if (totalEl>200){
				MainController.Sound.PlaySound(SoundHelper.Sounds.Ganaste);
				imgResultaldo.setImageDrawable(ObtenerImagen("win"));
				ganadorUsuario=true;
			}
			
			if (ganadorUsuario == null)
				if (totalTu>200){
					MainController.Sound.PlaySound(SoundHelper.Sounds.Perdiste);
					imgResultaldo.setImageDrawable(ObtenerImagen("lost"));
					ganadorUsuario=false;
				}
		
			
			// A decided match resets both totals, while an undecided one saves the sums as the new
			// stored totals.
			if (ganadorUsuario != null){
				imgResultaldo.setVisibility(View.VISIBLE);
				MainController.GetSettings().setAcumuladoEl("0",this);
				MainController.GetSettings().setAcumuladoTu("0",this);
			}
			else{	
				imgResultaldo.setVisibility(View.INVISIBLE);
				MainController.GetSettings().setAcumuladoEl(String.valueOf(totalEl),this);
				MainController.GetSettings().setAcumuladoTu(String.valueOf(totalTu),this);
			}
			juego=null;
		}
	}
	
	private Drawable ObtenerImagen(String name){
		// getIdentifier returns 0 when no drawable has that name; getDrawable then throws, the
		// exception is swallowed, and null is returned.
		int resID = getResources().getIdentifier(name , "drawable", getPackageName());
		Drawable image = null;
		try{
			image= getResources().getDrawable(resID);
		}
		catch(Exception ex){}
		return image;
	}


	@Override
	public void onDismissScreen(Ad ad) {
		// Runs when the interstitial closes, which starts the next round.
		Continuar();
		
	}


	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// On failure, Next keeps going straight to Continuar.
		AdLoaded=false;
		
	}


	@Override
	public void onLeaveApplication(Ad ad) {
		
	}


	@Override
	public void onPresentScreen(Ad ad) {
		
	}


	@Override
	public void onReceiveAd(Ad ad) {
		// Only an ad that is this activity's interstitial counts as loaded.
		if (ad==interstitial)
			AdLoaded=true;
		else
			AdLoaded=false;		
	}
}
