package com.selnelio.library;

import android.content.Context;

import com.selnelio.dialogs.CustomDialog;

/**
 * Lo stesso avviso di CustomDialog, con il contesto passato alla chiamata.
 */
public class ModalDialog {

	public void showAlertDialog(Context context, String messaggio) {
		new CustomDialog(context).showDialog(messaggio);
	}
}
