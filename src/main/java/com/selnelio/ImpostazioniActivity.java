/*
 * Settings screen with no title bar that slides in from the right, slides back out on finish,
 * closes on its back button and opens the push-notification setup screen from the other button.
 */
package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ImpostazioniActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why this runs
		// first.
		HideTitleAndTaskBar();
		
		setContentView(R.layout.activity_impostazioni);
	}
	
	private void HideTitleAndTaskBar() {
		//nasconde la Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
	}
	
	public void OnButtonClick_Impostazioni(View v) {
		
		Intent pushActivity ;
		
		// Any other id does nothing.
		switch(v.getId()){
        
			case R.id.btnBack_Impostazioni:
				
				finish();
				break;
			
			case R.id.btnSetupNotifichePush:
				
				pushActivity = new Intent(this, NotifichepushActivity.class);
		        
				startActivity(pushActivity);
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * The default back press also ends in finish, so the reverse animation plays for it too.
	 */
	@Override
	public void finish() {
	   super.finish();
	   overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	
}
