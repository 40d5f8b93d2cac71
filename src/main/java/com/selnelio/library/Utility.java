package com.selnelio.library;

import android.content.Context;

import com.selnelio.Globals;
import com.selnelio.library.Libs.ToCalGlobals;

import java.io.File;

/**
 * Funzioni di servizio.
 */
public class Utility {

	public static String getExtensionFromFilename(String filename) {
		return ToCalGlobals.getExtensionFromFilename(filename);
	}

	/**
	 * Avvisa l'utente con il messaggio e chiude l'applicazione.
	 */
	public static void CloseApp(String messaggio) {
		ToCalGlobals.KillApplication(Globals.MainActivityContext, messaggio);
	}

	/**
	 * Svuota la cartella cache dell'applicazione.
	 */
	public static void clearCache(Context context) {
		deleteContent(context.getCacheDir());
	}

	private static void deleteContent(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteContent(f);
			f.delete();
		}
	}
}
