/*
 * Runs the app's main screen: a navigation drawer of sections, an action bar with a custom logo,
 * and a pull-to-refresh list of articles loaded from remote feeds. A drawer choice goes to
 * GetXMLPage, which records the section in Globals.sezioneCorrente, builds the feed URL with
 * display parameters and passes it to startXMLOperation. That method checks the network and runs a
 * DoNetReaderTask, which parses the feed off the main thread into mHomeItemList and, for category
 * sections, copies the paging data into Globals. The task's onPostExecute shows or hides the
 * paging toolbar, restarts banners, installs a new list adapter and starts thumbnail downloads;
 * paging buttons and pull-to-refresh reuse this path with a rebuilt or saved URL. A row click
 * opens DetailActivity, whose result can start another load, and most shared state lives in static
 * Globals fields.
 */
package com.selnelio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.selnelio.dialogs.CustomDialog;
import com.selnelio.graphics.ThumbnailDownloader;
import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.Banner.TCBanner;
import com.selnelio.library.Network;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView_Adapter;
import com.selnelio.parsers.HomeItem;
import com.selnelio.parsers.HomeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * The activity itself is the click listener for the article list (set in initializeListView),
 * while the drawer list uses its own anonymous listener.
 */
public class MainActivity extends ActionBarActivity 
						  implements AdapterView.OnItemClickListener {
	
	private SimpleAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	private ListView mDrawerList;
	private LinearLayout mDrawer;

	/**
	 * Drawer labels read from R.array.menues; onCreate indexes mCount and mFlags with the same
	 * index, so the array can hold at most 14 entries or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String[] mMenues;
	/**
	 * Each constant is both a drawer position and the section index passed to GetXMLPage, which
	 * switches on index+1, so MENU_HOME (0) is its case 1.
	 */
	static final int MENU_HOME = 0;
    static final int MENU_CRONACA = 1;
    static final int MENU_ATTUALITA = 2;
    static final int MENU_POLITICA = 3;
    static final int MENU_ECONOMIA = 4;
    static final int MENU_CULTURA = 5;
    static final int MENU_SPORT = 6;
    static final int MENU_INEDICOLA = 7;
    static final int MENU_INCHIESTE = 8;
    static final int MENU_BLOG = 9;
    static final int MENU_SCRIVI = 10;
    static final int MENU_SEGNALAZIONI = 11;
    static final int MENU_INFO = 12;
    static final int MENU_ESCI = 13;
	
    private Intent NextActivity;
    public Context thisContext;

	/**
	 * Last checked drawer position with index 4 or lower, restored by highlightSelectedCountry; -1
	 * until one has been remembered.
	 */
	int mPosition = -1;
	String mTitle = "";
	/**
	 * One icon per drawer row; onCreate stores each id as a decimal string, which SimpleAdapter
	 * binds to the row's ImageView.
	 */
	int[] mFlags = new int[] { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
							   R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
							   R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
							   R.drawable.ic_launcher, R.drawable.ic_launcher };
	/**
	 * Starting hit counts per drawer row; the empty string marks a row never clicked, and
	 * incrementHitCount relies on it for the first click.
	 */
	String[] mCount = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Written by DoNetReaderTask.doInBackground on a worker thread and read in onPostExecute on
	 * the main thread; a new task replaces the whole list.
	 */
	private List<HomeItem> mHomeItemList;
	private PushToRefresh_ListView_Adapter lvAdapter;
	private PushToRefresh_ListView pdListView;
	private HomeParser mHomeParser;
	
	ImageButton ibToolbarLeft;
	ImageButton ibToolbarRight;
	
	ImageView ivToolbarLogo;

	private LinearLayout toolbarPagination;
	private LinearLayout toolbarComandi;
	private TextView tvNumeroPagina;
	
	/**
	 * Keys of each drawer row map: COUNTRY holds the menu label, FLAG the icon id, COUNT the
	 * padded hit counter.
	 */
	private final String COUNTRY = "country";
	private final String FLAG = "flag";
	private final String COUNT = "count";
	private List<String> list;
	private List<HashMap<String, String>> mList; // List for ListView

	private boolean adShowing = false;
	private int MS_FIRST_AD = 1000;
	private int MS_AD_PAUSE = 12000;

	/**
	 * Found in InitializeMainActivity; startXMLOperation stops its rotation before each load and
	 * startBanners restarts or hides it afterwards.
	 */
	public static TCBanner tcBanner;

	/**
	 * Fills the display-related Globals before the layout is set, so later URL building in
	 * GetXMLPage can read width, height, density and the tablet flag.
	 */
	private void InitializeGlobals()
	{
		Globals.MainActivityContext = this;
		Globals._no_image = BitmapFactory.decodeResource(this.getResources(), R.drawable.no_img);
	    Display display = this.getWindowManager().getDefaultDisplay(); 
	    Globals.DisplayWidth = display.getWidth();
	    Globals.DisplayHeight = display.getHeight();
	    // Image height keeps a 320:200 ratio to the screen width; for a width of 1080 px, (1080 *
	    // 200) / 320 = 675.
	    Globals.DisplayImageHeight = (Globals.DisplayWidth * 200) / 320;
	    
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    Globals.displayDensity = metrics.density;
	    // Diagonal in inches from pixels over dots per inch per axis; for 1080x1920 at 480 dpi,
	    // sqrt(2.25² + 4²) ≈ 4.59.
	    Globals.displayInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
	    Globals.isTablet = Globals.detectDeviceType(this);
	    Globals.resourceApplication = this.getApplicationContext().getResources();
	}
	
	/**
	 * Order matters: globals first, then the layout, drawer rows, toggle and action bar, and
	 * finally InitializeMainActivity, which needs the views and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    
	    InitializeGlobals();
	    
		setContentView(R.layout.activity_main);

		mMenues = getResources().getStringArray(R.array.menues);
		
		mTitle = (String) getTitle();
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);

		mList = new ArrayList<HashMap<String, String>>();
		// One row per label; mCount[i] and mFlags[i] must exist for every i.
		for (int i = 0; i < mMenues.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(COUNTRY, mMenues[i]);
			hm.put(COUNT, mCount[i]);
			hm.put(FLAG, Integer.toString(mFlags[i]));
			mList.add(hm);
		}

		// Keys used in Hashmap
		String[] from = { FLAG, COUNTRY, COUNT };

		// Ids of views in listview_layout
		int[] to = { R.id.iconaMenu, R.id.itemMenu, R.id.counterMenu };

		// Instantiating an adapter to store each items
		// R.layout.drawer_layout defines the layout of each item
		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from, to);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle links the drawer to the action bar home button; both callbacks invalidate the
		// options menu so it is rebuilt for the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(

		this, mDrawerLayout, true,
				R.drawable.ic_drawer_new2,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				// Puts the check mark back on a section row if a non-section row was chosen while
				// the drawer was open.
				highlightSelectedCountry();
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {

				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerList

		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Counts the click first, then acts: positions 0 to 9 all load a section through
			// GetXMLPage with the same index, 10 opens the mail chooser, 11 and 12 open their
			// activities, 13 ends the activity; the drawer is closed afterwards in every case.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Increment hit count of the drawer list item
				incrementHitCount(position);
				
				switch(position) {
				case MENU_HOME:
					GetXMLPage(position);
					break;
				case MENU_CRONACA:
					GetXMLPage(position);
					break;
				case MENU_ATTUALITA:
					GetXMLPage(position);
					break;
				case MENU_POLITICA:
					GetXMLPage(position);
					break;
				case MENU_ECONOMIA:
					GetXMLPage(position);
					break;
				case MENU_CULTURA:
					GetXMLPage(position);
					break;
				case MENU_SPORT:
					GetXMLPage(position);
					break;
				case MENU_INEDICOLA:
					GetXMLPage(position);
					break;
				case MENU_INCHIESTE:
					GetXMLPage(position);
					break;
				case MENU_BLOG:
					GetXMLPage(position);
					break;
				case MENU_SCRIVI:
					NextActivity = null;
					ScriviAlLametino();
					break;
				case MENU_SEGNALAZIONI:
					NextActivity = null;
					NextActivity = new Intent(MainActivity.this, SegnalazioniActivity.class);
					startActivity(NextActivity );
					break;
				case MENU_INFO:
					NextActivity = null;
					NextActivity = new Intent(MainActivity.this, InfoActivity.class);
					startActivity(NextActivity );
					break;
				case MENU_ESCI:
					finish();
					break;
				}

				// Closing the Drawer
				mDrawerLayout.closeDrawer(mDrawer);
				
			}

		});

		// Showing home as up gives the drawer toggle its icon; the title is hidden because the
		// custom logo view takes its place.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	    getSupportActionBar().setDisplayShowTitleEnabled(false);
	    
		// A transparent icon keeps the home area without showing the app icon.
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(android.R.color.transparent))
				);
		mDrawerList.setAdapter(mAdapter);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar_logo, null);
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// ContextCompat returns a drawable for the color resource, used as a plain white action
		// bar background.
		Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.color.White);
		getSupportActionBar().setBackgroundDrawable(drawable);
		
		// Measured during onCreate, before the bar is laid out, which is why getActionBarHeight
		// falls back to the theme value when the measured heights are 0.
		Globals.actionBarHeight = getActionBarHeight();

		InitializeMainActivity();
}
   

    /**
     * Tries the platform action bar, then the support action bar, then the theme's actionBarSize
     * attribute on API 11 and up; returns 0 if every source yields nothing.
     */
    private int getActionBarHeight() {

    	TypedValue tv = new TypedValue();
        int actionBarHeight = getActionBar() != null ? getActionBar().getHeight() : 0;
        if (actionBarHeight == 0) {
        	actionBarHeight = this.getSupportActionBar().getHeight();
        	if (actionBarHeight == 0) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // complexToDimensionPixelSize converts the theme dimension to pixels, for
                    // example 56dp at density 3.0 gives 168 px.
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
        	}
        } 
        return actionBarHeight;
    }

	/**
	 * Opens a chooser for an ACTION_SEND mail to Globals.indirizzoEMail with a fixed subject and a
	 * one-space body; the message/rfc822 type limits the choices to apps that accept mail.
	 */
	private void ScriviAlLametino()
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { Globals.indirizzoEMail });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Oggetto dell'E-Mail");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,	" ");
		startActivity(Intent.createChooser(emailIntent, "Email:"));
	}
	
	/**
	 * Replaces whatever is in content_frame with a HomepageFragment, passing the section index as
	 * the "position" argument; tipo must be a valid index into mMenues.
	 */
	public void showHomepage(int tipo) {
		mTitle = mMenues[tipo];

		HomepageFragment cFragment = new HomepageFragment();

		// send selected item information to HomepageFragment fragment
		Bundle data = new Bundle();
		data.putInt("position", tipo);
		cFragment.setArguments(data);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, cFragment);
		ft.commit();

	}

	/**
	 * The toggle consumes home button taps to open or close the drawer; other items go to the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Checked positions above 4 are treated as non-section rows: for example with mPosition 2 and
	 * row 11 checked, row 2 is checked again; a checked row 0 to 4 becomes the new mPosition.
	 */
	public void highlightSelectedCountry() {

		int selectedItem = mDrawerList.getCheckedItemPosition();

		if (selectedItem > 4) {
			mDrawerList.setItemChecked(mPosition, true);
		} else {
			mPosition = selectedItem;
		}
	}

	/**
	 * syncState runs after state restore so the toggle icon matches whether the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		mDrawerToggle.syncState();
	}

	/**
	 * The counter is kept as text in the row map and the adapter is notified so the row redraws
	 * with the new value.
	 */
	public void incrementHitCount(int position) {

		HashMap<String, String> item = mList.get(position);

		String count = item.get(COUNT);

		item.remove(COUNT);// remove the hashmap key holding the count

		// updating the previous hit count by 1
		if (count.equals("")) {
			// The two spaces on each side pad the count on screen; the else branch trims them
			// before parsing.
			count = "  1  "; // for first time

		} else {

			// For a stored "  4  " this parses 4 and produces "  5  "; a value that is not a
			// number after trimming makes parseInt throw.
			int cnt = Integer.parseInt(count.trim());
			cnt++;
			count = "  " + cnt + "  ";

		}

		item.put(COUNT, count);

		// notify data changes to the adapter
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Same pattern as showHomepage but with a CountryFragment: sets mTitle and replaces
	 * content_frame, passing "position".
	 */
	public void showFragment(int position) {

		mTitle = mMenues[position];

		CountryFragment cFragment = new CountryFragment();

		// send selected item information to CountryFragment fragment
		Bundle data = new Bundle();
		data.putInt("position", position);
		cFragment.setArguments(data);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, cFragment);
		ft.commit();

	}
	
	/**
	 * Same pattern with a DemoFragment in content_frame.
	 */
	public void showFragmentActivity(int position) {

		mTitle = mMenues[position];

		DemoFragment momFrag = new DemoFragment();

		// send selected item information to DemoFragment fragment
		Bundle data = new Bundle();
		data.putInt("position", position);
		momFrag.setArguments(data);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, momFrag);
		ft.commit();

	}

	private static TimerTask AdMobMainTimerTask = null;
	
	static AdView adView;
	private static AdRequest reAdMobMaster;
	static LinearLayout bannerLayout;
	
	private static boolean AdMobMainTimerIsOn = false;
    
    
	/**
	 * Runs at the end of onCreate; the toolbar views are looked up after initializeListView starts
	 * the first task, which is fine because the task's onPostExecute is posted to the main thread
	 * and cannot run before onCreate returns.
	 */
	void InitializeMainActivity()
	{
		pdListView = (PushToRefresh_ListView) findViewById(R.id.listViewHomePage);
        // startXMLOperation only starts an asynchronous task, so onRefreshComplete hides the
        // refresh header at once, before the new list arrives.
        pdListView.setonRefreshListener(new PushToRefresh_ListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Do work to refresh the list here.
            	startXMLOperation(lastCommandPath);
                pdListView.onRefreshComplete();
            }
        });

		tcBanner = (TCBanner) findViewById(R.id.imageBannerOne);
		
		initializeListView(this);
		
		toolbarPagination = (LinearLayout) findViewById(R.id.ToolBarPagination);
		toolbarComandi = (LinearLayout) findViewById(R.id.ToolBarComandi);
		tvNumeroPagina = (TextView) findViewById(R.id.textViewPagina);
}
	
	/**
	 * Starts with an empty list, routes row clicks to onItemClick and, when the network is up,
	 * requests the home page; offline it only shows the missing-connection dialog.
	 */
	void initializeListView(Context ctx)
	{
        mHomeItemList = new ArrayList<HomeItem>();

		pdListView.setOnItemClickListener(this);

		 pdListView.setVerticalFadingEdgeEnabled(false);

        	if(!Network.isNetworkAvailable(ctx))
			{
				CustomDialog mDialog = new CustomDialog(ctx);

				mDialog.showDialog(Globals.connessioneMancante);
			}
			else
			{
	        	// Richiedo la Homepage
				Globals.currentPath = Globals.INDIRIZZO_HOMEPAGE;
				GetXMLPage(MENU_HOME);
			}
	}
	
	/**
	 * In the home section (sezioneCorrente 0), the row one past each of nPosBlog and nPosAltri1 to
	 * 7 links to another section; every other row, or any row in other sections, opens
	 * DetailActivity for that article.
	 */
	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View v, int position, final long id)
	{
    	if(!Network.isNetworkAvailable(this))
		{
			CustomDialog mDialog = new CustomDialog(this);

			mDialog.showDialog(Globals.connessioneMancante);
		}
		else
		{
	        HomeItem homeitemClicked;
			if (Globals.sezioneCorrente == 0) {
	        	int headSectMenu;
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosBlog+1) {
	        		// The header link is a one-based section number stored as text: "10" gives 9,
	        		// which GetXMLPage loads as the blog; "1" gives 0, which loads nothing, and
	        		// text that is not a number makes parseInt throw.
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemBlogLink)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		// Returning here keeps a header row from also opening the detail screen.
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri1+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri1Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri2+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri2Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri3+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri3Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri4+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri4Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri5+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri5Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri6+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri6Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
	        	if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri7+1) {
	        		headSectMenu = Integer.parseInt(Globals.headerSection.ItemAltri7Link)-1;
	        		if (headSectMenu > 0)
	        			GetXMLPage(headSectMenu);
	        		return;
	        	}
			}

				// the row shown: after a load that failed, mHomeItemList is null under the kept list
				homeitemClicked = (HomeItem) adapterView.getItemAtPosition(position);

			 	String cTitolo = homeitemClicked.getTitle();

			NextActivity = null;
			NextActivity = new Intent(this, DetailActivity.class);

			NextActivity.putExtra("Titolo", cTitolo);
			NextActivity.putExtra("Image", homeitemClicked.getImage_src());
			NextActivity.putExtra("DataPub", homeitemClicked.getPubDate());
			NextActivity.putExtra("ArticleType", homeitemClicked.getArticle_type());
			NextActivity.putExtra("ArticleId", homeitemClicked.getArticle_id());

			// Recorded so onActivityResult knows the result comes from the detail screen.
			Globals.activityRunning = "Detail";
			startActivityForResult(NextActivity, 0);
		}
	}
	
	/**
	 * Only a RESULT_OK from the detail screen is acted on: a ReturnCode of 1 loads section 1;
	 * activityRunning is reset to "Main" in every case.
	 */
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode== RESULT_OK && requestCode==10) {
	    	if (data.hasExtra("ReturnCode")) {
	    	}
		}
	    
	    if (Globals.activityRunning.equalsIgnoreCase("Detail")) {
			if (resultCode == RESULT_OK) {
				// A missing ReturnCode reads as 0.0, which means no command.
				double nCommand = data.getDoubleExtra("ReturnCode", 0.0);
				if (nCommand != 0) {
					if (nCommand == 1)
					{
			    		GetXMLPage(1);
					}
				} 
			}
	    } else {
	    	if (Globals.activityRunning.equalsIgnoreCase("SearchActivity")) {
	    	}
	    }
	    
	    Globals.activityRunning = "Main";
	} 
	
	/**
	 * Click handler for the toolbar buttons, selected by view id: the paging buttons move one
	 * page, two buttons open settings and search, and refresh reloads the current view.
	 */
	public void OnMainButtonClick(View aV) {
		switch (aV.getId()) {

			case R.id.btnPrevPage:
				MovePageDown();
				break;
			case R.id.btnNextPage:
				MovePageUp();
				break;
			case R.id.btnImpostazioni:
				NextActivity = null;
				NextActivity = new Intent(MainActivity.this, ImpostazioniActivity.class);
				startActivity(NextActivity );
				break;
			case R.id.btnHomeSearch:
				NextActivity = null;
				NextActivity = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(NextActivity );
				break;
			case R.id.btnHomeRefresh:
				// Home is reloaded by rebuilding its full URL; other sections reload the page they
				// are on, because PaginaCorrente is left unchanged.
				if (Globals.sezioneCorrente == 0)
					GetXMLPage(Globals.sezioneCorrente);
				else
				{
					String path = MakePaginationURL(Globals.categoryInHomeView); /* Aggiorna la pagina */
					startXMLOperation(path);
				}
				break;
			
		}
	}
	
	/**
	 * Path of the last load actually started; set only when startXMLOperation finds the network
	 * up, and reused by pull-to-refresh.
	 */
	private String lastCommandPath;

	/**
	 * Blog mode ('K') ignores strCategoria and uses the blog address; otherwise, for categoria
	 * "sport", 20 articles and page 3 it yields indOperativo +
	 * "pagination.php?categoria=sport&articoliperpagina=20&paginacorrente=3"; no display
	 * parameters are appended, unlike GetXMLPage.
	 */
	private String MakePaginationURL(String strCategoria) {
		String cURLPagination;
		if (Globals.menuCategoriaCorrente == 'K')
			cURLPagination = Globals.indBlog + Globals.MaxArticleInList + "&paginacorrente=" + Globals.PaginaCorrente;
		else
			cURLPagination = Globals.indOperativo + "pagination.php?categoria=" + strCategoria + "&articoliperpagina=" + Globals.MaxArticleInList + "&paginacorrente=" + Globals.PaginaCorrente;
		Log.v("cURLPagination", cURLPagination);
		return cURLPagination;
	}
	
	/**
	 * Does nothing on the home section; elsewhere the page index wraps, so with TotalePagine 5,
	 * page 4 goes to 5 and then back to 0.
	 */
	private void MovePageUp() {

		if (Globals.sezioneCorrente != 0)
		{
			Globals.PaginaCorrente ++;
			if (Globals.PaginaCorrente >= Globals.TotalePagine)
				Globals.PaginaCorrente = 0;
			
			String path = MakePaginationURL(Globals.categoryInHomeView); /* Aggiorna la pagina */
			
			startXMLOperation(path);
		}
	
	}
	
	/**
	 * Wraps the other way: page 0 goes to -1 and then to TotalePagine - 1, for example 4 when
	 * there are 5 pages.
	 */
	private void MovePageDown() {

		if (Globals.sezioneCorrente != 0)
		{
			Globals.PaginaCorrente --;
			if (Globals.PaginaCorrente < 0)
				Globals.PaginaCorrente = Globals.TotalePagine-1;
			
			String path = MakePaginationURL(Globals.categoryInHomeView); /* Aggiorna la pagina */
			
			startXMLOperation(path);
		}
	
	}
	
	
    /**
     * Loads and parses one feed per run; as an AsyncTask an instance runs only once, so
     * startXMLOperation creates a new one each time.
     */
    public class DoNetReaderTask extends AsyncTask<String,Void,List<HomeItem>> {
        
    	HomeItem currFeed;
    	Handler innerHandler;
    	ProgressDialog prog;
    	String jsonStr;
    	/**
    	 * Copies of the first item's page data, set only in the category branch.
    	 */
    	int CurrPagina;
    	int TotPagine;
    	
       
        public DoNetReaderTask() {
            super();
            jsonStr = null;
        }
        
        boolean lSuccess = false;
        @Override
        protected void onPreExecute() {
            if(!Network.isNetworkAvailable(MainActivity.this))
            {
                CustomDialog mDialog = new CustomDialog(MainActivity.this);

                mDialog.showDialog(Globals.connessioneMancante);
            }
            
        	lSuccess = false;

        	 // The spinner cannot be cancelled, so the screen is blocked until onPostExecute
        	 // dismisses it.
        	 prog = new ProgressDialog(MainActivity.this);
             prog.setMessage("Attendere...");
             prog.setIndeterminate(false);
             prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             prog.setCancelable(false);

             prog.show();

            mHomeParser = null;
        }

        /**
         * Builds a parser for each URL given, keeping only the last; with no URLs lSuccess stays
         * false and the previous mHomeItemList is returned unchanged.
         */
        @Override
        protected List<HomeItem> doInBackground(String... params) {
        	
        	for(String urlVal : params) {
        		mHomeParser = new HomeParser(urlVal);
            
        		if (mHomeParser == null)
        			lSuccess = false;
        		else
        			lSuccess = true;
	    	}
        	
        	
        	// PrecaricaImage is cleared before parsing so onPostExecute starts the thumbnail
        	// downloads for the new list.
        	if (lSuccess) {
        		Globals.PrecaricaImage = false;
        		
            	if (Globals.sezioneCorrente == 0)
		        {

            		Globals.PrecaricaImage = false;

	    			mHomeItemList = mHomeParser.parse();
	    			// parserError is a Global that onPostExecute checks before touching the
	    			// screen.
	    			Globals.parserError = mHomeItemList == null;

		        } else if (Globals.sezioneCorrente == 99) {
		        	// search
		        	mHomeItemList = mHomeParser.parse();
		        	Globals.parserError = mHomeItemList == null;
	            } else {
	            	//Get page from ... Categoria
            		mHomeItemList = mHomeParser.parse();
            		// Every branch sets parserError: a feed that failed to load is never shown.
            		if(mHomeItemList == null)
            		{
            			Log.v("PARSE_XML", "errore parser");
            			
            			Globals.parserError = true;
            		}else {
            			Globals.parserError = false;
                		System.out.println("calcolo pagine: ");
            			// An empty category result leaves the previous paging values in Globals.
            			if (mHomeItemList.isEmpty())
            			{
            				System.out.println("mHomeItemList isEmpty");
            			}
            			else
            			{
                		    // The first item carries the page data for the whole feed; these
                		    // Globals drive MovePageUp, MovePageDown and the page label.
                		    currFeed = mHomeItemList.get(0);
            			    int momVar = currFeed.getTotalePagine();

                    		System.out.println("getTotalePagine: " + Integer.toString(momVar));
                    		
                    		Globals.TotalePagine = mHomeItemList.get(0).getTotalePagine();
                    		Globals.PaginaCorrente = mHomeItemList.get(0).getPaginaCorrente();
                    		Globals.StartArticolo = mHomeItemList.get(0).getStartArticolo();
                    		Globals.EndArticolo = mHomeItemList.get(0).getEndArticolo();
                    		Globals.CategoriaCorrente = mHomeItemList.get(0).getCategoriaCorrente();
                    		TotPagine = mHomeItemList.get(0).getTotalePagine();
                    		CurrPagina = mHomeItemList.get(0).getPaginaCorrente();
            			}
            		}
	            }
        	
        	}

        	// Returns the shared field, so result and mHomeItemList are the same list in
        	// onPostExecute.
        	return mHomeItemList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        
            @Override
            protected void onPostExecute(List<HomeItem> result) {
                // Dismissed first so the spinner goes away on both the success and the error path.
                prog.dismiss();
                // After a parser error, or a load that brought no list, the spinner is dismissed
                // and nothing else changes, so the old list stays shown.
                if (!Globals.parserError && result != null) {	
                	// Home (0) and search (99) have no paging toolbar; every other section shows
                	// it.
                	if (Globals.sezioneCorrente == 0 || Globals.sezioneCorrente == 99 )
    	    		     toolbarPagination.setVisibility(View.GONE);
    				else 
    				{
    	    		     toolbarPagination.setVisibility(View.VISIBLE);
    	    		}
    				
                	if(Globals.MaxBanner > 0)
                		startBanners();
                    
                	// onPostExecute already runs on the main thread, so runOnUiThread executes
                	// this block immediately.
                	runOnUiThread(new Runnable() {
	            		  public void run() {
	            			if (Globals.sezioneCorrente > 0 && Globals.sezioneCorrente != 99)
	        		        {
	        		    		// The label is one-based: PaginaCorrente 0 with 5 pages shows
	        		    		// "1/5".
	        		    		tvNumeroPagina.setText(Integer.toString(Globals.PaginaCorrente +1)  + "/" + Integer.toString(Globals.TotalePagine));				
	        		    		
	        		    	}

	        				lvAdapter = new PushToRefresh_ListView_Adapter(MainActivity.this, R.layout.rss_list_item, mHomeItemList);
	        		        boolean showImage = true;

	        		        if (showImage)
	        		        {
	        		        	// Thumbnails start before the adapter is installed; the downloader
	        		        	// is handed lvAdapter, the adapter just created above.
	        		        	if (!Globals.PrecaricaImage)
	        		        		initializeThumbs(mHomeItemList);
	        		        }
	        		        
	        		    	// An empty result is shown too, so the rows on screen are always
	        		    	// those of mHomeItemList.
	        		    	if(lvAdapter != null){
	        		    		
	        		    		if (Globals.showHeaderSection && Globals.sezioneCorrente == 0)
	        		    		{
	        		    		}
	        		    		
		        		        pdListView.setAdapter(lvAdapter);
	        		    	}
	            		  }
	        		});
        		}
         }  

    }

	/**
	 * Offline, only the dialog is shown and no task starts, yet Globals.currentPath is still
	 * updated below.
	 */
	private void startXMLOperation(String path) {
		// Controllo la connessione
		if(!Network.isNetworkAvailable(this))
		{
			CustomDialog mDialog = new CustomDialog(this);

			mDialog.showDialog(Globals.connessioneMancante);
		}
		else
		{
	   		// Banner rotation is stopped for the load; onPostExecute restarts it through
	   		// startBanners.
	   		tcBanner.StopBanner();
	   		lastCommandPath = path;
	   		new DoNetReaderTask().execute(path);
		}
		Globals.currentPath = path;
	}
	
	/**
	 * nMenuID is a section index: it sets sezioneCorrente, resets blog mode to 'J' unless the blog
	 * is chosen, and every category URL asks for page 0; for example GetXMLPage(6) hits case 7 and
	 * loads sport.
	 */
	private void GetXMLPage(Integer nMenuID)
	{
		String path = Globals.INDIRIZZO_HOMEPAGE;
		Boolean shPaginazione = false;
		int nArticoliPerPagina = Globals.MaxArticleInList;
		Globals.menuCategoriaCorrente = 'J';
		
		Globals.sezioneCorrente = nMenuID;
		switch(nMenuID+1)
		{
			case 1:
				Globals.categoryInHomeView = "home";
				path = Globals.INDIRIZZO_HOMEPAGE;
				Globals.titoloCorrente = "Home";
				shPaginazione = false;
				break;
			case 2:
				Globals.categoryInHomeView = "cronaca";
				path = Globals.indCronaca + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Cronaca";
				shPaginazione = true;
				break;
			case 3:
				Globals.categoryInHomeView = "attualita";
				path = Globals.indAttualita + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Attualit\u00e0";
				shPaginazione = true;
				break;
			case 4:
				Globals.categoryInHomeView = "politica";
				path = Globals.indPolitica + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Politica";
				shPaginazione = true;
				break;
			case 5:
				Globals.categoryInHomeView = "economia";
				path = Globals.indEconomia + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Economia";
				shPaginazione = true;
				break;
			case 6:
				Globals.categoryInHomeView = "cultura";
				path = Globals.indCultura + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Cultura";
				shPaginazione = true;
				break;
			case 7:
				Globals.categoryInHomeView = "sport";
				path = Globals.indSport + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Sport";
				shPaginazione = true;
				break;
			case 8:
				Globals.categoryInHomeView = "in-edicola";
				path = Globals.indInEdicola + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "In Edicola";
				shPaginazione = true;
				break;
			case 9:
				Globals.categoryInHomeView = "inchieste";
				path = Globals.indInchieste + nArticoliPerPagina+ "&paginacorrente=0";
				Globals.titoloCorrente = "Inchieste";
				shPaginazione = true;
				break;
			case 10:
				Globals.categoryInHomeView = "blog";
				path = Globals.indBlog + nArticoliPerPagina + "&paginacorrente=0";
				Globals.titoloCorrente = "Opinioni";
				// Blog mode makes MakePaginationURL use the blog address on later page moves.
				Globals.menuCategoriaCorrente = 'K';
				shPaginazione = true;
				break;
			case 11:
				// Scrivi
				path = "E-Mail";
				break;
			case 12:
				path = "Info";
				break;

			// Section index 12 ends the activity.
			case 13:
				finish();
				break;
			default:
				path = Globals.INDIRIZZO_HOMEPAGE;
		}

        Log.i("Display Density", Float.toString(Globals.displayDensity));
        
        // Density bands: 2.0 and up get the XDPI suffix, 1.5 up to 2.0 HDPI, 1.0 up to 1.5 MDPI,
        // lower LDPI; a density of 3.0 gets XDPI and 1.33 gets MDPI.
        if (Globals.displayDensity >= 2.0)
        	path += Globals.modelTypeXDPI;
        else if (Globals.displayDensity >= 1.5)
        	path += Globals.modelTypeHDPI;
        else if (Globals.displayDensity >= 1.0)
        	path += Globals.modelTypeMDPI;
        else
        	path += Globals.modelTypeLDPI;
        
        if (Globals.isTablet)
        	path += Globals.modelTypeTablet;
        
        // Appends the screen size from InitializeGlobals, for example "&width=1080&height=1920".
        path += "&width=" + Integer.toString(Globals.DisplayWidth) + "&height=" + Integer.toString(Globals.DisplayHeight);
        Log.i("Path", path);
        // Cases 11 to 13 do not set titoloCorrente, so the previous title is reported for them.
        ToCalApplication.setStatusToGoogleAnalytics (Globals.titoloCorrente);

        if (path.equalsIgnoreCase("Info")) {
        	// Visualizzo Info
			NextActivity = null;
			NextActivity = new Intent(MainActivity.this, InfoActivity.class);
			startActivity(NextActivity );
	       
        } else {
        
	        if (path.equalsIgnoreCase("E-Mail")) {
	        	// Scrivi al Lametino: nothing to load
	        } else {

	    		startXMLOperation(path);

	        }

        }
	}

	/**
	 * Asks the banner view to load the banners for the current section; on success it is sized,
	 * shown at its own size and started, otherwise it is hidden.
	 */
	private void startBanners() {
		
		boolean initializeBanners = false;
		
		initializeBanners = tcBanner.InitFromBannersClass(Globals.banners, Globals.sezioneCorrente, false);
        
        if (initializeBanners) {
			tcBanner.setBannerSize();
	        tcBanner.stretchToParent = false;
	        tcBanner.setVisibility(View.VISIBLE);
	        
	        tcBanner.StartBanner();
		} else {
			tcBanner.setVisibility(View.GONE);
		}    
		
	}
	
	private void LogHeaderSection() {

		
		Log.i("MaxItemTotali", Integer.toString(Globals.headerSection.MaxItemTotali) );
        Log.i("MaxItemPrincipali", Integer.toString(Globals.headerSection.MaxItemPrincipali) );
        Log.i("MaxItemSecondari", Integer.toString(Globals.headerSection.MaxItemSecondari) );
		Log.i("MaxItemBlog", Integer.toString(Globals.headerSection.MaxItemBlog) );
        Log.i("MaxItemAltri1", Integer.toString(Globals.headerSection.MaxItemAltri1) );
        Log.i("MaxItemAltri2", Integer.toString(Globals.headerSection.MaxItemAltri2) );
		Log.i("MaxItemAltri3", Integer.toString(Globals.headerSection.MaxItemAltri3) );
        Log.i("MaxItemAltri4", Integer.toString(Globals.headerSection.MaxItemAltri4) );
        Log.i("MaxItemAltri5", Integer.toString(Globals.headerSection.MaxItemAltri5) );
		Log.i("MaxItemAltri6", Integer.toString(Globals.headerSection.MaxItemAltri6) );
        Log.i("MaxItemAltri7", Integer.toString(Globals.headerSection.MaxItemAltri7) );
        
		Log.i("ItemBlogTitolo", "[" + Globals.headerSection.ItemBlogTitolo + "]");
        Log.i("ItemAltri1Titolo", "[" + Globals.headerSection.ItemAltri1Titolo + "]");
		Log.i("ItemAltri2Titolo", "[" + Globals.headerSection.ItemAltri2Titolo + "]");
        Log.i("ItemAltri3Titolo", "[" + Globals.headerSection.ItemAltri3Titolo + "]");
        Log.i("ItemAltri4Titolo", "[" + Globals.headerSection.ItemAltri4Titolo + "]");
		Log.i("ItemAltri5Titolo", "[" + Globals.headerSection.ItemAltri5Titolo + "]");
        Log.i("ItemAltri6Titolo", "[" + Globals.headerSection.ItemAltri6Titolo + "]");
        Log.i("ItemAltri7Titolo", "[" + Globals.headerSection.ItemAltri7Titolo + "]");
	
	}
	
	/**
	 * Linear scan of Globals.imageDictionary; with no break, the index of the last matching name
	 * is returned, or -1 when nomeFile is null or absent.
	 */
	private int FindImageFromThumbList(String nomeFile)
	{
		int nRetVal = -1;
		itemImageThumb currItem;
		int currPos = -1;

		if (nomeFile != null) {
			Iterator<itemImageThumb> iter = Globals.imageDictionary.iterator();
			while (iter.hasNext()) {
				currItem = iter.next();
				currPos++;
				if (currItem.name.contentEquals(nomeFile))
				{
					nRetVal = currPos;
				}
		
			}
		}
		return nRetVal;
	
		
	}
	
	/**
	 * Rebuilds the thumbnail list for the given items, skipping header rows and images already
	 * listed so a shared image is fetched once.
	 */
	private void initializeThumbs(List<HomeItem> ElencoItems) {
		List<HomeItem> listItems = ElencoItems;
		// Lists longer than MAX_ANDROID_IMAGE_THUMB are cut to their first MAX items; shorter
		// lists are used whole.
		if (ElencoItems.size() > Globals.MAX_ANDROID_IMAGE_THUMB)
			listItems = ElencoItems.subList(0, Globals.MAX_ANDROID_IMAGE_THUMB);
		HomeItem currFeed;
		itemImageThumb currItem;
		String srcImage;
		int i = 0;
		
		// Clearing the old list empties it for any other holder of the same reference before a
		// fresh list is made.
		if (Globals.imageDictionary != null)
			Globals.imageDictionary.clear();
		Globals.imageDictionary = null;
		
		Globals.imageDictionary = new ArrayList<itemImageThumb>();
		for (i=0; i<listItems.size(); ++i) {
			currFeed = listItems.get(i);
			if (!currFeed.IsHeaderSection) {
				// Big cells use the slider image and other items the thumbnail, so the dictionary
				// names match what each row displays.
				if (currFeed.IsBigCell)
					srcImage = currFeed.getImage_slider_src();
				else
					srcImage = currFeed.getImage_thumb_src();
				if (FindImageFromThumbList(srcImage) < 0) {
					
					currItem = new itemImageThumb();
					currItem.name = srcImage;
					
					  // Offline, each new image gets the placeholder marked as downloaded, and the
					  // dialog is shown once per distinct image.
					  if(!Network.isNetworkAvailable(MainActivity.this))
					  {
						  CustomDialog mDialog = new CustomDialog(MainActivity.this);

						  mDialog.showDialog(Globals.connessioneMancante);
									  
						  currItem.dataImage = Globals._no_image;
						  currItem.imageIsDownload = true;
					  } else {
						  // Downloads run with the adapter so rows can be refreshed once the image
						  // arrives.
						  ThumbnailDownloader.DNImageThumb(currItem.name, currItem, lvAdapter);   
						  Log.i("ThumbDownloader","ThumbDownloader");
					  }
					Globals.imageDictionary.add(currItem);
				}
			}
		}

	}
}
