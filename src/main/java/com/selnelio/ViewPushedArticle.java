/*
 * Shows one pushed news article inside a WebView. onCreate reads the article id, type and title
 * from the launching intent and, when the network is up and the activity is new, starts
 * DoLoadArticleTask. That task's onPostExecute copies the article fields into this activity,
 * starts a separate background download of the first image into ImageData, and renders an HTML
 * page whose layout depends on the article type ("J" or "K"). CSS sizes come from shared
 * preferences and the WebView's measured size, gathered in WebPref by InitPreferenze. ShareArticle
 * reuses the same fields and ImageData to build an email, and _WebChromeClient swaps the WebView
 * for a full-screen container while HTML video plays.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelio.library.Libs.ToCalGlobals;
import com.selnelio.library.ModalDialog;
import com.selnelio.library.Network;
import com.selnelio.library.SpecialChars;
import com.selnelio.preferenze.ArticoliSetUp;
import com.selnelio.preferenze.Preferenze;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Article screen whose fields are filled in stages: the extras in onCreate, the article content in
 * DoLoadArticleTask.onPostExecute, and the page sizes in InitPreferenze just before rendering.
 */
public class ViewPushedArticle extends Activity  {

    TextView demoTitolo;
    WebView ArtWebView;
    private ProgressBar progressBarArt;
	private LinearLayout topBar, bottomBar;
	private ImageView logo;
	
	/**
	 * Set to null when a load starts and replaced by the object built in doInBackground;
	 * onPostExecute reads this field rather than its own parameter, which holds the same object.
	 */
	structArticle currentArticle;
	int ArticleID;
	String articleType;
	String Titolo;
	String TitoloCompleto;
	/**
	 * Bitmap that imageGetter hands to the shared email. It is first taken from the loaded
	 * article, then replaced by DownloadBitmapForDrawableTask's result, which is null when that
	 * download fails.
	 */
	Bitmap ImageData;
	String ImageSource;
	String pubData;
	String cLink;
	String articleContent = "";
    String drawableFileFirstImage;
    Drawable drawableFirstImage;
	
    
    Preferenze WebPref = new Preferenze();
	/**
	 * Static, so the last built page and the chosen charset outlive this activity instance and are
	 * shared by every instance in the process.
	 */
	static String paginaWeb;
	/**
	 * Null until InitPreferenze or VisualizzaK2Pagina sets it to ISO-8859-15; the value is written
	 * into the page's meta tag and also passed as the loadData encoding.
	 */
	static String codificaWebView = null;
    FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
	
    // Video Player
	private View mCustomView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
	
    /**
     * detailDisplayWidth and detailDisplayHeight are first set from the display in onPostExecute,
     * then overwritten with the WebView's own size in InitPreferenze. The image height keeps a
     * 320:200 ratio, so a width of 720 gives 450.
     */
    int detailDisplayWidth, detailDisplayImageHeight, detailDisplayHeight;
    
    private String CACHE_DIR;
    
    int oldCurrBanner;
    float currentBrightness;

    private _WebViewClient mWebViewClient = null;
    private _WebChromeClient mWebChromeClient = null;    
    
    /**
     * loadData reads its data as URL-escaped, so a literal percent sign in the CSS must be written
     * as %25; "100"+specialCharPercent reaches the rendered page as 100%.
     */
    private static String specialCharPercent = "%25";  
    

