/*
 * Supplies a fragment's view by inflating one layout and keeping the root view in a field for
 * later access.
 */
package com.selnelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DemoFragment extends Fragment {

	View demoFragmentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false leaves attaching the view to the container to the fragment manager.
		demoFragmentView = inflater.inflate(
				R.layout.demo_fragment, container, false);
		
		return demoFragmentView;
	}
	
}
