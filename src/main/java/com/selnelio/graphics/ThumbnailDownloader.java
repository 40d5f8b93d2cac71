/*
 * Downloads a list thumbnail on a background AsyncTask and writes the result into an
 * itemImageThumb, then tells the list adapter to redraw. Each DNImageThumb call builds one
 * AsyncDownloaderBitmap that holds weak references to the item and the adapter. onPreExecute runs
 * on the UI thread, takes strong copies of both and resets the item to the Globals placeholder
 * image. doInBackground fetches and decodes the bitmap through AndroidHttpClient. onPostExecute,
 * back on the UI thread, stores the bitmap and URL in the item and calls notifyDataSetChanged, or
 * puts the placeholder back on failure.
 */
package com.selnelio.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.selnelio.Globals;
import com.selnelio.library.pushtorefresh.PushToRefresh_ListView_Adapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;

public class ThumbnailDownloader {
    
    /**
     * This overload has an empty body, so calling it starts no download and leaves currItem as it
     * is.
     */
    public static void DNImageThumb(String name, itemImageThumb currItem , Class<PushToRefresh_ListView_Adapter> adapterThread){
    	
    }
    
    /**
     * Starts an asynchronous download that fills currItem and refreshes the adapter once a
     * bitmap arrives.
     */
    public static void DNImageThumb(String url, itemImageThumb currItem ,PushToRefresh_ListView_Adapter imageAvatorAdapter) {
        // A new task is needed per call because an AsyncTask instance can be executed only once.
        AsyncDownloaderBitmap downlThumb = new AsyncDownloaderBitmap(currItem,imageAvatorAdapter);
        downlThumb.execute(url);
    }	
    
    static class AsyncDownloaderBitmap extends AsyncTask<String, Void, Bitmap> {
    	
    	/**
    	 * Weak references do not keep the adapter or item from being garbage collected while the
    	 * download is pending.
    	 */
    	private final WeakReference<PushToRefresh_ListView_Adapter> pAdapter;
    	private final WeakReference<itemImageThumb> itemThumb;
    	/**
    	 * Strong copies taken in onPreExecute so that onPostExecute can work on the same item and
    	 * adapter.
    	 */
    	itemImageThumb itemFeed;
    	PushToRefresh_ListView_Adapter adap;
    	/**
    	 * Recorded on the background thread and copied into the item's name only when a bitmap is
    	 * decoded.
    	 */
    	private String url;
    	
    	
    	public AsyncDownloaderBitmap( itemImageThumb itm, PushToRefresh_ListView_Adapter Adapter){
    		pAdapter = new WeakReference<PushToRefresh_ListView_Adapter>( Adapter );
    		itemThumb = new WeakReference<itemImageThumb>(itm);
    	}
    	

    	/**
    	 * Runs on the UI thread before doInBackground, so the list shows the placeholder while the
    	 * download is in progress.
    	 */
    	@Override
    	protected void onPreExecute() {
		    	// imposto l'immagine di default cosicché la lista indica che non ho nessuna risorsa scaricata
		    	itemFeed = itemThumb.get();
		    	adap = pAdapter.get();
		    	itemFeed.dataImage = Globals._no_image;
		    	itemFeed.imageIsDownload  = false;
		    	itemFeed.titolo = "";
    	}

        @Override
        protected Bitmap doInBackground(String... params) {
    		// Only the first argument is used; DNImageThumb always passes exactly one URL.
    		url = params[0]; 
    		return downloadBitmapAdap(params[0]); 
        }
        

        @Override
        protected void onPostExecute(Bitmap bitmap) {
        	
        	// Skips every update when no item was captured in onPreExecute.
        	if (itemFeed != null) {
                if (isCancelled()) {
                    itemFeed.dataImage = Globals._no_image;
                }
        		// A null bitmap means a non-200 status, no response body, undecodable data or an
        		// exception in downloadBitmapAdap.
        		if ( bitmap != null) {
        			// Scaricamento corretto
        			itemFeed.name = url;
        			// The flag and the image are set before the adapter refresh, so the redraw
        			// sees the downloaded bitmap.
        			itemFeed.imageIsDownload  = true;
        			itemFeed.dataImage = bitmap;
        			// Nel caso ho un adattatore contenente di quella risorsa
        			adap.notifyDataSetChanged();
        		} else {
        			//Errore nel caricamento
        			itemFeed.dataImage = Globals._no_image;
        			itemFeed.imageIsDownload  = false;
        		}
        		
        	}
        }
         	
