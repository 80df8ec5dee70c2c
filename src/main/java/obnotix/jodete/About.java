/*
 * Shows the about screen and, on the Back key, returns to the existing main menu: Volver clears
 * screens above Main with FLAG_ACTIVITY_CLEAR_TOP, plays the back sound through the shared
 * MainController.Sound, then finishes this activity.
 */
package obnotix.jodete;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import helpers.SoundHelper;

public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);		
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
        	// Returning true consumes Back so the platform's own handling is skipped; every other
        	// key returns false.
        	res = true;
            break;
        }
        return res;        
    }
}
