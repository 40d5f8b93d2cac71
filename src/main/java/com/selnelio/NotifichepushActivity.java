package com.selnelio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Impostazione delle notifiche push, conservata nelle preferenze dell'app.
 */
public class NotifichepushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifichepush);

		final SharedPreferences prefs = getSharedPreferences(Globals.PreferenceFile, MODE_PRIVATE);
		CheckBox notifiche = (CheckBox)findViewById(R.id.checkBoxNotifichePush);
		notifiche.setChecked(prefs.getBoolean("notifichePush", true));
		notifiche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("notifichePush", isChecked).commit();
			}
		});
	}
}
