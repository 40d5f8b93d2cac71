package com.selnelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Mostra il nome della voce di menu indicata dall'argomento "position".
 */
public class CountryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int position = getArguments().getInt("position");
		String[] menues = getResources().getStringArray(R.array.menues);

		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText(menues[position]);
		// covers the home list left in the same frame and takes its touches
		tv.setBackgroundResource(R.color.White);
		tv.setClickable(true);
		return tv;
	}
}
