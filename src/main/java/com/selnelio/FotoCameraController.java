package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.selnelio.fotovideocamera.AnteprimaFotocamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scatta una foto per la segnalazione e la invia alla redazione per e-mail.
 */
public class FotoCameraController extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fotocamera);
		((AnteprimaFotocamera)findViewById(R.id.anteprimaFotocamera)).getHolder().addCallback(this);
	}

	public void fotocamera_OnEventClick(View v) {
		camera.takePicture(null, null, this);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		File foto = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "segnalazione.jpg");
		try {
			FileOutputStream out = new FileOutputStream(foto);
			out.write(data);
			out.close();
			inviaSegnalazione(this, Uri.fromFile(foto));
		} catch (IOException e) {
			Log.e("FotoCamera", "Problema foto: " + e.getMessage());
		}
	}

	/**
	 * Invia il file alla redazione come fa il pulsante E-Mail delle segnalazioni, poi chiude la schermata.
	 */
	static void inviaSegnalazione(Activity a, Uri file) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{Globals.indirizzoEMail});
		i.putExtra(Intent.EXTRA_SUBJECT, "Segnalazione");
		i.putExtra(Intent.EXTRA_STREAM, file);
		a.startActivity(Intent.createChooser(i, "Invio email ..."));
		a.finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = apriAnteprima(holder);
	}

	/**
	 * Apre la fotocamera e ne mostra l'anteprima sulla superficie.
	 */
	static Camera apriAnteprima(SurfaceHolder holder) {
		Camera camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("FotoCamera", "Problema anteprima: " + e.getMessage());
		}
		return camera;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.release();
		camera = null;
	}
}
