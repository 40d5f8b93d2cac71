/*
 * Extends WebView so pages run with JavaScript, zoom controls and saved form data, and so
 * full-screen content a page asks for (such as video) is shown in a separate frame added to the
 * hosting activity's content. Every constructor ends in initializeWebView, which needs an Activity
 * context. It installs the two nested clients, attaches the hidden frame and starts an orientation
 * sensor listener that requests landscape or portrait from the activity. The chrome client swaps
 * this view and the frame when a custom view is shown or hidden. A hiding delay and touch
 * listeners can toggle a chosen overlay view, and finish() detaches the frame and stops the
 * sensor.
 */
package com.selnelio.libs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelio.R;

public class AdvancedWebViewOK extends WebView {
 
    private Activity thisActivity ;
    private Context  thisContext ;
	/**
	 * Layout used when the frame is added to the activity: wrap-content size, centred. The add
	 * happens during initialization; setAutoHiddenView2 later puts match-parent params into this
	 * field.
	 */
	FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
			  ViewGroup.LayoutParams.WRAP_CONTENT,
			  ViewGroup.LayoutParams.WRAP_CONTENT,
			  Gravity.CENTER);

	
	/**
	 * Callback from the web engine for the custom view now shown; onHideCustomView calls it to
	 * report that the view was removed.
	 */
	private android.webkit.WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Custom view currently in the frame, or null; while it is non-null a second show request is
     * refused.
     */
    private android.view.View mCustomView;
    /**
     * Frame that holds the custom view; created in initializeWebView, added to the activity's
     * content and kept GONE while nothing is shown.
     */
    private android.widget.FrameLayout customViewContainer = null;
    /**
     * Taken during construction, before the view is attached to any layout; setViewParent can
     * replace it.
     */
    private ViewParent viewParent;
 
    private _WebViewClient mWebViewClient = null;
    private _WebChromeClient mWebChromeClient = null;
    private  OrientationEventListener myOrientationEventListener  = null; 

    /**
     * Always this view; hidden while a custom view is displayed and shown again afterwards.
     */
    private android.view.View currentView;
    private android.view.View autoHiddenView = null ;
    
    
    private boolean isHidden = false ;     
    private Handler handlerHidden = null ;
    /**
     * Task posted to handlerHidden after its delay; its hide flag tells the touch listener whether
     * the overlay is currently hidden.
     */
    private HidingRunnable runHiding = new HidingRunnable();
    private Long firstTouchTime ;
    
   
    
    /**
     * Each constructor stores the context before initializeWebView, which casts it to Activity, so
     * outside the layout editor the view must be created with an Activity context.
     */
    public AdvancedWebViewOK(Context context) {
        super(context);
        thisContext=context;
        initializeWebView();
    }

    public AdvancedWebViewOK(Context context, AttributeSet attrs) {
        super(context, attrs);
        thisContext=context;
        initializeWebView();
    }

    public AdvancedWebViewOK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thisContext=context;
        initializeWebView();
    }

    public AdvancedWebViewOK(Context context, AttributeSet attrs,
            int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        thisContext=context;
        initializeWebView();
    
    }
    
    
    
    /***************************************************************************************************************************************
     * View settings starts here                                                                                                           *
     ***************************************************************************************************************************************/
	private void initializeWebView()
    {

    	
    	// The layout editor has no activity, so setup stops here and no clients, frame or sensor
    	// are created.
    	if (isInEditMode())
    		return ;

        
       // Throws ClassCastException when the view is built from a context that is not an Activity,
       // such as the application context.
       thisActivity = (Activity) thisContext;
       viewParent = this.getParent();
       currentView = this;
        
    	// The clients are created once per view; the null checks keep an existing client if setup
    	// runs again.
    	if (mWebViewClient ==null)
        {
        	mWebViewClient = new _WebViewClient();
        	this.setWebViewClient(mWebViewClient);
        }
        if (mWebChromeClient==null)
        {
        	mWebChromeClient = new _WebChromeClient();
        	this.setWebChromeClient(mWebChromeClient);
        }
            
            
        //Valores por defecto       
        this.getSettings().setJavaScriptEnabled(true);
        
        //Optimizaciones por defecto
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setSaveFormData(true);
  
        // Built on the activity so it can sit at the activity's root, independent of where this
        // view is placed in the layout.
        customViewContainer = new FrameLayout ( thisActivity);
        
        // container for fullscreen custom views, hidden until one is shown
        
        customViewContainer.setVisibility(View.GONE);
        // The frame is added with the wrap-content, centred params and stays in the activity until
        // finish() removes it.
        thisActivity.addContentView(customViewContainer,COVER_SCREEN_GRAVITY_CENTER);
        // Starts the sensor at construction, so the activity's requested orientation follows the
        // device from then on.
        abilityOrientation() ;

    }
	
	
	/**
	 * Creates the listener only once; while the field is non-null a further call does nothing,
	 * even after disableOrientation has switched it off.
	 */
	public void abilityOrientation()
	{
		if (myOrientationEventListener == null)
		{
			myOrientationEventListener =
			new OrientationEventListener(thisActivity, SensorManager.SENSOR_DELAY_NORMAL){
				
				@Override
				public void onOrientationChanged(int orientation) {
					   // Readings are clockwise degrees from upright, 0 to 359, or
					   // ORIENTATION_UNKNOWN when the device lies flat. For 100 the first range
					   // matches and landscape is requested; for 200 or 30 no range matches and
					   // portrait is requested. The bounds are inclusive, so 45 and 315 already
					   // count as landscape. Every reading calls setRequestedOrientation, even
					   // when the answer has not changed.
					   Log.i("onOrientationChanged", String.valueOf(orientation));
					
					// Readings within 45 degrees of 90 or 270 ask for landscape, all others for
					// portrait.
					if (orientation == ORIENTATION_UNKNOWN) {
						// Do nothing
					}
					else if ((orientation>=45 && orientation<=135) || (orientation>=225 && orientation<=315))  {
						// device held sideways
						thisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					else {
						// device held upright
						thisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
		    };
		    // Without a usable sensor the listener is still kept but left disabled; a toast
		    // reports either outcome.
		    if(myOrientationEventListener.canDetectOrientation()){
		        Toast.makeText(thisActivity, "Can DetectOrientation", Toast.LENGTH_LONG).show();
		        myOrientationEventListener.enable();
		    }else{
		        Toast.makeText(thisActivity, "Can't DetectOrientation", Toast.LENGTH_LONG).show();
		        myOrientationEventListener.disable();
		    }
		}
	}
	
	/**
	 * Switches the sensor off but keeps the listener object, so a later abilityOrientation call
	 * neither creates nor enables another one.
	 */
	public void disableOrientation()
	{
		if( myOrientationEventListener != null)
			myOrientationEventListener.disable();
	}
	
	/**
	 * Call when the host is done: detaches the container from the activity and stops the sensor.
	 * A second call finds the container already detached and leaves it.
	 */
	public void finish()
	{
            if ( customViewContainer != null && customViewContainer.getParent() != null )
            {
                ((ViewGroup) customViewContainer.getParent()).removeView(customViewContainer);
                
            }
            // Stopping the sensor leaves on the activity whichever orientation was requested last.
            disableOrientation();
        
	}
	
	
	/**
	 * Pairs a view to hide with a parent whose short taps toggle it, and starts a 7000 ms hiding
	 * delay as soon as it is built. Its handler, task and touch time are its own, separate from
	 * the outer view's fields of the same names.
	 */
	public class AutoHiddenView
	{
		View viewToHidden;
		private boolean isHidden = false ;     
		HidingRunnable runHiding = new HidingRunnable();
		Handler handlerHidden = null ; 
		Long firstTouchTime;
	
		
		AutoHiddenView(View v, View parentView)
		{
			
			viewToHidden = v;
			// The field is always null at this point, so each instance gets a new Handler bound to
			// the thread that builds it.
			if (handlerHidden == null)
		        handlerHidden = new Handler();
			 runHiding.setViewToHide( viewToHidden );
		     runHiding.setDelayedTime(7000);
		     runHiding.setHide(false);
		     handlerHidden.postDelayed( runHiding,  runHiding.getDelayedTime());
		    
		     // Replaces any touch listener the parent already had.
		     parentView.setOnTouchListener( new  android.view.View.OnTouchListener()
		            {
		                   
		                    @Override
		                    public boolean onTouch(View v, MotionEvent event) {
		                         Log.i("onTouch.getAction", Integer.toString(event.getAction()) );

		                        if ( event.getAction() == MotionEvent.ACTION_DOWN){
		                                // The down time is kept so the release can be measured
		                                // against its press.
		                                firstTouchTime = event.getDownTime();

		                        }else if(event.getAction() == MotionEvent.ACTION_UP && ((event.getEventTime() - firstTouchTime) < 1000)) {

		                                    // Only a release less than 1000 ms after its press
		                                    // gets here. A press at 5000 and release at 5600 gives
		                                    // 600 and toggles; a release at 6200 gives 1200 and is
		                                    // ignored. A hidden view is shown and its delay
		                                    // restarted; a visible one loses its pending task and
		                                    // is hidden at once.
		                                    if ( runHiding.getHide()){
		                                            viewToHidden.setVisibility(View.VISIBLE);
		                                            Log.i("viewToHidden", "Show");
		                                            runHiding.setHide(false);
		                                            handlerHidden.postDelayed( runHiding,  runHiding.getDelayedTime());
		                                    }else{
		                                            handlerHidden.removeCallbacks(runHiding, null);
		                                            viewToHidden.setVisibility(View.GONE);
		                                            runHiding.setHide(true);
		                                            Log.i("viewToHidden","Hide 2");
		                                    }
		                            }
		                    // The events go on to other handlers, except the press of a parent that
		                    // does not take it itself: that one is kept so the release arrives.
		                    return event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable();
		                    }
		            }
		    );
		}
		
	}
	
	
    public View getAutoHiddenView() {
            return autoHiddenView;
    }
    
    /**
     * Records the overlay view and styles the frame with 30-pixel padding and a colour from
     * resources. Unlike setAutoHiddenView it starts no delay and sets no touch listener. The new
     * match-parent params go into the field only.
     */
    public void setAutoHiddenView2( View hiddenView) {
        AdvancedWebViewOK.this.autoHiddenView = hiddenView;
        COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
	ViewGroup.LayoutParams.MATCH_PARENT,
	ViewGroup.LayoutParams.MATCH_PARENT,
	Gravity.CENTER);

        customViewContainer.setPadding(30, 30, 30, 30);
        customViewContainer.setBackgroundColor(getResources().getColor(R.color.DarkSlateGray));
        
    }
    
    /**
     * Records the overlay and, when it is non-null, starts its 7000 ms hiding delay and lets
     * presses on the frame toggle it. Passing null stores null and changes nothing else.
     */
    public void setAutoHiddenView( View hiddenView) {
            AdvancedWebViewOK.this.autoHiddenView = hiddenView;
            
            if ( autoHiddenView != null){
            		    // The handler is made once and reused, so repeated calls keep posting to
            		    // the same one.
            		    if (handlerHidden == null)
                            handlerHidden = new Handler();
                            runHiding.setViewToHide( autoHiddenView );
                            runHiding.setDelayedTime(7000);
                            runHiding.setHide(false);
                            handlerHidden.postDelayed( runHiding,  runHiding.getDelayedTime());
                            
                            // Each call replaces the frame's touch listener. The toggle runs on
                            // every press, with no tap timing: a hidden overlay is shown and its
                            // delay restarted, while a visible one has its pending task removed
                            // and is hidden.
                            customViewContainer.setOnTouchListener( new  android.view.View.OnTouchListener()
                            {
                                   
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                         Log.i("onTouch.getAction (setAutoHiddenView)", Integer.toString(event.getAction()) );

                                        if ( event.getAction() == MotionEvent.ACTION_DOWN){

                                                    if ( runHiding.getHide()){
                                                            autoHiddenView.setVisibility(View.VISIBLE);
                                                            Log.i("viewToHidden", "Show");
                                                            runHiding.setHide(false);
                                                            handlerHidden.postDelayed( runHiding,  runHiding.getDelayedTime());
                                                    }else{
                                                            handlerHidden.removeCallbacks(runHiding, null);
                                                            autoHiddenView.setVisibility(View.GONE);
                                                            runHiding.setHide(true);
                                                            Log.i("viewToHidden","Hide 2");
                                                    }
                                            
                                            }
                                    // Returning false from the press means the frame declines the
                                    // gesture, so its later events are not sent to this listener.
                                    return false;
                                    }
                            }
                    );
                    }
    
            
           
    }

    public ViewParent getViewParent() {
        return viewParent;
    }
    public void setViewParent(ViewParent viewParent) {
        this.viewParent = viewParent;
    }

    public Context getThisContext() {
        return thisContext;
    }
    public void setThisContext(Context thisContext) {
        this.thisContext = thisContext;
    }
    
    public Activity getThisActivity() {
        return thisActivity;
    }
    public void setThisActivity(Activity thisActivity) {
        this.thisActivity = thisActivity;
    }
    /***************************************************************************************************************************************
     * View Clients starts here                                                                                                           *
     ***************************************************************************************************************************************/
    class _WebViewClient extends android.webkit.WebViewClient
    {
            /**
             * Holds the last finished URL or, after a load error, its description; each event
             * overwrites it.
             */
            String temp;
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url)  
            {
                    // Default handling returns false, so links load inside this view.
                    return super.shouldOverrideUrlLoading(view, url);
            }
            public void onPageFinished(WebView view, String url)
            {
            	temp = url;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                  temp = description;        
            }
    }
    
    /**
     * Moves full-screen content requested by the page into the frame and back again, hiding this
     * view meanwhile.
     */
    class _WebChromeClient extends WebChromeClient {
        private Bitmap       mDefaultVideoPoster;
        private View         mVideoProgressView;
        private int          orientationRequest;
        
        @Override
        public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
           // The requested orientation is only stored; the two-argument overload does the showing.
           orientationRequest =  requestedOrientation;
           onShowCustomView(view,callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
           
                                                    
            // When the player is a FrameLayout with a focused VideoView, the video is started in
            // the frame, which the container shows below.
            if (view instanceof FrameLayout){


                FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) { 
                    VideoView video = (VideoView) frame.getFocusedChild();
                    video.start();
                }
            }
            
            // One custom view at a time: a request while one is shown is answered at once with
            // onCustomViewHidden, and nothing is added.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;

            // This view is hidden before the frame is shown, so only the custom view is visible;
            // onHideCustomView reverses both steps.
            currentView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }
        
         
        /**
         * Inflated on the first request, and the same view is returned afterwards.
         */
        public View getVideoLoadingProgressView() {
             
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from( thisContext);
                mVideoProgressView = inflater.inflate( R.layout.video_progress, null);
            }
                return mVideoProgressView;
        }
 
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // A hide with nothing shown is ignored, so a repeated hide does not call the
                // callback again.
                if (mCustomView == null)
                      return ;      
 
                currentView.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);
 
                // The view leaves the frame before the engine is told, and mCustomView is cleared
                // last so the next show request is accepted.
                customViewContainer.removeView(mCustomView);
                customViewCallback.onCustomViewHidden();
 
                mCustomView = null;
                 
               
                
            }
    }
    
}
