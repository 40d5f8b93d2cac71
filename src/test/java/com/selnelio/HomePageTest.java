package com.selnelio;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.Libs.AdvancedImageView;
import com.selnelio.parsers.HomeItem;
import com.selnelio.start.AppHost;
import com.selnelio.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
	public void homeListThumbnailsAndBanner() throws IOException {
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
		// an article item, with its thumbnail, can be passed on serialized, as in an intent
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(first);

		assertTrue(bannerTurnsTo(false).getDrawable() != null);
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

	@Test
	public void homeBannerTurnsAndOpensItsLinksAfterAnArticle() {
		// the article screen starts its own banner strip, of attualità's banners for articles: uno and tre
		ListView list = (ListView) main.findViewById(R.id.listViewHomePage);
		int row = 1;
		while (!"Più autobus per le scuole".equals(((HomeItem) list.getAdapter().getItem(row)).getTitle()))
			row++;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(AppHost.runUntil(15000, () -> AppHost.current() instanceof DetailActivity && DetailActivity.tcBanner.isSliderBannerIsStart()));
		AppHost.current().findViewById(R.id.btnArtBack).performClick();
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() == main));

		// back home, the strip turns through the home's banners and a touch opens the link of the one shown
		bannerTurnsTo(false);
		touchBanner();
		assertEquals("http://www.testata.example/pubblicita/uno.html", shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
		bannerTurnsTo(true);
		touchBanner();
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());			// the GIF's link is "-"
	}

	private void touchBanner() {
		long t = SystemClock.uptimeMillis();
		main.tcBanner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void splashWithoutABannerGoesOnToTheHome() throws Exception {
		try (AutoCloseable none = MainScreenTest.serve("/Mobile/Android/splashbanner.php", "[{}]")) {
			AppHost.launch();
			assertTrue(AppHost.runUntil(30000, AppStart::homeShown));
		}
	}

	/** Turns the banner strip, as its timer does, until it shows a loaded banner, a GIF one or not. */
	private AdvancedImageView bannerTurnsTo(boolean gif) {
		AdvancedImageView[] shown = new AdvancedImageView[1];
		assertTrue("no " + (gif ? "GIF " : "") + "banner shown", AppHost.runUntil(20000, () -> {
			shown[0] = (AdvancedImageView) main.tcBanner.getChildAt(0);
			if (shown[0] != null && shown[0].getImageBitmap() != null && shown[0].IsGif == gif)
				return true;
			main.tcBanner.mBannerHandler.post(main.tcBanner.mBannerUpdateResults);
			return false;
		}));
		return shown[0];
	}
}