	// *********************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the slide-in transition pair; finish and onBackPressed use the mirrored pair when
		// leaving.
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_view_pushed_article);

		demoTitolo = (TextView)findViewById(R.id.pushArt_tvDemoTitolo);
		ArtWebView = (WebView)findViewById(R.id.pushArt_webView);
		
		progressBarArt = (ProgressBar)findViewById(R.id.pushArt_progressBar);
		topBar = (LinearLayout) findViewById(R.id.pushArt_ToolBarTop);
		bottomBar = (LinearLayout) findViewById(R.id.pushArt_ToolBarBottom);
		logo = (ImageView) findViewById(R.id.pushArt_imageViewLogo);
		
		customViewContainer = (FrameLayout) findViewById(R.id.pushArt_customViewContainer);
		
		// A positive global action bar height overrides the top bar's height by changing its
		// existing LayoutParams object in place; zero or a negative value keeps the height from
		// the layout.
		if (Globals.actionBarHeight>0) {
			ViewGroup.LayoutParams actionBarParams  = topBar.getLayoutParams();
			actionBarParams.height = Globals.actionBarHeight;
		}
		
        // Each client is created and attached once per instance; _WebChromeClient must be
        // installed for HTML video to go full screen through onShowCustomView.
        if (mWebViewClient == null) {
        	mWebViewClient = new _WebViewClient();
        	ArtWebView.setWebViewClient(mWebViewClient);
        }

		if(mWebChromeClient==null){
			mWebChromeClient = new _WebChromeClient();
			ArtWebView.setWebChromeClient(mWebChromeClient);
		}
		
		// JavaScript is enabled so that scripts inside the generated pages can run; the built-in
		// zoom controls enabled here are switched off again just before each article page is
		// loaded.
		ArtWebView.getSettings().setJavaScriptEnabled(true);        
		ArtWebView.getSettings().setAppCacheEnabled(true);
		ArtWebView.getSettings().setBuiltInZoomControls(true);
		ArtWebView.getSettings().setSaveFormData(true);		
	
		CACHE_DIR = ToCalApplication.getAppContext().getCacheDir().getPath()+"/";		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// artID arrives as a string, and a missing or non-numeric value makes parseInt throw
			// so the activity fails to start. artTitle must also be present, because its length is
			// read below.
			ArticleID = Integer.parseInt(extras.getString("artID"));
			articleType = extras.getString("artType");
			Titolo = extras.getString("artTitle");
			
			TitoloCompleto = Titolo;
			// Titles shorter than 30 characters are kept whole; otherwise the first 30 are kept
			// and "..." is appended, so a 45-character title becomes 33 characters and a title of
			// exactly 30 still gets the suffix.
			String momStatus = Titolo.length() < 30 ? Titolo : Titolo.substring(0, 30) + "...";
			ToCalApplication.setStatusToGoogleAnalytics(momStatus);
			
			demoTitolo.setText(momStatus);

			// After a recreation the WebView content comes back through onRestoreInstanceState, so
			// the article is fetched only on a fresh start. When offline, only a dialog is shown
			// and nothing is loaded.
			if (savedInstanceState == null) {
				if (!Network.isNetworkAvailable(this)){
					ModalDialog md = new ModalDialog();
					md.showAlertDialog(this,  "Nessuna Connessione");
				}
				else {
					new DoLoadArticleTask().execute();
				}
			}
		}
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	// *********************************************************************************
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Routes clicks by view id. The text-size buttons step WebPref.testoArticolo by one before
	 * SwitchTextSize clamps it, and the comment button passes cLink, which stays null until an
	 * article has loaded.
	 */
	public void pushArt_OnClickEvent(View view) {
		Intent nextActivity;

		switch (view.getId()) {
		case R.id.pushArt_BackButton:
			finish();
			break;

		case R.id.pushArt_btnDiminuisciTesto:
			// The counter changes before clamping, so pressing smaller at level 1 gives 0, which
			// SwitchTextSize clamps and stores back as 1.
			SwitchTextSize(--WebPref.testoArticolo);
			break;
			
		case R.id.pushArt_btnAumentaTesto:
			SwitchTextSize(++WebPref.testoArticolo);
			break;
			
		case R.id.pushArt_buttonFacebookComment:
			nextActivity = new Intent(this, FacebookActivity.class);
			nextActivity.putExtra("TitoloArticolo", Titolo);
			nextActivity.putExtra("LinkArticolo", cLink);
			nextActivity.putExtra("TipoArticolo", articleType);
			nextActivity.putExtra("IdArticolo", ArticleID);
			// Records "Detail" in the global activityRunning marker before the comments screen
			// starts.
			Globals.activityRunning = "Detail";
			startActivity(nextActivity);
			break;

		case R.id.pushArt_btnRefreshArticle:
			refreshViewArticoli();
			break;			
			
		case R.id.pushArt_btnShareArticle:
			ShareArticle();
			break;

			
		default:
			break;
		}
	}

	private void refreshViewArticoli() {
		// Reloads the article in the background while resetting the WebView text size to NORMAL,
		// level 3. The page rebuilt in onPostExecute then uses a fresh WebPref instance.
		new DoLoadArticleTask().execute();
		
		ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		WebPref.testoArticolo = 3;
	}
	
	
	// **********************************************************************************
	private void SwitchTextSize(int nSize) {
		
		// Clamps the level to 1..5 so repeated taps stop at either end; for example, 6 becomes 5.
		// Each level maps to one WebSettings.TextSize step, with 3 being NORMAL.
		if (nSize < 1) nSize = 1;
		if (nSize > 5) nSize = 5;		
		
		WebPref.testoArticolo = nSize;
		switch (nSize) {
		case 1:
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 2:
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 3:
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 5:
			ArtWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}

	}
	
	// *********************************************************************************
	private void ShareArticle() {
		// The email body is the HTML from ArticoloToHtml turned into styled text. Its images are
		// resolved by imageGetter from the already downloaded ImageData and are not fetched again.
		String body = ArticoloToHtml();

		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		// message/rfc822 is the MIME type used to ask for email-capable handlers; the recipient
		// field is prefilled with Globals.indirizzoEMail.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{Globals.indirizzoEMail});
		i.putExtra(Intent.EXTRA_SUBJECT, "Articolo de 'Il Notiziario'");
		
		Spanned strHtml = Html.fromHtml(body, imageGetter, null);
		i.putExtra(Intent.EXTRA_TEXT   , strHtml);
		Log.i("Shared HTML", strHtml.toString());
		
		try {
		    // If no app can take the intent, startActivity throws ActivityNotFoundException and a
		    // short toast is shown instead.
		    startActivity(Intent.createChooser(i, "Invio email ..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, "Nessun client email installato.", Toast.LENGTH_SHORT).show();
		}
		
	}

	private String ArticoloToHtml() {
		// Builds a minimal page with the first image, title, date, body and the reserved-rights
		// footer. The title and body go through SpecialCharToHtml, while pubData is inserted as it
		// is.
		String resHtmlVal = "";   
		resHtmlVal += "<html><head></head>";
		resHtmlVal += "<body>";
		resHtmlVal += "<img src=\"" + drawableFileFirstImage + "\">";
		resHtmlVal += "<h2>" + SpecialChars.SpecialCharToHtml(Titolo) + "</h2>";
		resHtmlVal += "<big>" + pubData + "</big>";
		resHtmlVal += "<small>" + SpecialChars.SpecialCharToHtml(articleContent) + "</small>";
		resHtmlVal += "<div class=\"Rip_Riservata\" style=\"width: 100"+specialCharPercent+"! important\"  >&reg; RIPRODUZIONE RISERVATA</div>";
		resHtmlVal += "</body>" ;		
		resHtmlVal += "</html>" ;
		return resHtmlVal;
	}

	
	// *********************************************************************************
	@Override
	public void finish(){
		super.finish();
		ArtWebView.loadData(null, "text/html",  null);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	} 

	// *********************************************************************************
	@Override
	public void onBackPressed(){
		// super.onBackPressed finishes the activity, which runs the overridden finish.
		super.onBackPressed();
		ArtWebView.loadData(null, "text/html",  null);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	// *********************************************************************************
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView state is saved together with the activity state, which is why onCreate can
		// skip reloading when savedInstanceState is present.
		ArtWebView.saveState(outState);
	}

	// *********************************************************************************
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Puts back the page saved in onSaveInstanceState, since onCreate does not load anything
		// on recreation.
		ArtWebView.restoreState(savedInstanceState);
	}
	
	// *********************************************************************************
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		
		super.onConfigurationChanged(newConfig);
	}

	// *********************************************************************************
	private void HideTitleAndTaskBar() {
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
    private void startActivityIndicator() {
    	
    	// Memorizza la luminosità corrente
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Stores the previous brightness so stopActivityIndicator can restore it. A value of -1
		// (BRIGHTNESS_OVERRIDE_NONE) stands for the system setting and is restored as such.
		currentBrightness = params.screenBrightness;

		//  Setta a "Bassa" la luminosità dello schermo per far notare che il 
		//  sistema è in esecuzione
		params.screenBrightness = (float)0.1;
		getWindow().setAttributes(params);
		progressBarArt.setVisibility(View.VISIBLE);
	}

    private void stopActivityIndicator() {
    	
		progressBarArt.setVisibility(View.GONE);
    	
    	// Ripristina la Luminosità nominale dello schermo
		WindowManager.LayoutParams params = getWindow().getAttributes();	
		// Expects a preceding startActivityIndicator call; without one, currentBrightness still
		// holds its default of 0 and that value is applied to the window.
		params.screenBrightness = currentBrightness;
		getWindow().setAttributes(params);
	}

	
	// ***********************************************************************************
	void VisualizzaPagina_testvideo() {
		
	    String _cRet = "\n\r";
	    String htmlString = "";
		
		
		String codificaWebView = "ISO-8859-15";
		
	    htmlString += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +_cRet;
	    htmlString += "\t<head>" +_cRet;
	    htmlString += "<META NAME=author CONTENT=\"NewsAppDev\">";

	    ArtWebView.setPadding(0, 0, 0, 0);
	    
	    htmlString += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ codificaWebView + "\" />" + _cRet;
	    
	    htmlString += "\t\t\t<style type=\"text/css\">" + _cRet;
	    htmlString += "\t\t\t\tbody{max-width:320px; width:100"+specialCharPercent+"; overflow:hidden; text-align: left; font-size:14px;}" + _cRet;
	    htmlString += "\t\t\t\tvideo{max-width:300px!important;}" + _cRet;
	    htmlString += "\t\t\t</style>" ;
	    htmlString += "\t</head>" ;
	    
		htmlString += "<body>" ;	
		htmlString += "\t<p style=\"text-align: justify;\"> <video width=\"600\" height=\"338\" type=\"video/mp4\" controls=\"controls\" src=\"http://www.news-site.example/images/stories/videos/Perseo 32_no intro.mp4\"></video></p>";


		htmlString += "</body> </html>" ;
		
		ArtWebView.loadData(htmlString, "text/html",  null);
		
	}	
	
	// ***********************************************************************************
	private void VisualizzaPagina() {
		
	    // Layout for type J articles: the page is assembled from a head part and a body part, with
	    // the first image above the title at nearly full width. InitPreferenze must run first,
	    // because every CSS size below is read from WebPref.
	    String _cRet = "\n\r";

	    getFaceBookScript(cLink);

		InitPreferenze();

		String paginaWeb01 = "";
		paginaWeb01 += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +_cRet;
		paginaWeb01 += "\t<head>" +_cRet;
		paginaWeb01 += "<META NAME=author CONTENT=\"NewsAppDev\">";

		ArtWebView.setPadding(0, 0, 0, 0);
	    // The initial scale is a percentage; see getScale for how it is derived.
	    ArtWebView.setInitialScale(getScale());

	    paginaWeb01 += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ codificaWebView + "\" />" + _cRet;
	    
	    paginaWeb01 += "\t\t\t<style type=\"text/css\">" + _cRet;
	    // For a WebView 1080 px wide, InitPreferenze gives bodyWidth and contenutoWidth 1060, a
	    // first-image width of 1060, and 1050 for other images.
	    paginaWeb01 += "\t\t\t\tbody{max-width:"+WebPref.bodyWidth+"px; width:100"+specialCharPercent+"; overflow:hidden; text-align: left; font-size:"+WebPref.sizeArticolo+"px;}" + _cRet;
	    paginaWeb01 += "\t\t\t\t.Titolo {width:100"+specialCharPercent+"; overflow:hidden; text-align: left; font-size:"+WebPref.sizeTitolo+"px; color:"+WebPref.colorTitolo+"; margin-top: 10px; margin-bottom: 10px; font-weight:"+WebPref.TitoloWeight+";}" + _cRet;
	    paginaWeb01 += "\t\t\t\t.DataPub {margin-top: 15px; margin-bottom: 20px; overflow:hidden; text-align: left; font-size:"+WebPref.sizeData+"px; color:"+WebPref.colorData+"; font-weight:"+WebPref.DataWeight+";}" + _cRet;
	    paginaWeb01 += "\t\t\t\timg {width:"+WebPref.sizeOtherImageWidth+"px; height:auto; margin-left:0px;}" + _cRet;
	    paginaWeb01 += "\t\t\t\t.imgFirstImage {width:"+WebPref.sizeFirstImageWidth+"px; height:auto; margin-left:-2px; margin-top: -1px;}" + _cRet;
	    paginaWeb01 += "\t\t\t\t.Rip_Riservata {text-align:right; font-size:12px;}";
	    paginaWeb01 += "\t\t\t\t.contenuto {max-width:"+WebPref.contenutoWidth+"px; width:100"+specialCharPercent+"! important; overflow:hidden; text-align: left; font-size:"+WebPref.sizeArticolo+"px; font-weight:"+WebPref.ArticoloWeight+";}" + _cRet;
	    paginaWeb01 += "\t\t\t\t.contenuto img {width:"+WebPref.sizeOtherImageWidth+"px; margin-left: 2px;}" + _cRet;
	    
	    paginaWeb01 += "\t\t\t\t.fb-comments span {height: 100"+specialCharPercent+"! important; width: 80"+specialCharPercent+"! important}";
	    paginaWeb01 += "\t\t\t\t.fb-comments iframe {height: 100"+specialCharPercent+"! important; width: 80"+specialCharPercent+"! important}";
	    
	    paginaWeb01 += "\t\t\t\tvideo{max-width:"+WebPref.sizeFirstImageWidth+"px!important; width:"+WebPref.sizeFirstImageWidth+"px!important; margin-left:-2px; margin-top: -1px;}";
	    
	    paginaWeb01 += "\t\t\t</style>";
	    paginaWeb01 += "\t</head>" ;

	    
	    String paginaWeb02 = "";
		paginaWeb02 += "<body>" ;	    
	    
		// ImageSource had its double quotes stripped in onPostExecute, so it cannot end the src
		// attribute early.
		String cTagImage = "<img class=\"imgFirstImage\" src=\"" + ImageSource + "\">";
		paginaWeb02 += "<div class=\"FirstImage\">" + cTagImage + "</div>";
		String datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
		paginaWeb02 += "<div class=\"Titolo\">" + datiWeb + "</div>";
		paginaWeb02 += "<div class=\"DataPub\">" + pubData + "</div>";
		datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
		paginaWeb02 += "<div class=\"contenuto\">" + datiWeb + "</div>";
		paginaWeb02 += "<div class=\"Rip_Riservata\" style=\"width: 100"+specialCharPercent+"! important\"  >&reg; RIPRODUZIONE RISERVATA</div>";
 
		String paginaWeb03 = "";
		String paginaWeb04 = "";
		paginaWeb04 += "</body>";
		paginaWeb04 += "</html>";

		paginaWeb = paginaWeb01+paginaWeb02+paginaWeb03+paginaWeb04;
		
		ArtWebView.getSettings().setBuiltInZoomControls(false);
		// loadData expects URL-escaped data, so every # (for example in the colors #00386b and
		// #CC0000) is escaped to %23, as loadData requires for that character.
		ArtWebView.loadData(paginaWeb.replace("#", "%23"), "text/html",  codificaWebView);
	}	


	
	// ***********************************************************************************
	private void VisualizzaK2Pagina() {
		
	    String _cRet = "\n\r";
		
		InitPreferenze();
		
	    
	    // Overwrites the width set by InitPreferenze: the first image takes 80/320, a quarter of
	    // the WebView width (1080 gives 270), and it floats left inside the content so the text
	    // wraps around it.
	    WebPref.sizeFirstImageWidth = detailDisplayWidth*80/320;
	    
	    if (codificaWebView==null) codificaWebView = "ISO-8859-15";
        
		paginaWeb = "";
		paginaWeb += "<?xml version=\"1.0\" encoding=\"" + codificaWebView + "\" ?>";
		paginaWeb += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//IT\" " +
				"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		paginaWeb += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +_cRet;
		paginaWeb += "\t<head>" +_cRet;
		paginaWeb += "<META NAME=author CONTENT=\"NewsAppDev\">";
	    ArtWebView.setPadding(0, 0, 0, 0);
	    ArtWebView.setInitialScale(getScale());
	    paginaWeb += "\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ codificaWebView + "\" />" + _cRet;
	    paginaWeb += "\t\t\t<style type=\"text/css\">" + _cRet;
	    paginaWeb += "\t\t\t\tbody{max-width:"+WebPref.bodyWidth+"px; width:auto; overflow:hidden; text-align: left; font-size:"+WebPref.sizeArticolo+"px;}" + _cRet;
	    paginaWeb += "\t\t\t\t.Titolo {overflow:hidden; text-align: left; font-size:"+WebPref.sizeTitolo+"px; color:"+WebPref.colorTitolo+"}" + _cRet;
	    paginaWeb += "\t\t\t\t.DataPub {margin-top: 10px; margin-bottom: 5px; overflow:hidden; text-align: left; font-size:"+WebPref.sizeData+"px; color:"+WebPref.colorData+"}" + _cRet;
	    paginaWeb += "\t\t\t\timg {width:"+WebPref.sizeOtherImageWidth+"px; height:auto; margin-left:0px;}" + _cRet;

	    // A landscape WebView (wider than tall) gives the floated image a 40 px top margin; a
	    // portrait one gives it 20 px.
	    if (detailDisplayWidth > detailDisplayHeight) {
	    	paginaWeb += "\t\t\t\t.imgFirstImage {width:"+WebPref.sizeFirstImageWidth+"px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 40px; margin-right: 9px;}" + _cRet;
	    }
	    else{
	    	paginaWeb += "\t\t\t\t.imgFirstImage {width:"+WebPref.sizeFirstImageWidth+"px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 20px; margin-right: 9px;}" + _cRet;
	    }
	    
	    
	    paginaWeb += "\t\t\t\t.Rip_Riservata {text-align:right; font-size:12px;}";
	    paginaWeb += "\t\t\t\t.contenuto {max-width:"+WebPref.contenutoWidth+"px; width:auto; overflow:hidden; text-align: left; font-size:"+WebPref.sizeArticolo+"px;}" + _cRet;
	    
	    paginaWeb += "\t\t\t\t.contenuto img {width:"+WebPref.sizeOtherImageWidth+"px; margin-left: 2px;}" + _cRet;
	    
	    paginaWeb += "\t\t\t</style>" ;
	    paginaWeb += "\t</head>" ;
		paginaWeb += "<body>" ;	    
	    
		String cTagImage = "<img class=\"imgFirstImage\" src=\"" + ImageSource + "\">";
		String datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
		paginaWeb += "<div class=\"Titolo\">" + datiWeb + "</div>";
		paginaWeb += "<div class=\"DataPub\">" + pubData + "</div>";
		cTagImage = "<div class=\"FirstImage\">" + cTagImage + "</div>";
		datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
		// Unlike the J layout, the image sits inside the contenuto div after the title and the
		// date.
		paginaWeb += "<div class=\"contenuto\">" + cTagImage + datiWeb + "</div>";
		paginaWeb += "<div class=\"Rip_Riservata\">&reg; RIPRODUZIONE RISERVATA</div>";
		paginaWeb += "</body>" ;
		paginaWeb += "</html>" ;
		
		ArtWebView.getSettings().setBuiltInZoomControls(false);
		
		// # is escaped to %23 for the same loadData reason as in VisualizzaPagina.
		ArtWebView.loadData(paginaWeb.replace("#", "%23"), "text/html",  codificaWebView);
	}	
	
	// ***********************************************************************************
	private int getScale(){
	    // Returns the display width as a truncated percentage of detailDisplayWidth: a 1080 px
	    // display with a 1040 px WebView gives 103.8, returned as 103, and equal widths give 100.
	    // A zero detailDisplayWidth yields infinity, which intValue turns into Integer.MAX_VALUE.
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	    int width = display.getWidth();
	    Double val = new Double(width)/new Double(detailDisplayWidth);
	    val = val*100d;
	    int nRetVal = val.intValue();
	    
	    return nRetVal;
	}
	
	
	private void loadPreferencesData() {
		// Copies the stored title, date and body sizes and their bold flags into the static
		// ArticoliSetUp fields. A missing key falls back to the ArticoliSetUp default size, or to
		// not bold for the flags.
		SharedPreferences settings = getSharedPreferences(Globals.PreferenceFile, Context.MODE_PRIVATE);
		
		ArticoliSetUp.sizeTitolo = settings.getInt("SIZE_TITOLO", ArticoliSetUp.getDefaultTitoloSize());
		ArticoliSetUp.boldTitolo = settings.getBoolean("BOLD_TITOLO", false);
		ArticoliSetUp.sizeData = settings.getInt("SIZE_DATA", ArticoliSetUp.getDefaultDataSize());
		ArticoliSetUp.boldData = settings.getBoolean("BOLD_DATA", false);
		ArticoliSetUp.sizeArticolo = settings.getInt("SIZE_ARTICOLO", ArticoliSetUp.getDefaultArticoloSize());
		ArticoliSetUp.boldArticolo = settings.getBoolean("BOLD_ARTICOLO", false);
		
		// Non-tablet screens under 6 inches that are more than 600 px wide get fixed sizes of 52,
		// 32 and 36, replacing whatever was stored.
		if ( (!Globals.isTablet) && (Globals.displayInches < 6) && (Globals.DisplayWidth > 600) ) {
			// Scalo le proprietà precedentemente impostate
			ArticoliSetUp.sizeTitolo = 52;
			ArticoliSetUp.sizeData = 32;
			ArticoliSetUp.sizeArticolo = 36;
		}

	}

	
	// ***********************************************************************************
	private void InitPreferenze() {

		// Reads the WebView's current size, which is 0 before the view has been laid out; every
		// width below is derived from it.
		detailDisplayWidth = ArtWebView.getWidth();
		detailDisplayHeight = ArtWebView.getHeight();
		detailDisplayImageHeight = (detailDisplayWidth * 200)/320;

		
		loadPreferencesData();
		

		
		WebPref.MaxHeight = 0;
		WebPref.Height = 0;
		WebPref.MaxWidth =detailDisplayWidth;
		WebPref.Width = detailDisplayWidth;

		WebPref.colorTitolo = "#00386b";
		WebPref.colorData = "#CC0000";
		
		// Sizes and bold flags come from the static ArticoliSetUp values just loaded, while the
		// colors above are fixed.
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

		// Body, content and first image are set 20 px narrower than the WebView and inline images
		// 30 px narrower; the heights stay 0.
		WebPref.bodyWidth = detailDisplayWidth-20;
		WebPref.contenutoWidth = detailDisplayWidth-20;
		WebPref.sizeFirstImageWidth = detailDisplayWidth-20;
		WebPref.sizeFirstImageHeight = 0;
		WebPref.sizeOtherImageWidth = detailDisplayWidth-30;
		WebPref.sizeOtherImageHeight = 0;
		
		
		if (codificaWebView==null) codificaWebView = "ISO-8859-15";
 
	}

	// ***********************************************************************************
	private String getFaceBookScript(String indArticolo) {
		// Returns markup for the Facebook SDK loader followed by a comments box bound to the given
		// article link, showing up to 30 posts in the light scheme and sized 10 px narrower than
		// the WebView.
		String cScript = "";

		cScript += "\t<div id=\"fb-root\"></div>";
		cScript += "\t<script>";
		cScript += "\t\t(function(d, s, id) {";
		cScript += "\t\t\tvar js, fjs = d.getElementsByTagName(s)[0];";
		// The loader returns early when an element with the id facebook-jssdk already exists, so
		// the SDK script tag is inserted at most once per page.
		cScript += "\t\t\tif (d.getElementById(id)) return;";
		cScript += "\t\t\tjs = d.createElement(s);";
		cScript += "\t\t\tjs.id = id;";
		cScript += "\t\t\tjs.src = \"https://connect.facebook.net/it_IT/all.js#xfbml=1&appId=YOUR_FACEBOOK_APP_ID\";";
		cScript += "\t\t\tfjs.parentNode.insertBefore(js, fjs);";
		cScript += "\t\t}(document, 'script', 'facebook-jssdk'));";
		cScript += "\t</script>";
		
		cScript += "\t<div class=\"fb-comments\"";
		cScript += "\t\tdata-href=\""+ indArticolo +"\"";
		cScript += "\t\tdata-colorscheme=\"light\"";
		cScript += "\t\tdata-numposts=\"30\"";
		cScript += "\t\tdata-width=\""+(detailDisplayWidth-10)+"\">";
		cScript += "\t</div>";
		
		return cScript;
	}
	

    // *********************************************************************************
    public class DoLoadArticleTask extends AsyncTask<Void, Void, structArticle> {

		String jsonStr = null;
		int CurrPagina, TotPagine;
		Handler innerHandler;
		ProgressDialog prog;
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before the load: it dims the screen, shows the spinner and
			// drops any earlier article, so onPostExecute sees only this load's result.
			startActivityIndicator();
			currentArticle = null;
		}

		@Override
		protected structArticle doInBackground(Void... params) {

			// Builds the article object on the worker thread; it is both stored in the field and
			// returned.
			currentArticle = new structArticle(ArticleID, articleType);
			return currentArticle;
		}

        @Override
        protected void onPostExecute(structArticle article) {
        	// A null title counts as a failed load: the indicator is stopped and the previous page
        	// stays on screen.
        	if (currentArticle.getTitolo() == null) {
        		stopActivityIndicator();
        		return;
        	}
        	Titolo = currentArticle.getTitolo();
			ImageData = currentArticle.getFirstImage();
			ImageSource = currentArticle.getFirstImageSource();
			ImageSource = ImageSource.replace("\"", "");
			articleContent = currentArticle.getArticolo();
			pubData = currentArticle.getPubData();
			cLink = currentArticle.getLink();
			
			// The display size is taken here and later refined from the WebView's own size by
			// InitPreferenze during rendering.
			Display display = getWindowManager().getDefaultDisplay(); 
			detailDisplayWidth = display.getWidth();
			detailDisplayHeight = display.getHeight();
			detailDisplayImageHeight = (detailDisplayWidth * 200)/320;
			
			// The image download runs in parallel with rendering. Its result only replaces
			// ImageData for later sharing, while the page loads its image from ImageSource
			// directly.
			initWithImageUrl(ImageSource);

			// A fresh Preferenze drops the previous page's settings, including the text-size
			// counter, before InitPreferenze fills it again.
			WebPref = new Preferenze();

			pubData = SpecialChars.American2Italy(pubData);
			
			stopActivityIndicator();
			
			// Only types J and K are rendered, compared without regard to case; any other type
			// leaves the WebView unchanged.
			if (articleType.compareToIgnoreCase("J")==0)
				VisualizzaPagina();
			else if (articleType.compareToIgnoreCase("K")==0)
				VisualizzaK2Pagina();
			
        }

    
    }    
	
    
    // *********************************************************************************
    public void initWithImageUrl(String url) {
		// GIF images, judged by file extension without regard to case, are not downloaded, so
		// ImageData keeps the bitmap from the article object.
		String cExt = ToCalGlobals.getExtensionFromFilename(url);
		
		if (cExt.compareToIgnoreCase("gif") != 0) {
			DownloadBitmapForDrawableTask dbft = new DownloadBitmapForDrawableTask();
			dbft.execute(url);
		}
    }
    
    /**
     * Downloads a bitmap on a worker thread and stores it in ImageData on the UI thread; if
     * several URLs are passed, only the last result is kept.
     */
    private class DownloadBitmapForDrawableTask extends AsyncTask<String, Void, Bitmap> {
    	@Override
    	protected Bitmap doInBackground(String... urls) {
    		Bitmap momImage = null;
            for (String url : urls) {
                momImage = downloadImage(url);
            }
            return momImage;
    		
    	}
    	
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		ImageData = result;
    		
    	}

    	private Bitmap downloadImage(String url) {
    		Bitmap bitmap = null;
        	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    		// A sample size of 1 decodes the image at full resolution.
    		bmOptions.inSampleSize = 1;
    		
    		
            try{
            	// getHttpConnection returns null for any status other than 200 and for errors it
            	// catches; a malformed URL instead throws an IOException, which is logged here and
            	// leaves the bitmap null.
            	InputStream inStream = getHttpConnection(url);
            	bitmap = BitmapFactory.decodeStream(inStream, null, bmOptions);
            	if (inStream != null)
            		inStream.close();
                
            } catch (IOException e1) {
            	Log.i("DownloadBitmapForDrawableTask", "downloadImage: "+url);
                e1.printStackTrace();
            }
            return bitmap;
        }

        
   		private InputStream getHttpConnection(String urlString)
   		    throws IOException {
   		    InputStream inputStream = null;
   		    URL url = new URL(urlString);
   		    URLConnection connection = url.openConnection();
   		    try{
   		        // The cast means only HTTP(S) URLs can succeed; any other scheme throws
   		        // ClassCastException, which the generic catch logs before null is returned.
   		        HttpURLConnection httpConnection = (HttpURLConnection)connection;
   		        httpConnection.setRequestMethod("GET");
   		        connection.setDoInput(true);
   		        // The same download timeout applies to both connecting and reading.
   		        connection.setConnectTimeout(ToCalGlobals.Download_TimeOut);
   				connection.setReadTimeout(ToCalGlobals.Download_TimeOut);
   		        connection.connect();
   		        httpConnection.connect();
   		        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
   		            inputStream = httpConnection.getInputStream();
   		        }
   		    }
   		    catch (Exception ex)
   		    {
   		        Log.e("GetBitmapTask", "Exception getHttpConnection: "+urlString);
   		    	ex.printStackTrace();
   		    }
   		    return inputStream;
   		}

    }

    
    
	/**
	 * Resolves every img tag in the shared HTML to the same ImageData bitmap, whatever its source.
	 * A LevelListDrawable starts at level 0, a 1x1 transparent image, so a missing bitmap still
	 * yields a valid drawable.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
    	
		@Override
		public Drawable getDrawable(String source) {
			LevelListDrawable d = new LevelListDrawable();
			
			Drawable empty = getResources().getDrawable(R.drawable.trasparente_1x1);
            d.addLevel(0, 0, empty);
		    d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
		    if (ImageData == null)
		    	return d;

		    Drawable bitmapDrawable = new BitmapDrawable(ImageData);
		    
            d.addLevel(1, 1, bitmapDrawable);
            int imgWidth = ImageData.getWidth();
            int imgHeight = ImageData.getHeight(); 
            // Bounds are set to the bitmap's pixel size because the text span sizes the image from
            // them; level 1 then switches the drawable to the bitmap.
            d.setBounds(0, 0, imgWidth, imgHeight);
            d.setLevel(1);

            return d;
		}
    };

    
       
    
    /***********************************************************
    Gestisce il video WEB
    */    

    class _WebViewClient extends WebViewClient {
	    String temp;

	    @Override
	    public boolean shouldOverrideUrlLoading(
                WebView view, String url) {
	        return super.shouldOverrideUrlLoading(view, url); 
	    }

	    @Override
        public void onPageFinished(
                WebView view, String url) {
	        this.temp = url;
	    }

	    @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	this.temp = description;
	    }
	}
    
    
    // ************************************************************************
    class _WebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    	
    	private Bitmap mDefaultVideoPoster;
    	private View mVideoProgressView;
    	private int orientationRequest;
    	
    	
    	@Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    	    // Stores the requested orientation and forwards the call to the two-argument version.
    	    orientationRequest = requestedOrientation;
    	    this.onShowCustomView(view, callback);
    	}
    	
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        	// Any VideoView children found in the frame get this class as their completion and
        	// error listener, are taken out of the frame and started.
        	if (view instanceof FrameLayout) {
        	    FrameLayout frame = (FrameLayout) view;
        	    for (int i=0; i<frame.getChildCount(); i++) {
        	        if (frame.getChildAt(i) instanceof VideoView) {
        	            VideoView video = (VideoView) frame.getChildAt(i);
        	           
        	            video.setOnCompletionListener(this);
        	            video.setOnErrorListener(this);
        	           
        	            frame.removeView(video);
        	           
        	            video.start();
        	        }
        	    }
        	}
            
            // Only one custom view can be shown at a time: a second request is dismissed at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
    			mCustomView = view;
    			mCustomView.setSaveFromParentEnabled(true);
                
                // Sensor orientation lets the video rotate freely; onHideCustomView locks the
                // screen back to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                
    			ArtWebView.setVisibility(View.GONE);
    			
    			customViewContainer.addView(view);
    			customViewCallback = callback;
    			customViewContainer.setVisibility(View.VISIBLE);
            }
        }

     
        @Override
        public View getVideoLoadingProgressView() {

            // Inflated lazily on the first call and reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(ViewPushedArticle.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            
            
            // Returns early when no custom view is showing, so a hide without a matching show, or
            // a repeated hide, changes nothing.
            if (mCustomView == null)
                return;
            ArtWebView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);

            customViewContainer.removeView(mCustomView);
            // Notifies the WebView through the callback saved in onShowCustomView before the view
            // reference is cleared.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);            
        }

        
        /*
             MediaPlayer Implementation
        */    
        
    	@Override
    	public void onCompletion(MediaPlayer mp) {
    	    mp.isPlaying();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
    		// Returning true marks the error as handled, so the MediaPlayer does not go on to call
    		// onCompletion.
    		return true;
    	}
    	
    }
    
    
    
    
	/**
	 * Keeps an Activity so that startVideo can launch an external viewer from it.
	 */
	public class JavaScriptInterface {

		private Activity activity;

		public JavaScriptInterface(Activity activiy) {
			this.activity = activiy;
		}

		public void startVideo(String videoAddress) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Asks the system for an activity that can view the given address as video/3gpp, and
			// starts it from the stored activity.
			intent.setDataAndType(Uri.parse(videoAddress), "video/3gpp");
			this.activity.startActivity(intent);
		}

	}
	
}
