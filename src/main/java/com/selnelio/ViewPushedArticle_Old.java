/*
 * Shows one article opened from a push notification. onCreate reads the article id, type and title
 * from the Intent extras, caches the screen size in Globals, and on a fresh start either starts
 * DoLoadArticleTask or shows a no-connection alert. The task dims the screen behind a progress
 * bar, builds a structArticle off the UI thread, copies its fields into this activity and hands
 * off to VisualizzaPagina or VisualizzaK2Pagina by type. Both renderers call InitPreferenze to
 * fill WebPref from the WebView size and saved font settings, then assemble an HTML string and
 * load it into the WebView.
 */
package com.selnelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelio.library.ModalDialog;
import com.selnelio.library.Network;
import com.selnelio.library.SpecialChars;
import com.selnelio.libs.AdvancedWebView;
import com.selnelio.preferenze.ArticoliSetUp;
import com.selnelio.preferenze.Preferenze;

public class ViewPushedArticle_Old extends Activity {

	/**
	 * Static, so it is shared by every instance. It stays null until InitPreferenze or
	 * VisualizzaK2Pagina sets it, and it is then used both as the meta charset and as the encoding
	 * passed to loadData.
	 */
	static String codificaWebView = null;
    /**
     * Static holder for the last page built by VisualizzaPagina or VisualizzaK2Pagina.
     */
    static String paginaWeb;
	
    /**
     * Filled from the Intent extras in onCreate and read later by DoLoadArticleTask to choose what
     * to build and how to render it.
     */
    private int pushed_ArtID;
	private String pushed_ArtType;
	private String pushed_ArtTitle;
	private String pushed_Message;
	private AdvancedWebView webView;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private ProgressBar progressBarArt;
	private ImageView logo;
	
	// Full Screen
	private FrameLayout customViewContainer;
    FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            
	private structArticle currentArticle;
	/**
	 * loadData reads its data as percent-encoded, so a literal percent sign in the CSS must be
	 * written as %25: "width:100" plus this value reaches the page as width:100%.
	 */
	private static String specialCharPercent = "%25";
	TextView demoTitolo;
	String Titolo;
	String articleContent;
	String pubData;
	String cLink;
	Bitmap ImageData;
	String ImageSource;
	int oldCurrBanner;
	Preferenze WebPref;
	/**
	 * Set from the display size in onPostExecute, then replaced with the WebView's own size in
	 * InitPreferenze. All page widths are derived from them.
	 */
	int detailDisplayWidth, detailDisplayHeight, detailDisplayImageHeight;
	/**
	 * Holds the window brightness saved by startActivityIndicator so that stopActivityIndicator
	 * can put it back.
	 */
	float currentBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left );
		setContentView(R.layout.activity_view_pushed_article);

		demoTitolo = (TextView) findViewById(R.id.pushArt_tvDemoTitolo);
		webView = (AdvancedWebView) findViewById(R.id.pushArt_webView);
		progressBarArt =  (ProgressBar) findViewById(R.id.pushArt_progressBar);
		topBar = (LinearLayout) findViewById(R.id.pushArt_ToolBarTop);
		bottomBar = (LinearLayout) findViewById(R.id.pushArt_ToolBarBottom);
		logo = (ImageView) findViewById(R.id.pushArt_imageViewLogo);
		customViewContainer = (FrameLayout)findViewById(R.id.pushArt_customViewContainer);
			        
        // The layout params are changed in place, before the first layout pass, so the top bar
        // takes the shared action bar height.
        if (Globals.actionBarHeight > 0) {
	        ViewGroup.LayoutParams p = topBar.getLayoutParams(); p.height = Globals.actionBarHeight;
        }
		        
		// Preleva dati passati
		Bundle extras = getIntent().getExtras();

        // artID arrives as a string and must hold a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise.
        pushed_ArtID = Integer.parseInt(extras.getString("artID"));
        pushed_ArtType = extras.getString("artType");
        pushed_ArtTitle = extras.getString("artTitle");
        pushed_Message = extras.getString("message");

        String momStatus;
        
        // A title of 29 characters is kept as it is. A title of exactly 30 fails the test, so it
        // becomes its first 30 characters plus "...", as does a 45-character one.
        if (pushed_ArtTitle.length() < 30) {
        	momStatus = pushed_ArtTitle;
		} else {
			momStatus = pushed_ArtTitle.substring(0, 30) + "...";
		}

        
        // Measures the screen only once per process, while both cached sizes are still 0, and
        // leaves the values for other screens to read.
        if (Globals.DisplayWidth == 0 && Globals.DisplayHeight == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int detailQueryWidth = display.getWidth();
			@SuppressWarnings("deprecation")
			int detailQueryHeight = display.getHeight();
			Globals.DisplayWidth = detailQueryWidth;
			Globals.DisplayHeight = detailQueryHeight;
			// The image height keeps a 320:200 ratio, so a width of 720 gives 720 * 200 / 320 =
			// 450.
			Globals.DisplayImageHeight = Globals.DisplayWidth * 200 / 320;
			// Both limits are strict: 800x1280 counts as a tablet, while 480x800 does not.
			if (Globals.DisplayWidth > 480 && Globals.DisplayHeight > 800) {
				Globals.isTablet = true;
			}else{
				Globals.isTablet = false;
			}
        }
