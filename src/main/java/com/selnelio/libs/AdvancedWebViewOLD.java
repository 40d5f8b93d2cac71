/*
 * Extends WebView with JavaScript, zoom controls and saved form data, and shows full-screen
 * content a page asks for (such as video) in a frame added to the hosting activity's content. Each
 * constructor runs initializeWebView, which needs an Activity context, installs the nested clients
 * and replaces the static frame shared by all instances. Orientation tracking is opt-in:
 * enableRotation must come before a custom view is shown, and the sensor listener then only
 * records and announces landscape or portrait. Hiding the custom view stops the sensor and returns
 * the activity to portrait if landscape was seen. An overlay view can be set, styled and toggled
 * by presses on the frame.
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

public class AdvancedWebViewOLD extends WebView {
 
    
    private Activity thisActivity ;
    private Context  thisContext ;
    /**
     * Match-parent, centred layout used when the frame is added to the activity, so the frame
     * covers the content.
     */
    FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.CENTER);
 
    
    
    /**
     * Codes for currentOrientation only; they are not the ActivityInfo screen constants.
     */
    private static int ORIENTATION_PORTRAIT = 0;
    private static int ORIENTATION_LANDSCAPE = 1;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private android.view.View mCustomView;
    /**
     * Static, so one frame is shared by every instance. Each construction replaces it with a new
     * frame, and finish() or the chrome client of any instance acts on the latest one.
     */
    public static FrameLayout customViewContainer = null;
    private ViewParent viewParent;
 
    private _WebViewClient mWebViewClient = null;
    private _WebChromeClient mWebChromeClient = null;
    private  OrientationEventListener myOrientationEventListener  = null; 
 
    private android.view.View currentView;
    private android.view.View autoHiddenView = null ;
    
    
    private boolean isHidden = false ;     
    private Handler handlerHidden = null ;
    private HidingRunnable runHiding = new HidingRunnable();
    private Long firstTouchTime ;
    /**
     * Becomes false once the listener reports a sideways reading; disableOrientation reads it to
     * request portrait again.
     */
    private boolean portraitMode = true ;
    
    /**
     * Starts false, so the abilityOrientation call made during construction creates no listener.
     * enableRotation has to come first, and the listener is then created when a custom view is
     * shown.
     */
    private boolean rotationActive = false ;
    /**
     * The orientation the sensor listener last reported, so each change is announced once.
     */
    private int currentOrientation = ORIENTATION_PORTRAIT;
    
    
    
    /*
     * CONSTRUCTORS STARTS HERE
     */
    public AdvancedWebViewOLD(Context context) {
        // Each constructor stores the context before initializeWebView, which casts it to
        // Activity.
        super(context);
        thisContext=context;
        initializeWebView();
    }
 
    public AdvancedWebViewOLD(Context context, AttributeSet attrs) {
        super(context, attrs);
        thisContext=context;
        initializeWebView();
    }
 
    public AdvancedWebViewOLD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thisContext=context;
        initializeWebView();
    }
 
    public AdvancedWebViewOLD(Context context, AttributeSet attrs,
            int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        thisContext=context;
        initializeWebView();
    
    }
    
    /**
     * Only sets the flag, which decides whether a listener is created.
     */
    public void disableRotation(){
    this.rotationActive = false ;
    }
    /**
     * Must be called before the first custom view for the sensor to be used; once the listener
     * exists, this flag is no longer checked.
     */
    public void enableRotation(){
    this.rotationActive = true  ;
    }
    
    
    
    /***************************************************************************************************************************************
     * View settings starts here                                                                                                           *
     ***************************************************************************************************************************************/
    private void initializeWebView()
    {
 
    	
        // The layout editor has no activity, so setup stops before the cast and the frame.
        if (isInEditMode())
            return ;
 
        
       // Throws ClassCastException for a context that is not an Activity.
       thisActivity = (Activity) thisContext;
       // Taken during construction, before any parent is attached; setViewParent can replace it.
       viewParent = this.getParent();
       currentView = this;
        
        // Clients are created once per view; the null checks keep existing ones if setup runs
        // again.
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
 
        // Overwrites the shared static frame; a frame added by an earlier instance stays in its
        // activity but can no longer be reached through the field.
        customViewContainer = new FrameLayout ( thisActivity);
        
        // container for fullscreen custom views, hidden until one is shown
        
        customViewContainer.setVisibility(View.GONE);
        // Added at the activity root with the match-parent params; it stays there until finish()
        // removes it.
        thisActivity.addContentView(customViewContainer,COVER_SCREEN_GRAVITY_CENTER);
        // rotationActive is still false here, so this call creates nothing.
        abilityOrientation();

    }
    
    
    public void abilityOrientation()
    {
            // Both conditions are needed: no listener while rotation is off, and at most one
            // listener per view.
            if (rotationActive && myOrientationEventListener == null)
            {
            myOrientationEventListener =
            new OrientationEventListener(thisActivity, SensorManager.SENSOR_DELAY_NORMAL){
 
                    @Override
                    public void onOrientationChanged(int orientation) {
 
                       // Readings are clockwise degrees from upright, or ORIENTATION_UNKNOWN when
                       // flat. The ranges overlap at their bounds and the first match wins: 135
                       // counts as landscape, 225 as portrait and 315 as landscape. Each branch
                       // acts only on a change, so readings running from 90 to 120 give a single
                       // toast.
                       if (orientation == ORIENTATION_UNKNOWN) {
                              // Do nothing
                       }
                       else if (orientation >= 45 && orientation <= 135) {
                              // Only the switch from portrait is announced; portraitMode records
                              // it for disableOrientation, and the activity's requested
                              // orientation is not changed here.
                              if (currentOrientation == ORIENTATION_PORTRAIT ){
                              Toast.makeText(thisActivity, "Orientation Landscape", Toast.LENGTH_LONG).show();
                              portraitMode = false ;
                              currentOrientation = ORIENTATION_LANDSCAPE;
                              }
                       } 
                       else if (orientation >= 225 && orientation <= 315) {
                              if (currentOrientation == ORIENTATION_PORTRAIT ){
                              Toast.makeText(thisActivity, "Orientation Landscape", Toast.LENGTH_LONG).show();
                              portraitMode = false ;
                              currentOrientation = ORIENTATION_LANDSCAPE;
                              }
                       } 
                       else if (orientation >= 135 && orientation <= 225) {
                              // A return from landscape to upright or upside down is announced
                              // once and sets portraitMode back to true.
                              if (currentOrientation == ORIENTATION_LANDSCAPE){
                              Toast.makeText(thisActivity, "Orientation Portrait", Toast.LENGTH_LONG).show();
                              portraitMode = true ;
                              currentOrientation = ORIENTATION_PORTRAIT;
                              }
                       } 
                       else {
                              // The rest, 0 to 45 and 315 to 359, is the device held upright.
                              if (orientation <= 45 || orientation >= 315)
                              {
                              if (currentOrientation == ORIENTATION_LANDSCAPE){
                              Toast.makeText(thisActivity, "Orientation Portrait", Toast.LENGTH_LONG).show();
                              portraitMode = true ;
                              currentOrientation = ORIENTATION_PORTRAIT;
                              }
                              }
                       }
                    }
            };
            // Without a usable sensor the listener is kept but disabled; since the field is then
            // non-null, a later show only calls enable() on it.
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
         * Returns the activity to portrait if a sideways reading was seen, then stops the sensor.
         */
        public void disableOrientation()
        {
                if( myOrientationEventListener != null)
                    {
                            // portraitMode is left unchanged, so each later call requests portrait
                            // again until the listener reports an upright reading.
                            if (!portraitMode)
                                    thisActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                            myOrientationEventListener.disable();
                    }
        }
        
        /**
         * Detaches the shared container and stops the sensor. A second call finds it already
         * detached and leaves it.
         */
        public void finish()
        {
            // Because the frame is static, finishing any instance detaches the current shared
            // frame, even one built by another instance.
            if ( customViewContainer != null && customViewContainer.getParent() != null )
            {
                ((ViewGroup) customViewContainer.getParent()).removeView(customViewContainer);
                
            }
            disableOrientation();
        
        }
        
        /**
         * Toggles a view by short taps on a given parent and starts a 7000 ms hiding delay as soon
         * as it is built. Its handler, task and touch time are its own, separate from the outer
         * fields of the same names.
         */
        public class AutoHiddenView{
            View viewToHidden;
            private boolean isHidden = false ;     
            HidingRunnable runHiding = new HidingRunnable();
            Handler handlerHidden = null ; 
            Long firstTouchTime;

            AutoHiddenView(View v, View parentView){

                viewToHidden = v;
                // Always null here, so each instance makes its own Handler on the thread that
                // constructs it.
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
                                        // Kept so the release can be timed against its press.
                                        firstTouchTime = event.getDownTime();

                                }else if(event.getAction() == MotionEvent.ACTION_UP && ((event.getEventTime() - firstTouchTime) < 1000)) {

                                            // A release within 1000 ms of its press gets here: a
                                            // press at 2000 and release at 2400 gives 400 and
                                            // toggles, while a release at 3100 gives 1100 and is
                                            // ignored. A hidden view is shown and its delay
                                            // restarted; a visible one loses its pending task and
                                            // hides.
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
     * Stores the overlay and styles the shared frame with 30-pixel padding and a colour from
     * resources; the match-parent params go into the field only. startAutoHiddenView begins the
     * delay and touch handling.
     */
    public void setAutoHiddenView( View hiddenView) {
            AdvancedWebViewOLD.this.autoHiddenView = hiddenView;
            COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
                							ViewGroup.LayoutParams.MATCH_PARENT,
                							ViewGroup.LayoutParams.MATCH_PARENT,
                                            Gravity.CENTER);
            
            customViewContainer.setPadding(30, 30, 30, 30);
            customViewContainer.setBackgroundColor(getResources().getColor(R.color.DarkSlateGray));
    }
    
    /**
     * Does nothing until setAutoHiddenView has given a non-null overlay. Otherwise it posts the
     * 7000 ms hiding delay and makes presses on the shared frame toggle the overlay; each call
     * replaces the frame's listener.
     */
    public void startAutoHiddenView(){
            if ( autoHiddenView != null){
            		    // The handler is made once and reused across calls.
            		    if (handlerHidden == null)
                            handlerHidden = new Handler();
                            runHiding.setViewToHide( autoHiddenView );
                            runHiding.setDelayedTime(7000);
                            runHiding.setHide(false);
                            handlerHidden.postDelayed( runHiding,  runHiding.getDelayedTime());
                            
                            customViewContainer.setOnTouchListener( new  android.view.View.OnTouchListener()
                            {
                                   
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                         Log.i("onTouch.getAction (setAutoHiddenView)", Integer.toString(event.getAction()) );

                                        // Acts on the press alone, with no tap timing: a hidden
                                        // overlay is shown and its delay restarted, a visible one
                                        // loses its pending task and hides.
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
                                    // Returning false declines the gesture, so its later events
                                    // are not delivered to this listener.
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
       * Holds the last finished URL or, after a load error, its description; each event overwrites
       * it.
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
   * Moves page-requested full-screen content into the shared frame and back, and ties the
   * orientation sensor to that period.
   */
  class _WebChromeClient extends WebChromeClient {
           private Bitmap       mDefaultVideoPoster;
           private View         mVideoProgressView;
           private int          orientationRequest;

           @Override
           public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
              // The requested orientation is only stored; the two-argument overload does the
              // showing.
              orientationRequest =  requestedOrientation;
              onShowCustomView(view,callback);
           }

           @Override
           public void onShowCustomView(View view, CustomViewCallback callback) {


           // A focused VideoView is started in its frame, which the container shows below.
           if (view instanceof FrameLayout){
                   FrameLayout frame = (FrameLayout) view;
                   if (frame.getFocusedChild() instanceof VideoView) { 
                           VideoView video = (VideoView) frame.getFocusedChild();
                           video.start();
                   }
           }

           // A second show while one is displayed is refused at once through its callback, and
           // nothing else changes.
           if (mCustomView != null) {
               callback.onCustomViewHidden();
               return;
           }
           mCustomView = view;

           // This view is hidden first so only the frame shows; onHideCustomView reverses these
           // steps.
           currentView.setVisibility(View.GONE);
           customViewContainer.setVisibility(View.VISIBLE);
           customViewContainer.addView(view);
           customViewCallback = callback;

           // The listener is created here if enableRotation was called, or re-enabled if it
           // already exists; with rotation off and no listener nothing happens.
           if (myOrientationEventListener == null )
                   abilityOrientation ();
           else
                   myOrientationEventListener.enable();
          }


           public View getVideoLoadingProgressView() {

               // Inflated on the first request and reused afterwards.
               if (mVideoProgressView == null) {
                   LayoutInflater inflater = LayoutInflater.from( thisContext);
                   mVideoProgressView = inflater.inflate( R.layout.video_progress, null);
               }
                   return mVideoProgressView;
           }

               @Override
               public void onHideCustomView() {
                   super.onHideCustomView();
                   // Ignored when nothing is shown, so the callback and the orientation reset run
                   // once per shown view.
                   if (mCustomView == null)
                         return ;      

                   currentView.setVisibility(View.VISIBLE);
                   customViewContainer.setVisibility(View.GONE);
                   mCustomView.setVisibility(View.GONE);

                   // The view leaves the frame before the engine is told, and mCustomView is
                   // cleared before the sensor stops so the next show is accepted.
                   customViewContainer.removeView(mCustomView);
                   customViewCallback.onCustomViewHidden();

                   mCustomView = null;



                   // Stops the sensor and, if landscape was reported while the view was up,
                   // requests portrait.
                   disableOrientation();
               }
       }
 
}
