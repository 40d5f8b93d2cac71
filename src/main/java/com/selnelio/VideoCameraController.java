package com.selnelio;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import com.selnelio.fotovideocamera.AnteprimaFotocamera;

import java.io.File;
import java.io.IOException;

/**
 * Registra un breve video per la segnalazione e lo invia alla redazione per e-mail.
 */
public class VideoCameraController extends Activity implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener {

	private Camera camera;
	private MediaRecorder registratore;
	private SurfaceHolder anteprima;
	private File video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocamera);
		anteprima = ((AnteprimaFotocamera)findViewById(R.id.anteprimaVideocamera)).getHolder();
		anteprima.addCallback(this);
	}

	public void videocamera_OnEventClick(View v) {
		if (registratore == null) {
			AvviaRegistrazione();
			((Button)v).setText("Stop");
		} else
			FermaRegistrazione();
	}

	private void AvviaRegistrazione() {
		// il profilo dice formato, qualita' e durata (in secondi) del video
		CamcorderProfile profilo = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		InfoCamCorderProfile.printCamcorderProfile(profilo);
		video = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
				profilo.fileFormat == MediaRecorder.OutputFormat.THREE_GPP ? "segnalazione.3gp" : "segnalazione.mp4");
		camera.unlock();
		registratore = new MediaRecorder();
		registratore.setCamera(camera);
		registratore.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		registratore.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		registratore.setProfile(profilo);
		registratore.setMaxDuration(profilo.duration * 1000);
		registratore.setOnInfoListener(this);
		registratore.setOutputFile(video.getPath());
		registratore.setPreviewDisplay(anteprima.getSurface());
		try {
			registratore.prepare();
			registratore.start();
		} catch (IOException e) {
			Log.e("VideoCamera", "Problema registrazione: " + e.getMessage());
		}
	}

	private void FermaRegistrazione() {
		registratore.stop();
		registratore.release();
		registratore = null;
		camera.lock();
		FotoCameraController.inviaSegnalazione(this, Uri.fromFile(video));
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			FermaRegistrazione();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = FotoCameraController.apriAnteprima(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (registratore != null) {
			registratore.release();
			registratore = null;
		}
		camera.release();
		camera = null;
	}
}