        	  /**
        	   * Runs on the background thread and returns the decoded bitmap or null; for example,
        	   * a 404 is logged and returns null before the body is read. The client is closed in
        	   * the outer finally on every path, including the early return.
        	   */
        	  public Bitmap downloadBitmapAdap(String url) {
        		    // AndroidHttpClient is not allowed to be used from the main thread
        		    final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        		    final HttpGet getRequest = new HttpGet(url);
        		    // HttpConnectionParams takes milliseconds; the same limit applies to
        		    // connecting and to each socket read.
        		    HttpConnectionParams.setConnectionTimeout(client.getParams(), Globals.Miniature_TimeOut);
        		    HttpConnectionParams.setSoTimeout(client.getParams(), Globals.Miniature_TimeOut);

        		    try {
        		        HttpResponse response = client.execute(getRequest);
        		        final int statusCode = response.getStatusLine().getStatusCode();
        		        if (statusCode != HttpStatus.SC_OK) {
        		            Log.w("ImageDownloader9", "Error " + statusCode +" while retrieving bitmap from " + url);
        		            return null;
        		        }

        		        final HttpEntity entity = response.getEntity();
        		        if (entity != null) {
        		            InputStream inputStream = null;
        		            try {
        		                inputStream = entity.getContent();
        		                // BitmapFactory returns null when the bytes do not form a
        		                // decodable image, and that null is passed straight to the caller.
        		                return BitmapFactory.decodeStream(inputStream);
        		                
        		            } finally {
        		                if (inputStream != null) {
        		                    inputStream.close();
        		                }
        		                // The inner finally runs even after the return above, so the
        		                // stream is closed and the entity consumed before the bitmap
        		                // reaches the caller.
        		                entity.consumeContent();
        		            }
        		        }
        		    } catch (Exception e) {
        		        // Could provide a more explicit error message for IOException or IllegalStateException
        		        Log.v("ImageDownloader10","Exception: " + e.toString());
        		        Log.v("ImageDownloader10","Error while retrieving bitmap from " + url);
        		    } finally {
        		        if (client != null) {
        		            client.close();
        		        }
        		    }
        		    // Reached when the response has no entity or an exception was caught.
        		    return null;
        	  }    

            /**
             * Decodes at full size from the stream of getHttpConnection. An IOException makes it
             * return the Globals placeholder instead of null.
             */
            private Bitmap downloadImageAdap(String url) {
            	BitmapFactory.Options options = new BitmapFactory.Options();  
                // A sample size of 1 means no downsampling: the bitmap has the image's full pixel
                // size.
                options.inSampleSize = 1;            
                Bitmap bm = null;  
                InputStream iStream = null;  
            
                Log.v("downloadImage","URL: " + url );
                
                try {
                	iStream = getHttpConnection(url);  
                    bm = BitmapFactory.decodeStream(iStream, null, options);              
                    if ( iStream != null) {
                    	iStream.close();
                    }
                } catch (IOException e1) {  
                	e1.printStackTrace(System.out);
            		bm = Globals._no_image;
                }  

                return bm; 
            }            
            
            /**
             * Returns the response stream only for HTTP 200, otherwise null. Failures after the
             * connection is opened, including a ClassCastException for a non-HTTP URL, are caught
             * and give null. A malformed URL or a failing openConnection throws to the caller.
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
                    // Both limits come from Globals.Download_TimeOut, in milliseconds, not from
                    // the thumbnail timeout used by downloadBitmapAdap.
                    connection.setConnectTimeout(Globals.Download_TimeOut);  
                    connection.setReadTimeout(Globals.Download_TimeOut);   
                    connection.connect();                   
                
                    httpConnection.connect();  
                    if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {  
                        stream = httpConnection.getInputStream();  
                    }  
                } catch (Exception ex) {  
                	ex.printStackTrace();  
                }  
                return stream;  
            }  

    }	
}
