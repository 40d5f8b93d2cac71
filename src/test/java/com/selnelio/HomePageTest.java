package com.selnelio;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.Banner.TCBanner;
import com.selnelio.library.Libs.AdvancedImageView;
import com.selnelio.parsers.HomeItem;
import com.selnelio.start.AppHost;
import com.selnelio.start.AppStart;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The app's start as Android runs it: ToCalApplication, SplashBanner, then MainActivity's home from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	MainActivity main;

	@Before
	public void openHome() {
		AppHost.startServer();
		AppHost.launch();
		assertTrue("home list, thumbnails and banner", AppHost.runUntil(30000, AppStart::homeShown));
		main = (MainActivity) AppHost.current();
	}

	@Test
	public void homeListThumbnailsBannerAndScreenView() {
		ListView list = (ListView) main.findViewById(R.id.listViewHomePage);
		// the pull header, then the home's rows (articles and the header rows of the blocks)
		assertTrue(list.getAdapter().getCount() > Globals.MAX_ANDROID_IMAGE_THUMB);
		HomeItem first = (HomeItem) list.getAdapter().getItem(1);
		assertEquals("Nuova rotatoria all'incrocio della stazione", first.getTitle());

		// the big first cell gets its picture, though the home is longer than MAX_ANDROID_IMAGE_THUMB
		assertTrue(first.IsBigCell);
		itemImageThumb thumb = Globals.imageDictionary.get(0);
		assertTrue(thumb.name.endsWith(first.getImage_slider_src()));
		assertTrue(thumb.imageIsDownload);
		assertNotSame(Globals._no_image, thumb.dataImage);

		assertTrue(bannerTurnsTo(false).getDrawable() != null);

		boolean homeView = false;
		for (Map<String, String> hit : ToCalApplication.getGaTracker().getSentHits())
			homeView |= "Home".equals(hit.get("&cd")) && "appview".equals(hit.get("&t"));
		assertTrue(homeView);
	}

	@Test
	public void gifBannerPlaysItsFrames() {
		AdvancedImageView shown = bannerTurnsTo(true);
		AnimationDrawable frames = (AnimationDrawable) shown.getBackground();
		assertEquals(2, frames.getNumberOfFrames());
		Bitmap a = ((BitmapDrawable) frames.getFrame(0)).getBitmap();
		Bitmap b = ((BitmapDrawable) frames.getFrame(1)).getBitmap();
		assertNotEquals(a.getPixel(1, 1), b.getPixel(1, 1));
		assertTrue(frames.getDuration(0) > 0);
	}

	/** Turns the banner strip, as its timer does, until it shows a loaded banner, a GIF one or not. */
	private AdvancedImageView bannerTurnsTo(boolean gif) {
		for (int turn = 0; turn < 6; turn++) {
			AppHost.runUntil(2000, () -> false);
			TCBanner.mBannerHandler.post(TCBanner.mBannerUpdateResults);
			AppHost.runUntil(0, () -> true);
			AdvancedImageView shown = (AdvancedImageView) main.tcBanner.getChildAt(0);
			if (shown != null && shown.getImageBitmap() != null && shown.IsGif == gif)
				return shown;
		}
		throw new AssertionError("no " + (gif ? "GIF " : "") + "banner shown");
	}
}
