/*
 * Shows the home feed in a pull-to-refresh list, with a rotating image banner on top and an AdMob
 * banner below. onCreateView stores the context and root view, partly in Globals, then calls
 * initializeListView, which starts the banner, runs DoNetReaderTask on the homepage address and
 * sets up the ad and its refresh timer; pulling the list repeats that whole load. DoNetReaderTask
 * parses the feed off the UI thread and copies paging values into Globals, then on the UI thread
 * builds the adapter and starts thumbnail downloads tracked in Globals.imageDictionary. The ad
 * fields and the refresh timer are static, so one instance's load replaces another's, and the
 * resume, pause and destroy callbacks only switch or cancel that timer.
 */
package com.selnelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.selnelio.graphics.ThumbnailDownloader;
import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.Banner.TCBanner;
import com.selnelio.library.ModalDialog;
import com.selnelio.library.Network;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView_Adapter;
import com.selnelio.parsers.HomeItem;
import com.selnelio.parsers.HomeParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomepageFragment extends Fragment implements AdapterView.OnItemClickListener {

	
	
	/**
	 * Context of the parent container, set before the first load; the task uses it for its dialogs
	 * and for the list adapter.
	 */
	public Context thisContext;
	static AdView adView;		
	static LinearLayout bannerLayout;
	/**
	 * Read by the timer task on the timer's own thread at each tick, and written on the UI thread
	 * by the load and by the resume, pause and destroy callbacks.
	 */
	private static boolean AdMobMainTimerIsOn;
	private static TimerTask AdMobMainTimerTask;
	private static Timer AdMobMainTimer;
	/**
	 * The request built by InitAdMob and reused by every timer reload in refreshAdMob.
	 */
	private static AdRequest reAdMobMaster;
	
	private Intent NextActivity;
	private HomeParser mHomeParser;
	private List<HomeItem> mHomeItemList;
	private PushToRefresh_ListView pdListView;
	private PushToRefresh_ListView_Adapter lvAdapter;
	private LinearLayout toolbarPagination;
	private LinearLayout toolbarComandi;
	private TextView tvNumeroPagina;
	private List<String> list;
	public static TCBanner tcBanner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// container must not be null here, so the fragment has to be added into a view container.
		thisContext = container.getContext();
		
		// InitAdMob builds the AdView from Globals.MainActivity, so this has to be set before the
		// load below.
		Globals.HomeFragmentContext = getActivity(); 
		Globals.MainActivity = getActivity();
		
		View v = inflater.inflate(R.layout.activity_homepage, container, false);
        
        
		pdListView = (PushToRefresh_ListView) v.findViewById(R.id.homefrag_listViewHomePage);  
		// The refresh listener runs a whole new load, which also re-creates the banner ad and
		// restarts the auto-refresh timer.
		pdListView.setonRefreshListener(new PushToRefresh_ListView.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	
	        	// The load is asynchronous, so onRefreshComplete runs right away, before the new
	        	// rows arrive.
	        	initializeListView(thisContext);
	            
	        	pdListView.onRefreshComplete();
	        }
		});
		tcBanner =  (TCBanner)v.findViewById(R.id.homefrag_imageBannerOne);
		
		
		
		// Must run after tcBanner is found and Globals.HomeFragmentView is set: InitAdMob reads
		// that global.
		Globals.HomeFragmentView = v;
		initializeListView(thisContext);
		
		// Found after the load starts; onPostExecute, which uses these, is posted to the UI thread
		// and so runs only after onCreateView returns.
		toolbarPagination = (LinearLayout) v.findViewById(R.id.homefrag_ToolBarPagination);
		toolbarComandi = (LinearLayout) v.findViewById(R.id.homefrag_ToolBarComandi);
		tvNumeroPagina = (TextView) v.findViewById(R.id.homefrag_textViewPagina);
		
		
		
		return v;
	}

	// The ad timer ticks only while the fragment is on screen: refreshAdMob needs getActivity().
	@Override
	public void onResume() {
		super.onResume();
		AdMobRestartAutoRefresh();
	}

	@Override
	public void onPause() {
		// Only clears the flag: the timer keeps its schedule, but its ticks do nothing until
		// onResume.
		AdMobPauseAutoRefresh();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Cancels the static timer; the next onCreateView schedules a new one through its load.
		AdMobStopAutoRefresh();
		super.onDestroyView();
	}
	
	
	
	
	
	/* metodi e classi di supporto */
	void initializeListView(Context ctx) {
		
		
		// Replaced by doInBackground with the parser's result; with no network no task runs, it
		// stays empty and no adapter is set.
		mHomeItemList = new ArrayList<HomeItem>();
		
		// se OK abilita il banner da visualizzare in testa nella homepage
		if ( tcBanner.InitTCBanner(Globals.indBanner) !=false) {
			tcBanner.stretchToParent = false;
			tcBanner.setVisibility(View.VISIBLE);
			tcBanner.StartBanner();
		}
		
		
		
		//check and show error if any network
		if (!Network.isNetworkAvailable(ctx)) {
			ModalDialog mDialog = new ModalDialog();
			mDialog.showAlertDialog(ctx,"Nessuna Connessione");
		}
		else {
			// Every load, refreshes included, reads the homepage address, whatever path was
			// current before.
			Globals.currentPath=Globals.INDIRIZZO_HOMEPAGE;
			new DoNetReaderTask().execute(Globals.currentPath);
		}
        
		pdListView.setOnItemClickListener(this);
		pdListView.setVerticalFadingEdgeEnabled(false);
		
		// The ad is set up and its timer started even when there is no network.
		InitAdMob();
        
        AdMobAutoRefresh();		
	}
	
	/**
	 * Puts a new AdView in the banner container, in place of the one of an earlier load, and
	 * loads the first ad on the UI thread.
	 */
	private void InitAdMob() {
		
		
		if(!Globals.BannerDisabled) {
		
			adView = new AdView(Globals.MainActivity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");		
			
			bannerLayout =  (LinearLayout) Globals.HomeFragmentView.findViewById(R.id.homefrag_AdMobBanner);
			
			bannerLayout.removeAllViews();
			bannerLayout.addView(adView);
			
			
			reAdMobMaster =new AdRequest();
			
			// The worker thread only prints a line and posts the load; the ad itself is loaded on
			// the UI thread.
			new Thread(){
				@Override
				public void run(){
					
					System.out.println("operazione in background");
					
					
					HomepageFragment.this.getActivity().runOnUiThread(new Runnable(){
						public void run(){
							
							adView.loadAd(reAdMobMaster);
							bannerLayout.setVisibility(View.VISIBLE);
							
						}
					});
				}
			}.start();
			
			
			
			
		}
		
	}
	
	/**
	 * Reloads the current AdView with the saved request; it is called from the timer thread, so
	 * the load is posted to the UI thread.
	 */
	private void refreshAdMob() {
		
		
		if(!Globals.BannerDisabled) {
			new Thread(){
				@Override
				public void run(){
					
					// Once the fragment is detached there is no activity, and no ad to reload.
					Activity activity = HomepageFragment.this.getActivity();
					if (activity == null)
						return;
					activity.runOnUiThread(new Runnable(){
						public void run(){
							
							adView.loadAd(reAdMobMaster);
						}
					});
				}
			}.start();
		
		}
		
		
	}
	
	/**
	 * Unlike InitAdMob, adds the AdView without clearing the container, loads on the calling
	 * thread, can mark the request as a test, and then starts the show and hide cycle of
	 * AdMobTimer.
	 */
	private void InitializeAdMob(boolean IsTest) {
		
		
		if(!Globals.BannerDisabled) {
		
			adView = new AdView(Globals.MainActivity, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");		
			
			bannerLayout =  (LinearLayout) Globals.HomeFragmentView.findViewById(R.id.homefrag_AdMobBanner);
			
			bannerLayout.addView(adView);
			
			
			AdRequest re=new AdRequest();
			
			if (IsTest) {
				re.setTesting(true);
			}
			
			adView.loadAd(re);
			
			AdMobTimer();
		
		}
		
		
		
	}
	 
	/**
	 * Each tick flips adShowing, which starts false: with 1000 and 12000 ms the ad shows at 1 s,
	 * hides at 13 s, shows again at 25 s, and so on. The timer is a daemon, so it does not keep
	 * the process alive.
	 */
	private void AdMobTimer(){
	
		if(!Globals.BannerDisabled) {
			
			TimerTask ref=new TimerTask() {
		
				@Override
				public void run() {
					adShowing=!adShowing;
					if (adShowing)
						showAd();
					else
						hideAd();
				}
			};
			
			Timer timer =new Timer(true);
			
			timer.schedule(ref, MS_FIRST_AD, MS_AD_PAUSE);
		
		}
	}
	
	
	private boolean adShowing = false;
	private int MS_FIRST_AD=1000;
	private int MS_AD_PAUSE=12000;
	
	/**
	 * Makes the container visible and loads a new AdRequest rather than the saved one; does
	 * nothing once the fragment is detached.
	 */
	private void showAd() {
		
		
		if(!Globals.BannerDisabled) {
		
			Activity activity = getActivity();
			if (activity == null)
				return;
			activity.runOnUiThread(new Runnable(){
				public void run(){
					
					bannerLayout.setEnabled(true);
					bannerLayout.setVisibility(View.VISIBLE);
					
					
					adView.loadAd(new AdRequest());
				}
			});
		
		}
	}
	
	/**
	 * GONE, unlike INVISIBLE, leaves no empty space where the banner was.
	 */
	private void hideAd() {
		
		if(!Globals.BannerDisabled) {
			
			Activity activity = getActivity();
			if (activity == null)
				return;
			activity.runOnUiThread(new Runnable(){
				public void run(){
					
					bannerLayout.setEnabled(false);
					bannerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
	}
	
	
	/**
	 * First reload 10 s after scheduling, then every 20 s: at 10, 30, 50 s. The flag is set after
	 * scheduling, which is in time because the first tick is 10 s away.
	 */
	private void AdMobAutoRefresh() {
		
		
		if(!Globals.BannerDisabled) {
			
			AdMobMainTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (AdMobMainTimerIsOn)
						refreshAdMob();
					
				}
				
			};
			
			// One timer at a time: a new load replaces the previous one's.
			if (AdMobMainTimer != null)
				AdMobMainTimer.cancel();
			AdMobMainTimer =new Timer(true);
			
			AdMobMainTimer.schedule(AdMobMainTimerTask, 10000, 20000);
			
			AdMobMainTimerIsOn = true;
		}
		
	}
	
	/**
	 * Cancels the current timer and its task for good. A second call, or a call before
	 * AdMobAutoRefresh, throws because the task is null.
	 */
	private void AdMobStopAutoRefresh() {
		
		if(!Globals.BannerDisabled) {
		
			AdMobMainTimerIsOn = false;
			AdMobMainTimer.cancel();
			AdMobMainTimerTask.cancel();
			AdMobMainTimerTask = null;
		
		}
	}
	
	private void AdMobPauseAutoRefresh() {
		
		if(!Globals.BannerDisabled) {
			AdMobMainTimerIsOn = false;
		}
	}
	
	/**
	 * Only sets the flag, so the next reload waits for the next 20 s tick rather than coming at
	 * once.
	 */
	private void AdMobRestartAutoRefresh() {
		
		if(!Globals.BannerDisabled) {
			AdMobMainTimerIsOn = true;
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Writes the header section limits and titles to the log, each tagged with its field name;
	 * titles are bracketed so empty or padded values show. Globals.headerSection must not be null.
	 */
	private void LogHeaderSection() {
		
		Log.i("MaxItemTotali",Integer.toString(Globals.headerSection.MaxItemTotali));
		Log.i("MaxItemPrincipali",Integer.toString(Globals.headerSection.MaxItemPrincipali));
		Log.i("MaxItemSecondari",Integer.toString(Globals.headerSection.MaxItemSecondari));
		Log.i("MaxItemBlog",Integer.toString(Globals.headerSection.MaxItemBlog));
		Log.i("MaxItemAltri1",Integer.toString(Globals.headerSection.MaxItemAltri1));
		Log.i("MaxItemAltri2",Integer.toString(Globals.headerSection.MaxItemAltri2));
		Log.i("MaxItemAltri3",Integer.toString(Globals.headerSection.MaxItemAltri3));
		Log.i("MaxItemAltri4",Integer.toString(Globals.headerSection.MaxItemAltri4));
		Log.i("MaxItemAltri5",Integer.toString(Globals.headerSection.MaxItemAltri5));
		Log.i("MaxItemAltri6",Integer.toString(Globals.headerSection.MaxItemAltri6));
		Log.i("MaxItemAltri7",Integer.toString(Globals.headerSection.MaxItemAltri7));
		Log.i("ItemBlogTitolo","["+Globals.headerSection.ItemBlogTitolo+"]");
		Log.i("ItemAltri1Titolo","["+Globals.headerSection.ItemAltri1Titolo+"]");
		Log.i("ItemAltri2Titolo","["+Globals.headerSection.ItemAltri2Titolo+"]");
		Log.i("ItemAltri3Titolo","["+Globals.headerSection.ItemAltri3Titolo+"]");
		Log.i("ItemAltri4Titolo","["+Globals.headerSection.ItemAltri4Titolo+"]");
		Log.i("ItemAltri5Titolo","["+Globals.headerSection.ItemAltri5Titolo+"]");
		Log.i("ItemAltri6Titolo","["+Globals.headerSection.ItemAltri6Titolo+"]");
		Log.i("ItemAltri7Titolo","["+Globals.headerSection.ItemAltri7Titolo+"]");
		
		
	}
	
	
	
	/**
	 * Loads one feed: onPreExecute and onPostExecute run on the UI thread around doInBackground on
	 * a worker thread, and results pass through the fragment's mHomeItemList and Globals as well
	 * as the return value.
	 */
	public class DoNetReaderTask extends AsyncTask<String, Void, List<HomeItem>> {
		
		@Override
		protected void onPreExecute() {
			
			//check and show error if any network
			if (!Network.isNetworkAvailable(thisContext)) {
				ModalDialog mDialog = new ModalDialog();
				mDialog.showAlertDialog(thisContext,"Nessuna Connessione");
			}
			
			lSuccess = false;
			
			
			prog = new ProgressDialog(thisContext);
			prog.setMessage("Attendere...");
			prog.setIndeterminate(false);
			prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays up until onPostExecute dismisses it.
			prog.setCancelable(false);
			prog.show();
			
			
			// Cleared so the check in doInBackground sees only a parser made by this run.
			mHomeParser = null;
		}

		
		@Override
		protected List<HomeItem> doInBackground(String... params) {
			 
			int momVar;
			
			// Keeps the parser of the last URL; initializeListView passes one. With no URL the
			// parser stays null and the list is returned unchanged.
			for (String urlVal : params)
				mHomeParser = new HomeParser(urlVal);
			
			// A constructor never returns null, so this is false only when no URL was given.
			if (mHomeParser != null) {
					lSuccess = true;
			}
			else {
				lSuccess = false;
			}
			
			
									
			if (lSuccess) {
				
				// On success images are never treated as preloaded, so onPostExecute builds the
				// thumbnails.
				Globals.PrecaricaImage = false;
				
				// Sections 0 and 99 only parse; any other section, say 3, also takes its paging
				// values from the first item.
				if (Globals.sezioneCorrente == 0) {
					Globals.PrecaricaImage = false;
					mHomeItemList = mHomeParser.parse();
				}
				else {
					if (Globals.sezioneCorrente == 99) {
						mHomeItemList = mHomeParser.parse();
					}
					else {
						mHomeItemList = mHomeParser.parse();
						System.out.println("calcolo pagine: ");
						// An empty page, or a feed that failed to load, leaves the previous paging values.
						if (mHomeItemList == null || mHomeItemList.isEmpty()) {
							System.out.println("mHomeItemList isEmpty");
						}
						else {
							
							currFeed = mHomeItemList.get(0);
							
							momVar = currFeed.getTotalePagine();
							System.out.println("getTotalePagine: " + Integer.toString(momVar));
							// All paging values come from the first item and go both to Globals
							// and to the task's own fields.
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
			
				
			return mHomeItemList;
		}
		
		
		ProgressDialog prog;
		String jsonStr = null;
		HomeItem currFeed;
		int CurrPagina;
		int TotPagine;
		
		boolean lSuccess = false;
		
		Handler innerHandler;
        
        
		@Override
		protected void onProgressUpdate(Void... values) {
		}

		
		
		@Override
		protected void onPostExecute(List<HomeItem> result) {
			
			prog.dismiss();
			
			
			// Set before the null check, so the toolbar follows the section even when the load
			// failed.
			if (Globals.sezioneCorrente !=0 && Globals.sezioneCorrente !=99) {
				toolbarPagination.setVisibility(View.VISIBLE);
			}
			else {
				toolbarPagination.setVisibility(View.GONE);
			}
			
			// a feed that failed to load leaves the list as it is
			if (result == null)
				return;
			
			// Called on the UI thread, so runOnUiThread runs the block at once.
			getActivity().runOnUiThread(new Runnable(){
				public void run(){
					
					if (Globals.sezioneCorrente > 0 && Globals.sezioneCorrente!=99) {
						// Pages are shown 1-based: PaginaCorrente 0 with TotalePagine 5 reads
						// "1/5".
						tvNumeroPagina.setText(Integer.toString(Globals.PaginaCorrente+1)+"/"+Integer.toString(Globals.TotalePagine));
					}
					
					lvAdapter = null;
					// Built from the field, which is the same list doInBackground returned as
					// result.
					lvAdapter = new PushToRefresh_ListView_Adapter(thisContext, R.layout.rss_list_item, mHomeItemList);
			        
		            if (!Globals.PrecaricaImage) {
		            	// Thumbnail downloads start before the adapter is set, and each download
		            	// is given lvAdapter.
		            	initializeThumbs(mHomeItemList);
		            }
		            
		            // An empty result is shown too: the list never keeps rows of an earlier load.
		            if (lvAdapter != null) {
		    			
		    			pdListView.setAdapter(lvAdapter);
		    		}
					
				}
			});            
			
			
		}
		
	}
		
	
	@SuppressWarnings("unused")
	private int FindImageFromThumbList(String nomeFile) {
		int nRetVal = -1;
		int currPos = -1;
		
		if (nomeFile != null) {
			for (itemImageThumb currItem: Globals.imageDictionary) {
			    
				currPos++;
				
				if (currItem.name.contentEquals(nomeFile)) {
			    	nRetVal = currPos;
			    }
			}
		}
		else
			return nRetVal;
		
		return nRetVal; 
	}
	
	
	private void initializeThumbs(List<HomeItem> ElencoItems) {
		
		List<HomeItem> listItems;
		
		// Lists longer than the limit keep their first MAX items; everything past the limit
		// gets no thumbnail.
		if (ElencoItems.size() > Globals.MAX_ANDROID_IMAGE_THUMB)
			listItems = ElencoItems.subList(0, Globals.MAX_ANDROID_IMAGE_THUMB);
		else
			listItems = ElencoItems;
		
		// The dictionary is rebuilt for each load, so the lookup below finds only thumbnails of
		// this list: two items with the same source give one entry and one download.
		if (Globals.imageDictionary != null)
			Globals.imageDictionary.clear();
		
		Globals.imageDictionary = null;
		Globals.imageDictionary = new ArrayList<itemImageThumb>();
		
		
		for (int i = 0; i < listItems.size(); i++) {
			HomeItem currFeed = listItems.get(i);
			
			// Header-section rows get no thumbnail.
			if (currFeed.IsHeaderSection)
				continue;
				
			String srcImage = currFeed.getImage_thumb_src();
			if (FindImageFromThumbList(srcImage ) < 0){
			
				itemImageThumb currItem = new itemImageThumb();
				currItem.name = currFeed.getImage_thumb_src();

		
				//check and show error if any network
				if (!Network.isNetworkAvailable(thisContext)) {
					ModalDialog mDialog = new ModalDialog();
					mDialog.showAlertDialog(thisContext,"Nessuna Connessione");
					currItem.dataImage = Globals._no_image;
					currItem.imageIsDownload = true;
				}
				else { 
					ThumbnailDownloader.DNImageThumb(currItem.name, currItem, lvAdapter);
			    	Log.i("ThumbDownloader","ThumbDownloader");
				}
				
				Globals.imageDictionary.add(currItem);
			}
	
		}
		
	}
	
	
	
	
	/**
	 * Does nothing, so tapping a row has no effect.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	
	}
   
}
