package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Sceglie una foto dalla galleria e la invia alla redazione per e-mail.
 */
public class FotoArchivioController extends Activity {

	private static final int SCEGLI_FOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SCEGLI_FOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
			FotoCameraController.inviaSegnalazione(this, data.getData());
		else
			finish();
	}
}
