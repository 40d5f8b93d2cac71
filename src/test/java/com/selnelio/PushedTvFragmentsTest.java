package com.selnelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.Libs.AdvancedImageView;
import com.selnelio.library.Banner.TCBanner;
import com.selnelio.parsers.HomeItem;
import com.selnelio.parsers.HomeTVParser;
import com.selnelio.start.AppHost;
import com.selnelio.start.AppStart;
import com.selnelio.tv.GridViewMultiColumns;
import com.selnelio.tv.GridViewMultiColumns_Adapter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pushed article, the TV screens and the fragment screens. The program starts none of them: the pushed article
 * and the TV screens are started as a push notification or a launcher would, with their extras; the fragment screens
 * through MainActivity's public methods, which have no caller in the program.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedTvFragmentsTest {

	static final String ROTATORIA = "Nuova rotatoria all'incrocio della stazione";

	@Before
	public void server() {
		AppHost.startServer();
	}

	@Test
	public void pushedArticleIsShownAndItsButtonsWork() {
		Intent push = new Intent(AppHost.app(), ViewPushedArticle.class);
		push.putExtra("artID", "112");
		push.putExtra("artType", "J");
		push.putExtra("artTitle", ROTATORIA);
		ViewPushedArticle a = (ViewPushedArticle) AppHost.start(push);
		WebView web = a.findViewById(R.id.pushArt_webView);
		ShadowWebView page = shadowOf(web);
		// the page, and the first picture the share button puts in the mail
		assertTrue(AppHost.runUntil(10000, () -> page.getLastLoadData() != null && a.ImageData != null && a.ImageData != Globals._no_image));
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">" + ROTATORIA + "</div>"));
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains("davanti alla stazione &egrave; una rotatoria"));
		assertEquals("Nuova rotatoria all'incrocio d...", ((TextView) a.findViewById(R.id.pushArt_tvDemoTitolo)).getText().toString());

		a.findViewById(R.id.pushArt_btnAumentaTesto).performClick();
		assertEquals(TextSize.LARGER, web.getSettings().getTextSize());
		a.findViewById(R.id.pushArt_btnDiminuisciTesto).performClick();
		a.findViewById(R.id.pushArt_btnDiminuisciTesto).performClick();
		assertEquals(TextSize.SMALLER, web.getSettings().getTextSize());

		a.findViewById(R.id.pushArt_btnShareArticle).performClick();
		assertShared("Articolo de 'Il Notiziario'", ROTATORIA);

		Object shown = page.getLastLoadData();
		a.findViewById(R.id.pushArt_btnRefreshArticle).performClick();
		assertEquals(TextSize.NORMAL, web.getSettings().getTextSize());
		assertTrue(AppHost.runUntil(10000, () -> page.getLastLoadData() != shown));
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains(ROTATORIA));

		assertCommentsOf(a, R.id.pushArt_buttonFacebookComment, "/cronaca/112.html");
		a.findViewById(R.id.pushArt_BackButton).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushedBlogArticleIsShownAsK2Page() {
		Intent push = new Intent(AppHost.app(), ViewPushedArticle.class);
		push.putExtra("artID", "902");
		push.putExtra("artType", "K");
		push.putExtra("artTitle", "Il porto è di tutti");
		Activity a = AppHost.start(push);
		ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.pushArt_webView));
		assertTrue(AppHost.runUntil(10000, () -> page.getLastLoadData() != null));
		// the K2 page: the first picture floats inside the text
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"contenuto\"><div class=\"FirstImage\"><img class=\"imgFirstImage\" src=\"http://www.testata.example/images/blog.png\"></div>Il lungomare nuovo"));
	}

	/** A push opens the app at the article: MainActivity has not run. Its share before the first picture has come, and that picture failing, harm nothing. */
	@Test
	public void pushedArticleAtColdStartLosesOnlyItsPicture() throws Exception {
		Bitmap noImage = Globals._no_image;
		Globals._no_image = null;
		try {
			List<Runnable> tasks = DetailActivityTest.holdTasks();
			ViewPushedArticle a = (ViewPushedArticle) AppHost.start(pushIntent("902", "K", "Il porto è di tutti"));
			DetailActivityTest.runAll(tasks);											// the article
			ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.pushArt_webView));
			assertTrue(AppHost.runUntil(10000, () -> DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">")));
			a.findViewById(R.id.pushArt_btnShareArticle).performClick();
			assertSharedTitle("Il porto è di tutti");
			DetailActivityTest.pictureCannotCome(tasks);
		} finally {
			Globals._no_image = noImage;
		}
	}

	@Test
	public void detailTvPictureThatCannotComeLeavesTheAppRunning() throws Exception {
		List<Runnable> tasks = DetailActivityTest.holdTasks();
		Intent k = detailTvIntent(904, "Scuole, la città che vogliamo");
		k.putExtra("ArticleType", "K");
		DetailTv a = (DetailTv) AppHost.start(k);
		DetailActivityTest.runAll(tasks);												// the article
		ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.webViewArticle_tv));
		assertTrue(AppHost.runUntil(10000, () -> DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">")));
		DetailActivityTest.pictureCannotCome(tasks);
	}

	/** Without a network the pushed article and the TV article show the notice and stay; their text and share buttons work. */
	@Test
	public void pushedAndTvArticlesWithoutNetworkShowTheNotice() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity push = AppHost.start(pushIntent("112", "J", ROTATORIA));
		assertEquals("Nessuna Connessione", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		push.findViewById(R.id.pushArt_btnAumentaTesto).performClick();
		assertEquals(TextSize.LARGER, ((WebView) push.findViewById(R.id.pushArt_webView)).getSettings().getTextSize());
		push.findViewById(R.id.pushArt_btnShareArticle).performClick();
		assertSharedTitle(ROTATORIA);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.start(pushIntent("112", "J", ROTATORIA).setClass(AppHost.app(), ViewPushedArticle_Old.class));
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());					// the older screen says so too, and stays

		Activity tv = AppHost.start(detailTvIntent(102, "Furto in gioielleria nel centro storico"));
		assertEquals(Globals.connessioneMancante, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tv.findViewById(R.id.btnAumentaTesto_tv).performClick();
		assertEquals(TextSize.LARGER, ((WebView) tv.findViewById(R.id.webViewArticle_tv)).getSettings().getTextSize());
		tv.findViewById(R.id.btnShareArticle_tv).performClick();
		assertSharedTitle("Furto in gioielleria nel centro storico");
	}

	/** A push of an article the server no longer has: the screen stops waiting and stays. */
	@Test
	public void pushedArticleTheServerLacksLeavesAnEmptyScreen() {
		Activity a = AppHost.start(pushIntent("999", "J", ROTATORIA));
		assertTrue(AppHost.runUntil(10000, () -> a.findViewById(R.id.pushArt_progressBar).getVisibility() == View.GONE));
		assertEquals("", DetailActivityTest.shown(shadowOf((WebView) a.findViewById(R.id.pushArt_webView)).getLastLoadData()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void detailTvShowsTheArticleAndItsNeighbours() {
		DetailTv a = (DetailTv) AppHost.start(detailTvIntent(101, "Incidente sulla statale, due feriti"));
		WebView web = a.findViewById(R.id.webViewArticle_tv);
		ShadowWebView page = shadowOf(web);
		assertTrue(AppHost.runUntil(10000, () -> DetailActivityTest.shown(page.getLastLoadData()).contains("Titolo")));
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">Incidente sulla statale, due feriti</div>"));
		assertEquals("Incidente sulla statale, due f...", ((TextView) a.findViewById(R.id.tvDemoTitolo_tv)).getText().toString());
		// the newest of its section: no next article
		assertFalse(a.findViewById(R.id.btn_detail_nextArticle_tv).isEnabled());

		a.findViewById(R.id.btn_detail_prevArticle_tv).performClick();
		assertTrue(AppHost.runUntil(10000, () -> DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">Furto in gioielleria nel centro storico</div>")));
		assertTrue(a.findViewById(R.id.btn_detail_nextArticle_tv).isEnabled());

		a.findViewById(R.id.btnAumentaTesto_tv).performClick();
		assertEquals(TextSize.LARGER, web.getSettings().getTextSize());
		assertTrue(AppHost.runUntil(10000, () -> a.ImageData != null && a.ImageData != Globals._no_image));
		a.findViewById(R.id.btnShareArticle_tv).performClick();
		assertShared("Articolo de 'Notizie Web'", "Furto in gioielleria nel centro storico");
		assertCommentsOf(a, R.id.buttonFacebookComment_tv, "/cronaca/102.html");
		a.findViewById(R.id.btnArtBack_tv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void detailTvWithoutConnectionKeepsItsArticle() {
		DetailTv a = (DetailTv) AppHost.start(detailTvIntent(102, "Furto in gioielleria nel centro storico"));
		ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.webViewArticle_tv));
		assertTrue(AppHost.runUntil(10000, () -> DetailActivityTest.shown(page.getLastLoadData()).contains("Titolo")));

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.btn_detail_prevArticle_tv).performClick();
		assertEquals(Globals.connessioneMancante, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// back on line, refresh loads the same article again, not the previous one
		shadowOf(cm).setActiveNetworkInfo(connected);
		Object shown = page.getLastLoadData();
		a.findViewById(R.id.btnRefreshArticle_tv).performClick();
		assertTrue(AppHost.runUntil(10000, () -> page.getLastLoadData() != shown));
		assertTrue(DetailActivityTest.shown(page.getLastLoadData()).contains("<div class=\"Titolo\">Furto in gioielleria nel centro storico</div>"));
	}

	@Test
	public void facebookTvShowsTheCommentsOfTheArticle() throws IOException {
		Intent i = new Intent(AppHost.app(), FacebookTv.class);
		i.putExtra("TitoloArticolo", ROTATORIA);
		i.putExtra("LinkArticolo", "http://www.testata.example/cronaca/112.html");
		i.putExtra("TipoArticolo", "J");
		i.putExtra("IdArticolo", 112);
		Activity a = AppHost.start(i);
		ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.facebook_WebView));
		assertEquals(Globals.URL_BASE, page.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<fb:comments href=\"http://www.testata.example/cronaca/112.html\""));

		// a Facebook login page was opened: back goes back to the comments, and so does clear cache, which empties
		// the app's cache; then back closes
		WebView web = a.findViewById(R.id.facebook_WebView);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/login.php?next=x");
		Object shown = page.getLastLoadDataWithBaseURL();
		a.findViewById(R.id.facebook_BackButton).performClick();
		assertFalse(a.isFinishing());
		assertNotSame(shown, page.getLastLoadDataWithBaseURL());

		page.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/login.php?next=x");
		File cached = new File(a.getCacheDir(), "pagina.html");
		assertTrue(cached.createNewFile());
		shown = page.getLastLoadDataWithBaseURL();
		a.findViewById(R.id.facebook_ClearCache).performClick();
		assertFalse(cached.exists());
		assertNotSame(shown, page.getLastLoadDataWithBaseURL());
		a.findViewById(R.id.facebook_BackButton).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeTvParserFeedsTheGridCells() {
		AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		assertTrue(AppHost.runUntil(30000, AppStart::homeShown));

		List<HomeItem> items = new HomeTVParser(Globals.INDIRIZZO_HOMEPAGE).parse();
		assertEquals(ROTATORIA, items.get(0).getTitle());
		GridViewMultiColumns grid = new GridViewMultiColumns(AppHost.current());
		grid.setAdapter(new GridViewMultiColumns_Adapter(items, AppHost.current()));
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(ROTATORIA, ((TextView) cell.findViewById(R.id.customTitle_BigGridItem)).getText().toString());
		// the cell shows the thumbnail the home has downloaded
		itemImageThumb thumb = null;
		for (itemImageThumb t : Globals.imageDictionary)
			if (t.name.equals(items.get(0).getImage_thumb_src()))
				thumb = t;
		ImageView image = cell.findViewById(R.id.customImage_BigGridItem);
		assertSame(thumb.dataImage, ((BitmapDrawable) image.getDrawable()).getBitmap());
		// measured as the grid measures it, the cell keeps its picture's height under the title strip
		cell.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(Math.round(200 * cell.getResources().getDisplayMetrics().density), cell.getMeasuredHeight());

		// a list row last bound as a section header, bound again to the big first item, shows its title
		GridViewMultiColumns_Adapter adapter = (GridViewMultiColumns_Adapter) grid.getAdapter();
		View row = adapter.getCustomCell(0, adapter.getCustomCell(Globals.nPosBlog, null, grid), grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.customSliderTitle_Tv).getVisibility());
	}

	@Test
	public void homepageFragmentLoadsItsHomeBannerAndAdStrip() {
		MainActivity main = homepageFragmentOpened();
		ListView list = (ListView) main.findViewById(R.id.homefrag_listViewHomePage);
		assertTrue(list.getAdapter().getCount() > Globals.MAX_ANDROID_IMAGE_THUMB);
		assertEquals(ROTATORIA, ((HomeItem) list.getAdapter().getItem(1)).getTitle());

		// the ad strip holds the AdMob view, a banner's height, under the list
		ViewGroup adStrip = (ViewGroup) main.findViewById(R.id.homefrag_AdMobBanner);
		assertTrue(adStrip.getChildAt(0) instanceof AdView);
		assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), adStrip.getChildAt(0).getHeight());
		assertTrue(list.getHeight() > 0);

		// the banner strip turns to a loaded banner of the banner feed
		TCBanner banner = (TCBanner) main.findViewById(R.id.homefrag_imageBannerOne);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(3, banner.getListBanner().size());
		assertTrue(AppHost.runUntil(20000, () -> {
			banner.mBannerHandler.post(banner.mBannerUpdateResults);
			return banner.getChildCount() > 0 && ((AdvancedImageView) banner.getChildAt(0)).getImageBitmap() != null;
		}));

		// pulled, the list reloads the banner feed too: the strip keeps one view per banner
		Object loaded = list.getAdapter();
		MainScreenTest.pull(list);
		assertTrue(AppHost.runUntil(30000, () -> list.getAdapter() != loaded));
		assertEquals(3, banner.getGlobalData().aivBannerVerticalList.size());

		// replaced, the fragment stops its ad timer, whose ticks need its activity
		main.showFragment(3);
		AppHost.runUntil(0, () -> true);
		assertFalse((Boolean) ReflectionHelpers.getStaticField(HomepageFragment.class, "AdMobMainTimerIsOn"));
	}

	@Test
	public void homepageFragmentRefreshedKeepsOneAdAndOneAdTimer() {
		MainActivity main = homepageFragmentOpened();
		ListView list = (ListView) main.findViewById(R.id.homefrag_listViewHomePage);
		long timers = adTimers();
		for (int n = 0; n < 2; n++) {
			Object shown = list.getAdapter();
			MainScreenTest.pull(list);
			assertTrue(AppHost.runUntil(30000, () -> list.getAdapter() != shown));
		}
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.homefrag_AdMobBanner)).getChildCount());
		assertTrue(AppHost.runUntil(5000, () -> adTimers() <= timers));
	}

	@Test
	public void homepageFragmentOpenedFromASectionTakesAnEmptyOrBrokenFeed() throws Exception {
		MainActivity main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		assertTrue(AppHost.runUntil(30000, AppStart::homeShown));
		ListView menu = (ListView) main.findViewById(R.id.drawer_list);
		menu.performItemClick(menu.getChildAt(MainActivity.MENU_CRONACA), MainActivity.MENU_CRONACA, MainActivity.MENU_CRONACA);
		assertTrue(AppHost.runUntil(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		try (AutoCloseable empty = MainScreenTest.serve("/Mobile/Android/homepage.php", "<rss><channel></channel></rss>")) {
			main.showHomepage(0);
			assertTrue(AppHost.runUntil(10000, () -> {
				ListView list = (ListView) main.findViewById(R.id.homefrag_listViewHomePage);
				return list != null && list.getAdapter() != null;
			}));
		}
		// the pull header alone
		ListView list = (ListView) main.findViewById(R.id.homefrag_listViewHomePage);
		assertEquals(1, list.getAdapter().getCount());

		// a feed that breaks off leaves the list as it is
		Object shown = list.getAdapter();
		try (AutoCloseable cut = MainScreenTest.serve("/Mobile/Android/homepage.php", "<rss><channel><item><title>")) {
			MainScreenTest.pull(list);
			assertTrue(AppHost.runUntil(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		}
		assertSame(shown, list.getAdapter());
	}

	/** The threads of the fragment's ad refresh timers (daemon timers; the banner strip's are not). */
	private static long adTimers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isDaemon() && t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void otherFragmentScreensShowTheirLayouts() {
		MainActivity main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		assertTrue(AppHost.runUntil(30000, AppStart::homeShown));
		String[] menues = main.getResources().getStringArray(R.array.menues);

		main.showFragment(3);
		AppHost.runUntil(0, () -> true);
		assertEquals(menues[3], ((TextView) fragmentIn(main).getView()).getText().toString());
		tapTheMiddleOpensNothing(main);

		main.showFragmentActivity(4);
		AppHost.runUntil(0, () -> true);
		assertTrue(fragmentIn(main) instanceof DemoFragment);
		assertNotNull(fragmentIn(main).getView().getParent());
		tapTheMiddleOpensNothing(main);

		// DetailFragment has no caller either: it goes in the content frame as MainActivity's methods put theirs
		DetailFragment detail = new DetailFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("position", 1);
		detail.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).commit();
		AppHost.runUntil(0, () -> true);
		assertSame(main.findViewById(R.id.content_frame), detail.getView().getParent());

		Activity demo = AppHost.start(new Intent(AppHost.app(), DemoActivityFragment.class));
		assertEquals(1, ((ViewGroup) demo.findViewById(android.R.id.content)).getChildCount());
	}

	/** MainActivity's home, then the home page fragment in its content frame, with its list loaded. */
	private static MainActivity homepageFragmentOpened() {
		MainActivity main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		assertTrue(AppHost.runUntil(30000, AppStart::homeShown));
		main.showHomepage(0);
		assertTrue(AppHost.runUntil(30000, () -> {
			ListView list = (ListView) main.findViewById(R.id.homefrag_listViewHomePage);
			return list != null && list.getAdapter() != null;
		}));
		return main;
	}

	/** The extras of a push notification of an article. */
	private static Intent pushIntent(String id, String type, String titolo) {
		Intent push = new Intent(AppHost.app(), ViewPushedArticle.class);
		push.putExtra("artID", id);
		push.putExtra("artType", type);
		push.putExtra("artTitle", titolo);
		return push;
	}

	/** The extras MainActivity gives DetailActivity for a home row. */
	private static Intent detailTvIntent(int id, String titolo) {
		Intent i = new Intent(AppHost.app(), DetailTv.class);
		i.putExtra("Titolo", titolo);
		i.putExtra("Image", "http://www.testata.example/images/cronaca.png");
		i.putExtra("DataPub", "2024-05-09 08:15:00");
		i.putExtra("ArticleType", "J");
		i.putExtra("ArticleId", id);
		return i;
	}

	/** The fragment covers the home list in the content frame: a tap in its middle opens no article. */
	private static void tapTheMiddleOpensNothing(MainActivity main) {
		View frame = main.findViewById(R.id.content_frame);
		long t = SystemClock.uptimeMillis();
		float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.runUntil(500, () -> false);
		assertSame(main, AppHost.current());
	}

	private static Fragment fragmentIn(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The share button has asked for an e-mail of the article, with its subject and first picture, through a chooser. */
	private static void assertShared(String subject, String title) {
		Intent send = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(title));
		DetailActivityTest.assertFirstPicture(send);
	}

	/** The share button has asked for an e-mail that holds the title. */
	private static void assertSharedTitle(String title) {
		Intent send = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(title));
	}

	/** The comments button opens FacebookActivity on the article's link; its back button comes back. */
	private static void assertCommentsOf(Activity a, int button, String link) {
		a.findViewById(button).performClick();
		AppHost.follow();
		Activity fb = AppHost.current();
		assertSame(FacebookActivity.class, fb.getClass());
		assertTrue(shadowOf((WebView) fb.findViewById(R.id.facebook_WebView)).getLastLoadDataWithBaseURL().data.contains(link));
		fb.findViewById(R.id.facebook_BackButton).performClick();
		AppHost.follow();
		assertSame(a, AppHost.current());
	}
}
