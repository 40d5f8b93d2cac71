/*
 * Robolectric tests drive the search screen, first starting the stub server and the home screen.
 * apriRicerca then clicks the home's search button and keeps the new activity, its text field and
 * its result list in fields the tests share. Searches start from the button, from the keyboard's
 * done and enter, and from refresh. attendi waits for the progress dialog to close, and risultati
 * with idArticoli turns the list into a sorted string of article ids to compare. Other tests check
 * the article a tap opens, the section back restores and the alert shown with no network.
 */
package com.selnelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnelio.graphics.itemImageThumb;
import com.selnelio.parsers.HomeItem;
import com.selnelio.start.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen, opened from the home's search button and run against the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	MainActivity main;
	/**
	 * Set by apriRicerca, together with testo and lista; a test that never calls it leaves all
	 * three null.
	 */
	SearchActivity search;
	EditText testo;
	ListView lista;

	@Before
	public void openHome() {
		AppHost.startServer();
		main = (MainActivity) AppHost.start(new Intent(AppHost.app(), MainActivity.class));
		// Waits, with a bound of 30000, until the home list shows at least one item past its
		// header, so every test starts from a loaded home.
		assertTrue("home list", AppHost.runUntil(30000, () -> risultati((ListView) main.findViewById(R.id.listViewHomePage)) != null));
	}

	void apriRicerca() {
		// a device in touch use; Robolectric answers getCurrentFocus() from its own field: hand it the window's focus
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		main.findViewById(R.id.btnHomeSearch).performClick();
		AppHost.follow();
		search = (SearchActivity) AppHost.current();
		shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
		testo = search.findViewById(R.id.search_TextView);
		lista = search.findViewById(R.id.search_listView);
	}

	/** The results the list shows (the rows after the pull header), or null while it has none. */
	static List<HomeItem> risultati(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// Fewer than two rows means at most the header, and that is reported as null rather than
		// an empty list, so callers can assert "no results" with assertNull.
		if (ad == null || ad.getCount() < 2)
			return null;
		List<HomeItem> r = new ArrayList<>();
		// Starts at 1 to skip the header at position 0: a count of 6 gives rows 1 to 5, five
		// results.
		for (int i = 1; i < ad.getCount(); i++)
			r.add((HomeItem) ad.getItem(i));
		return r;
	}

	/** The results' article ids, in ascending order. */
	static String idArticoli(List<HomeItem> r) {
		// The ids are sorted as numbers before they become strings, so 99 comes before 104 and the
		// result does not depend on the server's order; a null list stays null.
		return r == null ? null : r.stream().map(HomeItem::getArticle_id).sorted().map(String::valueOf).collect(Collectors.joining(" "));
	}

	/** Waits for the search's progress dialog to close. */
	boolean attendi() {
		// The latest dialog must exist and be closed; before any dialog appears the condition
		// stays false, so a search that shows none makes this return false after the bound of
		// 20000.
		return AppHost.runUntil(20000, () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchButtonFillsListWithThumbnails() {
		apriRicerca();
		testo.setText("Porto");
		search.findViewById(R.id.search_SearchButton).performClick();
		// The path holds the find command followed by the typed text as soon as the button is
		// clicked, before any result arrives.
		assertEquals(Globals.findCommand + "Porto", Globals.currentPath);
		assertTrue(attendi());
		// title or text, ignoring case
		assertEquals("104 108 401 602 902", idArticoli(risultati(lista)));
		// Thumbnails arrive after the rows: this waits until every entry of the image dictionary
		// is marked as downloaded.
		assertTrue(AppHost.runUntil(20000, () -> {
			for (itemImageThumb t : Globals.searchImageDictionary)
				if (!t.imageIsDownload)
					return false;
			return true;
		}));
		// Four thumbnail entries for the five results above.
		assertEquals(4, Globals.searchImageDictionary.size());
		for (int i = 1; i < lista.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter, from 1 past the header, and its thumbnail
			// must hold a bitmap other than the shared no-image one.
			ImageView thumb = lista.getAdapter().getView(i, null, lista).findViewById(R.id.customThumb);
			assertNotSame(Globals._no_image, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
		}
	}

	@Test
	public void keyboardDoneAndEnterSearch() {
		apriRicerca();
		testo.setText("stazione");
		testo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(attendi());
		assertEquals("112", idArticoli(risultati(lista)));

		testo.setText("porto anno");
		testo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		testo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The space in "porto anno" appears as %20 in the path.
		assertEquals(Globals.findCommand + "porto%20anno", Globals.currentPath);
		// Waits on the ids rather than on attendi, because the first search's dialog is already
		// closed and attendi would return at once.
		assertTrue(AppHost.runUntil(20000, () -> "104 401".equals(idArticoli(risultati(lista)))));
	}

	@Test
	public void tapOnResultOpensItsArticle() throws Exception {
		apriRicerca();
		testo.setText("centro");
		search.findViewById(R.id.search_SearchButton).performClick();
		assertTrue(attendi());
		// Kept by reference, to check later that the same object is still the second result.
		HomeItem secondo = risultati(lista).get(1);
		// repeated while the server's answer breaks off, the search keeps its results, and a tap opens the row shown
		try (AutoCloseable cut = MainScreenTest.serve("/Mobile/Android/FindArticoli.php", "<rss><channel><item><title>")) {
			search.findViewById(R.id.search_RefreshButton).performClick();
			assertTrue(attendi());
		}
		assertSame(secondo, risultati(lista).get(1));
		// Adapter position 2 is the second result, since position 0 is the header.
		lista.performItemClick(lista.getAdapter().getView(2, null, lista), 2, 2);
		Intent detail = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Each extra of the started intent carries one field of the tapped item.
		assertEquals(secondo.getTitle(), detail.getStringExtra("Titolo"));
		assertEquals(secondo.getArticle_id(), detail.getIntExtra("ArticleId", 0));
		assertEquals(secondo.getArticle_type(), detail.getStringExtra("ArticleType"));
		assertEquals(secondo.getImage_src(), detail.getStringExtra("Image"));
		assertEquals(secondo.getPubDate(), detail.getStringExtra("DataPub"));
	}

	@Test
	public void refreshRepeatsLastSearch() {
		apriRicerca();
		String prima = Globals.currentPath;
		search.findViewById(R.id.search_RefreshButton).performClick();
		// A condition that is never true just lets the app run for a bound of 500, giving a
		// refresh with no earlier search time to act.
		AppHost.runUntil(500, () -> false);
		assertEquals(prima, Globals.currentPath);
		// With no search made yet, refresh leaves the path as it was and fills no list.
		assertNull(risultati(lista));

		testo.setText("scuole");
		search.findViewById(R.id.search_SearchButton).performClick();
		assertTrue(attendi());
		// The adapter wrapped inside the header adapter; a new one replaces it when results are
		// replaced.
		ListAdapter primo = ((HeaderViewListAdapter) lista.getAdapter()).getWrappedAdapter();
		// The text changes to "porto", but refresh repeats the last search, "scuole", so the ids
		// checked below are the ones "scuole" found.
		testo.setText("porto");
		search.findViewById(R.id.search_RefreshButton).performClick();
		assertTrue(AppHost.runUntil(20000, () -> ((HeaderViewListAdapter) lista.getAdapter()).getWrappedAdapter() != primo));
		assertEquals("203 904", idArticoli(risultati(lista)));
	}

	@Test
	public void backRestoresTheMainSection() {
		ListView home = (ListView) main.findViewById(R.id.listViewHomePage);
		ListView menu = (ListView) main.findViewById(R.id.drawer_list);
		menu.performItemClick(menu.getChildAt(MainActivity.MENU_CRONACA), MainActivity.MENU_CRONACA, MainActivity.MENU_CRONACA);
		// Waits until the home shows cronaca items, so that section is in use before the search
		// opens.
		assertTrue(AppHost.runUntil(20000, () -> risultati(home) != null && "cronaca".equals(risultati(home).get(0).getCategoriaCorrente())));
		apriRicerca();
		// While the search screen is open the current section is 999.
		assertEquals(999, Globals.sezioneCorrente);
		search.findViewById(R.id.search_BackButton).performClick();
		AppHost.follow();
		assertSame(main, AppHost.current());
		// Back returns to the same home instance with the section that was in use before the
		// search.
		assertEquals(MainActivity.MENU_CRONACA, Globals.sezioneCorrente);
	}

	@Test
	public void nothingFoundLeavesEmptyListAndNoNetworkSaysSo() {
		apriRicerca();
		testo.setText("scuole");
		search.findViewById(R.id.search_SearchButton).performClick();
		assertTrue(attendi());
		assertEquals("203 904", idArticoli(risultati(lista)));
		// a search that finds nothing leaves none of the earlier results
		testo.setText("zzz");
		search.findViewById(R.id.search_SearchButton).performClick();
		assertTrue(attendi());
		assertNull(risultati(lista));

		// With no active network, the next search shows the "Nessuna Connessione" alert and
		// finishes the screen.
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		testo.setText("porto");
		search.findViewById(R.id.search_SearchButton).performClick();
		AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nessuna Connessione", shadowOf(avviso).getMessage().toString());
		assertTrue(search.isFinishing());
	}
}
