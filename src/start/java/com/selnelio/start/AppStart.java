package com.selnelio.start;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnelio.Globals;
import com.selnelio.MainActivity;
import com.selnelio.R;
import com.selnelio.SplashBanner;
import com.selnelio.graphics.itemImageThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=AppStart` (see README). Starts the stub news server, then the app as Android does:
 * ToCalApplication, the launcher SplashBanner, then MainActivity's home. Prints what each screen shows and writes a
 * PNG of each under target/screens/. No taps: the user's part is left out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.startServer();
		System.out.println("stub news server on localhost:" + AppHost.server.port());

		Activity splash = AppHost.launch();
		AppHost.runUntil(10000, () -> ((ImageView) splash.findViewById(R.id.splashBannerImageView)).getDrawable() != null);
		show(splash, "1-splash");

		AppHost.runUntil(20000, AppStart::homeShown);
		// the banner strip's timer shows the first loaded banner
		AppHost.runUntil(20000, () -> MainActivity.tcBanner.getChildCount() > 0
				&& ((ImageView) MainActivity.tcBanner.getChildAt(0)).getDrawable() != null);
		show(AppHost.current(), "2-home");
	}

	/** The home list is in, each queued thumbnail has come and the banner strip shows a banner. */
	public static boolean homeShown() {
		if (!(AppHost.current() instanceof MainActivity))
			return false;
		ListView list = AppHost.current().findViewById(R.id.listViewHomePage);
		if (list.getAdapter() == null || list.getAdapter().getCount() < 2 || Globals.imageDictionary == null)
			return false;
		for (itemImageThumb t : Globals.imageDictionary)
			if (!t.imageIsDownload)
				return false;
		return MainActivity.tcBanner.getVisibility() == android.view.View.VISIBLE;
	}

	static void show(Activity a, String name) throws Exception {
		System.out.print(AppHost.describe(a));
		System.out.println("  screenshot: " + AppHost.screenshot(a, name));
	}
}
