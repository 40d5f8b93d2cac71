/*
 * Info screen with no title bar, slide-in and slide-out animations and a back button that closes
 * it.
 */
package com.selnelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HideTitleAndTaskBar();
		
		setContentView(R.layout.activity_info);
	}

	private void HideTitleAndTaskBar() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); //nasconder la Title Bar
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
	}
	
	public void OnButtonClick_Info(View v) {
	    
		// Only the back button is handled; other ids fall through the switch.
		switch(v.getId()){
        
			case R.id.btnBack_Info:
				finish();
				break;
		}
	}
	
	
	
	@Override
	public void finish() {
	   super.finish();
	   overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	
}
