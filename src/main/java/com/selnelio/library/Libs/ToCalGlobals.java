package com.selnelio.library.Libs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selnelio.Globals;

/**
 * Valori e funzioni comuni alle librerie; Utility e Globals ne usano la stessa implementazione.
 */
public class ToCalGlobals {

	public static int Download_TimeOut = Globals.Download_TimeOut;	// ms

	private static final int ATTESA_CHIUSURA = 3500;				// ms, quanto resta a video l'avviso

	/**
	 * Avvisa l'utente e chiude l'applicazione. Si puo' chiamare da qualunque thread:
	 * il lavoro si svolge sul thread principale.
	 */
	public static void KillApplication(final Context context, final String messaggio) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (context != null)
					Toast.makeText(context.getApplicationContext(), messaggio, Toast.LENGTH_LONG).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (context instanceof Activity)
							((Activity) context).finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, ATTESA_CHIUSURA);
			}
		});
	}

	/**
	 * Chiude l'applicazione quando manca la connessione.
	 */
	public static void CloseAppForNotNet() {
		KillApplication(Globals.MainActivityContext, Globals.connessioneMancante);
	}

	/**
	 * Estensione del nome di file (o dell'URL) senza il punto; "" se non c'e'.
	 * Per esempio "http://host/images/banner.gif" da' "gif".
	 */
	public static String getExtensionFromFilename(String filename) {
		if (filename == null)
			return "";
		String nome = filename.substring(filename.lastIndexOf('/') + 1);
		int punto = nome.lastIndexOf('.');
		return punto < 0 ? "" : nome.substring(punto + 1);
	}
}
