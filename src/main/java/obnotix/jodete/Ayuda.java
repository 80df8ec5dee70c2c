/*
 * Shows the help screen as a cycle of three drawable images named reglas0, reglas1 and reglas2,
 * stepped by the next button. The index imagen wraps from 2 back to 0, and each change reloads the
 * image by resource name. The Back key returns to Main the same way as the other secondary
 * screens.
 */
package obnotix.jodete;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import helpers.SoundHelper;

public class Ayuda extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda);
		Button btnNextAyuda = (Button) findViewById(R.id.btnNextAyuda);
		btnNextAyuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagen++;
				// Example: pressing next while reglas2 is shown makes imagen 3, which resets to 0,
				// so reglas0 appears again.
				if(imagen>2)
					imagen=0;
				CargarImagen();
				MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
			}
		});		
		CargarImagen();
	}
	
	private int imagen=0;
	private void CargarImagen()
	{		
		ImageView imgAyuda = (ImageView) findViewById(R.id.imgAyuda);
		// A lookup failure is swallowed, so the view keeps whatever image it showed before.
		try
		{
			imgAyuda.setImageDrawable(ObtenerImagen("reglas" + imagen));
		}
		catch(Exception ex){}
	}
	
	private Drawable ObtenerImagen(String uri) throws Exception
	{		
		// Resolves the drawable by name at run time; an unknown name yields id 0, getDrawable then
		// throws, and the rethrown exception carries the name that failed.
		int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());
		try{
			return getResources().getDrawable(imageResource);
		}catch(Exception ex){throw new Exception(uri);}
	}
	
	public void Volver()
	{
		Intent intent = new Intent(this, Main.class);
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
        	res = true;
            break;
        }
        return res;        
    }
}
