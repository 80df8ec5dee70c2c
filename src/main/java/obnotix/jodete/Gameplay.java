/*
 * Runs one game screen: it creates a Juego, starts it with the two player names and the static
 * Tipo, and drives every turn through ProcesarJugada, which redraws the table and then waits,
 * schedules the computer's move or ends the game. Human input arrives through click listeners on
 * hand cards, the deck, the table card, the Pasar/Levantar/Tirar buttons and the four suit images;
 * each accepted input calls juego.HacerJugada for J1 and then ProcesarJugada again. Redraws
 * rebuild the card views from juego's collections and store each Carta in its view's tag, so
 * clicks and highlights can read it back. The juego object, the selected view and the timer for
 * delayed steps are shared by all of these paths.
 */
package obnotix.jodete;

import V3.Juego.Juego;
import V3.Mazo.Carta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.mopub.mobileads.MoPubView;

import helpers.SoundHelper;
import helpers.SoundHelper.Sounds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing AdListener lets the interstitial callbacks set AdLoaded and open the result screen
 * once the ad closes.
 */
public class Gameplay extends Activity  implements AdListener {


	/**
	 * J1 and J2 go to juego.Iniciar and are compared with juego.JugadorActual to pick the turn:
	 * when JugadorActual equals J2, ProcesarJugada schedules JuegaPC, so J1 is the player at the
	 * device.
	 */
	private String J1 = "Ud.";
	private String J2 = "El";
	/**
	 * Static and read only in onCreate, so it must be set before this activity is started.
	 */
	public static String Tipo;
	private InterstitialAd interstitial;
	/**
	 * Holds the Timer of the latest delayed step; each delayed step makes a new Timer and cancels
	 * it from inside its own task.
	 */
	private Timer timer;



	/**
	 * Format templates with one %s, e.g. levantar with cantLevante 4 gives "Levantar 4".
	 */
	private String cartas="%s Cartas";
	private String tirar="Tirar %s";
	private String levantar="Levantar %s";

	private MoPubView mobileView;
	/**
	 * The hand card view picked by the first tap; null means nothing is picked, and every move
	 * resets it because redraws replace the views.
	 */
	private ImageView selected;

	private String PublisherId="YOUR_PUBLISHER_ID";
	/**
	 * Set to true only by onReceiveAd for the interstitial; at game end it chooses between showing
	 * the ad and going straight to the result.
	 */
	private  boolean AdLoaded=false;
	
