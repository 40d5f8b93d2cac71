package com.selnelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Impostazione delle notifiche push.
 */
public class NotifichepushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
