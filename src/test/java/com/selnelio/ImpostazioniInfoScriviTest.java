/*
 * Robolectric tests of MainActivity's settings button, its drawer entries "Info" and "Scrivi", and
 * ScriviActivity's mail form. Each test runs with the stub server and a fresh MainActivity started
 * through AppHost in openMain. A click that opens a screen is followed by AppHost.follow() before
 * AppHost.current() is read. Going back is checked by identity against the kept main instance.
 */
package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selnelio.start.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnelio.SegnalazioniTest.clickAndNext;
import static com.selnelio.SegnalazioniTest.drawerClick;
import static com.selnelio.SegnalazioniTest.mailOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar's settings, the drawer's "Info" and "Scrivi", and the mail form. */
@RunWith(RobolectricTestRunner.class)
public class ImpostazioniInfoScriviTest {

	MainActivity main;

	@Before
	public void openMain() {
		AppHost.startServer();
		main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
	}

	@Test
	public void impostazioniKeepsThePushSettingAndGoesBack() {
		main.findViewById(R.id.btnImpostazioni).performClick();
		AppHost.follow();
		Activity impostazioni = AppHost.current();
		assertTrue(impostazioni instanceof ImpostazioniActivity);

		// The push setting starts checked. After it is unchecked, the screen is left and a new
		// Notifiche screen is opened, it must show unchecked, so the value outlives the screen
		// that set it.
		CheckBox push = openNotifiche(impostazioni);
		assertTrue(push.isChecked());
		push.performClick();
		AppHost.current().onBackPressed();
		AppHost.follow();
		assertFalse(openNotifiche(impostazioni).isChecked());
		AppHost.current().onBackPressed();
		AppHost.follow();

		// The settings screen's own back button, not the system back, must bring back the very
		// MainActivity opened in openMain.
		impostazioni.findViewById(R.id.btnBack_Impostazioni).performClick();
		AppHost.follow();
		assertTrue(AppHost.current() == main);
	}

	@Test
	public void infoOpensFromTheDrawerAndGoesBack() {
		drawerClick(main, MainActivity.MENU_INFO);
		AppHost.follow();
		Activity info = AppHost.current();
		assertTrue(info instanceof InfoActivity);
		info.findViewById(R.id.btnBack_Info).performClick();
		AppHost.follow();
		assertTrue(AppHost.current() == main);
	}

	@Test
	public void scriviFromTheDrawerWritesToTheNewsroom() {
		drawerClick(main, MainActivity.MENU_SCRIVI);
		// The drawer entry starts its intent at once, with no screen to follow. mailOf, shared
		// with SegnalazioniTest, checks the next started intent.
		mailOf(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void scriviFormSendsWhatWasTypedAndClearsItsFields() {
		Activity scrivi = AppHost.start(new Intent(AppHost.app(), ScriviActivity.class));
		EditText to = (EditText) scrivi.findViewById(R.id.mailRecipient);
		EditText subject = (EditText) scrivi.findViewById(R.id.mailSubject);
		EditText body = (EditText) scrivi.findViewById(R.id.mailBody);
		to.setText("lettore@example.org");
		subject.setText("Buche");
		body.setText("Via Roma ha tre buche");

		Intent chooser = clickAndNext(scrivi, R.id.mailSendButton);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"lettore@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Buche", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Via Roma ha tre buche", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The three fields joined give an empty string only when each one is empty, so this one
		// check covers all three clearings after the send.
		assertEquals("", to.getText().toString() + subject.getText() + body.getText());

		scrivi.findViewById(R.id.scrivi_BackButton).performClick();
		assertTrue(scrivi.isFinishing());
	}

	/**
	 * Leaves the Notifiche screen in front and returns its checkbox, so the caller must press back
	 * to reach Impostazioni again.
	 */
	private static CheckBox openNotifiche(Activity impostazioni) {
		impostazioni.findViewById(R.id.btnSetupNotifichePush).performClick();
		AppHost.follow();
		assertTrue(AppHost.current() instanceof NotifichepushActivity);
		return (CheckBox) AppHost.current().findViewById(R.id.checkBoxNotifichePush);
	}
}
