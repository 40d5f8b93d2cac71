package com.selnelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Scatta una foto per la segnalazione.
 */
public class FotoCameraController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
