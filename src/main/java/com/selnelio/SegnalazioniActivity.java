/*
 * Entry screen for sending reports. Its buttons open the photo, video and archive screens, or
 * compose an email to Globals.indirizzoEMail with a preset subject and text. There are two click
 * handlers. onClickEventSegnalazioni passes a directAccess command to the archive screen. It also
 * opens the photo screen only when onCreate found a camera, setting startDirectActivity first. Two
 * helpers decode an image file into the ivTemp view.
 */
package com.selnelio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class SegnalazioniActivity extends Activity {
	
	/**
	 * Static, so other classes can read it; onClickEventSegnalazioni sets it to true just before
	 * starting the photo screen.
	 */
	public static boolean startDirectActivity = false;
	/**
	 * Filled in onCreate from the package manager; being static, the value outlives this instance.
	 */
	private static boolean cameraIsPresent = false;
	
	private Intent nextActivity;
	ImageView ivTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_segnalazioni);
		
		ivTemp = (ImageView)findViewById(R.id.imageViewTemp);
		
		// Checked once here, so later clicks reuse the stored answer instead of asking the package
		// manager again.
		cameraIsPresent=isDeviceSupportCamera();
		
	}
	
	private void HideTitleAndTaskBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
	public void segnalazioni_OnEventClick(View v) {
		switch (v.getId()) {
		case R.id.segnalazioni_BackButton:
			finish();
			break;
		// This handler opens the photo screen with no camera check and without setting
		// startDirectActivity.
		case R.id.segnalazioni_FotoButton:
			nextActivity = null;
            nextActivity = new Intent(this, FotoCameraController.class);
			startActivity(nextActivity);
			break;
		case R.id.segnalazioni_VideoButton:
			nextActivity = null;
            nextActivity = new Intent(this, VideoCameraController.class);
			startActivity(nextActivity);
			break;
		case R.id.segnalazioni_ArchivioButton:
			nextActivity = null;
            nextActivity = new Intent(this, FotoArchivioController.class);
			startActivity(nextActivity);
			break;
		case R.id.segnalazioni_EMailButton: 
			// The inner catch covers a device with no mail app; the outer one logs any other
			// failure while building or starting the intent.
			try{
				Log.d("Segnalazioni", "Click on EMail");
				Intent i = new Intent(Intent.ACTION_SEND);  
				i.setType("message/rfc822") ;
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{Globals.indirizzoEMail});
				i.putExtra(Intent.EXTRA_SUBJECT, "oggetto dell'email");
				i.putExtra(Intent.EXTRA_TEXT   , "corpo del messaggio");
				try {
				    startActivity(Intent.createChooser(i, "Invio email ..."));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(this, "Nessun client email installato.", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception except){
				Log.e("Segnalazioni", "Problema EMail: " + except.getMessage());
			}
			
			break;		
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	/**
	 * Check for the Camera hardware
	 */
	private boolean isDeviceSupportCamera() {
		// FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera gives
		// false here.
		return getApplicationContext().getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Decodes the file through a buffered stream and shows it in ivTemp. decodeStream gives null
	 * for data it cannot decode, which leaves the view empty. An error such as a missing file is
	 * only logged.
	 */
	private void LoadFile02(String cFileName){
		//*******************************************************
		//* CARICAMENTO DI UN BITMAP DA FILE (ALTERNATIVO) - 02 *
		try { 
			    
			  FileInputStream in = new FileInputStream(cFileName); 
			    
			  BufferedInputStream buf = new BufferedInputStream(in); 
			  Bitmap bMap = BitmapFactory.decodeStream(buf); 
			  ivTemp.setImageBitmap(bMap);
			    
			  
			  
			  if (in != null) { 
			   in.close(); 
			  } 
			  if(buf != null) { 
			   buf.close(); 
			  } 
			   
		} catch (Exception e) { 
			  Log.e("Error reading file", e.toString()); 
		} 
		
	}
	
	/**
	 * Same result without an explicit stream: decodeFile returns null for a missing or undecodable
	 * file, and that null clears the image.
	 */
	private void LoadFile01(String cFileName){
	  //*******************************************************
	  //* CARICAMENTO DI UN BITMAP DA FILE (SENZA OUTPUTSTREAM) *
      Bitmap bMap = BitmapFactory.decodeFile(cFileName); 
	  ivTemp.setImageBitmap(bMap);
	}
	
	
	public void onClickEventSegnalazioni(View v){
		//gestione degli eventi da parte della view

	    switch (v.getId()){
	    case R.id.segnalazioni_ArchivioButton:
	    	Intent NextActivity = new Intent(this,FotoArchivioController.class);
	    	// Unlike segnalazioni_OnEventClick, this handler passes a comando extra of
	    	// directAccess to the archive screen.
	    	NextActivity.putExtra("comando", "directAccess");
	    	startActivity(NextActivity);
	    break;
	    case R.id.segnalazioni_FotoButton:
	    	
	    	
	    	if (cameraIsPresent){
	    		// Set before startActivity, so the value is already true when the photo screen
	    		// starts.
	    		startDirectActivity = true;
	    		Intent NewActivity = new Intent(this,FotoCameraController.class);	    	
		    	startActivity(NewActivity);
	    	}else{
	    		// Without a camera only a message is shown, and startDirectActivity keeps its
	    		// earlier value.
	    		Toast.makeText(this, "Nessuna fotocamera presente nel dispositivo", Toast.LENGTH_LONG).show();
	    	}
	    break;
	    case R.id.segnalazioni_EMailButton: 
	    	try{
	    		Log.d("Segnalazioni", "Click on EMail");
	    		Intent i = new Intent(Intent.ACTION_SEND);  
	    		i.setType("message/rfc822") ;
	    		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{Globals.indirizzoEMail});
	    		i.putExtra(Intent.EXTRA_SUBJECT, "oggetto dell'email");
	    		i.putExtra(Intent.EXTRA_TEXT   , "corpo del messaggio");
	    		try {
	    		    startActivity(Intent.createChooser(i, "Invio email ..."));
	    		} catch (ActivityNotFoundException ex) {
	    		    Toast.makeText(this, "Nessun client email installato.", Toast.LENGTH_SHORT).show();
	    		}
	    	}catch(Exception except){
	    		Log.e("Segnalazioni", "Problema EMail: " + except.getMessage());
	    	}
	    	
	    break;		
	    }
	}

}