// carica l'articolo
		if (savedInstanceState == null) {
			// Runs only on a fresh start, so recreating the activity after a rotation does not
			// lower the notification count a second time.
			ToCalApplication.setNotificationNumber(ToCalApplication.getNotificationNumber() - 1);
			webView.setAutoHiddenView(bottomBar);
			webView.disableRotation();
			demoTitolo.setText(momStatus);
			
			// With no network the article is never requested, and the page stays empty behind the
			// alert.
			if (!Network.isNetworkAvailable(this)) {
				ModalDialog md = new ModalDialog();
				md.showAlertDialog(this, "Nessuna Connessione");
		     } else {
				new DoLoadArticleTask().execute();
			}
		} else {
			// On recreation the WebView gets back the state saved in onSaveInstanceState instead
			// of fetching the article again.
			webView.restoreState(savedInstanceState);
		}
		
		// Reports the truncated title built above, not the full one.
		ToCalApplication.setStatusToGoogleAnalytics(momStatus);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_pushed_article, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed here and does nothing more.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void pushArt_OnClickEvent(View view) {
		// Only the back button is handled; a view with any other id falls through and is ignored.
		switch (view.getId()) {
		case R.id.pushArt_BackButton:
			finish();
			break;
		}
	}
	
	/**
	 * Clears the WebView after finishing and sets the reverse slide animation. The animation must
	 * be set right after finish for the transition to use it.
	 */
	public void finish() {
	    super.finish();
		webView.loadData(null, "text/html", null);
	    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	
	@Override
	public void onBackPressed() {
		// Same cleanup and reverse animation as finish, for the hardware back key.
		super.onBackPressed();
		webView.loadData(null, "text/html", null);
	    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the WebView state so that onCreate and onRestoreInstanceState can hand it back
		// after recreation.
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	
	/**
	 * Loads the article in the background and renders it on the UI thread. Its extra fields are
	 * not read by the steps shown.
	 */
	public class DoLoadArticleTask extends AsyncTask<Void, Void, structArticle> {
		ProgressDialog prog;
		String jsonStr = null;

		int CurrPagina;
		int TotPagine;
		Handler innerHandler;

		@Override
		protected void onPreExecute() {
			startActivityIndicator();
			// Clears any earlier article so that onPostExecute only ever sees the one built by
			// this run.
			currentArticle = null;
		}

		@Override
		protected structArticle doInBackground(Void... params) {
			// Whatever work the structArticle constructor does with the id and type runs here, off
			// the UI thread.
			currentArticle = new structArticle(pushed_ArtID, pushed_ArtType);
			return currentArticle;
		}

		@Override
		protected void onPostExecute(structArticle result) {
			// A null title is treated as a failed load: the indicator is stopped and nothing is
			// rendered.
			if (currentArticle.getTitolo() == null) {
				stopActivityIndicator();
				return;
			}
			Titolo = currentArticle.getTitolo();
			ImageData = currentArticle.getFirstImage();
			ImageSource = currentArticle.getFirstImageSource();
			articleContent = currentArticle.getArticolo();
			pubData = currentArticle.getPubData();
			cLink = currentArticle.getLink();

			// These display sizes are used until InitPreferenze replaces them with the WebView
			// size. getFaceBookScript still reads them, because it runs before InitPreferenze.
			@SuppressWarnings("deprecation")
			Display display = getWindowManager().getDefaultDisplay();
			detailDisplayWidth = display.getWidth();
			detailDisplayHeight = display.getHeight();
			detailDisplayImageHeight = detailDisplayWidth * 200 / 320;
			// DEFINIZIONE PREFERENZE WEB
			WebPref = new Preferenze();
			pubData = SpecialChars.American2Italy(pubData);
		    webView.reload();
		    
			stopActivityIndicator();
		    // The match ignores case: "J" and "j" use the full layout, "K" and "k" the K2 layout,
		    // and any other type renders nothing.
		    if (pushed_ArtType.compareToIgnoreCase("J") == 0) {
				VisualizzaPagina();
		    } else if (pushed_ArtType.compareToIgnoreCase("K") == 0) {
		    	VisualizzaK2Pagina();
		    } 
			
		}
	}

	private void startActivityIndicator() {
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		// Saves the current brightness before dimming the window to 0.1 while loading;
		// stopActivityIndicator relies on this value being saved first.
		currentBrightness = layoutParams.screenBrightness;
		layoutParams.screenBrightness = 0.1f;
		this.getWindow().setAttributes(layoutParams);		
		progressBarArt.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the progress bar and restores the brightness saved by startActivityIndicator.
	 */
	private void stopActivityIndicator() {
		progressBarArt.setVisibility(View.GONE);
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.screenBrightness = currentBrightness;
		this.getWindow().setAttributes(layoutParams);
	}
	
	/**
	 * Builds a fixed test page holding one video. Its local codificaWebView hides the static
	 * field, so the static charset is left unchanged.
	 */
	void VisualizzaPagina_testvideo() {
		String _cRet;
		String htmlString = "";
		
		_cRet = "\n\r";
		
		String codificaWebView = "ISO-8859-15";
		htmlString += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
			htmlString += "	<head>" + _cRet;
			htmlString += "<META NAME=author CONTENT=\"NewsDesk\">";
			webView.setPadding(0, 0, 0, 0);
			htmlString += "			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;
			htmlString += "			<style type=\"text/css\">" + _cRet;
			htmlString += "				body{max-width:320px; width:100" + specialCharPercent + "; overflow:hidden; text-align: left; font-size:14px;}" + _cRet;
			htmlString += "				video{max-width:300px!important;}" + _cRet;
			htmlString += "			</style>";
			htmlString += "	</head>";
			htmlString += "<body>";
			htmlString += "	<p style=\"text-align: justify;\"> <video width=\"600\" height=\"338\" type=\"video/mp4\" controls=\"controls\" src=\"http://www.news-site.example/images/stories/videos/Perseo 32_no intro.mp4\"></video></p>";
			htmlString += "</body> </html>";
			
		

		webView.loadData(htmlString, "text/html", null);
	}
	
	/**
	 * Builds the "J" layout in four pieces: head and CSS, then the article body, the comments
	 * block and the closing tags. They are joined and loaded in that order.
	 */
	private void VisualizzaPagina() {
		String _cRet;
		String strCommenti;
		
		_cRet = "\n\r";
		// Called before InitPreferenze, so the plugin width comes from the display width set in
		// onPostExecute; a 1080-pixel display gives data-width 1070.
		strCommenti = getFaceBookScript(cLink);
		InitPreferenze();
		
		
		String paginaWeb01 = "";
	    paginaWeb01 += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
	    paginaWeb01 += "	<head>" + _cRet;
	    paginaWeb01 += "<META NAME=author CONTENT=\"NewsDesk\">";
	    webView.setPadding(0,0,0,0);
	    // Scales the page by the ratio of the display width to the width the CSS was laid out for;
	    // see getScale.
	    webView.setInitialScale(getScale());
	    paginaWeb01 += "			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;
	    paginaWeb01 += "			<style type=\"text/css\">" + _cRet;
	    paginaWeb01 += "				body{max-width:" + WebPref.bodyWidth + "px; width:100" + specialCharPercent + "; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo + "px;}" + _cRet;
	    paginaWeb01 += "				.Titolo {width:100" + specialCharPercent + "; overflow:hidden; text-align: left; font-size:" + WebPref.sizeTitolo + "px; color:" + WebPref.colorTitolo + "; margin-top: 10px; margin-bottom: 10px; font-weight:" + WebPref.TitoloWeight + ";}" + _cRet;
	    paginaWeb01 += "				.DataPub {margin-top: 15px; margin-bottom: 20px; overflow:hidden; text-align: left; font-size:" + WebPref.sizeData + "px; color:" + WebPref.colorData + "; font-weight:" + WebPref.DataWeight + ";}" + _cRet;
	    paginaWeb01 += "				img {width:" + WebPref.sizeOtherImageWidth + "px; height:auto; margin-left:0px;}" + _cRet;
	    paginaWeb01 += "				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px; height:auto; margin-left:-2px; margin-top: -1px;}" + _cRet;
	    paginaWeb01 += "				.Rip_Riservata {text-align:right; font-size:12px;}";
	    paginaWeb01 += "				.contenuto {max-width:" + WebPref.contenutoWidth + "px; width:100" + specialCharPercent + "! important; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo + "px; font-weight:" + WebPref.ArticoloWeight + ";}" + _cRet;
	    paginaWeb01 += "				.contenuto img {width:" + WebPref.sizeOtherImageWidth + "px; margin-left: 2px;}" + _cRet;

	    paginaWeb01 += "				.fb-comments span {height: 100" + specialCharPercent + "! important; width: 80" + specialCharPercent + "! important}";
	    paginaWeb01 += "				.fb-comments iframe {height: 100" + specialCharPercent + "! important; width: 80" + specialCharPercent + "! important}";
	    paginaWeb01 += "				video{max-width:" + WebPref.sizeFirstImageWidth + "px!important; margin-left:-2px; margin-top: -1px;}";
	    paginaWeb01 += "			</style>";
	    paginaWeb01 += "	</head>";
	    
	    String paginaWeb02 = "";
	    paginaWeb02 += "<body>";
	    
	    // The lead image is placed full width above the title, sized by the imgFirstImage rule.
	    String cTagImage = "<img class=\"imgFirstImage\" src=\"" + this.ImageSource + "\">";
	    paginaWeb02 += "<div class=\"FirstImage\">" + cTagImage + "</div>";
	    
	    String datiWeb;
	    // Title and content go through SpecialCharToHtml before insertion. pubData was already
	    // converted in onPostExecute.
	    datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
	    paginaWeb02 += "<div class=\"Titolo\">" + datiWeb + "</div>";
	    paginaWeb02 += "<div class=\"DataPub\">" + pubData + "</div>";
	    
	    datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
	    paginaWeb02 += "<div class=\"contenuto\">" + datiWeb + "</div>";
	    paginaWeb02 += "<div class=\"Rip_Riservata\" style=\"width: 100" + specialCharPercent + "! important\"  >&reg; RIPRODUZIONE RISERVATA</div>";
	    
		String paginaWeb03 = "";
		paginaWeb03 += strCommenti;
		
	    String paginaWeb04 = "";
	    paginaWeb04 += "</body>";
	    paginaWeb04 += "</html>";
	    
	    paginaWeb = paginaWeb01 + paginaWeb02 + paginaWeb03 + paginaWeb04;
	    Log.e("HTML", paginaWeb);
		
	    webView.getSettings().setBuiltInZoomControls(false);

		// Every "#" is escaped as %23 so that loadData does not read it as the start of a
		// fragment. This keeps colour values such as #00386b and the script's own "#" intact.
		webView.loadData(paginaWeb.replace("#", "%23"), "text/html", codificaWebView);

	}
	
	/**
	 * Builds the "K" layout: an XHTML prolog and doctype, a narrow lead image floated inside the
	 * content, and no comments block.
	 */
	private void VisualizzaK2Pagina() {
		String _cRet;
		
		_cRet = "\n\r";

		InitPreferenze();
		// Overrides the width set by InitPreferenze with a quarter of the WebView width; at 720
		// pixels that is 720 * 80 / 320 = 180.
		WebPref.sizeFirstImageWidth = detailDisplayWidth * 80 / 320;
		
	    // Guarantees a charset for the prolog, even though InitPreferenze has just set the same
	    // value.
	    if (codificaWebView == null) codificaWebView = "ISO-8859-15";
	    paginaWeb = "";
	    paginaWeb += "<?xml version=\"1.0\" encoding=\"" + codificaWebView + "\" ?>";
	    paginaWeb += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//IT\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
	    paginaWeb += "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + _cRet;
	    paginaWeb += "	<head>" + _cRet;
	    paginaWeb += "<META NAME=author CONTENT=\"NewsDesk\">";
	    webView.setPadding(0,0,0,0);
	    webView.setInitialScale(getScale());
	    paginaWeb += "			<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codificaWebView + "\" />" + _cRet;
	    paginaWeb += "			<style type=\"text/css\">" + _cRet;
	    paginaWeb += "				body{max-width:" + WebPref.bodyWidth + "px; width:auto; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo + "px;}" + _cRet;
	    paginaWeb += "				.Titolo {overflow:hidden; text-align: left; font-size:" + WebPref.sizeTitolo + "px; color:" + WebPref.colorTitolo + "}" + _cRet;
	    paginaWeb += "				.DataPub {margin-top: 10px; margin-bottom: 5px; overflow:hidden; text-align: left; font-size:" + WebPref.sizeData + "px; color:" + WebPref.colorData + "}" + _cRet;
	    paginaWeb += "				img {width:" + WebPref.sizeOtherImageWidth + "px; height:auto; margin-left:0px;}" + _cRet;
	    // In landscape (wider than tall) the floated image gets a 40px top margin, and 20px
	    // otherwise.
	    if (detailDisplayWidth > detailDisplayHeight) {
	    	paginaWeb += "				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 40px; margin-right: 9px;}" + _cRet;
	    } else {
	    	paginaWeb += "				.imgFirstImage {width:" + WebPref.sizeFirstImageWidth + "px !important; float: left; margin-bottom:2px; height:auto; margin-left:-2px; margin-top: 20px; margin-right: 9px;}" + _cRet;
	    }

		paginaWeb += "				.Rip_Riservata {text-align:right; font-size:12px;}";
	    paginaWeb += "				.contenuto {max-width:" + WebPref.contenutoWidth + "px; width:auto; overflow:hidden; text-align: left; font-size:" + WebPref.sizeArticolo + "px;}" + _cRet;
	    paginaWeb += "				.contenuto img {width:" + WebPref.sizeOtherImageWidth + "px; margin-left: 2px;}" + _cRet;

	    paginaWeb += "			</style>";
	    paginaWeb += "	</head>";
	    
	    paginaWeb += "<body>";
	    
	    String cTagImage = "<img class=\"imgFirstImage\" src=\"" + this.ImageSource + "\">";
	    
	    String datiWeb;
	    datiWeb = SpecialChars.SpecialCharToHtml(Titolo);
	    paginaWeb += "<div class=\"Titolo\">" + datiWeb + "</div>";
	    paginaWeb += "<div class=\"DataPub\">" + pubData + "</div>";
	    
	    // The image is wrapped and placed at the start of the content div, so the article text
	    // flows around its left float.
	    cTagImage = "<div class=\"FirstImage\">" + cTagImage + "</div>";
	    datiWeb = SpecialChars.SpecialCharToHtml(articleContent);
	    paginaWeb += "<div class=\"contenuto\">" + cTagImage + datiWeb + "</div>";
	    paginaWeb += "<div class=\"Rip_Riservata\">&reg; RIPRODUZIONE RISERVATA</div>";
	    
	    paginaWeb += "</body>";
	    paginaWeb += "</html>";
		
	    webView.getSettings().setBuiltInZoomControls(false);

		webView.loadData(paginaWeb.replace("#", "%23"), "text/html", codificaWebView);
  }
	

	/**
	 * Returns the display width as a percentage of detailDisplayWidth, truncated by intValue. With
	 * a 1080 display and a 1040 WebView that is 103.8, returned as 103.
	 */
	private int getScale(){
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int width = display.getWidth();
	    Double val = (new Double(width)/new Double(detailDisplayWidth));
	    val = val * 100d;
	    return val.intValue();
	} 

	/**
	 * Writes the saved title, date and body sizes and bold flags into static fields of
	 * ArticoliSetUp, which InitPreferenze then copies into WebPref.
	 */
	private void loadPreferencesData() {
		// The defaults apply when the keys have never been saved.
		SharedPreferences settings = getSharedPreferences(Globals.PreferenceFile, Context.MODE_PRIVATE);
		ArticoliSetUp.sizeTitolo = settings.getInt("SIZE_TITOLO", ArticoliSetUp.getDefaultTitoloSize());
		ArticoliSetUp.boldTitolo = settings.getBoolean("BOLD_TITOLO", false);
		ArticoliSetUp.sizeData = settings.getInt("SIZE_DATA", ArticoliSetUp.getDefaultDataSize());
		ArticoliSetUp.boldData = settings.getBoolean("BOLD_DATA", false);
		ArticoliSetUp.sizeArticolo = settings.getInt("SIZE_ARTICOLO", ArticoliSetUp.getDefaultArticoloSize());
		ArticoliSetUp.boldArticolo = settings.getBoolean("BOLD_ARTICOLO", false);
	}
	
	
	private void InitPreferenze() {

		// DEFINIZIONE PREFERENZE GRAFICHE
		detailDisplayWidth = webView.getWidth();      
		detailDisplayHeight = webView.getHeight();
		detailDisplayImageHeight = detailDisplayWidth * 200 / 320;
		loadPreferencesData();
		WebPref.MaxHeight = 0;
		WebPref.Height = 0;
		// DEFINIZIONE PREFERENZE WEB
		WebPref.MaxWidth = detailDisplayWidth;
		WebPref.Width = detailDisplayWidth;
		WebPref.colorTitolo = "#00386b";
		WebPref.colorData = "#CC0000"; // Rosso
		WebPref.sizeTitolo = ArticoliSetUp.sizeTitolo;
		WebPref.sizeData =  ArticoliSetUp.sizeData;
		WebPref.sizeArticolo =  ArticoliSetUp.sizeArticolo;
		if (ArticoliSetUp.boldTitolo) {
			WebPref.TitoloWeight = "bold";
		} else {
			WebPref.TitoloWeight = "normal";
		}
		if (ArticoliSetUp.boldData) {
			WebPref.DataWeight = "bold";
		} else {
			WebPref.DataWeight = "normal";
		}
		if (ArticoliSetUp.boldArticolo) {
			WebPref.ArticoloWeight = "bold";
		} else {
			WebPref.ArticoloWeight = "normal";
		}
		WebPref.colorArticolo = "#777700";
		// Body, content and lead image get 20 pixels less than the WebView and other images 30
		// less: at 720 that is 700 and 690.
		WebPref.bodyWidth = detailDisplayWidth - 20;
		WebPref.contenutoWidth = detailDisplayWidth - 20;
		WebPref.sizeFirstImageWidth = detailDisplayWidth - 20;
		WebPref.sizeFirstImageHeight = 0;
		WebPref.sizeOtherImageWidth = detailDisplayWidth - 30;
		WebPref.sizeOtherImageHeight = 0;
		// Sets the charset the renderers use for the meta tag and for loadData, unless it was
		// already set.
		if (codificaWebView == null) codificaWebView = "ISO-8859-15";
	
	}
	
	/**
	 * Returns markup that adds the social comments plugin for the article link passed in, sized
	 * from detailDisplayWidth.
	 */
	private String getFaceBookScript(String indArticolo) {
		String cScript = "";
		
		cScript += "	<div id=\"fb-root\"></div>";
		cScript += "	<script>";
		cScript += "		(function(d, s, id) {";
		cScript += "			var js, fjs = d.getElementsByTagName(s)[0];";
		// The script tag is inserted only when no element with that id exists yet, so the loader
		// never adds its SDK twice.
		cScript += "			if (d.getElementById(id)) return;";
		cScript += "			js = d.createElement(s);";
		cScript += "			js.id = id;";
		cScript += "			js.src = \"https://connect.facebook.net/it_IT/all.js#xfbml=1&appId=YOUR_FACEBOOK_APP_ID\";";
		cScript += "			fjs.parentNode.insertBefore(js, fjs);";
		cScript += "		}(document, 'script', 'facebook-jssdk'));";
		cScript += "	</script>";
		cScript += "	<div class=\"fb-comments\"";
		cScript += "		data-href=\"" + indArticolo + "\"";
		cScript += "		data-colorscheme=\"light\"";
		// Asks the plugin to show at most 30 comments.
		cScript += "		data-numposts=\"30\"";
		cScript += "		data-width=\"" + (detailDisplayWidth - 10) + "\">";
		cScript += "	</div>";

		return cScript;
	}

	/**
	 * Holds the activity given to it so that startVideo can launch an external player from that
	 * activity.
	 */
	public class JavaScriptInterface {
	        private Activity activity;

	        /** Instantiate the interface and set the activity */
	        public JavaScriptInterface(Activity activiy) {
	                activity = activiy;
	        }

	        public void startVideo(String videoAddress) {
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                // Opens the address with ACTION_VIEW and the video/3gpp type. startActivity
	                // throws ActivityNotFoundException if no app accepts that Intent.
	                intent.setDataAndType(Uri.parse(videoAddress), "video/3gpp");
	                activity.startActivity(intent);
	        }
	}	
}
