/*
 * Holds a banner's image source and link URL and fetches the image in the background as soon as it
 * is constructed with them. A source whose extension matches gif is decoded frame by frame into
 * bitmapArray, with each frame's delay. Any other source is downloaded as a single bitmap. Both
 * background tasks store their result in bannerBitmap from onPostExecute, so getBannerBitmap
 * returns null until the task finishes. A failed HTTP request asks the main activity to close the
 * app and then ends the process.
 */
package com.selnelio.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.selnelio.Globals;
import com.selnelio.library.Gif.GifBitmapClass;
import com.selnelio.library.Gif.GifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Banners
{
                 private String bannerImageSrc;
                 private String bannerUrl;
                 private ImageView bannerImageView = null;
                 private Bitmap bannerBitmap  = null;
    
                 public boolean IsGif = false;
                 /**
                  * Filled by DecodeGifTask on its worker thread, in frame order; it stays empty
                  * for non-GIF banners.
                  */
                 private ArrayList<GifBitmapClass> bitmapArray = new ArrayList<GifBitmapClass>();

                 /**
                  * Returns null both while the list is empty and when index is past the end. A
                  * negative index passes the size checks and reaches ArrayList.get, which throws.
                  */
                 public GifBitmapClass getBitmapNum(int index)
                 {
                           GifBitmapClass mybmp = null;
                           if(bitmapArray.size()>0 && bitmapArray.size()>index){
                                       Log.i("SizeOf GifBitmapClass",
                                                   Integer.toString(index));
                                             mybmp = bitmapArray.get(index);
                           }
                           return mybmp;
                 }
                 
                 /**
                  * Returns the live list itself, so the caller sees frames as the decode task
                  * appends them.
                  */
                 public ArrayList<GifBitmapClass> getBitmapArray()
                 {
                		 return bitmapArray;
                 }
                 
                 
                 /**
                  * Starts no download; the bitmap stays null unless setBannerBitmap supplies one.
                  */
                 public Banners (){
                 }
                 
                 /**
                  * Starts the download or decode right away. The AsyncTask must therefore be
                  * created on a thread where execute is allowed, normally the UI thread.
                  */
                 public Banners (String _bannerImageSrc, String _bannerUrl){
                         this.bannerImageSrc = _bannerImageSrc;
                         this.bannerUrl = _bannerUrl;
            
                         //verifico che l'immagine sia di tipo GIF
                         if(Utility.getExtensionFromFilename(bannerImageSrc).compareToIgnoreCase("gif")==0)
                         {
                        	 IsGif = true;
                        	 DecodeGifTask decodeGifTask = new DecodeGifTask();
                        	 decodeGifTask.execute(bannerImageSrc);
                         }
                         else
                         {
	                         GetBitmapTask getBitmapTask = new GetBitmapTask();
	                         getBitmapTask.execute(bannerImageSrc);
                         }
                         bannerImageView = null;
                 }
                 
                 /**
                  * Fetches and decodes synchronously on the calling thread. Any exception is
                  * logged and yields null.
                  */
                 private Bitmap LoadImageBitmap(String path)
                 {
                       
                              Bitmap myBMP = null;
                              if(path!= ""){
                                                  Log.v("BANNER_SRC",path);
                                                  try {
                                                            URL url = new URL(path);
                                                            myBMP=
                                                            BitmapFactory.decodeStream(url.openConnection().getInputStream());
                                                  }
                                                  catch(Exception e){
                                                            Log.e("Error", e.getMessage());
                                                            e.printStackTrace();
                                                  }
                              }
                              return myBMP;
                 }
               

                 // Downloads an image asynchronously.
                 private class GetBitmapTask extends AsyncTask<String, Void, Bitmap> {
    
            		// Downloads an image asynchronously.
            		@Override
            		protected Bitmap doInBackground(String... urls)
            		{
            			Bitmap imgBmp = null;
            			for (String url : urls)
            			{
            				// Only the last URL's bitmap is kept; the constructor passes exactly
            				// one.
            				imgBmp=downloadImage(url);
            			}
            			
            			return imgBmp;
            		}
            		/**
            		 * Runs on the UI thread, so bannerBitmap is assigned there; a null result
            		 * leaves it null.
            		 */
            		@Override
            		protected void onPostExecute(Bitmap result)
            		{
            			bannerBitmap = result;
            		}

            		// Creates Bitmap from InputStream and returns it
            		private Bitmap downloadImage(String url)
            		{
            			// Initialize an Input Stream
            			InputStream in = null;
            			
            			// BitmapFactory.decodeStream() creates a Bitmap object
            			// from an InputStream
            			Bitmap bitmap = null;
            			
            			// Control the sample size of the Bitmap
            			BitmapFactory.Options options = new BitmapFactory.Options();
            			
            			// 1 means no sample size
            			options.inSampleSize = 1;
            			
            			// Decode our InputStream with BitmapFactory
            			Log.v("downloadImage","URL: "+url);
            			// getHttpConnection returns null for any status other than 200, and that
            			// null is what reaches decodeStream.
            			try {
            				in = getHttpConnection(url);
            				bitmap = BitmapFactory.decodeStream(in, null, options);
            				if (in != null)
            					in.close();
            			}
            			catch(IOException e1)
            			{
            				Log.e("Banner","downloadImage: "+url);
            				e1.printStackTrace();
            			}
            			return bitmap;
            		}

            		// Makes HttpURLConnection and returns InputStream
            		private InputStream getHttpConnection(String urlString)
            		throws IOException {
            			// Both timeouts come from Globals.Download_TimeOut.
            			InputStream stream = null;
            			URL url = new URL(urlString);
            			URLConnection connection = url.openConnection();
            			
            			try {
            				// A URL whose connection is not HTTP fails this cast, and the broad
            				// catch below handles that like a network error.
            				HttpURLConnection httpConnection = (HttpURLConnection) connection;
            				
            				// Set the httpURLConnection method
            				httpConnection.setRequestMethod("GET");
            				
            				connection.setDoInput(true);
            				
            				connection.setConnectTimeout(Globals.Download_TimeOut);
            				connection.setReadTimeout(Globals.Download_TimeOut);
            				
            				// Connect the ulrConnection
            				connection.connect();
            				
            				// Connect the httpURLConnection
            				httpConnection.connect();
            				
            				// Retrieve response code from webserver
            				int responseCode = httpConnection.getResponseCode();
            				
            				// If reponseCode == OK(200) retrieve .getInputStream()
            				if (responseCode == HttpURLConnection.HTTP_OK)
            				{
            					stream = httpConnection.getInputStream();
            				}
            			}
            			catch(Exception ex)
            			{
            				// The close request is posted to the main activity's UI thread,
            				// because this code runs on the task's worker thread.
            				Log.e("Banner","getHttpConnection: "+urlString);
            				((Activity) Globals.MainActivityContext).runOnUiThread(new Runnable() {
            					@Override
            					public void run()
            					{
            						Utility.CloseApp("Connessione assente o non sufficiente (2)");
            				    }
            				});
            				try {
            					Thread.sleep(999999);
            				}
            				catch (InterruptedException e1) {
            					e1.printStackTrace();
            				}
            				android.os.Process
            				.killProcess(android.os.Process.myPid());
            				ex.printStackTrace();
            			}
            			
            			return stream;
            		} //end getHttp
                 }
                 
                 private class DecodeGifTask extends AsyncTask<String, Void, Bitmap> {

    	            	/**
    	            	 * State shared between openGifStream and doInBackground. The decoder is
    	            	 * created only when a stream was opened, so every use guarded by
    	            	 * gif_Stream != null finds it set.
    	            	 */
    	            	InputStream gif_Stream;
    		        	GifBitmapClass gb;
    		        	GifDecoder mGifDecoder;
    	
    		        	// Called by doInBackground, so the connection is opened on the worker
    		        	// thread, not the main one.
    		        	private void openGifStream() {
    		
    		        		try {
    		        			// Reads bannerImageSrc from the outer Banners, not the argument
    		        			// passed to execute; both hold the same value when started from
    		        			// the constructor.
    		        			gif_Stream = getHttpConnection(bannerImageSrc);
    		        		} catch (IOException e) {
    		        			e.printStackTrace();
    		        		}
    		
    		        		if (gif_Stream != null) {
    		        			mGifDecoder = new GifDecoder();
    		        		}
    		        	}
    	
    		        	// Decode the gif animation after the HTTP connection is complete and stored
    		        	// as an InputStream
    		        	@Override
    		        	protected Bitmap doInBackground(String... url) {
    		
    		        		Bitmap thisBitmap = null;
    		        		openGifStream();
    		        		// No stream means no frames. The task then returns null, and
    		        		// bannerBitmap stays null.
    		        		if (gif_Stream != null) {

    		        			// Read GIF Stream
    		        			mGifDecoder.read(gif_Stream);
    		        			int frames = mGifDecoder.getFrameCount(); // Get number of frames
    		        			for (int i = 0; i < frames; i++) {

    		        				//Get a frame as a bitmap
    		        				thisBitmap = mGifDecoder.getFrame(i);
    		        				gb = new GifBitmapClass();
    		        				// Each frame's delay from the decoder is stored beside its
    		        				// bitmap, in durata, so a player can time the animation.
    		        				gb.durata = mGifDecoder.getDelay(i);
    		        				gb.image = thisBitmap;
    		        				bitmapArray.add(gb);
    		        				gb = null;
    		        			}
    		        		}
    		        		// The last frame decoded becomes bannerBitmap. It is null when the GIF
    		        		// reports zero frames.
    		        		return thisBitmap;
    			}
    
    			// Handle page when we're all done with it.
    			@Override
    			protected void onPostExecute(Bitmap result) {
    				bannerBitmap=result;
    			}
    
    			// Open a new HTTP Connection with correct parameters
    			private InputStream getHttpConnection(String urlString)
    			throws IOException {
    				// Same request as GetBitmapTask's: a GET with shared timeouts, a stream only
    				// on 200, and closing of the app on any exception.
    				InputStream stream = null;
    				URL url = new URL(urlString);
    				URLConnection connection = url.openConnection();
    
    				try {
    					HttpURLConnection httpConnection = (HttpURLConnection) connection;
    					httpConnection.setRequestMethod("GET");
    					connection.setDoInput(true);
    					connection.setConnectTimeout(Globals.Download_TimeOut);
    					connection.setReadTimeout(Globals.Download_TimeOut);
    					connection.connect();
    					httpConnection.connect();
    					int responseCode = httpConnection.getResponseCode();
    
    					// If responseCode is OK, retrieve the stream
    					if (responseCode == HttpURLConnection.HTTP_OK) {
    						stream = httpConnection.getInputStream();
    					}
    				} catch (Exception ex) {
    					Log.e("Banner","getHttpConnection: "+urlString);
    					((Activity) Globals.MainActivityContext).runOnUiThread(new Runnable() {  
    					@Override
    				    	public void run() {
    						Utility.CloseApp("Connessione assente o non sufficiente (3)");
				    	}
				});
					try {
						Thread.sleep(999999);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					ex.printStackTrace();
	     			}
    				return stream;
    			}
    		}

                 /**
                  * Null until the background task finishes, or for ever when the download failed.
                  */
                 public Bitmap getBannerBitmap() {
                         return bannerBitmap;
                 }

                 /**
                  * A task still running will later overwrite this value in its onPostExecute.
                  */
                 public void setBannerBitmap(Bitmap bannerBitmap) {
                         this.bannerBitmap = bannerBitmap;
                 }

                 public ImageView getBannerImageView() {
                         return bannerImageView;
                 }

                 public void setBannerImageView(ImageView bannerImageView) {
                         this.bannerImageView = bannerImageView;
                 }

                 public String getBannerImageSrc() {
                         return bannerImageSrc;
                 }

                 /**
                  * Changes only the stored address; no new download starts.
                  */
                 public void setBannerImageSrc(String bannerImageSrc) {
                         this.bannerImageSrc = bannerImageSrc;
                 }

                 public String getBannerUrl() {
                         return bannerUrl;
                 }

                 public void setBannerUrl(String bannerUrl) {
                         this.bannerUrl = bannerUrl;
                 }

}