	private Juego juego;
	/**
	 * Runs the deal animation callbacks on the main thread; PosicionarCartas removes any still
	 * pending.
	 */
	private Handler reparto = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameplay);
		if(interstitial==null){
			AdLoaded=false;
			interstitial=new InterstitialAd(this,PublisherId);
			AdRequest adRequest=new AdRequest();
			interstitial.loadAd(adRequest);
			// The listener is attached after loadAd, and onReceiveAd then decides whether AdLoaded
			// becomes true.
			interstitial.setAdListener(this);
		}
		//inicializar el juego
		juego=new Juego();
		// Iniciar must come before ProcesarJugada, since the redraw reads hands, table and
		// JugadorActual from juego; if the computer starts, ProcesarJugada already schedules its
		// move here.
		juego.Iniciar(J1, J2,Tipo);
		ProcesarJugada();

		//Obtener las estadisticas
		TextView txtPtosEl=(TextView)findViewById(R.id.txtPtosEl);
		txtPtosEl.setText(MainController.GetSettings().getAcumuladoEl (this));

		TextView txtPtosTu=(TextView)findViewById(R.id.txtPtosTu);
		txtPtosTu.setText(MainController.GetSettings().getAcumuladoTu (this));
		
		timer=new Timer();
		
		//iniciar la publicidad.
		mobileView = (MoPubView) findViewById(R.id.adViewGame);
		mobileView.setAdUnitId("YOUR_AD_UNIT_ID");
		mobileView.setAutorefreshEnabled(true);
		mobileView.loadAd();
		
		// Sets the music icon from MainController.MusicOff before any tap.
		Refresh(); //refrescar la imagen de la musica
		
		ImageView btnMusic =(ImageView)findViewById(R.id.btnMusicGame);
		btnMusic.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				MainController.Sound.PlaySound(Sounds.Back);
				// Toggles the shared MainController.MusicOff flag; Refresh then swaps the icon to
				// match.
				if (MainController.MusicOff)
					MainController.MusicOff=false;
				else
					MainController.MusicOff=true;
				Refresh();
			}
		});
		ImageView imgAyuda=(ImageView)findViewById(R.id.btnAyuda);
		imgAyuda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainController.Sound.PlaySound(Sounds.Back);
				((ImageView)findViewById(R.id.imgAyudaJuego)).setVisibility(View.VISIBLE);
			}
		});
		Button btnPasar=(Button)findViewById(R.id.btnPasar);
		btnPasar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action button does nothing unless it is J1's turn, so taps during the
				// computer's delay are ignored.
				if(juego.JugadorActual.equals(J1)){
					MainController.Sound.PlaySound(Sounds.Back);
					juego.HacerJugada(J1, Juego.JUGADAS_PASAR, null);
					// Cleared before ProcesarJugada because the redraw replaces every hand view,
					// leaving the old selection detached.
					selected=null;
					ProcesarJugada();
				}
			}
		});
		Button btnLevantar=(Button)findViewById(R.id.btnLevantar);
		btnLevantar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(juego.JugadorActual.equals(J1)){
					MainController.Sound.PlaySound(Sounds.Back);
					juego.HacerJugada(J1, Juego.JUGADAS_LEVANTAR, null);
					selected=null;
					ProcesarJugada();
				}
			}
		});
		Button btnTirar=(Button)findViewById(R.id.btnTirar);
		btnTirar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(juego.JugadorActual.equals(J1)){
					MainController.Sound.PlaySound(Sounds.Back);
					// The answer to a pending penalty is a card of J1's with the same number as
					// the table card, else the comodin that the message offers, or on a comodin
					// that covers a pending 2, a 2.
					int num= juego.CartasMesa.lastElement().Numero();
					// Example: table top is 2, so a 2 is sought first and a 0 second; with top 0
					// the order is 0 then 2. If neither is in the hand, c stays null and goes to
					// HacerJugada as is.
					Carta c = juego.ObtenerCartaNumero(juego.CartasJ1,num);
					if (c==null) c = juego.ObtenerCartaNumero(juego.CartasJ1,num==0 ? 2 : 0);
					juego.HacerJugada(J1, Juego.JUGADAS_TIRAR, c);
					selected=null;
					ProcesarJugada();
				}
			}
		});
		
		ImageView btnBasto=(ImageView)findViewById(R.id.btnBasto);
		ImageView btnEspada=(ImageView)findViewById(R.id.btnEspada);
		ImageView btnCopa=(ImageView)findViewById(R.id.btnCopa);
		ImageView btnOro=(ImageView)findViewById(R.id.btnOro);

		// All four suit images share the PaloClick logic; each view's tag must hold the suit as an
		// integer string.
		btnBasto.setOnClickListener(new PaloClick());
		btnEspada.setOnClickListener(new PaloClick());
		btnCopa.setOnClickListener(new PaloClick());
		btnOro.setOnClickListener(new PaloClick());

		//si es tablet hacer algun ajuste
		
		if(isTablet(this)){
			LinearLayout pnlMazo=(LinearLayout)findViewById(R.id.pnlMazo);
			LinearLayout pnlUltima=(LinearLayout)findViewById(R.id.pnlUltima);
			LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);
			LinearLayout pnlCartasMia=(LinearLayout)findViewById(R.id.pnlCartasMia);
			LinearLayout pnlCartasEl=(LinearLayout)findViewById(R.id.pnlCartasEl);
			
			SetDoubleSize(pnlMazo,true,true);
			SetDoubleSize(pnlUltimaCarta,true,true);
			SetDoubleSize(pnlCartasEl,false,true);

			SetDoubleSize(pnlUltima,true,false);
			
			//caso especial alto de las cartas.
			pnlCartasMia.getLayoutParams().height=convertToPixelFromDp(120)  ;
		}

	}
	/**
	 * Both doubled values are read before either is written, so each flag acts on its own; the
	 * sizes must be fixed pixel values for doubling to mean a bigger panel.
	 */
	private void SetDoubleSize(LinearLayout pnl, boolean dw,boolean dh) {
		int w=pnl.getLayoutParams().width*2;
		int h=pnl.getLayoutParams().height*2;

		if (dw)
			pnl.getLayoutParams().width=w;
		if (dh)
			pnl.getLayoutParams().height=h;
	}
	private void Refresh() {
		//actualizar la imagen del sonido
		ImageView btnMusic =(ImageView)findViewById(R.id.btnMusicGame);
		btnMusic.setImageDrawable(DeterminarImagenSonido());			
	}

	private Drawable DeterminarImagenSonido() {
		String uri;
		if(MainController.MusicOff)
			uri = "musicoff";
		else
			uri = "musicon";

		// The drawable is looked up by name, so resources named musicoff and musicon must exist.
		int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());
		return getResources().getDrawable(imageResource);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		// The back key always returns true, so the activity is never closed by the default
		// handler: it first hides the help image, does nothing while the suit selector is open so
		// a suit must be picked, and otherwise asks to confirm leaving. Other keys return false.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			MainController.Sound.PlaySound(Sounds.Back);
			ImageView imgAyudaJuego=(ImageView)findViewById(R.id.imgAyudaJuego);
			if(imgAyudaJuego.getVisibility()==View.VISIBLE){
				imgAyudaJuego.setVisibility(View.INVISIBLE);
			}else
			{
				RelativeLayout paloSelector=(RelativeLayout)findViewById(R.id.paloSelectir);
				if(paloSelector.getVisibility()==View.VISIBLE){
					
				}
				else
				{
					CheckSalida();
				}
			}
			handled=true;
		}
		return handled;
	}
	
	private void CheckSalida(){
		AlertDialog ad=new AlertDialog.Builder(this).create();
		// Not cancelable, so only Si or No closes the dialog.
		ad.setCancelable(false);
		ad.setMessage("Desea terminar la partida? Se perderán todos los puntos.");
		
		ad.setButton("Si",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
		MainController.Sound.PlaySound(Sounds.Alert);
		ad.show();
	}
	private void Salir() {
		// Cancels any pending delayed step so no computer move fires after leaving; CLEAR_TOP
		// returns to an existing Main instead of stacking another.
		if(timer!=null)
			timer.cancel();
		timer=null;
		Intent intent=new Intent(this, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}
	/**
	 * The game loop step: redraw, then either wait while both hands are empty, schedule the
	 * computer when it is J2's turn, refresh the last-play panel for J1, or finish when
	 * juego.Ganador is set.
	 */
	private void ProcesarJugada() {
		RefrescarInterfaz();
		if(juego.Ganador==null){
			// True only when both hands are empty, e.g. sizes 0 and 0 wait 3 s and re-run this
			// method, while 0 and 3 continue.
			if(!((juego.CartasJ1.size()>0) ||(juego.CartasJ2.size()>0))){
				timer=new Timer();
				timer.schedule(new TimerTask() {			
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Each Timer here carries a single task, so it is cancelled from
								// inside that task and a fresh one is made for the next delay.
								timer.cancel();
								ProcesarJugada();
							}
						});
					}
				}, 3000);
			}
			else{								
				if(juego.JugadorActual.equals(J2))
				{					
					JuegaPC();
				}
				else{
					RefrescarUltimaJugada();
				}
			}			
		}else
		{
			if(timer!=null)
				timer.cancel();
			timer=null;
			// When the ad is shown, onDismissScreen calls MostrarResultado after it closes, so
			// both branches reach the result screen.
			if(AdLoaded)
				interstitial.show();
			else
				MostrarResultado();
		}

	}
	private void MostrarResultado(){
		// The result is computed first, then the game object is handed over through the static
		// Result.juego field rather than the Intent.
		juego.CalcularResultado();
		Result.juego=juego;
		Intent intent=new Intent(this, Result.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Rebuilds the last-play panel from juego.Mensaje and juego.UltimaJugada; UltimaJugada is
	 * either plain text or "text|card|optional text", whose card part is parsed by
	 * Carta.FromString.
	 */
	private void RefrescarUltimaJugada() {
		//Obtener el panel de la ultima jugada.
		LinearLayout pnlUltima=(LinearLayout)findViewById(R.id.pnlUltima);
		//borrar su contenido
		pnlUltima.removeAllViews();
		
		//Mostrar el mensaje de la jugada.
		TextView pnlMensaje=(TextView)findViewById(R.id.txtMensaje);
		pnlMensaje.setVisibility(TextView.INVISIBLE);
		pnlMensaje.setText("");
		if(juego.Mensaje!=null && !juego.Mensaje.equals(""))
		{
			pnlMensaje.setText(juego.Mensaje);
			pnlMensaje.setVisibility(TextView.VISIBLE);
			pnlMensaje.setTextSize(15);
			// A message over 17 characters is shrunk from 15 to 12, e.g. 20 characters are drawn
			// at 12.
			if(juego.Mensaje.length()>17)
			{
				pnlMensaje.setTextSize(12);
			}
		}

		/*Mostrar informacion de ultima carta
		 * hay 3 casos diferentes posibles
		 * 1- Texto de juego del PC + Carta jugada.
		 * 2- Solo carta jugada.
		 * 3- Solo texto de juego del PC.
		 */
		if(juego.UltimaJugada.contains("|"))
		{
			//1.
			String[] parts=juego.UltimaJugada.split("\\|");
			//Crear un textview con el primer texto de la jugada
			TextView lbl=CrearLabel(parts[0]);
			//hacer un poco de rizado respecto al formato de texto.
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)lbl.getLayoutParams();
			// Margins here are raw pixels, not dp.
			params.setMargins(10, 10, 0, 0);
			lbl.setLayoutParams(params);
			pnlUltima.addView(lbl);
			//Crear la carta a partir del texto proveido para mostrar.
			pnlUltima.addView(CrearCartaMini(parts[1]));

			// The third part is optional and only added when it is present and non-empty.
			if(parts.length>2){
				//agregar la parte complementaria de la jugada visual al panel.
				if(parts[2]!=null&&!parts[2].equals(""))
					pnlUltima.addView(CrearLabel(parts[2]));
			}

		}
		else
		{
			//3 - crear un label 
			TextView lbl=CrearLabel(juego.UltimaJugada);
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)lbl.getLayoutParams();
			params.setMargins(10, 10, 0, 0);
			lbl.setLayoutParams(params);
			pnlUltima.addView(lbl);
		}
	}

	/**
	 * Mini cards use the sepia drawable and the two-argument conversion, so they are 30 by 41 dp
	 * even on tablets.
	 */
	private View CrearCartaMini(String c) {
		ImageView image = new ImageView(this);
		Carta carta= Carta.FromString(c);
		image.setImageDrawable(ObtenerImagenCarta(carta,true));
		image.setScaleType(ScaleType.CENTER_INSIDE);

		int w = convertToPixelFromDp(30,0);
		int h = convertToPixelFromDp(41,0);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
		int margin=convertToPixelFromDp(2,0);
		params.setMargins(margin, margin, margin, 0);
		image.setLayoutParams(params);
		image.setBackgroundColor(Color.TRANSPARENT);
		return image;
	}
	/**
	 * Builds a 17-sp label with a 10-pixel top margin; callers that need a left indent replace the
	 * margins afterwards.
	 */
	private TextView CrearLabel(String text){
		TextView lblUltima=new TextView(this);
		lblUltima.setText(text);
		lblUltima.setTextColor(Color.parseColor("#0099CC"));
		lblUltima.setTypeface(null, Typeface.NORMAL);
		lblUltima.setTextSize(17);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 10, 0, 0);
		lblUltima.setLayoutParams(params);
		return lblUltima;
	}
	/**
	 * The computer moves 3000 ms later; the TimerTask runs on the timer's thread, so juego and the
	 * views are only touched inside runOnUiThread.
	 */
	private void JuegaPC() {
		timer=new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						timer.cancel();
						juego.JuegaPC();
						ProcesarJugada();
						MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
					}
				});
			}
		}, 3000);
	}


	/**
	 * Order matters: panels are emptied, labels updated, cards placed, buttons set, and only then
	 * is the last play shown, since its text and buttons read juego's new state.
	 */
	private void RefrescarInterfaz() {
		LimpiarCartas();
		TextView lblTurno=(TextView)findViewById(R.id.txtTurno);
		TextView lblCantCartasEl=(TextView)findViewById(R.id.lblCantCartasEl);
		TextView lblCantCartasMias=(TextView)findViewById(R.id.lblCantCartasMias);

		if(juego.JugadorActual.equals(J1))
			lblTurno.setText("TU TURNO!");
		else
			lblTurno.setText("ESPERANDO");
		lblTurno.setTextColor(Color.parseColor("#FFFFFF"));

		lblCantCartasEl.setText(String.format(cartas, String.valueOf(juego.CartasJ2.size())));
		lblCantCartasMias.setText(String.format(cartas, String.valueOf(juego.CartasJ1.size())));

		//Crear todas las cartas
		PosicionarCartas();

		Button btnPasar=(Button)findViewById(R.id.btnPasar);
		Button btnLevantar=(Button)findViewById(R.id.btnLevantar);
		Button btnTirar=(Button)findViewById(R.id.btnTirar);

		// Pasar appears only when juego allows it and it is J1's turn.
		if(juego.PuedePasarJ1 && juego.JugadorActual.equals(J1))
			btnPasar.setVisibility(Button.VISIBLE);
		else
		{
			btnPasar.setVisibility(Button.INVISIBLE);
		}

		btnLevantar.setVisibility(Button.INVISIBLE);
		btnTirar.setVisibility(Button.INVISIBLE);

		if(juego.JugadorActual.equals(J1)){
			// A positive cantLevante is a pending penalty: Levantar shows the count and Tirar
			// names the card that answers, e.g. table top 2 with cantLevante 2 gives "Levantar 2"
			// and "TIRAR 2"; a top of 0 gives "TIRAR COMODIN".
			if(juego.cantLevante>0){
				btnTirar.setVisibility(Button.VISIBLE);
				btnLevantar.setVisibility(Button.VISIBLE);
				btnLevantar.setText(String.format(levantar, String.valueOf(juego.cantLevante)));
				String carta="2";
				if(juego.CartasMesa.lastElement().Numero()==0){
					carta="Comodin";
				}
				btnTirar.setText(String.format(tirar, carta).toUpperCase());
			}

			boolean match=false;
			// Scans the whole hand; match becomes true if any card fits the current card per
			// juego.Match.
			for (Carta c : juego.CartasJ1) {
				if(juego.Match(c, juego.GetCartaActual()))
				{
					match=true;
				}

			}
			try{
				//sin carta que coincida y sin poder pasar: marcar el mazo para levantar
				LinearLayout pnLMazo=(LinearLayout)findViewById(R.id.pnlMazo);
				// The deck view has no tag, so Marcar treats it as the deck and highlights it
				// without reading selected; any exception here is swallowed.
				if(!match)
					if(!juego.PuedePasarJ1)
					if(pnLMazo.getChildCount()>0)
						Marcar((ImageView)pnLMazo.getChildAt(0));
			}catch(Exception ex){

			}
		}

		TextView txtLast=(TextView)findViewById(R.id.txtLast);
		txtLast.setVisibility(View.INVISIBLE);
		// Shown when either player holds exactly one card.
		if(juego.CartasJ1.size()==1||juego.CartasJ2.size()==1)
		{
			txtLast.setVisibility(View.VISIBLE);
		}

		RefrescarUltimaJugada();
	}
	/**
	 * Fills the hand, deck, table card, suit indicator and the computer's face-down row from
	 * juego.
	 */
	private void PosicionarCartas(){

		/* Controles:
		 * 1-Mis Cartas - pnlCartasMia
		 * 2-Mazo
		 * 3-Ultima carta
		 * 4-Cartas elPC
		 */

		final LinearLayout pnlCartasMias=(LinearLayout)findViewById(R.id.pnlCartasMia);
		LinearLayout pnlMazo=(LinearLayout)findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);
		LinearLayout pnlCartasEl=(LinearLayout)findViewById(R.id.pnlCartasEl);

		pnlCartasMias.removeAllViews();
		// A redraw drops the cards of a deal still under way, since it shows the whole hand.
		reparto.removeCallbacksAndMessages(null);
		
		//Ordenar las cartas antes de mostrarlas.
		juego.OrdenarCartas(J1);
		// Deal animation: the first five cards appear one by one, 400 ms apart. Each callback
		// reads the hand when it fires; the next redraw cancels those still pending.
		if(juego.UltimaJugada.contains("Mano Iniciada")){
            // The five timed callbacks read indices 0 to 4, so J1's hand must hold at least five
            // cards when each fires.
            reparto.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(0),false,true,0,juego.CartasJ1.size(),false));
    				MainController.Sound.PlaySound(SoundHelper.Sounds.Deal);
                }
            }, 400);
            reparto.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(1),false,true,1,juego.CartasJ1.size(),false));
    				MainController.Sound.PlaySound(SoundHelper.Sounds.Deal);
                }
            }, 800);
            reparto.postDelayed(new Runnable() {

					@Override
        			public void run() {
                        pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(2),false,true,2,juego.CartasJ1.size(),false));
        				MainController.Sound.PlaySound(SoundHelper.Sounds.Deal);
                    }
                }, 1200);
            reparto.postDelayed(new Runnable() {

                @Override
                public void run() {
                pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(3),false,true,3,juego.CartasJ1.size(),false));
                MainController.Sound.PlaySound(SoundHelper.Sounds.Deal);
                }
            }, 1600);
            reparto.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(4),false,true,4,juego.CartasJ1.size(),false));
    				MainController.Sound.PlaySound(SoundHelper.Sounds.Deal);
                }
            }, 2000);
            
		}
		else
		for (Carta c : juego.CartasJ1) {
			// Position and hand size go to CrearCarta, which uses them for card size and overlap.
			pnlCartasMias.addView(CrearCarta(c,false,true,juego.CartasJ1.indexOf(c),juego.CartasJ1.size(),false));
		}
		//El mazo
		if(juego.GetRestantes()>0)
			pnlMazo.addView(CrearCartaVacia(-1,0));

		//mostrar la ultima carta.

		if(juego.CartasMesa.size()>0)
			pnlUltimaCarta.addView(CrearCarta(juego.CartasMesa.lastElement(),true,false,-1,0,false));

		//mostrar palo en funcion de la ultima carta.
		ImageView imgActual = (ImageView)findViewById(R.id.imgPalo);
		TextView txtCartaActual = (TextView)findViewById(R.id.txtActual);

		// The current card's suit and number are shown, and the card is stored in imgPalo's tag
		// for MarcarPosibles; with no current card J1 gets the suit selector.
		if(juego.GetCartaActual()!=null)
		{
			try{ 
				imgActual.setImageDrawable(ObtenerImagen(juego.GetCartaActual().GetPalo().toLowerCase()));
				imgActual.setTag(juego.GetCartaActual());
				txtCartaActual.setText(String.valueOf(juego.GetCartaActual().Numero()));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			if(juego.JugadorActual.equals(J1))
				ShowSelector();//seleccionar un palo cuando la carta es un comodin.
		}
		//mostrar las fichas del PC
		pnlCartasEl.removeAllViews();
		if(juego.CartasJ2.size()>0)
		{
			for (int x=0;x<juego.CartasJ2.size();x++){
				pnlCartasEl.addView(CrearCartaVacia(x,juego.CartasJ2.size()));
			}
		}
	}
	private void ShowSelector() {
		RelativeLayout paloSelector=(RelativeLayout)findViewById(R.id.paloSelectir);
		paloSelector.setVisibility(View.VISIBLE);

	}
	/**
	 * Index -1 builds the deck: full size and clickable through ProcesarClick. Any other index
	 * builds a computer card at 62 by 84 dp, overlapped by negative margins; above 9 cards it
	 * shrinks to 55 by 76 dp with a -70 dp right margin, e.g. 10 cards.
	 */
	private View CrearCartaVacia(int index,int count) {
		ImageView image = new ImageView(this);
		image.setPadding(1, 1, 1, 1);
		int w = LayoutParams.FILL_PARENT;
		int h = LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
		params.setMargins(0, 0, 0, 0);
		image.setLayoutParams(params);

		if(index!=-1)
		{
			w=convertToPixelFromDp(62);
			h=convertToPixelFromDp(84);
			// This top margin is raw pixels, while the 10-plus-card right margin is converted from
			// dp.
			int marginTop=-100;
			int marginRight=-40;
			params=new LinearLayout.LayoutParams(w, h);
			image.setLayoutParams(params);
			if (count>9){
				w=convertToPixelFromDp(55);
				h=convertToPixelFromDp(76);
				params.width=w;
				params.height=h;
				marginRight=convertToPixelFromDp(-70);
			}
			params.setMargins(0, marginTop, marginRight, 0);
		}else
		{
			image.setPadding(0, 0, 5, 5);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProcesarClick(v);
				}				
			});
		}
		try{
			// A missing drawable is swallowed, leaving the view without an image.
			image.setImageDrawable(ObtenerImagen("cartabackhq"));
		}catch (Exception e) {
		}

		return image;
	}
	/**
	 * Two-step play: a first tap on a hand card selects it, a tap on the table card then plays it,
	 * and a tap on the deck draws; outside J1's turn a tap only resets the turn label color.
	 */
	private void ProcesarClick(View v) {
		final LinearLayout pnlCartasMia=(LinearLayout)findViewById(R.id.pnlCartasMia);
		LinearLayout pnlMazo=(LinearLayout)findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);
		

		if(juego.JugadorActual.equals(J1))
		{
			
			ImageView imagen=(ImageView)v;

			if(selected==null)
			{
				// The tapped area is found by comparing the view's parent with each panel.
				if(imagen.getParent() == pnlCartasMia ){
					LimpiarPosibles();
					selected=imagen;
					Marcar(selected);
					MarcarPosibles();
					MainController.Sound.PlaySound(SoundHelper.Sounds.CardSelect);
					// Moves the view to the end of the panel's child list so it draws over its
					// overlapping neighbours.
					pnlCartasMia.bringChildToFront(v);
				}
			}
			else //ya hay una seleccionada
			{
				Carta carta = (Carta) selected.getTag();
				if(imagen.getParent() == pnlCartasMia ){
					LimpiarPosibles();
					Desmarcar(selected);
					selected=imagen;
					Marcar(selected);
					MarcarPosibles();
					MainController.Sound.PlaySound(SoundHelper.Sounds.CardSelect);
					pnlCartasMia.bringChildToFront(v);
				}else if(imagen.getParent() == pnlUltimaCarta ){
					//tirar la carta ...
					//sobre un comodin, solo si la carta coincide con el palo elegido.
					//si hay levante o salto... mostrar los botones y esperar la seleccion.
					if (juego.CartasMesa.lastElement().Numero()==0 && !juego.Match(carta, juego.GetCartaActual()))
						return;
					Button btnLevantar=(Button)findViewById(R.id.btnLevantar);
					Button btnTirar=(Button)findViewById(R.id.btnTirar);
					// Both buttons hidden means no pending penalty; otherwise the play waits for
					// Tirar or Levantar.
					if((btnTirar.getVisibility()==Button.INVISIBLE) && (btnLevantar.getVisibility()==Button.INVISIBLE))
					{
						juego.HacerJugada(J1, Juego.JUGADAS_TIRAR, carta);
						MainController.Sound.PlaySound(SoundHelper.Sounds.Card);
						ProcesarJugada();
						selected=null;
					}else{
						//esperar que se presione uno de los botones
					}
				}
			}
			
			// Checked whatever the selection state; drawing is allowed only while Pasar is hidden.
			if(imagen.getParent()==pnlMazo){
				//levantar carta solo si no puede pasar
				Button btnPasar=(Button)findViewById(R.id.btnPasar);
				if(btnPasar.getVisibility()==Button.INVISIBLE)
				{
					juego.HacerJugada(J1, Juego.JUGADAS_LEVANTAR, null);
					MainController.Sound.PlaySound(SoundHelper.Sounds.Card);
					ProcesarJugada();
					selected=null;
				}
			}
			
		}else
		{
			TextView lblTurno=(TextView)findViewById(R.id.txtTurno);
			lblTurno.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	private void Desmarcar(ImageView image) {
		image.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Highlights the table card when the selected card fits the current card from imgPalo's tag;
	 * selected must be set and the table panel must have a child.
	 */
	private void MarcarPosibles(){
		LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);
		ImageView imgActual = (ImageView)findViewById(R.id.imgPalo);
		Carta carta = (Carta) imgActual.getTag();

		//verificar si coincide con la ultima tirada.
		
		if(juego.Match((Carta)selected.getTag(),carta))
		{
			ImageView image = (ImageView)pnlUltimaCarta.getChildAt(0);
			image.setBackgroundColor(Color.parseColor("#FFA500"));
		}
	}

	/**
	 * A tagless view (the deck) is always highlighted; a card view only when the selected card
	 * matches it, which for the selection itself means matching itself.
	 */
	private void Marcar(ImageView image) {
		Carta actual=null;
		if(image.getTag()==null){
			//es el mazo, estamos levantando carta...

		}else{
			actual=(Carta)image.getTag();
		}
		
		if(actual==null || juego.Match((Carta)selected.getTag(),actual))
		{
			image.setBackgroundColor(Color.parseColor("#FFA500"));
		}
	}

	/**
	 * Clears highlights on the table and hand panels only; the deck keeps its mark until the next
	 * redraw.
	 */
	private void LimpiarPosibles() {
		LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);		
		LinearLayout pnlCartasMias=(LinearLayout)findViewById(R.id.pnlCartasMia);
		int i;
		for (i=0;i<pnlUltimaCarta.getChildCount();i++){
			Desmarcar((ImageView)pnlUltimaCarta.getChildAt(i));
		}
		for (i=0;i<pnlCartasMias.getChildCount();i++){
			Desmarcar((ImageView)pnlCartasMias.getChildAt(i));
		}
	}

	/**
	 * getIdentifier returns 0 for an unknown name and getDrawable then throws; the rethrown
	 * Exception carries the name looked up.
	 */
	private 	Drawable ObtenerImagen(String uri) throws Exception{
		int id = getResources().getIdentifier(uri, "drawable", getPackageName());
		try
		{
			return getResources().getDrawable(id);
		}catch (Exception ex) {
			throw new Exception(uri);
		}
	}
	/**
	 * The name is lowercase suit, underscore, number, e.g. suit "P" and number 7 give "p_7", sepia
	 * adds an "s_" prefix; any failure returns null.
	 */
	private 	Drawable ObtenerImagenCarta(Carta c, boolean sepia) {
		Drawable drawable=null;
		try{
			String uri;
			if(sepia)
				uri= "s_"+c.GetPalo().toLowerCase()+"_"+c.Numero();
			else
				uri=c.GetPalo().toLowerCase()+"_"+c.Numero();
			drawable=ObtenerImagen(uri);
		}catch (Exception e) {


		}
		return drawable;
	}
	/**
	 * Big cards fill their parent; others are 75 by 103 dp, 55 by 76 above 6 cards and 49 by 67
	 * above 11. The left overlap is -5 dp plus -3 dp per card, so 8 cards give -29 dp; index 0
	 * gets +1 dp and index -1 gets no margins.
	 */
	private View CrearCarta(Carta c,boolean big,boolean rotate,int index, int count,boolean mazo) {
		ImageView image = new ImageView(this); 

		image.setImageDrawable(ObtenerImagenCarta(c,false));
		image.setScaleType(ScaleType.FIT_CENTER);
		int w=0;
		int h=0;
		int margin =0;

		if(big)
		{
			w=LayoutParams.FILL_PARENT;
			h=LayoutParams.FILL_PARENT;

		}else
		{
			w=convertToPixelFromDp(75);
			h=convertToPixelFromDp(103);
			if(count>6){
				w=convertToPixelFromDp(55);
				h=convertToPixelFromDp(76);
			}

			if (count >11){
				w=convertToPixelFromDp(49);
				h=convertToPixelFromDp(67);
			}
			margin=convertToPixelFromDp(-5);
			margin+=convertToPixelFromDp(-3)*count;
		}	

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProcesarClick(v);
			}
		});
		image.setTag(c);
		int padding= convertToPixelFromDp(1);
		image.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);
		if (index==0)
			margin=convertToPixelFromDp(1);
		if(index==-1)
			margin=0;
		if(mazo)
		{
			params.height=LayoutParams.FILL_PARENT;
			params.width=LayoutParams.FILL_PARENT;
		}
		int marginBottom=convertToPixelFromDp(10);
		// On tablets the bottom margin is a raw 10 pixels instead of converted dp.
		if (isTablet(this))
			marginBottom=10;
		if(index!=-1)
			params.setMargins(margin, convertToPixelFromDp(1), convertToPixelFromDp(2), marginBottom);
		image.setLayoutParams(params);
		image.setBackgroundColor(Color.TRANSPARENT);
		return image;
	}
	//conversion sin duplicar el tamaño en tablets
	public int convertToPixelFromDp(int input, int dummy) {
		return convertPixel(input);
	}
	public int convertToPixelFromDp(int input) {
		int res=convertPixel(input);
		if(isTablet(this))
		{
			res*=2;
		}
		return res;
	}
	private int convertPixel(int input) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to nearest: at density 1.5, 75 dp gives 112.5 plus 0.5, so 113 pixels.
		return (int) (input * scale + 0.5f);
	}
	public static boolean isTablet(Context context) {
		// Large and extra-large screen layouts count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/*
	 * Procesamiento de la publicidad
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		// Opens the result screen only after the interstitial closes.
		MostrarResultado();
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// With AdLoaded false, the game end goes straight to MostrarResultado.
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
		// Only the interstitial's load sets the flag; any other ad clears it.
		if(ad==interstitial)
			AdLoaded=true;
		else
			AdLoaded=false;
	}

	/**
	 * The computer's row is not cleared here; PosicionarCartas clears it itself.
	 */
	private void LimpiarCartas() {
		LinearLayout pnlCartasMia=(LinearLayout)findViewById(R.id.pnlCartasMia);
		LinearLayout pnlMazo=(LinearLayout)findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta=(LinearLayout)findViewById(R.id.pnlUltimaCarta);

		pnlCartasMia.removeAllViews();
		pnlMazo.removeAllViews();
		pnlUltimaCarta.removeAllViews();
	}

	
	/**
	 * Sends J1's suit choice as a Carta with the table top's number and the tapped suit, hides the
	 * selector and continues the loop.
	 */
	private class PaloClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(juego.JugadorActual.equals(J1)){
				RelativeLayout paloSelector=(RelativeLayout)findViewById(R.id.paloSelectir);
				// The tag must parse as an integer, or parseInt throws NumberFormatException.
				int palo =Integer.parseInt(v.getTag().toString());
				MainController.Sound.PlaySound(Sounds.Back);
				juego.HacerJugada(J1, Juego.JUGADAS_ELEGIRPALO, new Carta(juego.CartasMesa.lastElement().Numero(), palo));
				paloSelector.setVisibility(View.INVISIBLE);
				selected=null;
				ProcesarJugada();
			}
		}
	}
}
