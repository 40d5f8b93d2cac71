package com.selnelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class DemoActivityFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any view lookup in later lifecycle methods.
		setContentView(R.layout.activity_demo_activity_fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.demo_activity, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}

}
