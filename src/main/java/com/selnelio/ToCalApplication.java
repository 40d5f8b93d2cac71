/*
 * Holds process-wide state for the app and sets up analytics tracking. onCreate saves the
 * application context and puts a GoogleAnalytics instance and tracker in static fields. The static
 * getters and setStatusToGoogleAnalytics then serve these to other classes. Static setters and
 * getters also keep the current activity and a notification count. The private helpers and tasks
 * check and load a splash banner and write their results into Globals: splashBannerOn, the banner
 * source and link, and the decoded image.
 */
package com.selnelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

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

public class ToCalApplication extends Application {

    // The following line should be changed to include the correct property id.
    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    private static GoogleAnalytics mGai;
    private static Tracker mTracker;
    // Dispatch period in seconds.
    private static final int GA_DISPATCH_PERIOD = 10;
    // Prevent hits from being sent to reports, i.e. during testing.
    private static final boolean GA_IS_DRY_RUN = false;
    // GA Logger verbosity.
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
    // Key for storing and recalling the user's tracking preference.
    private static final String TRACKING_PREF_KEY = "trackingPreference";

	/**
	 * These static fields live as long as the process; the context and tracker are null until
	 * onCreate has run.
	 */
	private static Context tocalContext;
    private static Activity tocalActivity;
    private static int numberOfNotification=0;
	   
   @Override
   public void onConfigurationChanged(Configuration newConfig){
            super.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate() {
            super.onCreate();
            tocalContext = getApplicationContext();
            initializeGa();
   }
   
   
   /**
    * Sets Globals.splashBannerOn only to true and only on HTTP 200; other codes and IOExceptions
    * leave it unchanged. It runs on the calling thread with default timeouts.
    */
   private void checkForSplashbanner() {
	   try {
	        URL u = new URL(Globals.indirizzoSplashBanner);
	        HttpURLConnection huc =  (HttpURLConnection)  u.openConnection(); 
	        huc.setRequestMethod("GET"); 
	        huc.connect(); 
	        if(huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	Globals.splashBannerOn=true;
	        }
			}
		catch (IOException e) {
			e.printStackTrace(); 
			}
	   }

   
   
   /**
    * Returns null if called before onCreate.
    */
   public static synchronized Context getAppContext() {
            return ToCalApplication.tocalContext;
   }

   @Override
   public void onLowMemory() {
            super.onLowMemory();
   }

   @Override
   public void onTerminate() {
            super.onTerminate();
   }
   
   /**
    * Ends the process at once, so no further lifecycle callbacks run and all static state here and
    * in Globals is lost.
    */
   public static void ChiudiApp ()
   {
	      android.os.Process.killProcess(android.os.Process.myPid());	   
   }

   
	public static void setCurrentActivity(Activity currentActivity)
	{
		 ToCalApplication.tocalActivity = currentActivity;
	}
	/**
	 * Returns whatever activity was last passed to setCurrentActivity, or null until then.
	 */
	public static Activity currentActivity()
	{
		 return ToCalApplication.tocalActivity;

	}
	public static void setNotificationNumber(int numb)
	{
		 ToCalApplication.numberOfNotification = numb;
	}
	public static int getNotificationNumber()
	{
		 return ToCalApplication.numberOfNotification;

	}
    private void initializeGa() {

        // Kept static so getGaTracker and getGaInstance can serve them without a Context.
        mGai = GoogleAnalytics.getInstance(this);
        mTracker = mGai.getTracker(GA_PROPERTY_ID);
        GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);


        mGai.setDryRun(GA_IS_DRY_RUN);
         mGai.getLogger().setLogLevel(GA_LOG_VERBOSITY);
         SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
         // Only later changes to TRACKING_PREF_KEY update the opt-out, and a missing value reads
         // as false, so tracking stays on. The value already stored at startup isn't applied here.
         userPrefs.registerOnSharedPreferenceChangeListener( new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if(key.equals(TRACKING_PREF_KEY)) {
                    GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(sharedPreferences.getBoolean(key, false));
                }
            }
        });
    }
    public static Tracker getGaTracker(){
        return mTracker;
    }

    public static GoogleAnalytics getGaInstance(){
        return mGai;
    }
    
    /**
     * The value is set on the tracker, so it stays on this hit and later ones; an app-view hit is
     * then sent. getGaTracker returns null before onCreate.
     */
    public static void setStatusToGoogleAnalytics(String status)
    {
    	getGaTracker().set("&cd", status);

    	getGaTracker().send(MapBuilder.createAppView().build());
    }

	/**
	 * Unlike the activity's version, this stores BannerSource and BannerLink straight into
	 * Globals, ignores BannerTime and keeps an empty link as it is. Brackets are stripped anywhere
	 * in the string.
	 */
	private boolean parseJSonSplashBanner(String jsonString) {

		String json = jsonString.replaceAll("\\[", "").replaceAll("\\]","");
	    JSONObject jsonObject;
	    boolean lres=false;
		try {
			jsonObject = new JSONObject(json);
	        JSONArray nameArray = jsonObject.names();
	        // Values come back in the order of nameArray, so index i pairs key and value.
	        JSONArray valArray = jsonObject.toJSONArray(nameArray);
			for (int i = 0; i < valArray.length(); i++) {
	        	String tagName = nameArray.getString(i); 
	        	if(tagName.equalsIgnoreCase("BannerSource")) 
	        		Globals.splashBannerSource = valArray.getString(i); 
	        	else if(tagName.equalsIgnoreCase("BannerLink")) {
	        		Globals.splashBannerLink = valArray.getString(i); 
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
		// lRes is not changed after this line, so the method returns false and stores false in
		// Globals.splashBannerOn whether or not the read succeeds; the body is only logged.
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
			while ((inputLine = br.readLine()) != null) {
			sb.append(inputLine);
			}
			String result = sb.toString();
			Log.d("Splash Banner", result);
			Globals.splashBannerOn=lRes;
			return lRes;
		}
		catch (IOException e) {
			e.printStackTrace();
			return lRes;
			}
		}

	private class StartSplashBanner extends AsyncTask<Void, Void, Boolean> {
		boolean lret;
	    protected Boolean doInBackground(Void... arg0) {
	    	lret=downloadSplashBanner();
	        return lret;
			}

	    /** The system calls this to perform work in the UI thread and delivers
	      * the result from doInBackground() */
	    protected void onPostExecute(Boolean res) {
	    	// Runs on the UI thread and writes the same result that downloadSplashBanner already
	    	// stored.
	    	Globals.splashBannerOn=res;
	        }
		}
			  
	private class downloadSplashBannerImage extends AsyncTask<Void, Void, Bitmap> {

	    protected Bitmap doInBackground(Void... agr0) {
	    	// Read when the task runs, so the source must already be in Globals; a null or bad URL
	    	// is caught and gives a null bitmap.
	    	String urldisplay = Globals.splashBannerSource;
	        Bitmap mIcon11 = null;
	        try {
	            InputStream in = new java.net.URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        	}
		    return mIcon11;
	        }
	    
	    protected void onPostExecute(Bitmap result) {
	        // A null result is stored too, replacing any earlier image.
	        Globals.splashBannerImage=result;
	    	}
	   }
}
