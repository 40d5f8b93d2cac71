/*
 * Robolectric tests of MainActivity on the stub server's feeds: drawer sections, toolbar paging
 * and refresh, pull-to-refresh, home header rows and the no-network dialog. Each test first calls
 * open or openHome, which keep the activity and its two lists in fields. Feeds load
 * asynchronously, and each load installs a new adapter, so user steps go through loads, which
 * waits for the adapter to change. serve lays a fixed or custom answer over one path of the stub
 * server for a try block, to give empty or broken feeds. Row 0 of the list is the pull header, so
 * the row helpers start at 1.
 */
package com.selnelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelio.parsers.HomeItem;
import com.selnelio.start.AppHost;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer, toolbar, pull-to-refresh and home header rows on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Indexed as CATEGORIE[m - 1], so drawer position m must hold the m-th category here, from
	 * cronaca up to blog.
	 */
	static final String[] CATEGORIE = { "cronaca", "attualita", "politica", "economia", "cultura", "sport", "in-edicola",
			"inchieste", "blog" };

	MainActivity main;
	ListView list, drawer;

	void open() {
		AppHost.startServer();
		main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		list = (ListView) main.findViewById(R.id.listViewHomePage);
		drawer = (ListView) main.findViewById(R.id.drawer_list);
	}

	void openHome() {
		open();
		// The first adapter marks the home as loaded, and this can take up to 20 seconds.
		assertTrue(AppHost.runUntil(20000, () -> list.getAdapter() != null));
	}

	/** Does what the user does and waits for the list to get its new page. */
	void loads(Runnable tap) {
		// The check is by identity, so a step that keeps the old adapter fails here after 10
		// seconds; such steps call the action directly instead of using loads.
		Adapter before = list.getAdapter();
		tap.run();
		assertTrue(AppHost.runUntil(10000, () -> list.getAdapter() != before));
	}

	void tapDrawer(int menu) {
		// performItemClick needs a view, so a fresh cell is built for the position, which also
		// serves as the item id.
		drawer.performItemClick(drawer.getAdapter().getView(menu, null, drawer), menu, menu);
	}

	/** Until it is closed, the stub server gives this answer at this path, as a server in trouble would. */
	static AutoCloseable serve(String path, String answer) {
		return serve(path, ex -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	static AutoCloseable serve(String path, HttpHandler handler) {
		// HttpServer sends a request to the context with the longest matching path prefix, so this
		// exact path takes its requests until removeContext. createContext throws if the same path
		// is already registered.
		HttpServer http = ReflectionHelpers.getField(AppHost.server, "server");
		http.createContext(path, handler);
		return () -> http.removeContext(path);
	}

	/** The user drags the list down from its top and lets go. */
	static void pull(ListView list) {
		// The touch goes down at y 10, moves in 12 steps of 50 to y 610 with rising event times,
		// then lifts there: a 600-pixel drag that reads as one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 610; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
	}

	void click(int id) {
		main.findViewById(id).performClick();
	}

	String label() {
		return ((TextView) main.findViewById(R.id.textViewPagina)).getText().toString();
	}

	HomeItem row(int position) {
		return (HomeItem) list.getAdapter().getItem(position);
	}

	/** The rows of the list (the pull header left out) all come from this category; their ids, in order. */
	String rowsOf(String categoria) {
		StringBuilder ids = new StringBuilder();
		// Each row gives its type letter and id, such as "J102". Joined with spaces and trimmed,
		// two rows read "J102 J101".
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			assertEquals(categoria, row(i).getCategoriaCorrente());
			ids.append(row(i).getArticle_type()).append(row(i).getArticle_id()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void drawerSectionsLoadTheirFirstPage() {
		openHome();
		for (int menu = MainActivity.MENU_CRONACA; menu <= MainActivity.MENU_BLOG; menu++) {
			final int m = menu;
			loads(() -> tapDrawer(m));
			String ids = rowsOf(CATEGORIE[m - 1]);
			// Blog rows are K articles and every other section's rows are J articles. Each section
			// shows the pagination toolbar.
			assertTrue(ids, ids.startsWith(m == MainActivity.MENU_BLOG ? "K" : "J"));
			assertEquals(View.VISIBLE, main.findViewById(R.id.ToolBarPagination).getVisibility());
			if (m == MainActivity.MENU_CRONACA) {
				// Cronaca's first page is full, MaxArticleInList rows plus the header, and the
				// label reads page 1 of 2.
				assertEquals(Globals.MaxArticleInList, list.getAdapter().getCount() - 1);
				assertEquals("1/2", label());
				// the first rows, big cells on the home only, show their own thumbnails
				assertTrue(AppHost.runUntil(10000, () -> Globals.imageDictionary.stream().allMatch(t -> t.imageIsDownload)));
				for (int p = 1; p <= 3; p++) {
					ImageView thumb = list.getAdapter().getView(p, null, list).findViewById(R.id.customThumb);
					assertNotSame(Globals._no_image, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
				}
			}
		}
		// The loop ends on the blog, which has a single page.
		assertEquals("1/1", label());
	}

	@Test
	public void toolbarPagesWrapAroundAndRefreshReloads() {
		openHome();
		// On the home, next page loads nothing and shows no new dialog. The adapter does not
		// change, so loads cannot be used here.
		Dialog last = ShadowDialog.getLatestDialog();
		click(R.id.btnNextPage);
		assertSame("the home has no pages", last, ShadowDialog.getLatestDialog());

		loads(() -> tapDrawer(MainActivity.MENU_CRONACA));
		String first = rowsOf("cronaca");
		// Cronaca has two pages: next from 2/2 wraps to 1/2 with the first page's ids, and
		// previous from 1/2 wraps to 2/2.
		loads(() -> click(R.id.btnNextPage));
		assertEquals("2/2", label());
		assertEquals("J102 J101", rowsOf("cronaca"));
		loads(() -> click(R.id.btnNextPage));
		assertEquals("1/2", label());
		assertEquals(first, rowsOf("cronaca"));
		loads(() -> click(R.id.btnPrevPage));
		assertEquals("2/2", label());
		// Refresh reloads the page being shown, here page 2, not page 1.
		loads(() -> click(R.id.btnHomeRefresh));
		assertEquals("2/2", label());
		assertEquals("J102 J101", rowsOf("cronaca"));

		// the blog pages through the K2 script
		loads(() -> tapDrawer(MainActivity.MENU_BLOG));
		// With one page, next wraps onto the same page, yet it still reloads and installs a new
		// adapter.
		loads(() -> click(R.id.btnNextPage));
		assertEquals("1/1", label());
		assertEquals("K904 K903 K902 K901", rowsOf("blog"));
	}

	@Test
	public void homeInTheDrawerAndRefreshOnTheHome() {
		openHome();
		int homeRows = list.getAdapter().getCount();
		loads(() -> tapDrawer(MainActivity.MENU_CRONACA));
		loads(() -> tapDrawer(MainActivity.MENU_HOME));
		assertEquals(homeRows, list.getAdapter().getCount());
		// The home hides the pagination toolbar and comes back with the same number of rows it had
		// at first.
		assertEquals(View.GONE, main.findViewById(R.id.ToolBarPagination).getVisibility());
		loads(() -> click(R.id.btnHomeRefresh));
		assertEquals(homeRows, list.getAdapter().getCount());
		assertEquals("Nuova rotatoria all'incrocio della stazione", row(1).getTitle());
	}

	@Test
	public void pullToRefreshRepeatsTheLastRequest() {
		openHome();
		loads(() -> tapDrawer(MainActivity.MENU_CRONACA));
		loads(() -> click(R.id.btnNextPage));
		// a pull the screen takes back (a cancel) hides the header again
		View header = list.getAdapter().getView(0, null, list);
		// The header's top padding is its pull offset. A 150-pixel move grows it, and the cancel
		// must restore it to the hidden value.
		int hidden = header.getPaddingTop();
		long s = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(s, s, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(s, s + 50, MotionEvent.ACTION_MOVE, 50, 160, 0));
		assertTrue(header.getPaddingTop() > hidden);
		list.dispatchTouchEvent(MotionEvent.obtain(s, s + 100, MotionEvent.ACTION_CANCEL, 50, 160, 0));
		assertEquals(hidden, header.getPaddingTop());
		// A full pull while on page 2 reloads page 2.
		loads(() -> pull(list));
		assertEquals("2/2", label());
		assertEquals("J102 J101", rowsOf("cronaca"));
	}

	@Test
	public void anEmptyPageLeavesNoRowsOfTheLastOne() throws Exception {
		openHome();
		loads(() -> tapDrawer(MainActivity.MENU_CRONACA));
		// The empty feed still yields a new adapter, so loads works here. The override is removed
		// on leaving the try block.
		try (AutoCloseable empty = serve("/Mobile/Android/pagination.php", "<rss><channel></channel></rss>")) {
			loads(() -> click(R.id.btnHomeRefresh));
		}
		// the pull header alone
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aHomeThatFailsToLoadKeepsItsRowsAndTheirArticles() throws Exception {
		openHome();
		HomeItem first = row(1);
		// The feed breaks off inside an item. No new adapter comes, so the test waits for the
		// progress dialog to close instead.
		try (AutoCloseable cut = serve("/Mobile/Android/homepage.php", "<rss><channel><item><title>")) {
			click(R.id.btnHomeRefresh);
			assertTrue(AppHost.runUntil(10000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		}
		// The same HomeItem object stays at row 1, and tapping it still starts the detail screen
		// with its title as the "Titolo" extra.
		assertSame(first, row(1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(first.getTitle(), shadowOf(AppHost.app()).getNextStartedActivity().getStringExtra("Titolo"));
	}

	@Test
	public void homeHeaderRowsOpenTheirSection() {
		openHome();
		int headers = 0;
		for (int p = 1; p < list.getAdapter().getCount(); p++) {
			if (!row(p).IsHeaderSection)
				continue;
			headers++;
			View cell = list.getAdapter().getView(p, null, list);
			String titolo = ((TextView) cell.findViewById(R.id.HeaderSectionTitle)).getText().toString();
			final int position = p;
			// The tap must load the header's section. Its first row's section equals the header's
			// title, and rowsOf checks that every row shares that row's category.
			loads(() -> list.performItemClick(cell, position, position));
			assertEquals(titolo, row(1).getSection());
			rowsOf(row(1).getCategoriaCorrente());
			// Going back home reloads the list, so each pass reads its cell from the home list.
			loads(() -> tapDrawer(MainActivity.MENU_HOME));
		}
		assertEquals(8, headers);

		// scrolled back up, a header's recycled cell shows the big first row with its title
		assertTrue(row(1).IsBigCell);
		// A cell built for row 8 is passed as the recycled view for row 1.
		View cell = list.getAdapter().getView(1, list.getAdapter().getView(8, null, list), list);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.customSliderTitle).getVisibility());
	}

	@Test
	public void drawerTapCountsAndClosesAndEsciFinishes() {
		openHome();
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View panel = main.findViewById(R.id.drawer);
		for (int n = 1; n <= 2; n++) {
			// The drawer is opened without animation. Each tap on sport raises its counter, to 1
			// and then 2.
			layout.openDrawer(panel, false);
			loads(() -> tapDrawer(MainActivity.MENU_SPORT));
			View cell = drawer.getAdapter().getView(MainActivity.MENU_SPORT, null, drawer);
			assertEquals(n, Integer.parseInt(((TextView) cell.findViewById(R.id.counterMenu)).getText().toString().trim()));
			// the drawer slides shut as the screen is drawn frame by frame
			assertTrue(AppHost.runUntil(3000, () -> {
				// Drawing the window into a 1x1 bitmap advances the drawer's closing animation
				// frame by frame.
				main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
				return !layout.isDrawerVisible(panel);
			}));
		}
		// Esci installs no adapter, so it is tapped directly and must finish the activity.
		tapDrawer(MainActivity.MENU_ESCI);
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutNetworkTheDialogShowsAndNothingLoads() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		// The condition never holds, so this just lets queued work run for one second.
		AppHost.runUntil(1000, () -> false);
		assertNull(list.getAdapter());
		assertNoNetworkDialog();

		// After the dialog is dismissed, a section tap must show it again instead of loading.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tapDrawer(MainActivity.MENU_CRONACA);
		AppHost.runUntil(1000, () -> false);
		assertNull(list.getAdapter());
		assertNoNetworkDialog();
	}

	/**
	 * The latest alert dialog must be showing, with Globals.connessioneMancante as its message.
	 */
	void assertNoNetworkDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Globals.connessioneMancante, shadowOf(dialog).getMessage());
	}
}
