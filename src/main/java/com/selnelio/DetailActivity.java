/*
 * Shows one news article in a WebView. The activity takes the title, image, date, id and type from
 * its Intent, downloads the full article in an AsyncTask, builds an HTML page with inline CSS
 * sized from the WebView width and the stored text preferences, and loads it with loadData. A
 * download starts from onCreate (fresh start only), from the refresh button, and from the
 * previous/next buttons, which swap ArticleID before starting the task and put it back if there is
 * no network. The task's onPostExecute copies the article into activity fields, enables the
 * neighbour buttons, starts a separate download of the first image into ImageData, and picks the
 * layout by article type. The share button turns the same fields into an e-mail body, while
 * _WebChromeClient swaps the WebView for customViewContainer during full-screen video.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

public class DetailActivity extends Activity 
{

    /**
     * The percent sign is kept in its URL-encoded form because the page strings go to
     * WebView.loadData, which treats its data as URL-encoded; "100" plus this value renders as
     * "100%" in the CSS.
     */
    private static String specialCharPercent = "%25";

    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private Button nextButton;
    private Button prevButton;

    
	TextView demoTitolo;
	/**
	 * Static, so every instance of this activity shares one banner reference, replaced by each
	 * onCreate.
	 */
	static TCBanner tcBanner;
    private ProgressBar progressBarArt;
    private ImageView logo;    
    String Titolo;
    String TitoloCompleto;
    String ImageSource;
    Bitmap ImageData;
    String articleType;
    String pubData;
    String articleContent = "";
    private String CACHE_DIR;
    /**
     * Static charset for the generated pages; InitPreferenze and VisualizzaK2Pagina set it to
     * ISO-8859-15 only while it is null, so the first value set stays for later instances in the
     * same process.
     */
    static String codificaWebView = null;
    int detailDisplayHeight;
    int detailDisplayWidth;
    int detailDisplayImageHeight;
    WebView ArtWebView;
    private HttpURLConnection conn;
    /**
     * Id of the article to show; DoLoadArticleTask reads it when it runs, so the prev/next
     * handlers assign it before starting the task. It is -1 when the Intent carries no
     * "ArticleId".
     */
    int ArticleID;
	/**
	 * Style values for the generated CSS; InitPreferenze refills it before each page is built, and
	 * each finished download replaces it with a new instance.
	 */
	Preferenze WebPref = new Preferenze();
	/**
	 * Static holder of the last generated page; both page builders write into it.
	 */
	static String paginaWeb;
	String cLink;
	/**
	 * Ids of the neighbouring articles from the last download; 0 means there is no neighbour and
	 * disables the matching button.
	 */
	private int nextArticolo;
	private int prevArticolo;
	/**
	 * Section id kept as text; startBanners parses it with Integer.parseInt, so it must hold a
	 * decimal integer.
	 */
	private String sezArticolo;
	Drawable drawableFirstImage;
	String drawableFileFirstImage;
    FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a full-screen view from the page is shown in customViewContainer;
     * _WebChromeClient uses it to decline a second one and to know what to remove on hide.
     */
    private View mCustomView;
    private _WebViewClient mWebViewClient = null;
    private _WebChromeClient mWebChromeClient = null;
    /**
     * Window brightness saved by startActivityIndicator and put back by stopActivityIndicator.
     */
    float currentBrightness;
    private String stileTitolo;
    private String stileData;
    private String stileBody;
    int oldCurrBanner;

	/**
	 * Set to null in onPreExecute and replaced in doInBackground; onPostExecute reads this field
	 * rather than its parameter.
	 */
	structArticle currentArticle;
	
    // ***************************************************************************
    // L'oggetto per la gestione della conversione fra formati WEB e testo
    private Html.ImageGetter imageGetter = new Html.ImageGetter() 
    {
        @Override
        public Drawable getDrawable(String source) 
        {
        	// Returns a two-level drawable for every image tag, whatever its source: level 0 is a
        	// 1x1 transparent drawable, level 1 is the current ImageData bitmap. Without a bitmap
        	// the transparent one is returned at its own size; otherwise the bounds become the
        	// bitmap size, e.g. a 640x400 bitmap gives bounds 0,0,640,400, and level 1 is
        	// selected.
        	LevelListDrawable lld = new LevelListDrawable();
        	
        	Drawable empty = getResources().getDrawable(R.drawable.trasparente_1x1);
        	lld.addLevel(0, 0, empty);
        	lld.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        	// ImageData stays null until the article or the image download supplies a bitmap, and
        	// initWithImageUrl starts no download for GIF sources.
        	if (ImageData == null)															// immagine GIF o non scaricata
        	{
        		return lld;
        	}
 
        	BitmapDrawable d = new BitmapDrawable(ImageData);
        	lld.addLevel(1, 1, d);
        	int imgWidth = ImageData.getWidth();
        	int imgHeight = ImageData.getHeight();
        	lld.setBounds(0, 0, imgWidth, imgHeight);
        	lld.setLevel(1);
        	return lld;
        }
    };

    // ***************************************************************************
    // Imposta l'animazione di ingresso dell'Activity
    private void HideTitleAndTaskBar()
    {
        // Called from onCreate before the layout is set; finish and onBackPressed use the reverse
        // pair of animations.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
	
    // ***************************************************************************
    // Il frame dove viene creato tutto il 'body' del web
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        HideTitleAndTaskBar();																			// animazione di ingresso
        
        setContentView(R.layout.activity_detail);
        
        tcBanner = (TCBanner)findViewById(R.id.imageBannerOneDetail);
        ArtWebView = (WebView)findViewById(R.id.webViewArticle);							
        
        progressBarArt = (ProgressBar) findViewById(R.id.progressBarArticle);							// L'indicatore di attività
        
        topBar = (LinearLayout)this.findViewById(R.id.ToolBarTopDetail);
        bottomBar = (LinearLayout)this.findViewById(R.id.ToolBarBottomDetail);
        logo = (ImageView) this.findViewById(R.id.imageViewLogoDetail);
        
    	customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
    	
    	demoTitolo = (TextView) findViewById(R.id.tvDemoTitolo);
    	prevButton = (Button) findViewById(R.id.btn_detail_prevArticle);
    	nextButton = (Button) findViewById(R.id.btn_detail_nextArticle);
    	
    	// Each client is created and attached once per instance; a recreated activity starts with
    	// null fields and gets new ones.
    	if (mWebViewClient == null)	{
    	    mWebViewClient = new _WebViewClient();
    	    ArtWebView.setWebViewClient(mWebViewClient);
    	}

    	if (mWebChromeClient == null)	{
    	    mWebChromeClient = new _WebChromeClient();
    	    ArtWebView.setWebChromeClient(mWebChromeClient);
    	}
        
        ArtWebView.getSettings().setJavaScriptEnabled(true);
        ArtWebView.getSettings().setAppCacheEnabled(true);
        ArtWebView.getSettings().setBuiltInZoomControls(true);
        ArtWebView.getSettings().setSaveFormData(true);
        
        
        CACHE_DIR = ToCalApplication.getAppContext().getCacheDir().getPath() + "/";				// la cartella di cache dell'applicazione
        
        // Dati passati con l'Intent
        Bundle extras = getIntent().getExtras();
        // Every value below comes from the Intent; with no extras nothing is shown and no download
        // starts.
        if(extras != null) {
            Titolo = extras.getString("Titolo");
            ImageSource = extras.getString("Image");
            pubData = extras.getString("DataPub");
            ArticleID = extras.getInt("ArticleId", -1);
            articleType = extras.getString("ArticleType");
            TitoloCompleto = Titolo;
            String momStatus;
            // Titolo must be present when extras exist, since length() is read without a null
            // check. A 45-character title becomes its first 30 characters plus "...", a title of
            // exactly 30 gets "..." after the whole text, and shorter ones are used as they are.
            if (Titolo.length() < 30) 
            {
            	momStatus = Titolo;
            }
            else
            {
            	momStatus = Titolo.substring(0, 30) + "...";
            }
            ToCalApplication.setStatusToGoogleAnalytics(momStatus);								// per google analytics
            
            demoTitolo.setText(momStatus);

            // Only a fresh start downloads; after recreation the WebView content comes back
            // through onRestoreInstanceState. Without network a dialog is shown and no task runs.
            if (savedInstanceState == null)
            {
	            if (!Network.isNetworkAvailable(this))	
	            {
	            	CustomDialog mDialog = new CustomDialog(this);
	            	mDialog.showDialog(Globals.connessioneMancante);
	            }
	            else 						// scarica i dati dell'articolo
	            {
	            	new DoLoadArticleTask().execute();
	            }
            }
        }
    }
  
    // ************************************************************************************************
    // true se lo schermo è almeno di dimensione LARGE
    public static boolean findoutDeviceType(Context context) 
    {
        // Keeps only the screen-size bits, so LARGE and XLARGE give true and SMALL, NORMAL or
        // UNDEFINED give false.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ******************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    // ******************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        // Only the settings item is handled here; any other item goes to the default handling.
        if (id == R.id.action_settings) 
        {
            startActivity(new Intent(this, ArticoliSetUp.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ******************************************************************************
	public void OnDetailButtonClick(View view) 
	{  
        // Dispatches the toolbar buttons by view id; an id not listed does nothing.
        switch(view.getId()) 
        {
            case R.id.btnArtBack:
            	finish();
            	
                break;
                
            case R.id.btnDiminuisciTesto:
				// The stored step changes first and SwitchTextSize then clamps it: at step 1 a
				// decrease gives 0, which is clamped back to 1 and stored.
				SwitchTextSize(--(WebPref.testoArticolo));
                break;
                
             case R.id.btnAumentaTesto:
				SwitchTextSize(++(WebPref.testoArticolo));
                break;
                
             case R.id.btnRefreshArticle:
				 refreshViewArticoli();
                 break;
            
             case R.id.btnShareArticle:
            	 ShareArticle();
            	 break;
            	 
             case R.id.buttonFacebookComment:
            	 // Passes title, link, type and id to FacebookActivity; cLink comes from the last
            	 // completed download and is null before one.
            	 Intent facebookComment = new Intent(this,FacebookActivity.class);
            	 facebookComment.putExtra("TitoloArticolo", Titolo);
            	 facebookComment.putExtra("LinkArticolo", cLink);
            	 facebookComment.putExtra("TipoArticolo", articleType);
            	 facebookComment.putExtra("IdArticolo", ArticleID);
            	 // Records this activity's name in Globals before the comments screen starts.
            	 Globals.activityRunning = "Detail";											// memorizza quali è l'Activity che si va a visualizzare.... 
            	 startActivity(facebookComment);
            	 break;
            	 
             case R.id.btn_detail_nextArticle:
            	 visualizzaNextArticle();
                 break;
                
             case R.id.btn_detail_prevArticle:
            	 visualizzaPrevArticle();
                 break;
            
            default:
                break;
        }
	}
    
    // ***********************************************************************************
	private void visualizzaNextArticle() 
	{
    	// ArticleID is swapped before downloadArticle because the task reads it when it runs.
    	// downloadArticle returns true as soon as the task starts, so only a missing network
    	// restores the old id; otherwise the page is blanked and text size reset while the new
    	// article loads.
    	int oldart = ArticleID;				// Mi tengo l'id del vecchio articolo
		ArticleID = nextArticolo;			// Assegno il nuovo articolo da visualizzare.
		
		if (downloadArticle()) 				// carico il nuovo articolo
		{										
			ArtWebView.loadData("", "text/html", null);
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
		else
		{
			ArticleID = oldart;				// ci sono problemi ritorno l'ID di prima
		}
    }

    // ***********************************************************
    private void visualizzaPrevArticle() 
    {
    	// Same steps as visualizzaNextArticle, using prevArticolo as the target.
    	int oldart = ArticleID;				// Mi tengo l'id del vecchio articolo
		ArticleID = prevArticolo;			// Assegno il nuovo articolo da visualizzare.
		
		if (downloadArticle()) 				// carico il nuovo articolo
		{										
			ArtWebView.loadData("", "text/html", null);
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
		else
		{
			ArticleID = oldart;				// ci sono problemi ritorno l'ID di prima
		}
    }
    
	// ***********************************************************
    private void refreshViewArticoli() 
    {
    	// Reloads the current ArticleID. Step 3 is stored together with NORMAL because
    	// SwitchTextSize maps 3 to NORMAL, so the next button press starts from what is shown.
    	if (downloadArticle()) 
    	{
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			WebPref.testoArticolo = 3;	
		}
	}

	// ********************************************************************
	private void SwitchTextSize(int nSize) 
	{
		// Clamps to the five WebView sizes 1..5 and stores the clamped step, so repeated presses
		// at either end stay in range; e.g. 6 becomes 5 and shows LARGEST.
		if(nSize<1) 
		{
			nSize=1;
		}
		if(nSize>5) 
		{
			nSize=5;
		}
		WebPref.testoArticolo = nSize;
		switch(nSize) 
		{
			// default shares the SMALLEST branch, but after the clamp only 1..5 reach this switch.
			default:
			case 1:ArtWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
				   break;
			case 2:ArtWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			       break;
			case 3:ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			       break;
			case 4:ArtWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			       break;
			case 5:ArtWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			       break;
		}
	}

    // ********************************************************************
    // Manda una email all'utente per condividere l'articolo
	private void ShareArticle() 
    {
        // The HTML from ArticoloToHtml is turned into styled text; Html.fromHtml calls imageGetter
        // for the image tag, so the current ImageData is the picture the e-mail text carries.
        String body = ArticoloToHtml();

        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 asks for e-mail apps; if startActivity throws ActivityNotFoundException a
        // toast is shown instead.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL , new String[]{Globals.indirizzoEMail});
        i.putExtra(Intent.EXTRA_SUBJECT, "Articolo de 'notizie-locali.example'");
        Spanned strHtml = Html.fromHtml(body, imageGetter, null);
        i.putExtra(Intent.EXTRA_TEXT, strHtml);
        Log.i("Shared HTML", strHtml.toString());
        try {
            startActivity(Intent.createChooser(i, "Invio email ..."));
        } 
        catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Nessun client email installato.", Toast.LENGTH_SHORT).show();
        }
    }

    // ***********************************************************************************
    private String ArticoloToHtml() {
        // Builds a small page: an image tag, the title and content through
        // SpecialChars.SpecialCharToHtml, the date as it is, and the reserved-rights line.
        String resHtmlVal = "";
        resHtmlVal += "<html><head></head>";
        resHtmlVal += "<body>";
        // drawableFileFirstImage is concatenated as it is; a null value becomes the text "null" in
        // the src.
        resHtmlVal += "<img src=\"" + this.drawableFileFirstImage + "\">";
        resHtmlVal += "<h2>" + SpecialChars.SpecialCharToHtml(Titolo) + "</h2>";
        resHtmlVal += "<big>" + pubData + "</big>";
        resHtmlVal += "<small>" + SpecialChars.SpecialCharToHtml(articleContent) + "</small>";
        resHtmlVal += "<div class=\"Rip_Riservata\" style=\"width: 100"+ specialCharPercent + "! important\"  >&reg; RIPRODUZIONE RISERVATA</div>";     
        resHtmlVal += "</body></html>";
        return resHtmlVal;
    }

    /// ***********************************************************************************
    @Override
    public void finish() 
    {
        // super.finish() runs first; the WebView is then emptied and the exit animation set, the
        // reverse of the entry one from HideTitleAndTaskBar.
        super.finish();
        ArtWebView.loadData(null, "text/html", null);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /// ***********************************************************************************
    @Override
    public void onBackPressed() 
    {
        // Same clearing and exit animation as finish, for the back key.
        super.onBackPressed();
        ArtWebView.loadData(null, "text/html", null);
    	overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    
    
    /// *********************************************
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Saves the WebView history and page into the bundle; onCreate skips the download when a
        // bundle exists, so the page comes back from here.
        ArtWebView.saveState(outState);
    }
    
    /// *********************************************
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back what onSaveInstanceState stored in the WebView.
        ArtWebView.restoreState(savedInstanceState);
    }

    /// *****************************************
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }

    // ***********************************************************************************
    private boolean downloadArticle() 
    {
 		// Returns false only when there is no network, after showing the dialog; true means the
 		// task was started, not that the article arrived.
 		if (!Network.isNetworkAvailable(this))	
         {
         	CustomDialog mDialog = new CustomDialog(this);
         	mDialog.showDialog(Globals.connessioneMancante);
         	return false;
         }
         else 						// scarica i dati dell'articolo
         {
        	new DoLoadArticleTask().execute();
         }
 		return true;
	}

    // ***********************************************************************************
	private void startBanners()
	{
		// Banners for the article's section come from Globals.banners; the view is shown and
		// started only if it accepts them, otherwise it is set GONE so it takes no space.
		boolean initializeBanners = tcBanner.InitFromBannersClass(Globals.banners,Integer.parseInt(sezArticolo), true);
		if (initializeBanners)
		{
			tcBanner.setBannerSize();
			tcBanner.stretchToParent = false;
        	tcBanner.setVisibility(View.VISIBLE);										// lo faccio visualizare
        	tcBanner.StartBanner();														// lo faccio partire: un thread in background mi farà partire il cambia-banner a tempo
        }
        else
        {
			tcBanner.setVisibility(View.GONE);
        }
	}

	// ***********************************************************************************
	private void startActivityIndicator() 
	{
		// Durante il download dell'articolo abbasso la luminosità e mostro l'indicatore
		WindowManager.LayoutParams params = getWindow().getAttributes();
        // Calls must pair with stopActivityIndicator: a second start before a stop would save the
        // dimmed 0.10 as the value to restore.
        currentBrightness = params.screenBrightness;
		params.screenBrightness = (float)0.10;
		getWindow().setAttributes(params);
		
		progressBarArt.setVisibility(View.VISIBLE);
	}

    // ***********************************************************************************
	private void stopActivityIndicator() 
	{
		// Restores the brightness saved by the last start; onPostExecute calls this on both of its
		// paths.
		progressBarArt.setVisibility(View.GONE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = currentBrightness;
		getWindow().setAttributes(params);
	}
	
    // ***********************************************************************************
	void VisualizzaPagina_testvideo ()
	{ 
        // Loads a fixed test page with one video element inside a 320px-wide body; the local
        // charset hides the static codificaWebView, and loadData gets a null encoding.
        String _cRet = "\n\r";
		String htmlString = "";
		String codificaWebView = "ISO-8859-15";
	    
		htmlString += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
		htmlString += "	<head>" +_cRet ;
		htmlString += "<META NAME=author CONTENT=\"NewsDev\">" ;
        ArtWebView.setPadding(0, 0, 0, 0);
		htmlString +="			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;
		htmlString +="			<style type=\"text/css\">" + _cRet;
		htmlString +="				body{max-width:320px; width:100" + specialCharPercent +"; overflow:hidden; text-align: left; font-size:14px;}" + _cRet;
		htmlString +="				video{max-width:300px!important;}" + _cRet;
		htmlString +="			</style>";
		htmlString +="	</head>";
		htmlString += "<body>";

		htmlString += "	<p style=\"" + this.stileBody + "\"> " +
				"<video " + 
				"width=\"600\" height=\"338\" " + 
				"type=\"video/mp4\" " +
				"controls=\"controls\" " + 
				"src=\"http://www.notizie-locali.example/images/stories/videos/Perseo 32_no intro.mp4\"></video></p>";
		htmlString += "</body> </html>";
		
		ArtWebView.loadData(htmlString, "text/html", null);
	}
	
    // ***********************************************************************************
	private void VisualizzaPagina() {         
        String _cRet = "\n\r";

        // script dei commenti Facebook (non inserito nella pagina)
        getFaceBookScript(this.cLink); 
        
        // InitPreferenze must run before any CSS is written: it sets detailDisplayWidth from the
        // WebView's current width and fills every WebPref value used below, and getScale divides
        // by that width.
        InitPreferenze();
		String paginaWeb01 = "";
        paginaWeb01 +="<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet ;
		paginaWeb01 +="	<head>" +_cRet;
		paginaWeb01 +="<META NAME=author CONTENT=\"NewsDev\">" ;
        ArtWebView.setPadding(0, 0, 0, 0);
        // Scale is screen width over WebView width in percent, so a 1080-pixel screen with a
        // 1080-pixel WebView gives 100.
        ArtWebView.setInitialScale(getScale());
		paginaWeb01 +="			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet ;
		paginaWeb01 +="			<style type=\"text/css\">" + _cRet;
		// Widths come from InitPreferenze: with a 1080-pixel WebView the body max-width is 1060px,
		// the first image 1060px and other images 1050px; font sizes are the stored article, title
		// and date sizes.
		paginaWeb01 +="				body{max-width:" + WebPref.bodyWidth + "px; width:100" + specialCharPercent +"; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo +"px;}" + _cRet;
		paginaWeb01 +="				.Titolo {width:100" + specialCharPercent +"; overflow:hidden; text-align: left; font-size:" + WebPref.sizeTitolo +"px; color:" +WebPref.colorTitolo+ "; margin-top: 10px; margin-bottom: 10px; font-weight:" + WebPref.TitoloWeight +";}" + _cRet;
		paginaWeb01 +="				.DataPub {margin-top: 15px; margin-bottom: 20px; overflow:hidden; text-align: left; font-size:" + WebPref.sizeData +"px; color:" +WebPref.colorData+ "; font-weight:" + WebPref.DataWeight +";}" + _cRet;
		paginaWeb01 +="				img {width:" + WebPref.sizeOtherImageWidth + "px; height:auto; margin-left:0px;}" + _cRet;
		paginaWeb01 +="				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px; height:auto; margin-left:-2px; margin-top: -1px;}" + _cRet;
		paginaWeb01 +="				.Rip_Riservata {text-align:right; font-size:12px;}";
		paginaWeb01 +="				.contenuto {max-width:" + WebPref.contenutoWidth + "px; width:100" + specialCharPercent+"! important; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo +"px; font-weight:" + WebPref.ArticoloWeight +";}" + _cRet;
		paginaWeb01 +="				.contenuto img {width:" + WebPref.sizeOtherImageWidth + "px; margin-left: 2px;}" + _cRet;
		paginaWeb01 +="				.fb-comments span {height: 100" + specialCharPercent+"! important; width: 80" + specialCharPercent + "! important}" ;
		paginaWeb01 +="				.fb-comments iframe {height: 100" + specialCharPercent+"! important; width: 80" + specialCharPercent + "! important}" ;
		paginaWeb01 +="				video{max-width:" + WebPref.sizeFirstImageWidth + "px!important; width:" + WebPref.sizeFirstImageWidth + "px!important; margin-left:-2px; margin-top: -1px;}"; 
		paginaWeb01 +="			</style>";
		paginaWeb01 +="	</head>";
		
		// Faccio il body
		String paginaWeb02 = "";
		paginaWeb02 +="<body>";
        // ImageSource had its double quotes removed in onPostExecute, so it cannot close the src
        // attribute early.
        String cTagImage = "<img class=\"imgFirstImage\" src=\"" +ImageSource + "\">";
        paginaWeb02 +="<div class=\"FirstImage\">" + cTagImage + "</div>";
        // Title and content go through SpecialChars.SpecialCharToHtml; pubData is inserted as it
        // is, already converted by American2Italy.
        String datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
        paginaWeb02 +="<div class=\"Titolo\">" + datiWeb + "</div>";
        paginaWeb02 +="<div class=\"DataPub\">" + pubData + "</div>";

		// inserisco il contenuto dell'articolo
        
	    datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
	    paginaWeb02 +="<div class=\"contenuto\">" + datiWeb + "</div>";

		paginaWeb02 +="<div class=\"Rip_Riservata\" style=\"width: 100" + specialCharPercent +"! important\"  >&reg; RIPRODUZIONE RISERVATA</div>";     
		
		String paginaWeb03 = "";
		
		String paginaWeb04 = "";
		paginaWeb04 +="</body>";
		paginaWeb04 +="</html>";
		
		paginaWeb = paginaWeb01 + paginaWeb02 + paginaWeb03 + paginaWeb04;
		Log.w("HTML", paginaWeb);
		// Zoom controls are turned off for the article page although onCreate turned them on.
		ArtWebView.getSettings().setBuiltInZoomControls(false);
		// '#' becomes %23 because loadData treats the string as URL-encoded, where a bare '#'
		// would start a fragment and cut off the rest of the page.
		ArtWebView.loadData(paginaWeb.replace("#", "%23"), "text/html", codificaWebView);
	}

	// ***********************************************************************************
	// Visualizza l'articolo con html VALIDATO
	private void VisualizzaK2Pagina() 
	{
		String _cRet = "\n\r";
		InitPreferenze();
		
		// Set after InitPreferenze so it replaces the full-width value: the first image takes a
		// quarter of the WebView width, e.g. 1080 * 80 / 320 = 270 pixels, floated left beside the
		// text.
		WebPref.sizeFirstImageWidth = detailDisplayWidth * 80 / 320;
	    if (codificaWebView == null) {
	        codificaWebView = "ISO-8859-15";
	    }
	    
		DetailActivity.paginaWeb = "";
		// Unlike VisualizzaPagina, this page opens with an XML declaration and the XHTML 1.0
		// Transitional doctype, and body and content widths are auto.
		DetailActivity.paginaWeb += "<?xml version=\"1.0\" encoding=\""+codificaWebView+"\" ?>";
		DetailActivity.paginaWeb += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//IT\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		DetailActivity.paginaWeb += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
		DetailActivity.paginaWeb += "	<head>" +_cRet ;
		DetailActivity.paginaWeb += "<META NAME=author CONTENT=\"NewsDev\">" ;
        ArtWebView.setPadding(0, 0, 0, 0);
        ArtWebView.setInitialScale(getScale());
        DetailActivity.paginaWeb += "			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet ;
        DetailActivity.paginaWeb += "			<style type=\"text/css\">" + _cRet;
        DetailActivity.paginaWeb += "				body{max-width:" + WebPref.bodyWidth + "px; width:auto; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo +"px;}" + _cRet;
        DetailActivity.paginaWeb += "				.Titolo {overflow:hidden; text-align: left; font-size:" + WebPref.sizeTitolo +"px; color:" +WebPref.colorTitolo+ "}" + _cRet;
        DetailActivity.paginaWeb += "				.DataPub {margin-top: 10px; margin-bottom: 5px; overflow:hidden; text-align: left; font-size:" + WebPref.sizeData +"px; color:" +WebPref.colorData+ "}" + _cRet;
        DetailActivity.paginaWeb += "				img {width:" + WebPref.sizeOtherImageWidth + "px; height:auto; margin-left:0px;}" + _cRet;
        
        // Landscape (width greater than height, both read from the WebView in InitPreferenze)
        // pushes the floated image 40px down, portrait 20px.
        if (detailDisplayWidth > detailDisplayHeight) {
        	DetailActivity.paginaWeb += "				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 40px; margin-right: 9px;}" + _cRet;
        }
        else {
        	DetailActivity.paginaWeb += "				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 20px; margin-right: 9px;}" + _cRet;
        }
        DetailActivity.paginaWeb += "				.Rip_Riservata {text-align:right; font-size:12px;}";
        DetailActivity.paginaWeb += "				.contenuto {max-width:" + WebPref.contenutoWidth + "px; width:auto; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo +"px;}" + _cRet;
        DetailActivity.paginaWeb += "				.contenuto img {width:" + WebPref.sizeOtherImageWidth + "px; margin-left: 2px;}" + _cRet;
        DetailActivity.paginaWeb += "			</style>";
        DetailActivity.paginaWeb += "	</head>";
        DetailActivity.paginaWeb += "<body>";
        String cTagImage = "<img class=\"imgFirstImage\" src=\"" +ImageSource + "\">";
        String datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
        
        DetailActivity.paginaWeb +="<div class=\"Titolo\">" + datiWeb + "</div>";
    	
        DetailActivity.paginaWeb +="<div class=\"DataPub\">" + pubData + "</div>";
        
        // il contenuto dell'articolo
	    cTagImage = "<div class=\"FirstImage\">" + cTagImage + "</div>";
	    datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
	    DetailActivity.paginaWeb +="<div class=\"contenuto\">" + cTagImage + datiWeb + "</div>";
        
        DetailActivity.paginaWeb +="<div class=\"Rip_Riservata\">&reg; RIPRODUZIONE RISERVATA</div>";
        DetailActivity.paginaWeb +="</body>";
        DetailActivity.paginaWeb +="</html>";
        
		ArtWebView.getSettings().setBuiltInZoomControls(false);
		// Same '#' escaping as in VisualizzaPagina.
		ArtWebView.loadData(DetailActivity.paginaWeb.replace("#", "%23"), "text/html", codificaWebView);
	}	
	
	// **************************************************************************************************************
	// restituisce la scala iniziale (in percentuale) da usare nella WebView
	private int getScale()
	{
		// Reads the display width in pixels and divides it by detailDisplayWidth, truncating: 1080
		// / 1060 * 100 = 101.88, returned as 101.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
	    @SuppressWarnings("deprecation")
		int width = display.getWidth();     
	    
	    int scale = 0;
		Double val = new Double(width)/new Double(detailDisplayWidth);
	    val = val * 100d;
	    scale = val.intValue();
	    return scale;
	}
	
	// **************************************************************************************************************
	private void loadPreferencesData()
	{
        // Stored sizes and bold flags are copied into ArticoliSetUp's static fields; a missing key
        // falls back to ArticoliSetUp's default size or to false.
        SharedPreferences prefs = this.getSharedPreferences(Globals.PreferenceFile, MODE_PRIVATE);
        
        ArticoliSetUp.sizeTitolo = prefs.getInt("SIZE_TITOLO", ArticoliSetUp.getDefaultTitoloSize());
        ArticoliSetUp.boldTitolo = prefs.getBoolean("BOLD_TITOLO", false);
        
        ArticoliSetUp.sizeData = prefs.getInt("SIZE_DATA", ArticoliSetUp.getDefaultDataSize());
        ArticoliSetUp.boldData = prefs.getBoolean("BOLD_DATA", false);

        ArticoliSetUp.sizeArticolo = prefs.getInt("SIZE_ARTICOLO", ArticoliSetUp.getDefaultArticoloSize());
        ArticoliSetUp.boldArticolo = prefs.getBoolean("BOLD_ARTICOLO", false);

        // On a non-tablet under 6 inches and wider than 600 pixels, the stored sizes are replaced
        // with 52, 32 and 36 whatever the user chose; tablets and larger phones keep the stored
        // values.
        if (! (Globals.isTablet))																		// se non sono su tablet
        {
        	if (Globals.displayInches < 6.0)															// poco più di 5', estensione dello smartphone
        	{
        		if (Globals.DisplayWidth > 600)
        		{
        			ArticoliSetUp.sizeTitolo = 52;
        			ArticoliSetUp.sizeData = 32;
        			ArticoliSetUp.sizeArticolo = 36;
        		}
        	}
        }
	}

    // **************************************************************************************************************
	private void InitPreferenze() 
	{
		// The WebView's measured size, 0 before layout; it replaces the full-display size that
		// onPostExecute set just before.
		detailDisplayWidth = ArtWebView.getWidth();
		detailDisplayHeight = ArtWebView.getHeight();
		// Image height at a 320:200 ratio, e.g. 1080 wide gives 675.
		detailDisplayImageHeight = detailDisplayWidth*200/320;
		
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
		
		// Each bold flag becomes a CSS font-weight word, 'bold' or 'normal'.
		if (ArticoliSetUp.boldTitolo)
		{
			WebPref.TitoloWeight = "bold";
		}
		else
		{
			WebPref.TitoloWeight = "normal";
		}

		if (ArticoliSetUp.boldData)
		{
			WebPref.DataWeight = "bold";
		}
		else
		{
			WebPref.DataWeight = "normal";
		}

		if (ArticoliSetUp.boldArticolo)
		{
			WebPref.ArticoloWeight = "bold";
		}
		else
		{
			WebPref.ArticoloWeight = "normal";
		}

		WebPref.colorArticolo = "#777700";
		// Body and content keep a 20-pixel margin from the WebView width, first image 20 and other
		// images 30.
		WebPref.bodyWidth = detailDisplayWidth-20;
		WebPref.contenutoWidth = detailDisplayWidth-20;
			
		WebPref.sizeFirstImageWidth = detailDisplayWidth-20;
		WebPref.sizeFirstImageHeight = 0;		
		
		WebPref.sizeOtherImageWidth = detailDisplayWidth-30;
		WebPref.sizeOtherImageHeight = 0;

		// Only the first call in the process sets the charset, since the field is static.
		if (codificaWebView == null) {
	        codificaWebView = "ISO-8859-15";
	    }
	}

    // ***************************************************************************
    // * Restituisce il pezzo della pagina HTML necessario per i commenti facebook
    private String getFaceBookScript(String indArticolo)
    {
    	// Builds the comments markup: a root div, a loader that inserts the SDK script once (it
    	// returns if an element with id 'facebook-jssdk' already exists), and a comments div for
    	// the given article address showing up to 30 posts, 10 pixels narrower than
    	// detailDisplayWidth.
    	String cScript = "";
	    
        cScript += "	<div id=\"fb-root\"></div>";
		cScript += "	<script>";
		cScript += "		(function(d, s, id) {";
		cScript += "			var js, fjs = d.getElementsByTagName(s)[0];";
		cScript += "			if (d.getElementById(id)) return;";
		cScript += "			js = d.createElement(s);";
		cScript += "			js.id = id;";
		cScript += "			js.src = \"https://connect.facebook.net/it_IT/all.js#xfbml=1&appId=YOUR_FACEBOOK_APP_ID\";";
		cScript += "			fjs.parentNode.insertBefore(js, fjs);";
		cScript += "		}(document, 'script', 'facebook-jssdk'));";
		cScript += "	</script>" ;

		cScript += "	<div class=\"fb-comments\"";										
		cScript += "		data-href=\"" + indArticolo +"\"";
		cScript += "		data-colorscheme=\"light\"";									// tema
		cScript += "		data-numposts=\"30\"";											// numero di commenti
		cScript += "		data-width=\"" + (detailDisplayWidth - 10) + "\">";
		cScript += "	</div>";
		
    	return cScript;
    }
	

    // ***********************************************************************************
    // ***********************************************************************************
    // ************** Tutta la parte di download dell'articolo ***************************
    // ***********************************************************************************
    // ***********************************************************************************
	
	// ***********************************************************************************
    // Il task asincrono che carica l'articolo corrente
    public class DoLoadArticleTask extends AsyncTask<Void, Void, structArticle>
    {
        ProgressDialog prog;
        Handler innerHandler;
        String jsonStr = null;
        int CurrPagina;
        int TotPagine;
        
		/**
		 * Runs on the UI thread before the download: dims the screen, shows the spinner and drops
		 * the previous article so onPostExecute sees only this run's result.
		 */
		@Override
        protected void onPreExecute()	
        {
        	startActivityIndicator();	
        	currentArticle = null;
        }
        
        // ------------------------------------------------------------------------------
        protected structArticle doInBackground(Void... arg0)													// effettua il DOWNLOAD dell'articolo corrente
        {
        	// The only work off the UI thread is building structArticle from the current ArticleID
        	// and articleType; the result is both stored in currentArticle and returned.
        	currentArticle = new structArticle(ArticleID, articleType);
        	return currentArticle;
        }

        // -------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(final structArticle result)												// metto a schermo tutta la roba necessaria e che reperisco dalla classe
        {								
        	// A null title counts as no article: the indicator is stopped and the page, buttons
        	// and fields keep their previous state.
        	if (currentArticle.getTitolo() == null)												// nessun articolo dal server
        	{
        		stopActivityIndicator();
        		return;
        	}
        	Titolo = currentArticle.getTitolo();
        	ImageData = currentArticle.getFirstImage();															// la prima immagine come bitmap
        	ImageSource = currentArticle.getFirstImageSource();													
        	// Double quotes are removed because the value is later put inside src="..."
        	// attributes.
        	ImageSource = ImageSource.replace("\"", "");
        	
        	articleContent = currentArticle.getArticolo();
        	pubData = currentArticle.getPubData();
            cLink = currentArticle.getLink();
            // Full display size; InitPreferenze replaces width and height with the WebView's own
            // before a page is built.
            Display display = getWindowManager().getDefaultDisplay();
            detailDisplayWidth = display.getWidth();
            detailDisplayHeight = display.getHeight();
    		detailDisplayImageHeight = detailDisplayWidth*200/320;
            sezArticolo = currentArticle.getSezioneArticolo();
            nextArticolo = currentArticle.getNextArticle();
            prevArticolo = currentArticle.getPrevArticle();

            stileTitolo = currentArticle.getStyleTitle();
            stileData = currentArticle.getStyleDate();
            stileBody = currentArticle.getStyleBody();

            // A neighbour id of 0 disables its button, so the prev/next handlers run only while a
            // target exists.
            if(nextArticolo==0)
            {
            	nextButton.setEnabled(false);
            }
            else
            {
            	nextButton.setEnabled(true);
            }
            if(prevArticolo==0)
            {
            	prevButton.setEnabled(false);
            }
            else
            {
            	prevButton.setEnabled(true);
            }
            // Starts the first-image download; ImageData, just set from the article, is replaced
            // when that download ends, which may be after the page is shown.
            initWithImageUrl(ImageSource);														// scarico il primo bitmap in background
            // A fresh Preferenze drops earlier values, including the text-size step set with the
            // buttons; InitPreferenze fills it again while the page is built.
            WebPref = new Preferenze();
            // Converted after all fields are copied and before either page builder inserts the
            // date.
            pubData = SpecialChars.American2Italy(pubData);										// converte la data nel formato italiano
        
        	// Stopped before rendering; together with the early-return path, each start is matched
        	// by one stop.
        	stopActivityIndicator();

        	// Type J gets the first layout plus banners, K the validated layout; any other type
        	// shows no new page. articleType comes from the Intent and must not be null here.
        	if (articleType.compareToIgnoreCase("J") ==0)										// articoli di tipo J 
        	{
	            VisualizzaPagina();
            	startBanners();
        	}
        	else
            {
                if (articleType.compareToIgnoreCase("K") ==0)									// articoli di tipo K
                {
                    VisualizzaK2Pagina();
                }
            }

        }
    }    
	
    // ***********************************************************************************
    // Scarica in background la prima immagine dell'articolo
    private class DownloadBitmapForDrawableTask extends AsyncTask<String, Void, Bitmap> 
    {
        /**
         * Downloads each URL in turn but keeps only the last bitmap; initWithImageUrl passes a
         * single URL.
         */
        protected Bitmap doInBackground(String... urls)   
        {
            Bitmap map = null;
            for (String url : urls) 
            {
                map = downloadImage(url);
            }
            return map;
        }

        // Sets the Bitmap returned by doInBackground
        @Override
        protected void onPostExecute(Bitmap result) 
        {
        	// Runs on the UI thread; a failed download stores null, which makes imageGetter return
        	// its transparent placeholder.
        	ImageData = result;														// salva il bitmap
        }

        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) 
        {
            Bitmap bitmap = null;
            InputStream stream = null;
        	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        	// A sample size of 1 decodes at full resolution.
        	bmOptions.inSampleSize = 1;

        	try 
        	{
        		// getHttpConnection returns null on failure or a non-200 reply; errors from
        		// parsing or opening the URL arrive here as IOException and are logged, leaving
        		// bitmap null.
        		stream = getHttpConnection(url);
            	
        		bitmap = BitmapFactory. decodeStream(stream, null, bmOptions);
            		
            	if (stream != null)
            	{
            		stream.close();
            	}
        	} 
        	catch (IOException e1) 
        	{
        		Log.i(DownloadBitmapForDrawableTask.class.getSimpleName(), "downloadImage: "+ url);
        		e1.printStackTrace();
        	}
        return bitmap;
        }

        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString)  throws IOException 
        {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            try {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                connection.setDoInput(true);
                // Both timeouts are in milliseconds and use the same ToCalGlobals value.
                connection.setConnectTimeout(ToCalGlobals.Download_TimeOut);		
                connection.setReadTimeout(ToCalGlobals.Download_TimeOut);
                // The second connect is ignored once the connection is already open.
                connection.connect();
                httpConnection.connect();
                // Only HTTP 200 yields a stream; any other code, and any exception in this block,
                // returns null.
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
    
    // ***********************************************************************************
    // inizializza con il Task dell'immagine di cui ho l'URL
    public void initWithImageUrl(String url) 
    {
    	// GIF sources, by extension compared ignoring case, start no download, so ImageData keeps
    	// the value taken from the article.
    	if (ToCalGlobals.getExtensionFromFilename(url).compareToIgnoreCase("gif") != 0)		// Questo algoritmo NON e' valido per i GIF
    	{													
           (new DownloadBitmapForDrawableTask()).execute(url);
    	}
    }

    // ***************************************************************
    class _WebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
    {
    	private int orientationRequest;
    	private Bitmap mDefaultVideoPoster;
    	private View mVideoProgressView;

    	@Override
    	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) 
    	{
    		// The requested orientation is only stored; display goes through the two-argument
    		// overload.
    		orientationRequest = requestedOrientation;
    		onShowCustomView(view, callback);
    	}
    	
    	@Override
    	public void onShowCustomView(View view, CustomViewCallback callback) 
    	{    	
    		// When the full-screen view is a FrameLayout, each VideoView child gets this class as
    		// completion and error listener, is taken out of the frame and started.
    		if (view instanceof FrameLayout)
    		{
    			FrameLayout frame = (FrameLayout) view;
    			for(int i = 0; i < frame.getChildCount(); i++)
    			{
    				if (frame.getChildAt(i) instanceof VideoView)
    				{
    					VideoView video = (VideoView) frame.getChildAt(i);
    					video.setOnCompletionListener(this);
    					video.setOnErrorListener(this);
    		    		frame.removeView(video);
    		    		video.start();
    				}
    			}
    		}
    		   
    		// Only one custom view at a time: a second request is declined through its own
    		// callback.
    		if (mCustomView != null) {
    			callback.onCustomViewHidden();
    			return;
    		}

    		mCustomView = view;
        	mCustomView.setSaveFromParentEnabled(true);

    		// While the view is shown the orientation follows the sensor; onHideCustomView locks
    		// portrait again.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    		ArtWebView.setVisibility(View.GONE);
    		customViewContainer.addView(view);
    		customViewCallback = callback;
    		customViewContainer.setVisibility(View.VISIBLE);
    	}
    	
    	@Override 
        public View getVideoLoadingProgressView() 
    	{

            // Inflated once and reused for every later video.
            if (mVideoProgressView == null) 
            {
                LayoutInflater inflater = LayoutInflater.from(DetailActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

    	
    	
    	@Override
    	public void onHideCustomView() {
    		// Does nothing when no custom view is shown; otherwise undoes onShowCustomView: shows
    		// the WebView, hides and empties the container, tells the page the view is gone,
    		// clears mCustomView and locks portrait.
    		super.onHideCustomView();    	
    		if (mCustomView == null)
    			return;

    		ArtWebView.setVisibility(View.VISIBLE);
    		customViewContainer.setVisibility(View.GONE);
    		mCustomView.setVisibility(View.GONE);

    		customViewContainer.removeView(mCustomView);
    		customViewCallback.onCustomViewHidden();
    		
    		mCustomView = null;
    		
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}

        @Override

        public void onCompletion(MediaPlayer mp) 
        {
            mp.isPlaying();
        }
        
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) 
        {
            // Returning true marks the error as handled, so the MediaPlayer does not call the
            // completion listener for it.
            return true;
        }
    }
    
    // ***************************************************
    class _WebViewClient extends WebViewClient 
    {
    	    /**
    	     * Holds the last finished URL or the last error description, whichever came last.
    	     */
    	    String temp;

    	    @Override
    	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    	    {
    	        // Defers to the default, which lets the WebView load the link itself.
    	        return super.shouldOverrideUrlLoading(view, url);
    	    }

    	    @Override
    	    public void onPageFinished(WebView view, String url) {
    	    	temp = url;
    	    }

    	    @Override
    	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
    	    {
    	        temp = description;
    	    }
    	}
    
    // ***********************************************************************
    // Interfaccia per poter far partire il video dall'APPS JAVA !!!
    public class JavaScriptInterface 
    {
        private Activity activity;

        public JavaScriptInterface(Activity activiy) {
          this.activity = activiy;
        }

        /**
         * Asks another app to play the address as 3GPP video; startActivity throws
         * ActivityNotFoundException if none can.
         */
        public void startVideo(String videoAddress) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(
              Uri.parse(videoAddress),
              "video/3gpp");
          this.activity.startActivity(intent);
        }
      }
}
