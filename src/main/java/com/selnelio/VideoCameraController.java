package com.selnelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Registra un video per la segnalazione.
 */
public class VideoCameraController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
