/*
 * Searches the server for typed text and shows the hits in a pull-to-refresh list, opening a
 * detail screen for a tapped row. The Enter or Done key, the search button and the refresh button
 * all build a command from Globals.findCommand plus the text, with spaces written as %20.
 * startXMLOperation hands that command to DoNetSearchTask, which parses it off the UI thread into
 * mHomeItemList. The task then installs a new adapter and starts thumbnail downloads for the first
 * rows. On open the screen saves Globals.sezioneCorrente and sets it to 999, and finish puts the
 * saved value back.
 */
package com.selnelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selnelio.graphics.ThumbnailSearchDownloader;
import com.selnelio.graphics.itemImageThumb;
import com.selnelio.library.ModalDialog;
import com.selnelio.library.Network;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView_AdapterForSearch;
import com.selnelio.parsers.HomeItem;
import com.selnelio.parsers.searchParser;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private PushToRefresh_ListView pdListView;
	
	private Intent nextActivity;
	/**
	 * Last parsed result, written by the background task and read on the UI thread to build the
	 * adapter and the thumbnails.
	 */
	private List<HomeItem> mHomeItemList;
	
    private TextView searchText;
    private List<String> list;
    /**
     * Section value taken from Globals on open and written back in finish.
     */
    private int sezioneCorrente;
    
    private searchParser mSearchParser;
    private PushToRefresh_ListView_AdapterForSearch lvAdapter;
    /**
     * Query after space encoding, kept so the refresh button can repeat the last search without
     * encoding it again.
     */
    private String testoDaCercare;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_search);
		
		sezioneCorrente = Globals.sezioneCorrente;
		// Because finish restores the saved value, the 999 stays in Globals only while this screen
		// is open.
		Globals.sezioneCorrente = 999;
		
		searchText = (TextView)findViewById(R.id.search_TextView);
		
        pdListView = (PushToRefresh_ListView) findViewById(R.id.search_listView);
        pdListView.setonRefreshListener(new PushToRefresh_ListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling the list only closes the refresh indicator; no new search is made.
				pdListView.onRefreshComplete();
			}	
        }); 
        
		pdListView.setOnItemClickListener(this);
		pdListView.setVerticalFadingEdgeEnabled(false);
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        boolean handled = false;  
		        // && binds tighter than ||, so the block runs for an Enter key event, or for the
		        // Done action whatever the event is.
		        if (event != null   
		                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)  
		                || (actionId == EditorInfo.IME_ACTION_DONE)) {  
		        	Log.i("Tasto premuto", "Enter");
		        	hideKeyboard();        		   
		        	testoDaCercare = v.getText().toString();  
		        	// Only spaces are encoded: the text "red car" makes the command end in
		        	// red%20car.
		        	testoDaCercare = testoDaCercare.replaceAll(" ", "%20");
		        	String rigaComando = Globals.findCommand + testoDaCercare;
		        	startXMLOperation(rigaComando);
		        }  
		        // handled stays false, so the key is not reported as consumed and the field's
		        // default handling still runs.
		        return handled;  
		    }  
		});
		
	} //fine oncreate()
	
	private void HideTitleAndTaskBar(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
	public void search_OnEventClick(View v) {
		switch (v.getId()) {
		case R.id.search_BackButton:
			finish();
			break;
		case R.id.search_SearchButton: {
            hideKeyboard();        		   
        	testoDaCercare = searchText.getText().toString();  
        	testoDaCercare = testoDaCercare.replaceAll(" ", "%20");
        	String rigaComando = Globals.findCommand + testoDaCercare;
        	startXMLOperation(rigaComando);
			break;
		}
		case R.id.search_RefreshButton:
            hideKeyboard();        		   
        	// Refresh does nothing until a search has stored a non-empty query.
        	if (testoDaCercare != null && !testoDaCercare.isEmpty()){
        		String rigaComando = Globals.findCommand + testoDaCercare;
        		startXMLOperation(rigaComando);
        	}
			break;
		}
	}
	
    /**
     * getCurrentFocus() is the search field, which takes the focus when the screen opens (activity_search).
     */
    public void hideKeyboard() {    
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(  
                                                                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
    }
    
	@Override
	public void finish() {
		Globals.sezioneCorrente = sezioneCorrente;
		super.finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	/**
	 * Offline, this shows an alert and closes the screen instead of searching; in both cases the
	 * command is stored in Globals.currentPath.
	 */
	private void startXMLOperation(String currentPath){
		if (Network.isNetworkAvailable(SearchActivity.this)==false){
			 // showing the error message
			ModalDialog mDialog = new ModalDialog();
			
			mDialog.showAlertDialog(SearchActivity.this, "Nessuna Connessione");
			
			finish();
		}else{
			new DoNetSearchTask().execute(currentPath);
		}
		
		Globals.currentPath=currentPath;
	}
	
	/**
	 * Returns the index of the last entry in Globals.searchImageDictionary whose name equals
	 * nomeFile, or -1 when there is no match or nomeFile is null. For names [a, b, a] and "a" the
	 * loop keeps going after the first hit and returns 2.
	 */
	private int FindImageFromThumbList(String nomeFile){
		int nRetVal = -1;
		int currPos = -1;
		
		if (nomeFile!=null){
			
			
			for (itemImageThumb currItem : Globals.searchImageDictionary) {
				
				currPos = currPos + 1;
				
				if (currItem.name.contentEquals(nomeFile))
					nRetVal = currPos;
			}
			
			return nRetVal;
		} else 
			return nRetVal;
	}
	
	/**
	 * Rebuilds Globals.searchImageDictionary with one entry for each distinct thumbnail source
	 * among the non-header rows in the first Globals.MAX_ANDROID_IMAGE_THUMB items.
	 */
	private void initializeThumbs(List<HomeItem> ElencoItems){
		//carico solo il primo gruppo di immagini
		
		List<HomeItem> listItems;
		
		// When the list is longer than the limit, subList(0, MAX) keeps items 0 to MAX-1;
		// with MAX 10 that is items 0 to 9.
		if (ElencoItems.size()>Globals.MAX_ANDROID_IMAGE_THUMB)
			listItems= ElencoItems.subList(0, Globals.MAX_ANDROID_IMAGE_THUMB);
		else
			listItems= ElencoItems;
		
		
		if (Globals.searchImageDictionary != null)
			Globals.searchImageDictionary.clear();
		
		Globals.searchImageDictionary = null;
		// The old list is emptied and replaced, so the duplicate check below only sees entries
		// added in this pass.
		Globals.searchImageDictionary = new ArrayList<itemImageThumb>();
		
		for (int i = 0; i < listItems.size(); i++){
			HomeItem currFeed = listItems.get(i);
			if (!currFeed.IsHeaderSection){
				String srcImage = currFeed.getImage_thumb_src();
				// A source already added in this pass is skipped, so a thumbnail shared by two
				// rows is fetched once.
				if ( FindImageFromThumbList(srcImage)<0){
					itemImageThumb currItem = new itemImageThumb();
					currItem.name = currFeed.getImage_thumb_src();
					if (Network.isNetworkAvailable(SearchActivity.this)==false){
						ModalDialog mDialog = new ModalDialog();

						mDialog.showAlertDialog(SearchActivity.this, "Nessuna Connessione");
						
						// Offline, the entry gets the placeholder image and is flagged as
						// downloaded instead of starting a fetch.
						currItem.dataImage = Globals._no_image;
						currItem.imageIsDownload = true;
					}else{
						// The adapter passed here is the one built in onPostExecute just before
						// this method is called.
						ThumbnailSearchDownloader.DNImageThumb(currItem.name, currItem, lvAdapter);
						Log.i("ThumbDownloader", "ThumbDownloader");
					}
					Globals.searchImageDictionary.add(currItem);
					
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		
		String cTitolo="";
		
		// Offline, a tap shows an alert and closes the screen instead of opening the detail.
		if (Network.isNetworkAvailable(SearchActivity.this)==false){
			ModalDialog mDialog = new ModalDialog();
			
			mDialog.showAlertDialog(SearchActivity.this, "Nessuna Connessione");
			finish();
		}else{
			// the row shown: after a search that failed, mHomeItemList is null under the kept list
			HomeItem homeitemClicked = (HomeItem) adapterView.getItemAtPosition(position);
			
			cTitolo = homeitemClicked.getTitle();
			
			nextActivity = null;
            nextActivity = new Intent(this, DetailActivity.class);
            nextActivity.putExtra("Titolo", cTitolo);
            nextActivity.putExtra("Image", homeitemClicked.getImage_src());
            nextActivity.putExtra("DataPub", homeitemClicked.getPubDate());
            nextActivity.putExtra("ArticleType", homeitemClicked.getArticle_type());
            nextActivity.putExtra("ArticleId", homeitemClicked.getArticle_id());
            // onActivityResult reads this flag to tell which child returned, then resets it to
            // Main.
            Globals.activityRunning = "Detail";
			startActivityForResult(nextActivity, 0);
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == 10) {
		    data.hasExtra("ReturnCode");
		}
		
        if (Globals.activityRunning.equalsIgnoreCase("Detail")){
	        if (resultCode == RESULT_OK) {
	            double nCommand = data.getDoubleExtra("ReturnCode", 0.0);
	        }
        }else if (Globals.activityRunning.equalsIgnoreCase("SearchActivity")){
        	
        }
        
		// Whichever screen returned, the flag goes back to Main.
		Globals.activityRunning = "Main";
	}
	
	/**
	 * Runs one search: a spinner on the UI thread, the parse in the background, then the list
	 * update back on the UI thread.
	 */
	public class DoNetSearchTask extends AsyncTask<String, Void, List<HomeItem>> {
	 
	    int TotPagine;
	    int CurrPagina;
	    boolean lSuccess = false;
	    HomeItem currFeed;
	    Handler innerHandler;
	    String jsonStr = null;
	    ProgressDialog prog;
	 
	    @Override
	    protected void onPreExecute(){
	    	
	    	// The network check here only warns; the spinner and the search still go ahead.
	    	if (Network.isNetworkAvailable(SearchActivity.this)==false){
				 // showing the error message
	    		ModalDialog mDialog = new ModalDialog();
		
	    		mDialog.showAlertDialog(SearchActivity.this, "Nessuna Connessione");
	    	}
	    	lSuccess = false;
	    	prog = new ProgressDialog(SearchActivity.this);
            prog.setMessage("Attendere...");
            prog.setIndeterminate(false);
            prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            prog.setCancelable(false);
            prog.show();
            mSearchParser = null;
	    }
	    
	    @Override
	    protected List<HomeItem> doInBackground(String... params) {
	        
	    	// Each URL builds a new parser and only the last one is kept; startXMLOperation passes
	    	// a single URL.
	    	for (String urlVal : params) {
	    		mSearchParser = new searchParser(urlVal);
	        	if (mSearchParser==null){
	        		lSuccess = false;
	        	}else{
	        		lSuccess = true;
	        	}
	        }
	        
	        // All three branches parse the same way, but only the last one, for sections other
	        // than 0 and 99, updates Globals.parserError; for 0 and 99 the flag keeps its earlier
	        // value.
	        if (lSuccess == true){
	            Globals.PrecaricaImage=false;
	            if (Globals.sezioneCorrente==0){
	            	
	            	Globals.PrecaricaImage=false;
	            	mHomeItemList = mSearchParser.parse();
	            	
	            }else if (Globals.sezioneCorrente==99){
	            	
	            	mHomeItemList = mSearchParser.parse();
	            	
	            }else{
		           	mHomeItemList = mSearchParser.parse();
		           	if (mHomeItemList == null){
		           		Log.v("PARSE_XML", "errore parser");
		           		Globals.parserError=true;
		           	}else{
		           		Globals.parserError=false;
		           		System.out.println("calcolo pagine: "); 
		           		
		           		if(mHomeItemList.isEmpty()){
		           			System.out.println("mHomeItemList isEmpty");
		           		}else{
		           			currFeed = mHomeItemList.get(0);
		           		}
		           	}
	            }
	        }
	        
	        // The shared field is returned, and onPostExecute reads that field rather than its
	        // result parameter.
	        return mHomeItemList;
	    }
	 
	    @Override
	    protected void onProgressUpdate(Void... values) {
	        super.onProgressUpdate(values);
	    }
	 
	    @Override
	    protected void onPostExecute(final List<HomeItem> result){
	    	prog.dismiss(); //stop circle
	    	// When the flag is set, the list update is skipped and the previous adapter stays on
	    	// screen.
	    	if (Globals.parserError==false){
	    		// onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
	    		// once.
	    		SearchActivity.this.runOnUiThread(new Runnable(){
	 	 
	    			@Override
	    			public void run(){
	    			
	                   lvAdapter=null;                        
	                   lvAdapter = new PushToRefresh_ListView_AdapterForSearch(SearchActivity.this, R.layout.rss_list_item, mHomeItemList);
					    	
	                   // Thumbnails start only while Globals.PrecaricaImage is false, which
	                   // doInBackground sets after a parser is built.
	                   if (Globals.PrecaricaImage==false) initializeThumbs(mHomeItemList);
		    	        
		                // An empty result is shown too, so no old results stay on screen.
		                if (lvAdapter!=null){
			    	        pdListView.setAdapter(lvAdapter);
		                }
		                
		                
			}

		                    
         });	   
	    	}
	                   
       }
   }
}
