/*
 * Drives the article screen through AppHost against the stub news server. Each test opens
 * MainActivity directly and waits for the home list to fill. It then taps a row by title and waits
 * until DetailActivity's WebView data holds that title's div. page and shown read the last
 * loadData page back as text, and shareMail unwraps the chooser to the e-mail. holdTasks and
 * runAll keep the screens' AsyncTasks waiting, so a test can order the network, the server and the
 * UI. Tests share static state such as DetailActivity.tcBanner and Globals.
 */
package com.selnelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.selnelio.parsers.HomeItem;
import com.selnelio.preferenze.ArticoliSetUp;
import com.selnelio.start.AppHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen opened from a home row, its buttons, the Facebook comments and the text sizes. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * The home each test starts from; tests compare AppHost.current() with it to know that back
	 * has returned home.
	 */
	MainActivity main;

	@Before
	public void openHome() {
		AppHost.startServer();
		// Skips the splash; startServer must come first so the JVM proxy points the app's HTTP at
		// the stub.
		main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		ListView list = (ListView) main.findViewById(R.id.listViewHomePage);
		// More than 20 rows means the stub's home has loaded; the wait gives up after 30 s of real
		// time.
		assertTrue(AppHost.runUntil(30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 20));
	}

	/** Taps the home row with this title. */
	void tap(String titolo) {
		ListView list = (ListView) main.findViewById(R.id.listViewHomePage);
		// Starts at 1, so the first row, the pull header, is never cast to HomeItem.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (titolo.equals(((HomeItem) list.getAdapter().getItem(i)).getTitle())) {
				// Builds a fresh row view for the click, with both position and id equal to i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		throw new AssertionError("no row " + titolo);
	}

	/** The page the article's WebView shows ("" before any). */
	static String page(Activity a) {
		return shown(shadowOf((WebView) a.findViewById(R.id.webViewArticle)).getLastLoadData());
	}

	/** What a WebView shows of a loadData page: its data URL ends at the first "#", its %xx escapes decoded. */
	static String shown(ShadowWebView.LoadData d) {
		// Example: data "Una%20citt%C3%A0#x" gives "Una città"; null load data, or data beginning
		// with "#", gives "".
		return d == null || d.data == null ? "" : Uri.decode(d.data.split("#")[0]);
	}

	/** Taps the row and waits for the article screen to show the article with this title. */
	DetailActivity open(String titolo) {
		tap(titolo);
		return shows(titolo);
	}

	static DetailActivity shows(String titolo) {
		// The page writes à as an entity, so "Scuole, la città che vogliamo" is sought as "Scuole,
		// la citt&agrave; che vogliamo"; only à is rewritten.
		String html = titolo.replace("à", "&agrave;");
		// Also requires a DetailActivity on top, so after next or previous the same screen is
		// matched once its page changes.
		assertTrue(titolo, AppHost.runUntil(15000, () -> AppHost.current() instanceof DetailActivity
				&& page(AppHost.current()).contains("<div class=\"Titolo\">" + html + "</div>")));
		return (DetailActivity) AppHost.current();
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once; work it posts to the looper needs runUntil
		// afterwards.
		a.findViewById(id).performClick();
	}

	@Test
	public void jArticleShowsTitleDateImageTextAndSectionBanner() {
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		String p = page(d);
		assertTrue(p.contains("<div class=\"DataPub\">20/05/2024"));
		assertTrue(p.contains("<img class=\"imgFirstImage\" src=\"http://www.testata.example/images/cronaca.png\">"));
		assertTrue(p.contains("Da oggi l'incrocio davanti alla stazione &egrave; una rotatoria."));
		// cronaca's banners that also go in articles
		assertTrue(AppHost.runUntil(5000, () -> DetailActivity.tcBanner.getChildCount() > 0));
		assertEquals(View.VISIBLE, DetailActivity.tcBanner.getVisibility());
	}

	@Test
	public void kArticleShowsWithoutBanners() {
		DetailActivity d = open("Scuole, la città che vogliamo");
		String p = page(d);
		assertTrue(p.contains("<div class=\"DataPub\">20/05/2024"));
		assertTrue(p.contains("<div class=\"contenuto\"><div class=\"FirstImage\"><img class=\"imgFirstImage\" src=\"http://www.testata.example/images/blog.png\"></div>Una citt&agrave;"));
		assertFalse(DetailActivity.tcBanner.isShown());				// banners are for J articles
	}

	@Test
	public void nextAndPreviousWalkTheSectionDisabledAtTheEnd() {
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		// The first article of its section: previous starts disabled, next enabled, and previous
		// turns off again on coming back.
		assertFalse(d.findViewById(R.id.btn_detail_prevArticle).isEnabled());
		assertTrue(d.findViewById(R.id.btn_detail_nextArticle).isEnabled());
		click(d, R.id.btn_detail_nextArticle);
		shows("Blackout in mezza città per tre ore");
		assertTrue(d.findViewById(R.id.btn_detail_prevArticle).isEnabled());
		click(d, R.id.btn_detail_prevArticle);
		shows("Nuova rotatoria all'incrocio della stazione");
		assertFalse(d.findViewById(R.id.btn_detail_prevArticle).isEnabled());
	}

	@Test
	public void textButtonsRefreshAndBack() {
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		WebView w = (WebView) d.findViewById(R.id.webViewArticle);
		click(d, R.id.btnAumentaTesto);
		click(d, R.id.btnAumentaTesto);
		click(d, R.id.btnAumentaTesto);
		// The zoom steps are 50, 75, 100, 150, 200: two taps take 100 to 200, and the third stays
		// at the top; five taps down end at 50; one up gives 75.
		assertEquals(200, w.getSettings().getTextZoom());			// LARGEST, the top
		for (int i = 0; i < 5; i++)
			click(d, R.id.btnDiminuisciTesto);
		assertEquals(50, w.getSettings().getTextZoom());			// SMALLEST, the bottom
		click(d, R.id.btnAumentaTesto);
		assertEquals(75, w.getSettings().getTextZoom());

		// Blanks the page so that shows waits for the reload and not the page already there.
		w.loadData("", "text/html", null);						// so the page is seen to come again
		click(d, R.id.btnRefreshArticle);
		assertEquals(100, w.getSettings().getTextZoom());
		shows("Nuova rotatoria all'incrocio della stazione");

		click(d, R.id.btnArtBack);
		// The back button finishes the screen; follow inside runUntil pops it and resumes main.
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() == main));
	}

	@Test
	public void shareMailCarriesSubjectTextAndFirstPicture() {
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		// Compared by reference: the wait ends when ImageData is no longer the shared placeholder.
		assertTrue(AppHost.runUntil(5000, () -> d.ImageData != Globals._no_image));	// the first picture has come
		Intent mail = shareMail(d, R.id.btnShareArticle);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Articolo de 'notizie-locali.example'", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Nuova rotatoria all'incrocio della stazione"));
		assertFirstPicture(mail);
	}

	/** Taps the share button; the e-mail the chooser offers. */
	static Intent shareMail(Activity a, int button) {
		click(a, button);
		// Takes the chooser out of the started-activity queue; the e-mail intent rides inside it
		// as EXTRA_INTENT.
		return shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void assertFirstPicture(Intent mail) {
		Spanned text = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
		// getCurrent gives the drawable actually shown; pictures[0] throws if the text carries no
		// ImageSpan.
		Bitmap shown = ((BitmapDrawable) pictures[0].getDrawable().getCurrent()).getBitmap();
		assertEquals(80, shown.getWidth());												// cronaca.png, 80 x 60
		assertEquals(60, shown.getHeight());
	}

	@Test
	public void facebookCommentsClearCacheAndBack() throws Exception {
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		click(d, R.id.buttonFacebookComment);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() instanceof FacebookActivity));
		FacebookActivity fb = (FacebookActivity) AppHost.current();
		WebView w = (WebView) fb.findViewById(R.id.facebook_WebView);
		ShadowWebView.LoadDataWithBaseURL comments = shadowOf(w).getLastLoadDataWithBaseURL();
		assertEquals(Globals.URL_BASE, comments.baseUrl);
		assertTrue(comments.data.contains("<fb:comments href=\"http://www.testata.example/cronaca/112.html\""));

		// A file put in the cache dir just for the check, to show that the clear button empties
		// that directory.
		File cached = new File(fb.getCacheDir(), "pagina.html");
		assertTrue(cached.createNewFile());
		click(fb, R.id.facebook_ClearCache);
		assertFalse(cached.exists());
		assertTrue(shadowOf(w).wasClearCacheCalled());

		click(fb, R.id.facebook_BackButton);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() == d));
	}

	@Test
	public void textSizesChosenInArticoliSetUpShapeTheArticle() {
		Activity detail = open("Nuova rotatoria all'incrocio della stazione");
		shadowOf(detail).clickMenuItem(R.id.action_settings);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() instanceof ArticoliSetUp));
		Activity setup = AppHost.current();
		((Spinner) setup.findViewById(R.id.spinnerTitolo)).setSelection(11);		// 40
		((Spinner) setup.findViewById(R.id.spinnerData)).setSelection(1);		// 12
		((Spinner) setup.findViewById(R.id.spinnerArticolo)).setSelection(4);	// 18
		setup.findViewById(R.id.checkBoxDataBold).performClick();
		// A single looper pass: runUntil idles once, follows, and returns at once, so the spinner
		// and checkbox changes are handled before back.
		AppHost.runUntil(0, () -> true);
		setup.onBackPressed();
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() == detail));
		detail.findViewById(R.id.btnRefreshArticle).performClick();
		assertTrue(AppHost.runUntil(15000, () -> page(detail).contains("font-size:40px")));
		String p = page(detail);
		// Title 40 at normal weight, date 12 made bold by the checkbox, article 18, as chosen
		// above.
		assertTrue(p.contains(".Titolo {width:100%; overflow:hidden; text-align: left; font-size:40px; color:#00386b; margin-top: 10px; margin-bottom: 10px; font-weight:normal;}"));
		assertTrue(p.contains(".DataPub {margin-top: 15px; margin-bottom: 20px; overflow:hidden; text-align: left; font-size:12px; color:#CC0000; font-weight:bold;}"));
		assertTrue(p.contains("font-size:18px; font-weight:normal;}"));
	}

	/** Date and text sizes saved equal in an earlier run show again, and stay saved, when the settings reopen. */
	@Test
	public void equalSizesSavedBeforeShowAgainInArticoliSetUp() {
		SharedPreferences prefs = AppHost.app().getSharedPreferences(Globals.PreferenceFile, Context.MODE_PRIVATE);
		// commit writes at once, before the screen reads the sizes.
		prefs.edit().putInt("SIZE_DATA", 20).putInt("SIZE_ARTICOLO", 20).commit();
		shadowOf(open("Nuova rotatoria all'incrocio della stazione")).clickMenuItem(R.id.action_settings);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() instanceof ArticoliSetUp));
		// One looper pass so the spinners have their selections before they are read.
		AppHost.runUntil(0, () -> true);
		assertEquals("20", ((Spinner) AppHost.current().findViewById(R.id.spinnerArticolo)).getSelectedItem());
		assertEquals(20, prefs.getInt("SIZE_ARTICOLO", 0));
	}

	/** A phone over 600 pixels wide gets the large sizes below 6 inches only. */
	@Test
	@Config(qualifiers = "w400dp-h900dp-normal-xhdpi")
	public void widePhoneOfSixInchesKeepsTheSizes() {
		// xhdpi doubles dp: 800 x 1800 px, i.e. 2.5 x 5.625 inches at 320 dpi, about 6.16 inches
		// diagonal, so the title stays at 32px.
		assertTrue(page(open("Nuova rotatoria all'incrocio della stazione")).contains("font-size:32px; color:#00386b"));
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-normal-xhdpi")
	public void widePhoneUnderSixInchesGetsLargeSizes() {
		// 800 x 1400 px, i.e. 2.5 x 4.375 inches, about 5.04 inches diagonal, so the title gets
		// 52px.
		assertTrue(page(open("Nuova rotatoria all'incrocio della stazione")).contains("font-size:52px; color:#00386b"));
	}

	@Test
	public void noNetworkShowsTheDialog() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be put back later in this test.
		android.net.NetworkInfo rete = cm.getActiveNetworkInfo();
		DetailActivity d = open("Nuova rotatoria all'incrocio della stazione");
		shadowOf(cm).setActiveNetworkInfo(null);
		click(d, R.id.btn_detail_nextArticle);
		assertEquals(Globals.connessioneMancante, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The article id stays 112, so next did not move without the network.
		assertEquals(112, d.ArticleID);
		// Clears the recorded dialogs, so the later getLatestAlertDialog sees only a new one.
		ShadowAlertDialog.reset();

		click(d, R.id.btnArtBack);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() == main));
		shadowOf(cm).setActiveNetworkInfo(rete);
		// the network goes just after the tap: the article screen opens without it
		tap("Blackout in mezza città per tre ore");
		// Removed after the tap but before runUntil lets the new screen start, so the screen finds
		// no network on opening.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(AppHost.runUntil(2000, () -> AppHost.current() instanceof DetailActivity));
		assertEquals(Globals.connessioneMancante, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("", page(AppHost.current()));
		click(AppHost.current(), R.id.btnAumentaTesto);							// no article yet: the text grows still
		// From the default 100, one step up gives 150.
		assertEquals(150, ((WebView) AppHost.current().findViewById(R.id.webViewArticle)).getSettings().getTextZoom());
		Intent mail = shareMail(AppHost.current(), R.id.btnShareArticle);			// the title, with no picture yet
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Blackout in mezza città per tre ore"));
	}

	@Test
	public void firstPictureThatCannotComeLeavesTheAppRunning() throws Exception {
		// Must come before the tap so the article's tasks are queued, not run.
		List<Runnable> tasks = holdTasks();
		tap("Scuole, la città che vogliamo");
		// Starts DetailActivity now; its tasks wait in the list until runAll.
		AppHost.follow();
		runAll(tasks);																// the article
		shows("Scuole, la città che vogliamo");
		pictureCannotCome(tasks);
		assertFalse(main.isFinishing());
	}

	/** The AsyncTasks the screens start from now on wait here until runAll (Robolectric ends the hold after the test). */
	static List<Runnable> holdTasks() {
		List<Runnable> tasks = new ArrayList<>();
		// Every AsyncTask executed from here on is only added to the list.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	static void runAll(List<Runnable> tasks) {
		// Runs in first-in order until empty, so tasks added by a running task also run.
		while (!tasks.isEmpty())
			tasks.remove(0).run();
	}

	/** Runs the held tasks, a first picture's among them (blog.png), with the server dropping that picture unanswered: the app runs on. */
	static void pictureCannotCome(List<Runnable> tasks) throws Exception {
		// For the try block the picture's path closes the exchange with no answer; the stream the
		// app reads is then empty.
		try (AutoCloseable dropped = MainScreenTest.serve("/images/blog.png", HttpExchange::close)) {
			runAll(tasks);
		} catch (RuntimeException e) {
			// Robolectric's BitmapFactory throws on the null stream, where Android's gives no picture
		}
		// Moves the looper's clock 5 s so any pending closing step would have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));			// longer than a closing notice stays
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
