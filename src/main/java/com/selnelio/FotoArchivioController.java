package com.selnelio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sceglie una foto dalla galleria per la segnalazione.
 */
public class FotoArchivioController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
