package com.selnelio.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Finestra di avviso con il messaggio e il pulsante OK.
 */
public class CustomDialog {

	private Context context;

	public CustomDialog(Context context) {
		this.context = context;
	}

	public void showDialog(String messaggio) {
		new AlertDialog.Builder(context)
			.setMessage(messaggio)
			.setPositiveButton("OK", null)
			.show();
	}
}
