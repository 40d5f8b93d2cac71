/*
 * Shows a downloaded banner before handing over to MainActivity. onCreate resets the shared start
 * flag and launches StartSplashBanner, which fetches a JSON descriptor off the UI thread. When the
 * descriptor parses, it chains into downloadSplashBannerImage to fetch and show the image. A
 * failed descriptor, a tap without a link, the close button and the end of the banner delay all
 * lead to runMainActivity. There Globals.mainActivityStarted lets only the first scheduled
 * runnable open MainActivity and finish this screen.
 */
package com.selnelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashBanner extends Activity {

/**
 * Passed to runMainActivity as tipo after the image step, so 0 waits 100 ms, 1 waits 10 ms, 2 to
 * 499 are seconds, 500 and up are milliseconds, and a negative value schedules nothing.
 */
private int bannerTime;
/**
 * Null means a tap on the banner goes straight to MainActivity instead of opening a link.
 */
private String bannerLink;
private String bannerSource;
	
    // Splash screen timer
    private static final int SPLASH_TIME = 3000;
    private static final int MAINACTIVITY_TIME = 10;
    
    public static HttpURLConnection conn = null;
    ImageView splashBanner;
    Button closeButton;
    private Intent viewBannerIntent;
    
/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  
  setContentView(R.layout.splash_banner);
  
  // Reset so this run can start MainActivity; the runnables in runMainActivity test and then set
  // this flag.
  Globals.mainActivityStarted=false;

     // Defaults from Globals, which parseJSonSplashBanner may overwrite when the descriptor
     // supplies them.
     bannerTime=Globals.splashBannerTime;
     bannerLink=Globals.splashBannerLink;    

     splashBanner = (ImageView) findViewById(R.id.splashBannerImageView);
     splashBanner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                if (v.getId() == R.id.splashBannerImageView)
                      if(bannerLink!=null) {
                    	  		Intent i = new Intent(Intent.ACTION_VIEW);
                    	  		i.setData(Uri.parse(bannerLink));
                    	  		startActivity(i);
                      		}
                	  	else
                      		{
                			runMainActivity(0);
                      		}
          }
     });
     
     closeButton = (Button) findViewById(R.id.splashBannerExitButton);
     closeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                if (v.getId() == R.id.splashBannerExitButton)
                                runMainActivity(0);
          }
     });
     
     new StartSplashBanner().execute ();
}

/**
 * Square brackets are stripped everywhere, including inside values, so a one-element array like
 * [{"BannerTime":5}] parses as a single object. Returns false on any JSON error and for an empty
 * object; fields already set before the error keep their new values.
 */
private boolean parseJSonSplashBanner(String jsonString) {

	String json = jsonString.replaceAll("\\[", "").replaceAll("\\]","");
    JSONObject jsonObject;
    boolean lres=false;
	try {
		jsonObject = new JSONObject(json);
        JSONArray nameArray = jsonObject.names();
        // An empty object has no names: no banner, as with an empty array.
        if (nameArray == null)
        	return lres;
        // toJSONArray returns values in the order of nameArray, so index i pairs each key with its
        // value; keys match case-insensitively and unknown keys are skipped.
        JSONArray valArray = jsonObject.toJSONArray(nameArray);
		for (int i = 0; i < valArray.length(); i++) {
        	String tagName = nameArray.getString(i); 
        	if(tagName.equalsIgnoreCase("BannerSource")) 
        		bannerSource = valArray.getString(i); 
        	else if(tagName.equalsIgnoreCase("BannerLink")) {
        		bannerLink = valArray.getString(i); 
        		// An empty link becomes null, so a tap goes to MainActivity rather than opening an
        		// empty URI.
        		if (bannerLink=="")
        			bannerLink=null;
        		else if (bannerLink.equalsIgnoreCase(""))
        			bannerLink=null;
				else if (bannerLink.isEmpty())
					bannerLink=null;
        		}
        	else if(tagName.equalsIgnoreCase("BannerTime")) {
        		// Written back to Globals, so it also becomes the default that onCreate reads next
        		// time; a non-integer value throws JSONException and the parse returns false.
        		Globals.splashBannerTime=valArray.getInt(i);
        		bannerTime=Globals.splashBannerTime; 
        		}
        	}
		lres=true; 
		}
	catch (JSONException e2) {
		e2.printStackTrace();
		}
	return lres;
	}

private boolean downloadSplashBanner() {
	boolean lRes=false;
	try {
		URL url = new URL(Globals.indirizzoSplashBanner);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setConnectTimeout(Globals.Download_TimeOut);
		conn.setReadTimeout(Globals.Download_TimeOut);
		conn.connect();
		StringBuffer sb = new StringBuffer();
		InputStream is = new BufferedInputStream(conn.getInputStream());
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String inputLine = "";
		// readLine drops line terminators, so a multi-line body is joined into one string before
		// parsing.
		while ((inputLine = br.readLine()) != null) {
		sb.append(inputLine);
		}
		String result = sb.toString();
		Log.d("Splash Banner", result);
		lRes=parseJSonSplashBanner(result);
		return lRes;
	}
	catch (IOException e) {
		e.printStackTrace();
		return lRes;
		}
	}

