/*
 * Lists other card games as tappable rows, each opening its store page through Bajar, which tries
 * the store app's market: URI first and falls back to the web address when no app can handle it.
 * The on-screen back button and the Back key both return to Main through Volver.
 */
package obnotix.jodete;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import helpers.SoundHelper;

public class Otros extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otros);
		
		LinearLayout llCasita = (LinearLayout)findViewById(R.id.llCasita);
		llCasita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bajar("obnotix.casitarobada");
			}
		});
		
		LinearLayout llChinchon = (LinearLayout)findViewById(R.id.llChinchon);
		llChinchon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bajar("obnotix.chinchonhd");
			}
		});
		
		LinearLayout llTruco = (LinearLayout)findViewById(R.id.llTruco);
		llTruco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bajar("obnotix.trucoargentino");
			}
		});
		
		LinearLayout llEscoba = (LinearLayout)findViewById(R.id.llEscoba);
		llEscoba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bajar("obnotix.escoba");
			}
		});
		
		Button btnBack = (Button) findViewById(R.id.btnVolver);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Volver();			
			}
		});
	}
	private void Bajar(String app)	
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=" + app)));
		}
		catch(ActivityNotFoundException ex)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=" + app)));
		}
		
	}
	
	public void Volver()
	{
		Intent intent = new Intent(this, Main.class);
		// CLEAR_TOP brings back the existing Main and removes screens above it instead of adding
		// another Main on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		finish();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        boolean res = false;
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:        	            	
        	Volver();
        	// Consumes Back so only Volver runs; every other key returns false and gets no
        	// handling here.
        	res = true;
            break;
        }
        return res;        
    }
}
