/*
 * Shows the Facebook comments box for one article inside a WebView. onCreate reads the article
 * title, link, id and type from the launching intent's extras, attaches the WebView clients, then
 * wraps the link in a generated HTML page and loads it. The WebViewClient counts navigations to
 * Facebook login pages in contaPagine. The back button reads that count: with none it closes the
 * activity, otherwise it resets the count and reloads the comments page. Opening and closing use
 * paired slide animations.
 */
package com.selnelio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selnelio.library.Utility;

@SuppressWarnings("unused")
public class FacebookActivity extends Activity {
	private String titoloArticolo;
	private String linkArticolo;
	private int idArticolo;
	private String tipoArticolo;
	private WebView webView;
	private ProgressBar progressBar;
	private _WebViewClient mWebViewClient = null;
	private _WebChromeClient mWebChromeClient = null;
	/**
	 * Counts login-page navigations since the last reset; only the back and clear-cache handlers
	 * reset it to zero.
	 */
	private int contaPagine=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		HideTitleAndTaskBar();
		setContentView(R.layout.activity_facebook);
		//Inizializzare le componenti grafiche
		webView = (WebView) findViewById(R.id.facebook_WebView);
		progressBar = (ProgressBar) findViewById(R.id.facebook_ProgressBar);
		


		// Both branches read the intent extras, so a recreated activity rebuilds its page from the
		// intent rather than from savedInstanceState.
		if (savedInstanceState == null) {
			//Selezione dei parametri
			Bundle callBundle = getIntent().getExtras();
			// Without extras, nothing is configured and no page is loaded.
			if (callBundle != null)
			{
				titoloArticolo=callBundle.getString("TitoloArticolo");
				linkArticolo = callBundle.getString("LinkArticolo");
				// The value is -1 when the launching intent set no id.
				idArticolo = callBundle.getInt("IdArticolo",-1);
				tipoArticolo = callBundle.getString("TipoArticolo");
				// The clients are attached before the first load, so the counting client sees
				// navigations from that page.
				initWebView();
				facebookComments(linkArticolo);
			}
		} else {
			//Selezione dei parametri
			Bundle callBundle = getIntent().getExtras();
			if (callBundle != null)
			{
				titoloArticolo=callBundle.getString("TitoloArticolo");
				linkArticolo = callBundle.getString("LinkArticolo");
				idArticolo = callBundle.getInt("IdArticolo",-1);
				tipoArticolo = callBundle.getString("TipoArticolo");

				initWebView();
				facebookComments(linkArticolo);
			}
		}  

	}

	/**
	 * Turns on JavaScript, which the page's SDK loader script needs, and attaches one client of
	 * each kind; facebookComments later switches zoom off again.
	 */
	private void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(true);
		mWebViewClient = new _WebViewClient();
		webView.setWebViewClient(mWebViewClient);
		mWebChromeClient = new _WebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);
	};

	private void HideTitleAndTaskBar(){
		//Nasconde la barra del titolo e imposta l'animazione di apertura
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the entering slide animation; finish() applies the mirrored pair.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left); 
	};

	class _WebChromeClient extends WebChromeClient {
		//call on Video full screen mode
		private View mVideoProgressView;
		private Bitmap mDefaultVideoPoster;    
		private int orientationRequest;

		@Override
		public void onShowCustomView(View view,int requestedOrientation, CustomViewCallback callback)
		{     
			// Stores the requested orientation, then handles the request like the two-argument
			// overload.
			orientationRequest=requestedOrientation;
			onShowCustomView(view,callback);

		}
		@Override
		public void onShowCustomView(View view,  CustomViewCallback callback) {
               // Acts only when the custom view is a FrameLayout whose focused child is a
               // VideoView: the video is removed from that frame and started, and the callback is
               // not invoked here.
               if (view instanceof FrameLayout){
				   FrameLayout frame = (FrameLayout) view;
				   if (frame.getFocusedChild() instanceof VideoView){
					   VideoView video = (VideoView) frame.getFocusedChild();
					   frame.removeView(video);

					   video.start();
				   };
			   };
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The progress view is inflated on the first call and the same view is returned on
			// every later call.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(FacebookActivity.this);
				mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
			}
			return mVideoProgressView;
		}
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();    

		}

	}

	class _WebViewClient extends WebViewClient
	{
		/**
		 * Holds the URL of the last finished page, or the description of the last load error.
		 */
		String temp;

		@Override
		public boolean shouldOverrideUrlLoading(WebView webTemp, String ind)
		{
			// Example: a URL containing both "facebook" and "login" raises contaPagine from 0 to
			// 1, so the next back press reloads the page instead of closing. The match is
			// case-sensitive.
			if(ind.contains("facebook") && ind.contains("login"))
				contaPagine++;
			// Returning the default result lets the WebView load the URL itself.
			return super.shouldOverrideUrlLoading(webTemp, ind);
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

	/** *************************************************** *
	 * Eventi
	 * ****************************************************
	 */

	public void facebook_OnClickEvent(View v)
	{
		switch (v.getId()) {
		case R.id.facebook_BackButton:
			// Zero means no login page was reached, so back leaves the activity.
			if(contaPagine<=0){
			finish();
			}else{
			contaPagine=0;
			facebookComments(linkArticolo);
			}

			break;
		case R.id.facebook_ClearCache:
			// Clears the app-level cache through Utility, then the WebView's cache including its
			// disk files, before reloading from a zero count.
			Utility.clearCache(FacebookActivity.this);
			webView.clearCache(true);
			contaPagine=0;
			facebookComments(linkArticolo);
			break;

		default:
			break;
		}  
	}
	@Override
	public void finish () {
		super.finish();
		// Called after super.finish() so the closing slide replaces the default exit animation.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right); 
	}

	/**
	 * Carica e visualizza i commenti Facebook del singolo articolo
	 * @param indiArticolo link dell'articolo
	 */
	private void facebookComments(String indiArticolo)
	{
		// The link is HTML-escaped because it is placed inside a double-quoted href attribute; for
		// example "a&b" becomes "a&amp;b".
		String link = indiArticolo == null ? null : TextUtils.htmlEncode(indiArticolo);
		String body = "<body >";
		body += "\t<div id=\"fb-root\"></div>";
		// The loader inserts the SDK script once and returns early if an element with the id
		// facebook-jssdk already exists.
		body += "\t<script>(function(d, s, id) {";
		body += "\t\t\tvar js, fjs = d.getElementsByTagName(s)[0];";
		body += "\t\t\tif (d.getElementById(id)) return;";
		body += "\t\t\tjs = d.createElement(s);";
		body += "\t\t\tjs.id = id;";
		body += "\t\t\tjs.src = \"https://connect.facebook.net/it_IT/all.js#xfbml=1\";";
		body += "\t\t\tfjs.parentNode.insertBefore(js, fjs);";
		body += "\t\t}(document, \"script\", \"facebook-jssdk\"));";
		body += "\t</script>";
		// Example: with DisplayWidth 720, the plugin asks for width 720, while the style below
		// caps it at 700px.
		body += "\t<fb:comments href=\"" + link + "\" num_posts=\"10\" width=\""+Integer.toString(Globals.DisplayWidth)+"\"></fb:comments>";
		body += "</body>";

		String fbComment = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//IT\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">";
		fbComment += "<html>";
		fbComment += "\t<head>";
		fbComment += "\t\t<meta http-equiv=\"Content-type\" content=\"text/html; charset=utf-8\">";
		fbComment += "\t\t<title>Facebook Comments Test Page</title>";
		fbComment += "\t\t<style type=\"text/css\">";
		// The style subtracts 20 pixels from the display width and forces that width on the
		// comments box and its iframes.
		fbComment += "\t\t\t.fb-comments, span, .fb-comments iframe[style] {width: "+Integer.toString(Globals.DisplayWidth-20)+"px !important;}";
		fbComment += "\t\t</style>";
		fbComment += "\t</head> ";
		fbComment += body;
		fbComment += "</html>";
		
		// These settings are applied on every load, so zoom ends up off even though initWebView
		// turned on built-in zoom controls.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		
		// The base URL gives the inline page an origin for its scripts and relative references.
		webView.loadDataWithBaseURL(Globals.URL_BASE, fbComment, "text/html", "UTF-8",null);
	}

}