/****
 * Call The MainActivity Class
 */
private void runMainActivity(){
	runMainActivity(0);
}
/**
 * tipo picks the delay before MainActivity starts. Handler() binds to the calling thread's looper,
 * and every caller here runs on the UI thread.
 */
private void runMainActivity(int tipo) {

    Log.i("runMainActivity", "Tipo = " + Integer.toString(tipo));

	if(tipo == 0) {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					/* Create an Intent that will start the Menu-Activity. */
					if(Globals.mainActivityStarted)
						Log.i("SplashBanner", "Time tipo 0 - true");
					else
						Log.i("SplashBanner", "Time tipo 0 - false");
					// The close button and the banner timer can both schedule a start; only the
					// first runnable to get here opens MainActivity, and a later one just logs.
					if(!Globals.mainActivityStarted){
						Globals.mainActivityStarted=true;
						Log.i("SplashBanner", "Time tipo 0 Start");
						Intent intent = new Intent(SplashBanner.this, MainActivity.class);
						startActivity(intent);
						finish();
						}
					}
			}, 100);
		}
		catch (Exception ex) {
			}
		}
	else if(tipo==1) {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					/* Create an Intent that will start the Menu-Activity. */
					if(Globals.mainActivityStarted)
						Log.i("SplashBanner", "Time tipo 1 - true");
					else
						Log.i("SplashBanner", "Time tipo 1 - false");
					if(!Globals.mainActivityStarted){
						Globals.mainActivityStarted=true;
						Log.i("SplashBanner", "Time tipo 1 Start");
						Intent intent = new Intent(SplashBanner.this, MainActivity.class);
						startActivity(intent);
						finish();
						}
					}
			}, MAINACTIVITY_TIME);
		   new Handler().postDelayed(new Runnable() {
		       @Override
		       public void run() {
		       }
		     }, MAINACTIVITY_TIME);
		}
		catch (Exception ex) {
			}
		}
	else if (tipo > 1) {
		// Values under 500 count as seconds, so bannerTime 5 becomes 5000 ms; 750 stays 750 ms.
		if(tipo<500)
			tipo=tipo*1000;
		Log.i("SplashBanner", "Set Time: " + Integer.toString(tipo));
		
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					/* Create an Intent that will start the Menu-Activity. */
					if(Globals.mainActivityStarted)
						Log.i("SplashBanner", "Start Time - true");
					else
						Log.i("SplashBanner", "Start Time - false");
					if(!Globals.mainActivityStarted) {
						Globals.mainActivityStarted=true;
						Log.i("SplashBanner", "Start Time Start");
						Intent intent = new Intent(SplashBanner.this, MainActivity.class);
						startActivity(intent);
						finish();
						}
					}
			}, tipo);
		}
		catch (Exception ex) {
			}
		}
	}

private class StartSplashBanner extends AsyncTask<Void, Void, Boolean> {
    /** The system calls this to perform work in a worker thread and
      * delivers it the parameters given to AsyncTask.execute() */
	boolean lret;
    protected Boolean doInBackground(Void... arg0) {
    	lret=downloadSplashBanner();
        return lret;
    }

    /** The system calls this to perform work in the UI thread and delivers
      * the result from doInBackground() */
    protected void onPostExecute(Boolean res) {
    	// On failure no image is fetched and MainActivity starts after 100 ms.
    	if(res==false) {
    		runMainActivity();
    		}
    	else {
    		// bannerSource was set while parsing in doInBackground, which completes before this
    		// callback runs on the UI thread.
    		downloadSplashBannerImage downloadSplashBannerImage = new downloadSplashBannerImage((ImageView) findViewById(R.id.splashBannerImageView));
    		downloadSplashBannerImage.execute(bannerSource);
    		}
        
    }
}
		  
private class downloadSplashBannerImage extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;

    public downloadSplashBannerImage(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    /**
     * Any exception, including a null or malformed URL, is logged and yields a null bitmap;
     * decodeStream also returns null for data it can't decode.
     */
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        try {
            InputStream in = new java.net.URL(urldisplay).openStream();
            mIcon11 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        return mIcon11;
    }

	protected void onPostExecute(Bitmap result) {
        // A null result clears the image view; MainActivity is still scheduled with bannerTime
        // either way.
        bmImage.setImageBitmap(result);
      	//Avvio il main activity di ToCal
        runMainActivity(bannerTime);
    }
}
}
