/*
 * Loads one article synchronously in its constructor. It builds a request URL from
 * Globals.indOperativo, choosing the script by article type "J" or "K", appends a screen density
 * suffix and, on tablets, a tablet suffix, then parses the response with ArticleParser and copies
 * the first entry's fields. The getters then expose those fields. initWithImageUrl separately
 * starts a GetBitmapTask that downloads a non-GIF image; its result is stored in imageForDrawable
 * only in onPostExecute. Until then getImageDrawable and getFirstImageBitmap see a null bitmap.
 */
package com.selnelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.selnelio.library.Libs.ToCalGlobals;
import com.selnelio.parsers.ArticleParser;
import com.selnelio.parsers.XMLArticle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class structArticle{
	int ArticoloID;
	String Titolo;
	String pubData;
	String Link;
	String Articolo;
	Bitmap firstImage;
    /*
     * K = Joomla 
     * J = Tocal
     * */
	String tipoArticolo; 
	
	Bitmap firstImageBitmap;
	String firstImageSource;
	
	private List<XMLArticle> artList = new ArrayList<XMLArticle>();
	private XMLArticle aArticolo;
	private ArticleParser artParser;
	/**
	 * Ids of the neighbouring articles as reported by the parser; they stay 0 when nothing was
	 * parsed.
	 */
	private int nextArticle;
	private int prevArticle;
	private Drawable imageDrawable;	
	/**
	 * Written only by GetBitmapTask.onPostExecute on the UI thread, so it is null until that
	 * download finishes.
	 */
	private Bitmap imageForDrawable;
	private String sezioneArticolo;
	private String section;
	private String category;
	private String styleTitle;
	private String styleDate;
	private String styleBody;
	
	/**
	 * The constructor blocks on network parsing through LoadArticle, so it must not run on the UI
	 * thread. A null tipo throws NullPointerException at the type check.
	 */
	public structArticle(int ID , String tipo){
		
		String indLoadArt = "";
		
		this.ArticoloID = ID;
		this.tipoArticolo = tipo;
		
        // The match ignores case: ID 42 with type "j" gives indOperativo +
        // "tcgetart.php?articoloid=42".
        if ( tipoArticolo.compareToIgnoreCase("J") == 0){
        	indLoadArt = Globals.indOperativo + "tcgetart.php?articoloid=" + ArticoloID;
        }else if ( tipoArticolo.compareToIgnoreCase("K") == 0){
        	indLoadArt = Globals.indOperativo + "getK2art.php?articoloid=" + ArticoloID;
        }
   
        // Density bands: 2.0 and above get XDPI, 1.5 up to 2.0 HDPI, 1.0 up to 1.5 MDPI, and below
        // 1.0 LDPI. For example, 1.33 falls into MDPI.
        if ( Globals.displayDensity >= 2.0){
    		//XHDPI
        	indLoadArt += Globals.modelTypeXDPI;
    	} else{
    			if( Globals.displayDensity >= 1.5){
    				//HDPI
    				indLoadArt += Globals.modelTypeHDPI;
    			} else {
    					if( Globals.displayDensity >= 1.0){
    						//MDPI
    						indLoadArt += Globals.modelTypeMDPI;
    					} else {
    						// LDPI
    						indLoadArt += Globals.modelTypeLDPI;
    					}
    			}
    	}		

        // The tablet suffix always goes after the density suffix.
        if ( Globals.isTablet) {
        	indLoadArt +=  Globals.modelTypeTablet;
        }
        
        Log.i("URL",indLoadArt);
		if ( indLoadArt != ""){
			LoadArticle(indLoadArt); 
		}
		
	}

	/**
	 * Runs the parse on the calling thread. Only the first parsed entry is used; with none (an
	 * unknown id, a failed parse) the fields stay null and getTitolo() tells so.
	 */
	private void LoadArticle(String indURL){
		artParser = new ArticleParser(indURL);
		artList = artParser.parse();
		if (artList == null || artList.isEmpty()) {
			return;
		}
		// Later entries in the parsed list are ignored.
		aArticolo = artList.get(0);
		Articolo = aArticolo.getArticolo();
		Titolo = aArticolo.getTitle();
		Link = aArticolo.getLink();
		pubData = aArticolo.getPubDate();
		firstImage = aArticolo.getImageThumb();
		firstImageSource = aArticolo.getImage_src();
		category = aArticolo.getCategory();
		section = aArticolo.getSection();
		sezioneArticolo = aArticolo.getSectionBanner();
		nextArticle = aArticolo.getNextArticle();
		prevArticle = aArticolo.getPrevArticle();
		styleTitle = aArticolo.getStyleTitle();
		styleDate = aArticolo.getStyleDate();
		styleBody = aArticolo.getStyleBody();	
	}
	
	public String getSezioneArticolo() {
		return sezioneArticolo;
	}
	
	
	
	public String getStyleBody() {
		return styleBody;
	}

	public String getStyleDate() {
		return styleDate;
	}
	
	public String getStyleTitle() {
		return styleTitle;
	}

	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getTitolo() {
		return Titolo;
	}
	public void setTitolo(String titolo) {
		Titolo = titolo;
	}
	public int getArticoloID() {
		return ArticoloID;
	}
	public void setArticoloID(int articoloID) {
		ArticoloID = articoloID;
	}
	public String getPubData() {
		return pubData;
	}		
	public void setPubData(String pubData) {
		this.pubData = pubData;
	}
	public String getArticolo() {
		return Articolo;
	}
	public void setArticolo(String articolo) {
		Articolo = articolo;
	}
	public Bitmap getFirstImage() {
		return firstImage;
	}
	public void setFirstImage(Bitmap firstImage) {
		this.firstImage = firstImage;
	}

	public String getFirstImageSource() {
		return firstImageSource;
	}
	public void setFirstImageSource(String firstImageSource) {
		this.firstImageSource = firstImageSource;
	}
	public String getTipoArticolo() {
		return tipoArticolo;
	}

	public void setTipoArticolo(String tipoArticolo) {
		this.tipoArticolo = tipoArticolo;
	}

	public int getNextArticle() {
		return nextArticle;
	}

	public int getPrevArticle() {
		return prevArticle;
	}

	/**
	 * Wraps imageForDrawable with the context's resources; a new drawable is created on each call.
	 */
	public Drawable getImageDrawable(Context avContext) {
		return new BitmapDrawable(avContext.getResources(), imageForDrawable);
	}

	/**
	 * Returns the bitmap downloaded by initWithImageUrl, not the firstImageBitmap field.
	 */
	public Bitmap getFirstImageBitmap() {
		return imageForDrawable;
	}

	/**
	 * The extension check ignores case, so "photo.GIF" starts no download and "photo.jpg" does.
	 * The method returns at once; the bitmap is stored later on the UI thread.
	 */
	public void initWithImageUrl( String aSource ) {
		String aFileExtension = ToCalGlobals.getExtensionFromFilename( aSource );
		if ( aFileExtension.compareToIgnoreCase("gif") != 0) {
			GetBitmapTask taskDownload = new GetBitmapTask();
			taskDownload.execute(aSource);
		}
	}
	
	private class GetBitmapTask extends  AsyncTask<String,Void,Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap avReturn = null;
	        // Every URL is downloaded, but only the last one's bitmap is returned;
	        // initWithImageUrl passes a single URL.
	        for(String aSource:urls){
	        		avReturn = downloadImage(aSource);
	        }
	        return avReturn;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, so imageForDrawable is written there rather than from the
			// worker thread.
			imageForDrawable = result;
		}
		
		/**
		 * Decodes at full size and returns null when an IOException occurs or when the data cannot
		 * be decoded.
		 */
		private Bitmap downloadImage(String aURL) {
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inSampleSize = 1;            
		        Bitmap bm = null;  
		        InputStream is = null;  
		    
		        Log.i("downloadImage","URL: " + aURL );
		        
		        try {
		            is = getHttpConnection(aURL);  
		            bm = BitmapFactory.decodeStream(is, null, options);              
		            if ( is != null) {
		            	is.close();
		            }
		        } catch (IOException e) {  
		        	Log.i("GetBitmapTask","downloadImage: " +  aURL);
		        	e.printStackTrace();  
		        }  

		        return bm; 
		 }
		 
		 /**
		  * Returns the body stream for HTTP 200 and null for other codes or for caught exceptions.
		  * Both timeouts use ToCalGlobals.Download_TimeOut in milliseconds.
		  */
		 private InputStream getHttpConnection(String urlString)  
				    throws IOException {  
		        InputStream stream = null;  
		        URL url = new URL(urlString);  
		        URLConnection connection = url.openConnection();  
		    
		        try {  
		            HttpURLConnection httpConnection = (HttpURLConnection) connection;  
		            httpConnection.setRequestMethod("GET");  
		            connection.setDoInput(true);
		            connection.setConnectTimeout(ToCalGlobals.Download_TimeOut);  
		            connection.setReadTimeout(ToCalGlobals.Download_TimeOut);   
		            connection.connect();                   
		        
		            httpConnection.connect();  
		            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {  
		                stream = httpConnection.getInputStream();  
		            }  
		        } catch (Exception ex) { 
		        	String strError = "Exception getHttpConnection: " +  urlString;
		        	Log.e("GetBitmapTask", strError);
		        	ex.printStackTrace();  
		        }  
		        return stream;  
		 }  	 	
 
	}	
		

}
