/*
 * Shows one article in a WebView. onCreate reads the title, date, id and type from the launching
 * Intent and, when the network is available, starts DoLoadArticleTask, whose onPostExecute copies
 * the loaded structArticle into the activity's fields. It then builds an HTML page from those
 * fields with VisualizzaPagina (type J) or VisualizzaK2Pagina (type K) and passes it to the
 * WebView. Meanwhile DownloadBitmapForDrawableTask fetches the first image into ImageData, which
 * the share e-mail uses. Toolbar clicks arrive in OnDetailButtonClick_tv, and refresh, next and
 * previous all go back through the same download path. _WebChromeClient swaps the WebView for a
 * container view while video plays full screen.
 */
package com.selnelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelio.dialogs.CustomDialog;
import com.selnelio.library.Banner.TCBanner;
import com.selnelio.library.Libs.ToCalGlobals;
import com.selnelio.library.Network;
import com.selnelio.library.SpecialChars;
import com.selnelio.preferenze.ArticoliSetUp;
import com.selnelio.preferenze.Preferenze;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DetailTv extends Activity {

	/**
	 * Last page string built by VisualizzaPagina or VisualizzaK2Pagina; it is static, so every
	 * instance of this activity shares it.
	 */
	static String paginaWeb;
	/**
	 * Charset used in the meta tag and in loadData; it starts as null and is set to ISO-8859-15
	 * the first time a page builder runs.
	 */
	static String codificaWebView = null;

	/**
	 * Percent-encoded percent sign. WebView.loadData treats non-base64 data as URL-encoded, so CSS
	 * written as "100" + "%25" decodes to 100% in the rendered page.
	 */
	private static String specialCharPercent = "%25";
	private String CACHE_DIR;
	
	/**
	 * Full-screen view handed over by _WebChromeClient. It is non-null only while that view is
	 * shown, and it decides whether a new show request is accepted.
	 */
	private View mCustomView;
	FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	
	private FrameLayout customViewContainer;
	/**
	 * Kept so onHideCustomView can tell the WebView that its custom view has been dismissed.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	
	private _WebChromeClient mWebChromeClient = null;
	
	private _WebViewClient mWebViewClient = null;
	
	private HttpURLConnection conn;

	String Titolo;
	String TitoloCompleto;
	String ImageSource;
	
	String pubData;
	String cLink;
	WebView ArtWebView;
	
	/**
	 * Bitmap of the first image, set by DownloadBitmapForDrawableTask after it completes.
	 * imageGetter falls back to a transparent placeholder while it is null.
	 */
	Bitmap ImageData;
	static TCBanner tcBanner = null;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private ImageView logo;
	
	TextView demoTitolo;

	Preferenze WebPref = new Preferenze();
	
	private Button prevButton;
	private Button nextButton;
	/**
	 * Ids of the neighbouring articles read from the loaded article; 0 means there is none, and
	 * the matching button is then disabled.
	 */
	private int nextArticolo;
	private int prevArticolo;
	private String sezArticolo;

	Drawable drawableFirstImage;
	String drawableFileFirstImage;
	
	/**
	 * Id of the article on screen; it is -1 when the Intent carries no "ArticleId".
	 */
	int ArticleID;
	String articleType;
	int oldCurrBanner;
	
	structArticle currentArticle;

	private ProgressBar progressBarArt;

	/**
	 * Set first from the display size in onPostExecute, then overwritten with the WebView's own
	 * size by InitPreferenze before each page is built.
	 */
	int detailDisplayWidth;
	int detailDisplayHeight;
	int detailDisplayImageHeight;
	String articleContent = "";
	/**
	 * Window brightness saved by startActivityIndicator and put back by stopActivityIndicator.
	 */
	float currentBrightness;

	
	/**
	 * Style strings copied from the loaded article.
	 */
	private String stileTitolo;
	private String stileData;
	private String stileBody;
	 
		
	/**
	 * Sets the slide-in-from-right enter transition; finish and onBackPressed play the reverse
	 * pair.
	 */
	private void HideTitleAndTaskBar() {
		
		this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
	/**
	 * The article is downloaded only on a fresh start. After recreation, onRestoreInstanceState
	 * restores the WebView's saved state instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_detail_tv);
		
		tcBanner = (TCBanner) findViewById (R.id.imageBannerOneDetail_tv);
		ArtWebView = (WebView) findViewById (R.id.webViewArticle_tv);
		
		progressBarArt = (ProgressBar) findViewById(R.id.progressBarArticle_tv);
		
		topBar = (LinearLayout) findViewById(R.id.ToolBarTopDetail_tv);
		bottomBar = (LinearLayout) findViewById(R.id.ToolBarBottomDetail_tv);
		logo = (ImageView) findViewById(R.id.imageViewLogoDetail_tv);
		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer_tv);

		demoTitolo = (TextView) findViewById(R.id.tvDemoTitolo_tv);

		prevButton	= (Button) findViewById(R.id.btn_detail_prevArticle_tv);
		nextButton	= (Button) findViewById(R.id.btn_detail_nextArticle_tv);
		
		// The clients are created once per instance and attached before any page is loaded, so
		// page and full-screen video callbacks reach this activity.
		if (mWebViewClient == null) {
			mWebViewClient = new _WebViewClient();
			ArtWebView.setWebViewClient(mWebViewClient);
		}
        
		if (mWebChromeClient == null) {
			mWebChromeClient = new _WebChromeClient();
			ArtWebView.setWebChromeClient(mWebChromeClient);
		}

		// JavaScript is enabled so scripts inside the loaded HTML can run.
		ArtWebView.getSettings().setJavaScriptEnabled(true);
		ArtWebView.getSettings().setAppCacheEnabled(true);
		ArtWebView.getSettings().setBuiltInZoomControls(true);
    	ArtWebView.getSettings().setSaveFormData(true);

    	CACHE_DIR = ToCalApplication.getAppContext().getCacheDir().getPath()+"/";

//        Ripristino Intent...
        Bundle extras = getIntent().getExtras();
        // Without extras, nothing is read or loaded and the screen stays empty.
        if (extras != null) {
        	Titolo = extras.getString("Titolo");
        	ImageSource = extras.getString("Image");
    		pubData = extras.getString("DataPub");
        	
   	        ArticleID = extras.getInt("ArticleId", -1);
   	        articleType = extras.getString("ArticleType");

   	        TitoloCompleto = Titolo;
   	        
   	        String momStatus;
   	        
   	        // Status text for analytics and the header. A 45-character title becomes its first 30
   	        // characters plus "...". A title of exactly 30 characters also gets "..." appended,
   	        // because the test is strictly less than 30.
   	        if (TitoloCompleto.length() < 30)
   	        	momStatus = Titolo;
   	        else
   	        	momStatus = Titolo.substring(0, 30) + "..."; 

   	        //init google analytics
   			ToCalApplication.setStatusToGoogleAnalytics(momStatus);
        	
        	demoTitolo.setText(momStatus);

        	// Vado a download dell'articolo...
        	
        	if (savedInstanceState == null) {

        		// When offline, only a dialog is shown; no load is attempted and nothing retries
        		// it later.
        		if (!Network.isNetworkAvailable(this)) {
            		CustomDialog mDialog = new CustomDialog(this);
            		mDialog.showDialog(Globals.connessioneMancante);
            	}
            	else {
            		DoLoadArticleTask taskLoad = new DoLoadArticleTask();
            		taskLoad.execute( (Void[]) null);
            	}
        	}
        }
        
	}

	  /**
	   * Masks the screen-size bits of screenLayout and returns true for large and xlarge screens.
	   * For example, SIZE_NORMAL (2) is below SIZE_LARGE (3) and gives false.
	   */
	  public static boolean findoutDeviceType(Context context) {
		    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
	return super.onOptionsItemSelected(item);
	}
	
    /**
     * Routes every toolbar button by view id; unknown ids fall through to default and are ignored.
     */
    public void OnDetailButtonClick_tv(View view) {
        switch (view.getId()) {
        case R.id.btnArtBack_tv :
        	finish();
        	break;
        	
        case R.id.btnDiminuisciTesto_tv :
        	// The counter may go below 1 here, but SwitchTextSize clamps it and writes it back, so
        	// repeated presses at size 1 stay at 1.
        	WebPref.testoArticolo--;
        	SwitchTextSize(WebPref.testoArticolo);
        	break;

        case R.id.btnAumentaTesto_tv :
        	WebPref.testoArticolo++;
        	SwitchTextSize(WebPref.testoArticolo);
        	break;
        	
        case R.id.buttonFacebookComment_tv :
            Intent nextActivity = new Intent(this, FacebookActivity.class);
            nextActivity.putExtra("TitoloArticolo", Titolo);
            nextActivity.putExtra("LinkArticolo", cLink);
            nextActivity.putExtra("TipoArticolo", articleType);
            nextActivity.putExtra("IdArticolo", ArticleID);
            // Marks the detail screen as the running activity before FacebookActivity starts; the
            // link and id come from the last loaded article.
            Globals.activityRunning = "Detail";
            startActivity(nextActivity);
        	break;
        
        case R.id.btnRefreshArticle_tv :
        	refreshViewArticoli();		
        	break;

        case R.id.btnShareArticle_tv :
        	ShareArticle();		
        	break;

        case R.id.btn_detail_nextArticle_tv :
        	visualizzaNextArticle();
        	break;
        
        case R.id.btn_detail_prevArticle_tv :
        	visualizzaPrevArticle();
        	break;
        	
        default:
            break;
        }
    }
    
    /**
     * Swaps ArticleID to the next id before downloading, because DoLoadArticleTask reads the
     * field. The download is asynchronous, so respDown only reports the network check. The WebView
     * is cleared now and receives the new page later in onPostExecute. When offline, the old id is
     * put back.
     */
    private void visualizzaNextArticle() {
    	// upload prossimo Articolo
    	int oldart = ArticleID;
    	ArticleID = nextArticolo;
    	boolean respDown = downloadArticle();
    	
    	if (respDown) {
			ArtWebView.loadData("", "text/html", null);
			ArtWebView.getSettings().setTextSize(TextSize.NORMAL);

		}
    	else
    		ArticleID = oldart;
	}


	/**
	 * Mirror of visualizzaNextArticle using prevArticolo; it also restores the old id when the
	 * network check fails.
	 */
	private void visualizzaPrevArticle() {
    	// upload articolo prec.
    	int oldart = ArticleID;
    	ArticleID = prevArticolo;
    	boolean respDown = downloadArticle();
		
    	if (respDown) {
			ArtWebView.loadData("", "text/html", null);
			ArtWebView.getSettings().setTextSize(TextSize.NORMAL);
		}
    	else
    		ArticleID = oldart;
	}


	/**
	 * Reloads the current ArticleID. On success it resets the text size to NORMAL and the counter
	 * to 3, matching case 3 of SwitchTextSize.
	 */
	private void refreshViewArticoli() {
    	boolean respDown = downloadArticle();
    	
    	if (respDown) {

    		// upload UI
    		ArtWebView.getSettings().setTextSize(TextSize.NORMAL);
    		WebPref.testoArticolo = 3;
    	}
		
	}


	/**
	 * Clamps to the range 1..5 and maps each step to a WebView TextSize. For example, 7 becomes 5
	 * (LARGEST) and 0 becomes 1 (SMALLEST).
	 */
	private void SwitchTextSize(int nSize) {

		if (nSize < 1) nSize = 1;
		if (nSize > 5) nSize = 5;

		WebPref.testoArticolo = nSize;
    	switch (nSize) {
        case 1 :
            ArtWebView.getSettings().setTextSize(TextSize.SMALLEST);
        	break;
        case 2 :
            ArtWebView.getSettings().setTextSize(TextSize.SMALLER);
        	break;
        case 3 :
            ArtWebView.getSettings().setTextSize(TextSize.NORMAL);
        	break;
        case 4 :
            ArtWebView.getSettings().setTextSize(TextSize.LARGER);
        	break;
        case 5 :
            ArtWebView.getSettings().setTextSize(TextSize.LARGEST);
        	break;
    	}
	}
	
    /**
     * Called by Html.fromHtml for every img tag, whatever its source. It returns a
     * LevelListDrawable whose level 0 is a transparent 1x1 placeholder. When ImageData is loaded,
     * it adds the bitmap as level 1, sizes the bounds to the bitmap's pixel width and height, and
     * selects that level. Every image in the shared text therefore shows the same first-image
     * bitmap.
     */
    private Html.ImageGetter imageGetter=new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
				LevelListDrawable d = new LevelListDrawable();
				
				
				Drawable empty=getResources().getDrawable(R.drawable.trasparente_1x1);
	
				d.addLevel(0, 0, empty);
				d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
				if (ImageData == null)
					return d;
				
				BitmapDrawable d1 = new BitmapDrawable(ImageData);
				d.addLevel(1, 1, d1);			
				
				int imgWidth = ImageData.getWidth(); 
				int imgHeight = ImageData.getHeight();
				
				d.setBounds(0, 0, imgWidth, imgHeight);
				d.setLevel(1);

            	return d;
            }
    };

    /**
     * Builds the article as HTML, converts it to styled text through imageGetter, and offers it
     * with the message/rfc822 type so the chooser lists e-mail apps. If no app can handle it, a
     * toast is shown.
     */
    private void ShareArticle() {
		String body;
		
		body = ArticoloToHtml();
	   	  
	   	Intent i = new Intent(Intent.ACTION_SEND);
	   	i.setType("message/rfc822");
	   	
	   	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{Globals.indirizzoEMail});
	   	i.putExtra(Intent.EXTRA_SUBJECT, "Articolo de 'Notizie Web'");
	
	   	// The Spanned result carries the formatting and the image span into EXTRA_TEXT.
	   	Spanned strHtml = Html.fromHtml(body, imageGetter, null);

	   	i.putExtra(Intent.EXTRA_TEXT   , strHtml);
		Log.i("Shared HTML", strHtml.toString());
	
	    try {
	        startActivity(Intent.createChooser(i, "Invio email ..."));
	    } catch (ActivityNotFoundException ex) {
	     		Toast.makeText(this, "Nessun client email installato.", Toast.LENGTH_SHORT).show();
	    }
    	   	
	}

	/**
	 * Simplified copy of the article for e-mail: image, h2 title, date and body. The img src is
	 * not fetched, because imageGetter supplies the drawable.
	 */
	private String ArticoloToHtml() {

	    String resHtmlVal = "";

	    
	    resHtmlVal += "<html><head></head>";

	    resHtmlVal += "<body>";
	    
	    
	    // Immagine
	    resHtmlVal += "<img src=\"" + drawableFileFirstImage + "\">";

	    
	    
		// Titolo...
	    resHtmlVal += "<h2>" + SpecialChars.SpecialCharToHtml(Titolo) + "</h2>";

		// Data Pubblicazione
	    resHtmlVal += "<big>" + pubData + "</big>";
	    
		// Articolo...
	    resHtmlVal += "<small>" + SpecialChars.SpecialCharToHtml(articleContent) + "</small>";
	    
	    resHtmlVal += "<div class=\"Rip_Riservata\" style=\"width: 100"+ specialCharPercent +"! important\"  >&reg; RIPRODUZIONE RISERVATA</div>"; 
	    
	    resHtmlVal += "</body></html>";

	    return resHtmlVal;
		
	}

	
	/**
	 * After finishing, empties the WebView content and plays the slide-back animation that mirrors
	 * the one set in onCreate.
	 */
	@Override
	public void finish()
	{
	    super.finish();
	    // clear data
	    ArtWebView.loadData(null, "text/html", null);
	    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}


	/**
	 * The default onBackPressed finishes the activity, which also runs the overridden finish.
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    
	    ArtWebView.loadData(null, "text/html", null);
	    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The WebView's page state goes into the same bundle, so onRestoreInstanceState can bring
	    // it back while onCreate skips the download.
	    ArtWebView.saveState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    ArtWebView.restoreState(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	   super.onConfigurationChanged(newConfig);
	}

	
    /**
     * Returns false only when offline. True means the load task was started, not that it
     * succeeded.
     */
    private boolean downloadArticle() {
    	boolean lret = true;
    	if (!Network.isNetworkAvailable(this)) {
    		CustomDialog mDialog = new CustomDialog(this);
			mDialog.showDialog(Globals.connessioneMancante);
    		lret = false;
    	}
    	else {
    		DoLoadArticleTask taskLoad = new DoLoadArticleTask();
    		taskLoad.execute( (Void[]) null);
    	}
    	return lret;
	}

	/**
	 * onPreExecute dims the screen and shows the progress bar. doInBackground builds
	 * structArticle(ArticleID, articleType) off the main thread. onPostExecute, on the main
	 * thread, copies its getters into the activity fields, sets the navigation buttons, starts the
	 * image download and renders the page.
	 */
	public class DoLoadArticleTask extends AsyncTask<Void, Void, structArticle> {
		
		int TotPagine;
		int CurrPagina;
		

		String jsonStr = null;
		
		
		ProgressDialog prog;
		Handler innerHandler;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startActivityIndicator();
			// Clearing the field here means onPostExecute never reads the article from a previous
			// run.
			currentArticle = null;
		} // End OnPreExecute()
	
	    @Override
		protected structArticle doInBackground(Void... params) {

	    	// The new structArticle is stored in the shared field as well as returned;
	    	// onPostExecute reads the field.
	    	currentArticle = new structArticle(ArticleID, articleType);
	    			return currentArticle;
	    }
		@Override
		protected void onPostExecute(structArticle result) {
				   // A null title counts as a failed load: the indicator is stopped and the page
				   // already on screen stays as it was.
				   if (currentArticle.getTitolo() == null) {
					   stopActivityIndicator();
					   return;
				   }
				   Titolo = currentArticle.getTitolo();
				   ImageData = currentArticle.getFirstImage();
				   ImageSource = currentArticle.getFirstImageSource();
				   
				   // Quotes are stripped because the value is later placed inside src="..."
				   // attributes.
				   ImageSource = ImageSource.replace("\"", "");

				   
				   articleContent = currentArticle.getArticolo();
				   pubData = currentArticle.getPubData();
				   
				   cLink = currentArticle.getLink();

				   Display display = getWindowManager().getDefaultDisplay();
				   detailDisplayWidth  = display.getWidth();
				   detailDisplayHeight = display.getHeight();
				   // Image height at a 200:320 ratio, multiplied before dividing in integer
				   // arithmetic. For example, a width of 1080 gives 1080*200/320 = 675.
				   detailDisplayImageHeight = detailDisplayWidth * 200/320;

				   
				   sezArticolo = currentArticle.getSezioneArticolo();
				   nextArticolo = currentArticle.getNextArticle();
				   prevArticolo = currentArticle.getPrevArticle();
				   
				   stileTitolo = currentArticle.getStyleTitle();
				   stileData   = currentArticle.getStyleDate();
				   stileBody   = currentArticle.getStyleBody();
				   
				   // frecce per visualizzazione articolo Successivo/Precedente
				   if (nextArticolo == 0)
					   nextButton.setEnabled(false);
				   else
					   nextButton.setEnabled(true);
				   
				   // Button states follow the loaded article, so navigation is only offered where
				   // a neighbour id exists.
				   if (prevArticolo == 0)
					   prevButton.setEnabled(false);
				   else
					   prevButton.setEnabled(true);
				   
				   
				   
//		............... SCARICO IMMAGINE

				    initWithImageUrl(ImageSource);
	
	
			   // A fresh Preferenze replaces the old one before the page builders fill it from the
			   // saved settings.
			   WebPref = new Preferenze();
			   pubData = SpecialChars.American2Italy(pubData);
					   
				    stopActivityIndicator();
				    // The type is compared ignoring case, so "j" and "J" are treated alike.
				    // Banners start only for J pages, and any type other than J or K renders
				    // nothing.
				    if (articleType.compareToIgnoreCase("J") == 0) {
				    	VisualizzaPagina();
				    	startBanners();
				    }
				    else if (articleType.compareToIgnoreCase("K") == 0) {
				    	VisualizzaK2Pagina();
				    }
		  }
	      
	}
	
	
	/**
	 * Asks the banner view to set itself up for the article's section, parsed from sezArticolo. If
	 * that fails, the view is hidden instead of started.
	 */
	private void startBanners() {
		
		boolean initializeBanners = tcBanner.InitFromBannersClass(Globals.banners, Integer.parseInt(sezArticolo), true);
		if (initializeBanners) {
			tcBanner.setBannerSize();
			tcBanner.stretchToParent = false;
			tcBanner.setVisibility(View.VISIBLE);
			tcBanner.StartBanner();
		}
		else
			tcBanner.setVisibility(View.GONE);
	
	}
	
	/**
	 * Saves the current brightness, lowers it to 10% and shows the progress bar. Start and stop
	 * must alternate: a second start before a stop would save 0.10 as the value to restore.
	 */
	private void startActivityIndicator() {

			WindowManager.LayoutParams params = getWindow().getAttributes();
			currentBrightness = params.screenBrightness;
			params.screenBrightness = 0.10F;
			getWindow().setAttributes(params);

			progressBarArt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the progress bar and puts back the brightness saved by startActivityIndicator.
	 */
	private void stopActivityIndicator() {
		
		progressBarArt.setVisibility(View.GONE);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = currentBrightness;
		getWindow().setAttributes(params);
		
	}

	/**
	 * Test page with a fixed 320px body and one embedded mp4 video. Its local codificaWebView
	 * hides the static field, so the shared charset is left untouched.
	 */
	void VisualizzaPagina_testvideo() {
		String _cRet  = "\n\r";

		String htmlString = "";

		// Local charset used only inside this test page.
		String codificaWebView = "ISO-8859-15";

		
		htmlString += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
		htmlString += "\t<head>" + _cRet;
		htmlString += "<META NAME=author CONTENT=\"Example Studio\">"; 

		ArtWebView.setPadding(0, 0, 0, 0);

		htmlString += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;
		
		// titolo
		htmlString += "\t\t\t<style type=\"text/css\">" + _cRet;
		htmlString += "\t\t\t\tbody{max-width:320px; width:100"+ specialCharPercent + "; overflow:hidden; text-align: left; font-size:14px;}" + _cRet;
		htmlString += "\t\t\t\tvideo{max-width:300px!important;}" + _cRet;
		htmlString += "\t\t\t</style>";
		
		htmlString += "\t</head>";
		htmlString += "<body>";
		htmlString += "\t<p style=\"" + stileBody + "\"> <video width=\"600\" height=\"338\" type=\"video/mp4\" controls=\"controls\" src=\"http://www.newsportal.example/images/stories/videos/Perseo 32_no intro.mp4\"></video></p>";

		htmlString += "</body> </html>";

		ArtWebView.loadData(htmlString, "text/html", null);
		
	}
    /**
     * Builds the J-type page in four string parts: head and CSS, then body with image, title,
     * date, content and notice, then an empty part, then the closing tags. InitPreferenze must run
     * first, because the CSS sizes come from WebPref and the WebView's current width.
     */
    private void VisualizzaPagina() {
    	
    	String _cRet = "\n\r";

    	getFaceBookScript(cLink);

   	
    	InitPreferenze();
		
		String paginaWeb01 = "";
		paginaWeb01 += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
		paginaWeb01 += "\t<head>" + _cRet;
		paginaWeb01 += "<META NAME=author CONTENT=\"Example Studio\">"; 


		ArtWebView.setPadding(0, 0, 0, 0);
    	// Initial zoom from getScale, which compares the display width to the WebView width just
    	// measured by InitPreferenze.
    	ArtWebView.setInitialScale(getScale());

		paginaWeb01 += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;

		// titolo
		paginaWeb01 += "\t\t\t<style type=\"text/css\">" + _cRet;
		// Sizes come from InitPreferenze. For example, a WebView 1080 px wide gives a body of 1060
		// px and images of 1080/3 - 20 = 340 px.
		paginaWeb01 += "\t\t\t\tbody{max-width:"+ WebPref.bodyWidth +"px; width:100"+ specialCharPercent + "; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeArticolo +"px;}" + _cRet;
		paginaWeb01 += "\t\t\t\t.Titolo {width:100"+ specialCharPercent + "; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeTitolo +"px; color:"+ WebPref.colorTitolo +"; margin-top: 10px; margin-bottom: 10px; font-weight:"+ WebPref.TitoloWeight +";}" + _cRet;
		paginaWeb01 += "\t\t\t\t.DataPub {margin-top: 15px; margin-bottom: 20px; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeData +"px; color:"+ WebPref.colorData +"; font-weight:"+ WebPref.DataWeight +";}" + _cRet;
		
		paginaWeb01 += "\t\t\t\timg {width:"+ WebPref.sizeOtherImageWidth +"px; height:auto; margin-left:0px;}" + _cRet;
		paginaWeb01 += "\t\t\t\t.imgFirstImage {width:"+ WebPref.sizeFirstImageWidth +"px; height:auto; margin-left:-2px; margin-top: -1px;}" + _cRet;
		paginaWeb01 += "\t\t\t\t.Rip_Riservata {text-align:right; font-size:12px;}";

		paginaWeb01 += "\t\t\t\t.contenuto {max-width:"+ WebPref.contenutoWidth +"px; width:100"+ specialCharPercent + "! important; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeArticolo +"px; font-weight:"+ WebPref.ArticoloWeight +";}" + _cRet;
		paginaWeb01 += "\t\t\t\t.contenuto img {width:"+ WebPref.sizeOtherImageWidth +"px; margin-left: 2px;}" + _cRet;
		
		// Forces the embedded comment frames to 80% width and full height inside the page.
		paginaWeb01 += "\t\t\t\t.fb-comments span {height: 100"+ specialCharPercent + "! important; width: 80"+ specialCharPercent + "! important}";
		paginaWeb01 += "\t\t\t\t.fb-comments iframe {height: 100"+ specialCharPercent + "! important; width: 80"+ specialCharPercent + "! important}";
		
		paginaWeb01 += "\t\t\t\tvideo{max-width:"+ WebPref.sizeFirstImageWidth +"px!important; width:"+ WebPref.sizeFirstImageWidth +"px!important; margin-left:-2px; margin-top: -1px;}";
		paginaWeb01 += "\t\t\t</style>";
		paginaWeb01 += "\t</head>";

		String paginaWeb02 = "";
		paginaWeb02 += "<body>";
        String cTagImage;
        String datiWeb;
		
        cTagImage = "<img class=\"imgFirstImage\" src=\"" + ImageSource + "\">";
		paginaWeb02 += "<div class=\"FirstImage\">" + cTagImage + "</div>";
	
        datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
        paginaWeb02 += "<div class=\"Titolo\">" + datiWeb + "</div>";
        
        paginaWeb02 += "<div class=\"DataPub\">" + pubData + "</div>";
        
        datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
        paginaWeb02 += "<div class=\"contenuto\">" + datiWeb + "</div>";
        
        paginaWeb02 += "<div class=\"Rip_Riservata\" style=\"width: 100" + specialCharPercent + "! important\"  >&reg; RIPRODUZIONE RISERVATA</div>"; 

        String paginaWeb03 = "";

	    String paginaWeb04= "";
	    paginaWeb04 += "</body>";
	    paginaWeb04 += "</html>";

	    // paginaWeb03 is empty, so the page is the head part plus the body part plus the closing
	    // tags.
	    paginaWeb = paginaWeb01 + paginaWeb02 + paginaWeb03 +paginaWeb04; 
		Log.w("HTML", paginaWeb);
    	
    	// Zoom controls, enabled in onCreate, are turned off once the article page is shown.
    	ArtWebView.getSettings().setBuiltInZoomControls(false);


	    // Each "#" becomes "%23" because loadData decodes the data as a URL, where a bare # would
	    // start a fragment and cut off the rest. For example, "color:#00386b" is sent as
	    // "%2300386b" and rendered as #00386b.
	    ArtWebView.loadData(paginaWeb.replace("#", "%23"), "text/html", codificaWebView);
        
    }
    
    /**
     * Builds the K-type page: an XML prolog and XHTML doctype, the title and date, then the
     * content with the first image floated left inside it, so the text wraps around the image.
     */
    private void VisualizzaK2Pagina() {
    	
    	String _cRet = "\n\r";
        
    	InitPreferenze();
    	// Runs after InitPreferenze and overrides its first-image width with a quarter of the
    	// width. For example, 1080*80/320 = 270 px.
    	WebPref.sizeFirstImageWidth = (detailDisplayWidth * 80)/320; 
		if (codificaWebView == null) {
			codificaWebView = "ISO-8859-15";
		}
		
		paginaWeb = "";
		paginaWeb += "<?xml version=\"1.0\" encoding=\"" + codificaWebView + "\" ?>";
		paginaWeb += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//IT\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" ;
		paginaWeb += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
		paginaWeb += "\t<head>" + _cRet;
		paginaWeb += "<META NAME=author CONTENT=\"Example Studio\">"; 


		ArtWebView.setPadding(0, 0, 0, 0);
    	ArtWebView.setInitialScale(getScale());

		paginaWeb += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;

		// titolo
		paginaWeb += "\t\t\t<style type=\"text/css\">" + _cRet;
		paginaWeb += "\t\t\t\tbody{max-width:"+ WebPref.bodyWidth +"px; width:auto; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeArticolo +"px;}" + _cRet;
		paginaWeb += "\t\t\t\t.Titolo {overflow:hidden; text-align: left; font-size:"+ WebPref.sizeTitolo +"px; color:"+ WebPref.colorTitolo +"}" + _cRet;
		paginaWeb += "\t\t\t\t.DataPub {margin-top: 10px; margin-bottom: 5px; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeData +"px; color:"+ WebPref.colorData +"}" + _cRet;
		
		paginaWeb += "\t\t\t\timg {width:"+ WebPref.sizeOtherImageWidth +"px; height:auto; margin-left:0px;}" + _cRet;
		
		// Landscape (width greater than height) pushes the floated image down 40px, while portrait
		// and square sizes use 20px.
		if (detailDisplayWidth > detailDisplayHeight)
			paginaWeb += "\t\t\t\t.imgFirstImage {width:"+ WebPref.sizeFirstImageWidth +"px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 40px; margin-right: 9px;}" + _cRet;
		else
			paginaWeb += "\t\t\t\t.imgFirstImage {width:"+ WebPref.sizeFirstImageWidth +"px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 20px; margin-right: 9px;}" + _cRet;
		
		paginaWeb += "\t\t\t\t.Rip_Riservata {text-align:right; font-size:12px;}";

		paginaWeb += "\t\t\t\t.contenuto {max-width:"+ WebPref.contenutoWidth +"px; width:auto; overflow:hidden; text-align: left; font-size:"+ WebPref.sizeArticolo +"px;}" + _cRet;
		paginaWeb += "\t\t\t\t.contenuto img {width:"+ WebPref.sizeOtherImageWidth +"px; margin-left: 2px;}" + _cRet;
	 
		paginaWeb += "\t\t\t</style>";
		
		paginaWeb += "\t</head>";
		paginaWeb += "<body>";
        String cTagImage;
        String datiWeb;
		
        cTagImage = "<img class=\"imgFirstImage\" src=\"" + ImageSource + "\">";
	
        datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
        paginaWeb += "<div class=\"Titolo\">" + datiWeb + "</div>";
        
        paginaWeb += "<div class=\"DataPub\">" + pubData + "</div>";

		// l'immagine flottante sta dentro il contenuto
		cTagImage = "<div class=\"FirstImage\">" + cTagImage + "</div>";
        
        datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
        paginaWeb += "<div class=\"contenuto\">" + cTagImage + datiWeb + "</div>";
        
        paginaWeb += "<div class=\"Rip_Riservata\">&reg; RIPRODUZIONE RISERVATA</div>"; 

        paginaWeb += "</body>";
	    paginaWeb += "</html>";

    	ArtWebView.getSettings().setBuiltInZoomControls(false);


	    ArtWebView.loadData(paginaWeb.replace("#", "%23"), "text/html", codificaWebView);

    }    
    /**
     * Returns the display width as a percentage of detailDisplayWidth. For example, 1080 over 1080
     * gives 100, and 1080 over 540 gives 200. A width of 0 divides to Infinity, which intValue
     * turns into Integer.MAX_VALUE.
     */
    private int getScale(){
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width)/new Double(detailDisplayWidth);
		val = val * 100d;
		return val.intValue();
	}
	
	/**
	 * Leaves URL loading to the default behaviour and records the last finished URL, or the last
	 * error description, in temp.
	 */
	class _WebViewClient extends WebViewClient {
    	String temp;
	    @Override
	    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
	        return super.shouldOverrideUrlLoading(view, url);
	    }
		@Override
		public void onPageFinished(WebView view, String url) {
			temp = url;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			temp = description;
		}
    } 
	
	/**
	 * Handles full-screen video. It hides the WebView, shows the provided view in
	 * customViewContainer, and reverses both steps when the video is hidden.
	 */
	class _WebChromeClient extends WebChromeClient implements 
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	    private Bitmap mDefaultVideoPoster;
	    private View mVideoProgressView;
	    private int orientationRequest;
	    
	    /**
	     * Stores the requested orientation and delegates to the two-argument version.
	     */
	    @Override
	    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
	        this.orientationRequest = requestedOrientation;
	        onShowCustomView(view, callback);
	    }

	    @Override
	    public void onShowCustomView(View view, CustomViewCallback callback) {

	        // For a FrameLayout holder, each VideoView child gets this client as its completion
	        // and error listener, is removed from the frame and is started.
	        if (view instanceof FrameLayout){

	            FrameLayout frame = (FrameLayout) view;
	            
	            for (int i = 0; i < frame.getChildCount(); i++){
	                if (frame.getChildAt(i) instanceof VideoView){
	                    VideoView video = (VideoView) frame.getChildAt(i);
	                    video.setOnCompletionListener(this);
	                    video.setOnErrorListener(this);
	                    frame.removeView(video);
	                    video.start();
	                }
	            }
	        }

	        // Only one custom view at a time: while one is shown, a new request is declined at
	        // once through its callback.
	        if (mCustomView != null) {
	            callback.onCustomViewHidden();
	        } else {
	            mCustomView = view;
	            mCustomView.setSaveFromParentEnabled(true);
	            // The sensor picks the orientation while the video is up; onHideCustomView locks
	            // it back to portrait.
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	            ArtWebView.setVisibility(View.GONE);
	            customViewContainer.addView(view);
	            customViewCallback = callback;
	            customViewContainer.setVisibility(View.VISIBLE);
	        }
	    }

	    @Override
	    public View getVideoLoadingProgressView() {
	        // Inflated on the first request and reused afterwards.
	        if (mVideoProgressView == null) {
	            LayoutInflater inflater = LayoutInflater.from(DetailTv.this);
	            mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
	        }
	        return mVideoProgressView;
	    }
	    

	    @Override
	    public void onHideCustomView() {

	        super.onHideCustomView();

	        // Does nothing unless a custom view is showing. Otherwise it restores the WebView,
	        // removes the view, notifies the saved callback and clears mCustomView so the next
	        // show request is accepted.
	        if (mCustomView != null) {
	            ArtWebView.setVisibility(View.VISIBLE);
	            customViewContainer.setVisibility(View.GONE);

	            // Hide the custom view.

	            mCustomView.setVisibility(View.GONE);

	            // Remove the custom view from its container. 
	            customViewContainer.removeView(mCustomView);

	            customViewCallback.onCustomViewHidden();
	            mCustomView = null;
	            // Returns to portrait after the video, undoing the sensor orientation set in
	            // onShowCustomView.
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	    }

	    @Override
	    public void onCompletion(MediaPlayer mp) {

	        mp.isPlaying();
	    }  

	    /**
	     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	     * completion listener.
	     */
	    @Override
	    public boolean onError(MediaPlayer mp, int what, int extra) {

	        return true;
	    }
	}
	
	/**
	 * Opens a given video address in another app through an ACTION_VIEW Intent with the video/3gpp
	 * type, started from the activity passed in.
	 */
	public class JavaScriptInterface {

		private Activity activity;

		public JavaScriptInterface(Activity activiy) {
			activity = activiy;
		}

		public void startVideo(String videoAddress) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(videoAddress), "video/3gpp");
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Fills WebPref for the page builders. The widths come from the WebView's laid-out size, so a
	 * WebView that has not been measured yet yields 0 and negative CSS widths such as -20.
	 */
	private void InitPreferenze() {
		
    	detailDisplayWidth  = ArtWebView.getWidth(); 
    	detailDisplayHeight = ArtWebView.getHeight(); 
    	// Half of the 200:320 image height. For example, a width of 1080 gives 675/2 = 337.
    	detailDisplayImageHeight = (detailDisplayWidth * 200/320)/2;

    	// Loads the saved text sizes and bold flags into ArticoliSetUp before they are copied into
    	// WebPref below.
    	loadPreferencesData();
    	
    			
		WebPref.MaxHeight = 0; 
		WebPref.Height = 0; 
    	WebPref.MaxWidth = detailDisplayWidth;
		WebPref.Width = detailDisplayWidth; 
        
    	
    	WebPref.colorTitolo = "#00386b";
    	WebPref.colorData = "#CC0000";
    	
		WebPref.sizeTitolo = ArticoliSetUp.sizeTitolo;
		WebPref.sizeData = ArticoliSetUp.sizeData;
		WebPref.sizeArticolo = ArticoliSetUp.sizeArticolo;
		
		if (ArticoliSetUp.boldTitolo)
			WebPref.TitoloWeight = "bold";
		else
			WebPref.TitoloWeight = "normal";

		if (ArticoliSetUp.boldData)
			WebPref.DataWeight = "bold";
		else
			WebPref.DataWeight = "normal";
		
		if (ArticoliSetUp.boldArticolo)
			WebPref.ArticoloWeight = "bold";
		else
			WebPref.ArticoloWeight = "normal";
			
		
	
		WebPref.colorArticolo = "#777700";

		// Leaves a 20px margin. The image widths are one third of the view minus 20; for example,
		// 720 gives 220.
		WebPref.bodyWidth = detailDisplayWidth - 20;
		WebPref.contenutoWidth = detailDisplayWidth - 20;
		WebPref.sizeFirstImageWidth =  detailDisplayWidth/3 - 20;
		WebPref.sizeFirstImageHeight = 0;
		
		WebPref.sizeOtherImageWidth = detailDisplayWidth/3 - 20;
		
		WebPref.sizeOtherImageHeight = 0;
		
		// Same default charset as VisualizzaK2Pagina; whichever builder runs first sets the shared
		// field.
		if (codificaWebView == null) {
			codificaWebView = "ISO-8859-15";
		}
	}

	/**
	 * Reads the sizes and bold flags, falling back to ArticoliSetUp's defaults or false. On a
	 * non-tablet under 6 inches whose width is over 600px, the sizes are fixed at 52/32/36
	 * regardless of what was saved.
	 */
	private void loadPreferencesData() {
		
		SharedPreferences prefs = getSharedPreferences(Globals.PreferenceFile, Context.MODE_PRIVATE);

		ArticoliSetUp.sizeTitolo = prefs.getInt("SIZE_TITOLO", ArticoliSetUp.getDefaultTitoloSize());
		ArticoliSetUp.boldTitolo = prefs.getBoolean("BOLD_TITOLO", false);
		ArticoliSetUp.sizeData = prefs.getInt("SIZE_DATA", ArticoliSetUp.getDefaultDataSize());
		ArticoliSetUp.boldData = prefs.getBoolean("BOLD_DATA", false);

		ArticoliSetUp.sizeArticolo = prefs.getInt("SIZE_ARTICOLO", ArticoliSetUp.getDefaultArticoloSize());
		ArticoliSetUp.boldArticolo = prefs.getBoolean("BOLD_ARTICOLO", false);
		
		if ((!Globals.isTablet) && (Globals.displayInches < 6.0)) {
			if (Globals.DisplayWidth > 600) {
				ArticoliSetUp.sizeTitolo = 52;
				ArticoliSetUp.sizeData = 32;
				ArticoliSetUp.sizeArticolo = 36;
			}
		}
			
		
	}
	
	/**
	 * Builds comment-widget markup: a root div, a loader script that inserts the SDK script only
	 * once (it returns early if an element with id facebook-jssdk exists), and a comments div for
	 * the given article link.
	 */
	private String getFaceBookScript(String indArticolo) {
	    
		String cScript = "";
		
		cScript  += "\t<div id=\"fb-root\"></div>";
		
	      cScript +=
		      "\t<script>" +
		      "\t\t(function(d, s, id) {" +
		      "\t\t\tvar js, fjs = d.getElementsByTagName(s)[0];" +
		      "\t\t\tif (d.getElementById(id)) return;" +
		      "\t\t\tjs = d.createElement(s);" +
		      "\t\t\tjs.id = id;" +
		      "\t\t\tjs.src = \"https://connect.facebook.net/it_IT/all.js#xfbml=1&appId=YOUR_FACEBOOK_APP_ID\";" +
		      "\t\t\tfjs.parentNode.insertBefore(js, fjs);" +
		      "\t\t}(document, 'script', 'facebook-jssdk'));" +
		      "\t</script>";
		
		// Shows 30 posts at the view width minus 10. For example, 1080 gives data-width 1070.
		cScript += "\t<div class=\"fb-comments\"" + 
		"\t\tdata-href=\"" + indArticolo + "\"" +
		"\t\tdata-colorscheme=\"light\"" +
		"\t\tdata-numposts=\"30\"" +
		"\t\tdata-width=\"" + (detailDisplayWidth-10) + "\">";

	    cScript += "\t</div>";


    	return cScript;
	}
	

	/**
	 * Files with a gif extension are skipped and ImageData keeps its current value. Any other URL
	 * is downloaded in the background.
	 */
	public void initWithImageUrl(String urlString) {
		
        String cExtension = ToCalGlobals.getExtensionFromFilename(urlString);
        if (cExtension.compareToIgnoreCase("gif") == 0) {
        	return;
        }

    	DownloadBitmapForDrawableTask myTask = new DownloadBitmapForDrawableTask();
        myTask.execute(urlString);

		
	}

	
	/**
	 * Downloads each URL given and keeps the last bitmap. onPostExecute stores it in ImageData on
	 * the main thread, even when it is null after a failure.
	 */
	private class DownloadBitmapForDrawableTask  extends AsyncTask<String, Void, Bitmap> {

	    @Override
	    protected Bitmap doInBackground(String... urls) {
	      Bitmap result = null;
	      
	      for (String url: urls) {
	    	  result = downloadImage(url);
	      }
	      return result;
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	      ImageData = result;
	    }

	    private Bitmap downloadImage(String url) {
	      Bitmap bm = null;
	      BitmapFactory.Options bmOptions;
	      bmOptions = new BitmapFactory.Options();
	      // A sample size of 1 decodes the image at full resolution.
	      bmOptions.inSampleSize = 1;
	      
	      try {
	          // The stream is null when the server does not answer 200 or the connection failed
	          // inside getHttpConnection.
	          InputStream is = getHttpConnection(url);
	          bm = BitmapFactory.decodeStream(is, null, bmOptions);
	          if (is != null)
	        	  is.close();
	      } catch (IOException e1) {
	          Log.i("DownloadBitmapForDrawableTask", "downloadImage: " + url);
	          e1.printStackTrace();
	      }
	      
	      return bm;
	    }
	    
	    
	    // Makes HttpURLConnection and returns InputStream
	    private InputStream getHttpConnection(String urlString)  throws IOException {
	        InputStream stream = null;
	        URL url = new URL(urlString);
	        URLConnection connection = url.openConnection();
	 
	        try {
	            HttpURLConnection httpConnection = (HttpURLConnection) connection;
	            httpConnection.setRequestMethod("GET");

	            connection.setDoInput(true);
	            
	            // Connect and read both use ToCalGlobals.Download_TimeOut, so a stalled server
	            // ends the download instead of blocking the task.
	            connection.setConnectTimeout(ToCalGlobals.Download_TimeOut);
	            connection.setReadTimeout(ToCalGlobals.Download_TimeOut);

	            connection.connect();
	            httpConnection.connect();
	            
	            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                stream = httpConnection.getInputStream();
	            }
	        } catch (Exception ex) {
	        	
				Log.e("GetBitmapTask", "Exception getHttpConnection: " + urlString);
				ex.printStackTrace();
	        }

	        return stream;
	    }
	}
    
	
}
