/*
 * A WebView subclass that configures itself for a host Activity: it casts its Context to an
 * Activity, installs its own web and chrome clients, and turns on JavaScript, app cache, built-in
 * zoom and form saving. When a page asks to show a custom view such as fullscreen video, the
 * chrome client hides the WebView and puts that view into a FrameLayout container laid over the
 * Activity content, then reverses this when the view is dismissed. An optional sensor listener
 * requests landscape or portrait from device tilt. A Handler-posted HidingRunnable hides a chosen
 * view after a delay, and touches toggle it. The container and both orientation flags are static
 * and shared by every instance; finish detaches the container and stops the listener.
 */
package com.selnelio.libs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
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
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelio.R;

public class AdvancedWebView extends WebView {
	private Context thisContext;
	private Activity thisActivity;
	/**
	 * Filled from getParent() during construction, when the view has not yet been added to a
	 * parent, so it stays null until setViewParent supplies one.
	 */
	private ViewParent viewParent;
	/**
	 * Static, so every instance shares one container; setViewContainer or makeViewContainer on one
	 * view replaces it for all, and finish removes and clears it for all.
	 */
	private static FrameLayout customViewContainer = null;
	private View currentView;
	/**
	 * The custom view now on screen; while it is non-null, further show requests are refused.
	 */
	private View mCustomView;
	/**
	 * Saved when a custom view is shown and called back when it is hidden, so the WebView knows
	 * the view is gone.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	
	/**
	 * Used as the layout when makeViewContainer adds the container to the Activity;
	 * setAutoHiddenView2 swaps it for full-size params, which only affects containers made
	 * afterwards.
	 */
	FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = 
			new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			Gravity.CENTER);

	private static boolean rotationEnabled = false;
	/**
	 * Tracks the orientation last requested by the sensor listener, so it calls
	 * setRequestedOrientation only when the band changes rather than on every reading.
	 */
	private static boolean portraitMode = true;	
	private View autoHiddenView = null;
	private _WebViewClient mWebViewClient = null;
	private _WebChromeClient mWebChromeClient = null;
	private OrientationEventListener myOrientationEventListener = null; 

	private boolean isHidden = false;
	private Long firstTouchTime;
	
	/**
	 * Shared by setAutoHiddenView and its touch listener; the runnable's hide flag records whether
	 * the target view is currently hidden.
	 */
	private HidingRunnable runHiding = new HidingRunnable();
	private Handler handlerHidden = null;
	
	/**
	 * Every constructor stores the context before initializeWebView, which casts it to Activity,
	 * so outside edit mode the context must be an Activity or the cast throws.
	 */
	public AdvancedWebView(Context context) {
		super(context);
		thisContext = context;
		initializeWebView();
	}

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thisContext = context;
		initializeWebView();
	}
	
	public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.thisContext = context;
		initializeWebView();
	}

	public AdvancedWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.thisContext = context;
		initializeWebView();
}

	/**
	 * Replaces the container for all instances and keeps it hidden until a custom view is shown.
	 */
	public void setViewContainer(FrameLayout viewContainer) {
		customViewContainer = viewContainer;
		customViewContainer.setVisibility(GONE);
	}
	
	/**
	 * Needs thisActivity, since the container is built with it and attached through
	 * addContentView.
	 */
	private void makeViewContainer() {
		customViewContainer = new FrameLayout(thisActivity);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                -1,
                -1);
		
		customViewContainer.setLayoutParams(params);
		customViewContainer.setVisibility(View.GONE);
		customViewContainer.setBackgroundColor(Color.parseColor("#ffff00ff"));
		
		// addContentView layers the container above the existing content, so when visible it
		// covers the page.
		thisActivity.addContentView(customViewContainer, COVER_SCREEN_GRAVITY_CENTER);
	}
	
	/**
	 * The flag is set first because abilityOrientation only builds a listener while rotation is
	 * enabled; an existing listener is just re-enabled.
	 */
	public void enableRotation(){
		rotationEnabled = true;
		if (myOrientationEventListener != null)
			myOrientationEventListener.enable();
		else
			abilityOrientation();
	}

	public void disableRotation(){
		// The listener is kept, only disabled, so a later enableRotation can reuse it.
		rotationEnabled = false;
		if (myOrientationEventListener != null)
			myOrientationEventListener.disable();
	}
	
	@SuppressWarnings("deprecation")
	private void initializeWebView(){
		// In a layout editor the context is not an Activity, so the cast and client setup are
		// skipped there.
		if (!isInEditMode()){
			thisActivity = (Activity) thisContext;
			viewParent = getParent();
			currentView = this;			
			
			if (mWebViewClient == null){
				mWebViewClient = new _WebViewClient();
				setWebViewClient(mWebViewClient);
			}
			
			if (mWebChromeClient == null){
				mWebChromeClient = new _WebChromeClient();
				setWebChromeClient(mWebChromeClient);
			}
						
			getSettings().setJavaScriptEnabled(true);
			getSettings().setAppCacheEnabled(true);
			getSettings().setBuiltInZoomControls(true);
			getSettings().setSaveFormData(true);
		}
	}
	
	@SuppressWarnings("static-access")
	public void abilityOrientation(){
		if (rotationEnabled && myOrientationEventListener == null)
		{
			myOrientationEventListener = new OrientationEventListener(thisActivity, 
				SensorManager.SENSOR_DELAY_NORMAL) {			
				@Override
				public void onOrientationChanged(int orientation) {
					// Readings are degrees of tilt; for example 90 falls in this band and, if
					// portrait was last requested, asks for landscape and clears portraitMode, and
					// a later 180 asks for portrait again. A reading of -1 for unknown orientation
					// matches no branch.
					if(orientation >= 45 && orientation <= 135) {
						if (portraitMode){
							portraitMode = false;
							thisActivity.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					} else if(orientation >= 225 && orientation <= 315) {
						if (portraitMode){
							portraitMode = false;
							thisActivity.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					} else if(orientation >= 135 && orientation <= 225) {
						if (!portraitMode){
							portraitMode = true;
							thisActivity.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					} else if (((orientation >= 0 && orientation <= 45) || 
							(orientation >= 315 && orientation <= 359)) &&	!portraitMode) {
						portraitMode = true;
						thisActivity.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			};
			
			// If the sensor cannot report orientation the listener stays disabled; a toast reports
			// either outcome.
			if (myOrientationEventListener.canDetectOrientation()){ 
				Toast.makeText(thisActivity, "Can DetectOrientation", Toast.LENGTH_LONG).show(); 
				myOrientationEventListener.enable();
			} else { 
				Toast.makeText(thisActivity, "Can't DetectOrientation", Toast.LENGTH_LONG).show(); 
				myOrientationEventListener.disable();
			}
		}
	}
	
	public void disableOrientation() {
		if (myOrientationEventListener != null)
			myOrientationEventListener.disable();
	}
	
	public void finish() {
		if (customViewContainer != null) {
			((ViewGroup)customViewContainer.getParent()).removeView(customViewContainer);
			// The next custom view makes a new container instead of filling the detached one.
			customViewContainer = null;
		}
		this.disableOrientation();
	}
	
	/**
	 * Shows and hides page-requested custom views, and acts as completion and error listener for
	 * videos found inside them.
	 */
	class _WebChromeClient extends WebChromeClient implements 
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{		
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;
		private int orientationRequest;
		
		
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) 
		{
			// Stores the page's requested orientation, then reuses the two-argument handler for
			// the actual work.
			orientationRequest = requestedOrientation;
			onShowCustomView(view, callback);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) 
		{
			// take over playback of any video view inside the custom view
			if (view instanceof FrameLayout)
			{
				FrameLayout frame = (FrameLayout) view;
				// Only direct children of the frame are checked; a VideoView nested deeper is not
				// started here.
				for (int i = 0; i < frame.getChildCount(); i++) {
					if (frame.getChildAt(i) instanceof VideoView) {
						VideoView video = (VideoView)frame.getChildAt(i);
						video.setOnCompletionListener(this);
						video.setOnErrorListener(this);						
						// The video stays in the frame, which the container shows below.
						video.start();
					}				
				}
			}
			
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// Dismissing the new view at once tells the WebView it is not shown, rather than
				// leaving it waiting.
				callback.onCustomViewHidden();
			} else {
				mCustomView = view;
				mCustomView.setSaveEnabled(true);
				mCustomView.setSaveFromParentEnabled(true);
				// Calls the outer WebView's setVisibility, hiding the page while the custom view
				// fills the container.
				setVisibility(View.GONE);
				if(customViewContainer == null)
					makeViewContainer();				
				customViewContainer.setVisibility(View.VISIBLE);
				customViewContainer.addView(view);				
				customViewCallback = callback;

				// Lets the sensor rotate the screen freely while the custom view plays;
				// onHideCustomView later forces portrait.
				thisActivity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			
		}		
		
		@Override
		public View getVideoLoadingProgressView() 
		{
			// Inflated on first request and cached, so later calls return the same view.
			if (mVideoProgressView == null)
			{
				LayoutInflater inflater = 
						LayoutInflater.from(thisContext);
				mVideoProgressView = inflater.inflate(
						R.layout.video_progress, null);
			}
			return mVideoProgressView;
		}
		
		@Override
		public void onHideCustomView() 
		{
			super.onHideCustomView();	
			// Without a shown custom view there is nothing to restore, so the call does nothing.
			if (mCustomView != null){
				setVisibility(View.VISIBLE);
				customViewContainer.setVisibility(View.GONE);
				mCustomView.setVisibility(View.GONE);
									
				customViewContainer.removeView(mCustomView);				
				// The stored callback is reported before mCustomView is cleared, completing the
				// show and hide pair.
				customViewCallback.onCustomViewHidden();
				mCustomView = null;
				
				thisActivity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
					
		}

		@Override
		public void onCompletion(MediaPlayer mp) 
		{
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra){
			// Returning true marks the error as handled, so MediaPlayer does not go on to call
			// onCompletion.
			return true;
		}
	    
    }
	
	public View getAutoHiddenView() {
		return autoHiddenView;
	}

	@SuppressWarnings("deprecation")
	public void setAutoHiddenView2(View autoHiddenView) {
		this.autoHiddenView = autoHiddenView;
		COVER_SCREEN_GRAVITY_CENTER = 
				new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				Gravity.CENTER);
		customViewContainer.setPadding(30, 30, 30, 30);
		customViewContainer.setBackgroundColor(getResources().getColor(R.color.DarkSlateGray));
	}
	
	public void setAutoHiddenView(View hiddenView) {
		this.autoHiddenView = hiddenView;
		if(this.autoHiddenView !=null){
			
			// A Handler created with no arguments binds to the calling thread's Looper, so this
			// must run on a thread with one, normally the UI thread.
			if (handlerHidden == null)
				handlerHidden = new Handler();
			
			runHiding.setViewToHide(autoHiddenView);
			// The view hides 7000 ms after this call unless a touch cancels the pending hide
			// first.
			runHiding.setDelayedTime(7000);
			runHiding.setHide(false);
	    	handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());		
			
			// A container is made when none exists yet. Each call installs a new listener and posts
			// another delayed hide, so repeated calls can leave several pending hides.
			if(customViewContainer == null)
				makeViewContainer();
			customViewContainer.setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("onTouch.getAction (setAutoHiddenView)", Integer.toString(event.getAction()));
					// Each press toggles: if hidden, the view is shown and a new hide is scheduled
					// 7000 ms later; if shown, the pending hide is cancelled and the view is
					// hidden at once.
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						if (runHiding.getHide()) {
							autoHiddenView.setVisibility(View.VISIBLE);
							Log.i("viewToHidden", "Show");
							runHiding.setHide(false);
							handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());
						} else {
							handlerHidden.removeCallbacks(runHiding, null);
							autoHiddenView.setVisibility(View.GONE);
							runHiding.setHide(true);
							Log.i("viewToHidden", "Hide 2");
						}
					}
					// Returning false leaves the touch unconsumed, so other handlers still see it.
					return false;
				}
			});
		}
	}
	
	/**
	 * Leaves URL loading to the default behavior and keeps the last finished URL or error
	 * description in temp.
	 */
	class _WebViewClient extends WebViewClient 
	{		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{	    
		    return super.shouldOverrideUrlLoading(view, url);
		}
			
		String temp;
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	    	temp = url;
	    }
        
	    @Override
	    public void onReceivedError(WebView view, int errorCode, 
                              String description, String failingUrl){
	    	temp = description;
	    }
    }
	
	/**
	 * The same hide-and-toggle logic as setAutoHiddenView, but with its own handler and runnable,
	 * attached to parentView, and toggling only on short taps.
	 */
	public class AutoHiddenView{
		private boolean isHidden = false;
		View viewToHidden;
		Long firstTouchTime;
		
		HidingRunnable runHiding = new HidingRunnable();
		Handler handlerHidden = null;

		
		AutoHiddenView(View v, View parentView){
			this.viewToHidden = v;
			
			if (handlerHidden == null)
				handlerHidden = new Handler();
			
			runHiding.setViewToHide(this.viewToHidden);
			runHiding.setDelayedTime(7000);
			runHiding.setHide(false);
	    	handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());		
			
			parentView.setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("onTouch.getAction", Integer.toString(event.getAction()));
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						// The press time is kept so the matching release can measure the tap; for
						// example a press at 5000 ms and release at 5600 ms gives 600, under 1000,
						// so it toggles, while a release at 6200 ms does not.
						firstTouchTime = event.getDownTime();
					} else if (event.getAction() == MotionEvent.ACTION_UP
							&& (event.getEventTime() - firstTouchTime) < 1000) {
							// a short tap toggles the view
							if (runHiding.getHide()) {
								viewToHidden.setVisibility(View.VISIBLE);
								Log.i("viewToHidden", "Show");
								runHiding.setHide(false);
								handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());
							} else {
								handlerHidden.removeCallbacks(runHiding, null);
								viewToHidden.setVisibility(View.GONE);
								runHiding.setHide(true);
								Log.i("viewToHidden", "Hide 2");
							}
					}
					// A parent that does not take the press itself gets it here, so the up event
					// arrives.
					return event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable();
				}
			});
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

	/**
	 * Replaces the Activity used for orientation requests, toasts and building the container.
	 */
	public void setThisActivity(Activity thisActivity) {
		this.thisActivity = thisActivity;
	}	
}
