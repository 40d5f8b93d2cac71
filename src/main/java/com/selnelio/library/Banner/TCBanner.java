/*
 * Shows a slideshow of banner images inside a LinearLayout and opens the shown banner's link when
 * it is touched. Banner data comes from a parsed feed (InitTCBanner), from a section-filtered list
 * (InitFromBannersClass) or from another instance's state (InitWithData). Each path fills
 * GlobalData with the banner list and three image views per banner, one for each source variant.
 * StartBanner runs a Timer whose ticks are posted to a Handler, and each tick swaps in the image
 * at currentBanner, records that index in bannerAttuale for the touch listener and advances with
 * wrap-around. Which list and size a tick uses depends on the autosize, resize and stretchToParent
 * flags set beforehand, and an initialization must come before StartBanner because ticks index the
 * lists directly.
 */
package com.selnelio.library.Banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnelio.Globals;
import com.selnelio.library.Libs.AdvancedImageView;
import com.selnelio.parsers.BannersClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TCBanner extends LinearLayout{

	private AdvancedImageView displayBanner;
	private LinearLayout llTcBanner;
	
	public Timer bannerTimer=null;
	public Handler mBannerHandler;
	/**
	 * Milliseconds before the first timer tick; periodBanner is the fixed interval between later
	 * ticks.
	 */
	private int delayBanner = 2000;
	private int periodBanner = 12000;
	public Runnable mBannerUpdateResults = null;
	private boolean bannerFlipFlop;
	/**
	 * Static, so each constructor overwrites it and every instance's touch listener starts the
	 * link activity from the most recently constructed banner's context.
	 */
	public static Context currentBannerContext;
	private Context currentBannerParentContext;
	private boolean crashOnWait = false;
	/**
	 * When either this or resizeOn is set, each tick copies from aivBannerList into displayBanner
	 * at bannerWidth by bannerHeight.
	 */
	private boolean autosizeOn=false;
	
	private boolean hidden=false;
	
	private int bannerWidth=0;
	private int bannerHeight=0;
	
	private int originalBannerWidth = 0;
	private int originalBannerHeight = 0;

	private boolean resizeOn=false;
	/**
	 * Consulted only when neither autosizeOn nor resizeOn is set; the image variant and height
	 * then follow parentWidth.
	 */
	public boolean stretchToParent=false;
	
	private int parentWidth=0,parentHeight=0;
	private Intent viewBannerIntent;
	/**
	 * Set by setParentSize; picks between the vertical and horizontal image lists in the default
	 * tick branch.
	 */
	private boolean portraitMode = true;
	private Activity currentActivityOnClick=null ;
	private View viewBannerClicked=null;
	private int visible = this.getVisibility();
	
	private ImageView.ScaleType imageScaleType= ImageView.ScaleType.FIT_XY;
	
	/**
	 * Holds the banner list, the three image-view lists and the slideshow indices; InitWithData
	 * points its lists at another instance's.
	 */
	public TCBannerGlobals GlobalData = new TCBannerGlobals();
	
	/**
	 * GlobalData.bannerContext is assigned before setParent because setParent reads display
	 * metrics through it. displayBanner starts unattached and is only added by the stretch and
	 * resize branches, while GlobalData.displayImage is the child shown until the first tick.
	 */
	public TCBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		GlobalData.bannerContext=context;
		currentBannerContext=context;
		
		displayBanner = new AdvancedImageView(context);
		
		setParent(context);
		
		llTcBanner=this;
		
		GlobalData.displayImage = new AdvancedImageView(GlobalData.bannerContext);
		
		GlobalData.displayImage.setScaleType(imageScaleType);
		
		addView(GlobalData.displayImage);
		
	}

	/**
	 * Same setup as the attribute-set constructor, in the same order.
	 */
	public TCBanner(Context context) {
		super(context);
		
		GlobalData.bannerContext=context;
		currentBannerContext=context;

		displayBanner = new AdvancedImageView(context);

		setParent(context);
		
		llTcBanner=this;
		
		GlobalData.displayImage = new AdvancedImageView(GlobalData.bannerContext);
		
		GlobalData.displayImage.setScaleType(imageScaleType);
		
		addView(GlobalData.displayImage);
		
	}

	
	/**
	 * Same setup again, passing defStyle to the superclass.
	 */
	public TCBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		GlobalData.bannerContext=context;
		currentBannerContext=context;
		
		displayBanner = new AdvancedImageView(context);
		
		setParent(context);
		
		llTcBanner=this;
		
		GlobalData.displayImage = new AdvancedImageView(GlobalData.bannerContext);
		GlobalData.displayImage.setScaleType(imageScaleType);
		addView(GlobalData.displayImage);

	}

	/**
	 * Derives a 320:50 height from the display width, e.g. 720 px wide gives 720*50/320 = 112
	 * after integer division. Unlike the two-argument overload this leaves resizeOn unchanged.
	 */
	public void setBannerSize(){
		bannerWidth = Globals.DisplayWidth;		
		bannerHeight = (bannerWidth * 50 ) / 320;		
	}
	
	private void setBannerVisibility(int visibility){
		this.setVisibility(visibility);
	}
	

	/////////////////////////
	////  Methods for Globals Manage
	
	public int getCurrentBanner() {
		// bannerAttuale is the index of the banner now on screen; each tick sets it before
		// advancing currentBanner.
		return GlobalData.bannerAttuale;
	}

	/**
	 * The "-" result is the value the touch listener compares against to skip starting an
	 * activity.
	 */
	public String getCurrentUrl() {
		// No banner at the current index (none matched, or the feed failed) opens nothing.
		if (GlobalData.listBanner == null || getCurrentBanner() >= GlobalData.listBanner.size())
			return "-";
		return GlobalData.listBanner.get(getCurrentBanner()).getBannerUrl();
	}
	
	public boolean isSliderBannerIsStart() {
		return GlobalData.SliderBannerIsStart;
	}
	
	public TCBannerGlobals getGlobalData() {
		return GlobalData;
	}


	/**
	 * Assigns the same list objects as globalData, so both instances share the lists and their
	 * views rather than copies. SliderBannerIsStart is forced to false so StartBanner here builds
	 * its own timer; always returns true.
	 */
	public boolean InitWithData(TCBannerGlobals globalData){
		
		GlobalData.aivBannerList = globalData.aivBannerList;
		GlobalData.aivBannerHorizontalList = globalData.aivBannerHorizontalList;
		GlobalData.aivBannerVerticalList = globalData.aivBannerVerticalList;
		
		GlobalData.bannerAttuale= globalData.bannerAttuale;
		GlobalData.bannerCount = globalData.bannerCount;
		GlobalData.currentBanner = globalData.currentBanner;
		GlobalData.SliderBannerIsStart = false;
		GlobalData.listBanner = globalData.listBanner;
		GlobalData.originalBannerWidth = globalData.originalBannerWidth;
		GlobalData.originalBannerHeight = globalData.originalBannerHeight;
		originalBannerWidth = globalData.originalBannerWidth;
		originalBannerHeight =  globalData.originalBannerHeight;
		
		setOnClickOnBanner();
		
		return true;
		
	}
	
	
	
	//////////////////////////
	////  Multi methods for initialize
	
	
	public boolean InitTCBanner(String fileName){
		
		// The constructor normally sets the parent size from display metrics, so the query is
		// appended: a 720x1280 display turns "banners.xml" into
		// "banners.xml?deviceWidth=720&deviceHeight=1280".
		if (parentWidth != 0 && parentHeight != 0 ){
			fileName = fileName + makeBannerUrl(parentWidth, parentHeight);
		}
		
		return InitializeBanners(fileName);
	}
	
	
	public boolean InitTCBanner(String fileName, int wsize, int hsize){
		// The caller's sizes go into the query instead of the parent size.
		return InitializeBanners(fileName + makeBannerUrl(wsize, hsize));

	}
	
	
	
	private String makeBannerUrl(int wsize, int hsize){
		
		return  "?deviceWidth=" + wsize + "&deviceHeight=" + hsize;		
		
	}
	
	
	/**
	 * Keeps only entries whose comma-separated sezioni contain the remapped section code and, when
	 * isArticle is true, only those flagged bannerInArticle. Returns true only when at least one
	 * entry matches; the touch listener is installed either way.
	 */
	public boolean InitFromBannersClass(List<BannersClass> bcs, int currentSection, boolean isArticle ){
		
		String imageSrc,urlSrc;
		
		
		GlobalData.listBanner = new ArrayList<TCBannerClass>();
		
		// Provisional; replaced by the matched count once the list is built.
		GlobalData.bannerCount = Globals.MaxBanner;
		
		
		// Sections 5 through 8 rotate: 5 to 6, 6 to 7, 7 to 8 and 8 to 5; other values pass
		// through unchanged.
		if (currentSection == 5)
			currentSection  = 6;
		else
			if (currentSection  == 6)
				currentSection = 7;
			else
				if (currentSection == 7)
					currentSection = 8;
				else
					if (currentSection == 8)
						currentSection = 5;
		
		
		String strSector =  String.format("%d",currentSection ) ;
		
		// A single-digit code gets a trailing zero, so an input of 5 becomes 6 and then "60",
		// while 12 stays "12".
		if (strSector.length() == 1 ){
			strSector += "0";
		}
		
		
		for (int n=0;n<bcs.size();n++){
			
			imageSrc = bcs.get(n).imageSrc;
			urlSrc = bcs.get(n).urlClick;
			
			// Trims the ends, then splits on commas with any surrounding whitespace, so " 60 , 12"
			// yields "60" and "12"; the contains check matches whole codes, not prefixes.
			String[] sectors = bcs.get(n).sezioni.trim().split("\\s*,\\s*");
			
			if ( Arrays.asList(sectors).contains(strSector)){			
			
				if (isArticle){
					if ((bcs.get(n).bannerInArticle)){
						GlobalData.listBanner.add(new  TCBannerClass(imageSrc, urlSrc , Globals.BannerTimeDuration, Globals.DisplayWidth , 50, bcs.get(n).sezioni)); 			
					}
				}else{
					GlobalData.listBanner.add(new  TCBannerClass(imageSrc, urlSrc , Globals.BannerTimeDuration, Globals.DisplayWidth , 50, bcs.get(n).sezioni)); 			
					
				}
			}
			
		}
		
		GlobalData.bannerCount = GlobalData.listBanner.size();
		
		boolean lRet =false;
		
		
		// When nothing matches, the image-view lists and currentBanner are left as they were.
		if (GlobalData.bannerCount > 0 ){
			
			originalBannerWidth = GlobalData.listBanner.get(0).getWidth();
			originalBannerHeight = GlobalData.listBanner.get(0).getHeight();
			
			GlobalData.originalBannerWidth = originalBannerWidth;
			GlobalData.originalBannerHeight = originalBannerHeight;
			
			// Cleared before refilling so index i in each view list lines up with index i in
			// listBanner.
			GlobalData.aivBannerList.clear();
			GlobalData.aivBannerHorizontalList.clear();
			GlobalData.aivBannerVerticalList.clear();
			
			
			lRet = true;
			AdvancedImageView aiv,aivh,aivv;

			// Three views per banner, one per source variant; a tick reads one list at
			// currentBanner, so all three must hold bannerCount entries.
			for (int i=0;i<GlobalData.bannerCount;i++){
								
				aiv = new AdvancedImageView(GlobalData.bannerContext);
				String momFName = GlobalData.listBanner.get(i).getBannerSrc();
				aiv.initWithImageUrl(momFName);
				aiv.setScaleType(imageScaleType);
				GlobalData.aivBannerList.add(aiv);

				aivv = new AdvancedImageView(GlobalData.bannerContext);
				momFName = GlobalData.listBanner.get(i).getBannerVerticalSrc();
				aivv.initWithImageUrl(momFName);
				aivv.setScaleType(imageScaleType);
				GlobalData.aivBannerVerticalList.add(aivv);
				
				aivh = new AdvancedImageView(GlobalData.bannerContext);
				momFName = GlobalData.listBanner.get(i).getBannerHorizontalSrc();
				aivh.initWithImageUrl(momFName);
				aivh.setScaleType(imageScaleType);
				GlobalData.aivBannerHorizontalList.add(aivh);

			}
		
		}


		setOnClickOnBanner();
		
		return lRet;
				
		
	}
	
	/**
	 * Parses banner data from fileName. A null result returns false without installing the touch
	 * listener. The image lists are cleared first when the feed has banners.
	 */
	private boolean InitializeBanners(String fileName){
		
		boolean lRet =false;
		Log.i("fileName", fileName );
    	TCBannerParser tcb = new TCBannerParser(GlobalData.bannerContext,fileName);
    	// The parser's result replaces listBanner outright, including null, which getCurrentUrl
    	// treats as no banner.
    	GlobalData.listBanner = tcb.parse();
    	
    	if ( GlobalData.listBanner == null ){
			lRet = false;
    	}else{
    		
	    	Log.v("Parser", "N. di Banner:" + GlobalData.listBanner.size());
	    	
			
			GlobalData.bannerCount = GlobalData.listBanner.size();
			
			if (GlobalData.bannerCount > 0 ){
				
				originalBannerWidth = GlobalData.listBanner.get(0).getWidth();
				originalBannerHeight = GlobalData.listBanner.get(0).getHeight();
				
				GlobalData.originalBannerWidth = originalBannerWidth;
				GlobalData.originalBannerHeight = originalBannerHeight;
				
				GlobalData.aivBannerList.clear();
				GlobalData.aivBannerHorizontalList.clear();
				GlobalData.aivBannerVerticalList.clear();
				// a running slideshow goes on from the first of the new banners
				GlobalData.currentBanner = 0;
				
				lRet = true;
				AdvancedImageView aiv,aivh,aivv;
		    	for (int i=0;i<GlobalData.bannerCount;i++){
					
					// No scale type is set on these views, unlike in InitFromBannersClass.
					aiv = new AdvancedImageView(GlobalData.bannerContext);
					String momFName = GlobalData.listBanner.get(i).getBannerSrc();
					aiv.initWithImageUrl(momFName);
					GlobalData.aivBannerList.add(aiv);

					aivv = new AdvancedImageView(GlobalData.bannerContext);
					momFName = GlobalData.listBanner.get(i).getBannerVerticalSrc();
					aivv.initWithImageUrl(momFName);
					GlobalData.aivBannerVerticalList.add(aivv);
					
					aivh = new AdvancedImageView(GlobalData.bannerContext);
					momFName = GlobalData.listBanner.get(i).getBannerHorizontalSrc();
					aivh.initWithImageUrl(momFName);
					GlobalData.aivBannerHorizontalList.add(aivh);

				}
			
			}

			setOnClickOnBanner();
		}
		
		return lRet;

	}
	
	public List<TCBannerClass> getListBanner(){
		return GlobalData.listBanner;
	}
	
	/**
	 * Replaces only the banner list; bannerCount and the image-view lists are not rebuilt, so
	 * ticks keep indexing the old views.
	 */
	public void setListBanner(List<TCBannerClass> listBanner){
		GlobalData.listBanner = listBanner;
	}
	
	
	public void StartBanner(){		
		// Starts from the first banner.
		StartBanner(0);		
	}
	
	public void StartBannerInSection(int currentSector){
		// Starts from the first banner exactly as StartBanner() does; currentSector does not
		// change where it begins.
		StartBanner(0);		
	}
	
	
	/**
	 * Does nothing while a slideshow is running, so repeated calls never stack timers.
	 * nBannerToStart must be below bannerCount because the first tick reads the lists at that
	 * index.
	 */
	public void StartBanner(int nBannerToStart){
		
		if (!GlobalData.SliderBannerIsStart){
						
			visible = this.getVisibility();			
			// Makes the view visible again without touching the hidden flag.
			if (visible == View.GONE || visible == View.INVISIBLE ){
				setBannerVisibility(View.VISIBLE);
			}			
			
			GlobalData.SliderBannerIsStart=true;
			
			GlobalData.currentBanner=nBannerToStart;

			mBannerHandler = null;
			mBannerUpdateResults = null;
			
			
			// The Handler binds to the calling thread's Looper, so StartBanner must run on such a
			// thread, normally the UI thread, and all view changes then happen there.
			mBannerHandler = new Handler();
			mBannerUpdateResults = new Runnable(){
			    public void run() {
                    
                    // Resize or autosize uses the fixed banner size; otherwise stretchToParent
                    // sizes by parent width; otherwise the orientation-specific list view itself
                    // is shown.
                    if (!autosizeOn && !resizeOn){ 
                    	
                    	if( stretchToParent){
                    		
                    		// Recorded before currentBanner advances, so the touch listener opens
                    		// the banner that is being shown.
                    		GlobalData.bannerAttuale =GlobalData.currentBanner ;
                			
                			// The previous frame is cleared and any GIF animation stopped before
                			// the same view is refilled.
                			displayBanner.setImageBitmap(null);
                			displayBanner.StopAnimateGif();                			
                			llTcBanner.removeAllViews();
                			
                			AdvancedImageView aiv ;
                			int sizey;
                			
                			// pick the banner variant matching the parent width
                			if(parentWidth < 480){
                    			// Widths below 480 use the default list at 320:50, e.g. 320 px
                    			// gives height 50.
                    			aiv =  GlobalData.aivBannerList.get(GlobalData.currentBanner);
                    			sizey = (parentWidth  * 50 )  / 320;
                    			// cloneImage fills displayBanner and returns that same object, so
                    			// one view is reused on every tick.
                    			displayBanner = cloneImage(aiv,displayBanner);
                			}else
                				if(parentWidth < 800){
                                	// Widths 480 to 799 use the vertical list at 480:50, e.g. 720
                                	// px gives height 75.
                                	aiv =  GlobalData.aivBannerVerticalList.get(GlobalData.currentBanner);
                                	sizey = (parentWidth  * 50 )  / 480;
                        			displayBanner = cloneImage(aiv,displayBanner);
                				}else {
                        			// Widths of 800 and up use the horizontal list at 800:50, e.g.
                        			// 1080 px gives 67 after integer division.
                        			aiv =  GlobalData.aivBannerHorizontalList.get(GlobalData.currentBanner);
                        			sizey = (parentWidth  * 50 )  / 800;
                        			displayBanner = cloneImage(aiv,displayBanner);
                				}					
                			
                			Log.v("Banner Stretch", "W" + Integer.toString(parentWidth)  + " - H" + Integer.toString(sizey));

    				   	 		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(parentWidth,sizey);
            		           	displayBanner.setLayoutParams(layoutParams);
            		           	// Index 0 puts the image first; all children were just removed.
            		           	llTcBanner.addView(displayBanner,0);
            		           	
    				   	 		if(displayBanner.IsGif){
    				   	 			displayBanner.AnimateGif("TCBanner " + Integer.toString(GlobalData.currentBanner)); 				   	 			
    				   	 		}else{
    				   	 			// Re-sets the stored bitmap so the copied image is drawn.
    				   	 			displayBanner.setImageBitmap(displayBanner.getImageBitmap());
    				   	 		}
    				   	 		
    				   	 		// Wraps to 0 after the last banner, so with three banners the
    				   	 		// order is 0, 1, 2, 0.
    				   	 		GlobalData.currentBanner++;
    				   	 		if (GlobalData.currentBanner > (GlobalData.bannerCount -1) ){
    				   	 			GlobalData.currentBanner =0;
    				   	 		}
    				   	 		
    				   	 		bannerFlipFlop = !bannerFlipFlop;
                    		
                    	}else{
                			
                				GlobalData.bannerAttuale =GlobalData.currentBanner ;
                			
                			GlobalData.displayImage.setImageBitmap(null);
                			GlobalData.displayImage.StopAnimateGif();                			
                											
		           			Log.v("pre child count", "TCBAnner - "+ Integer.toString(getChildCount()));
                			
                			try 
                			{
                				Log.i("TCBanner", "TCBAnner - removeView");                				
                				// This branch attaches the list's own views, and any of them may
                				// still be the child from an earlier tick; removing all children
                				// first leaves it without a parent, which Android requires before
                				// addView.
                				llTcBanner.removeAllViews();
                				
                			} catch (Exception err) 
                			{
                				Log.e("Error", "TCBAnner - removeView");                				
                				err.printStackTrace();
                			}
                			Log.v("pre child count", "TCBAnner - "+ Integer.toString(getChildCount()));
                			
                			
                			// Portrait, set when parent width is below height, shows the vertical
                			// variant, otherwise the horizontal one; the default list is not used
                			// here.
                			if (portraitMode){
                				// displayImage now points at the list entry, so StopBanner and
                				// PauseBanner act on the view on screen.
                				GlobalData.displayImage =  GlobalData.aivBannerVerticalList.get(GlobalData.currentBanner);
                			}else{

    							GlobalData.displayImage =  GlobalData.aivBannerHorizontalList.get(GlobalData.currentBanner);
                			}
							

		           			try {
	                				Log.i("TCBanner", "TCBAnner - addView");
	                				llTcBanner.addView(GlobalData.displayImage);

	                			} catch (Exception err) 
	                			{
	                				Log.e("Error", "TCBAnner - addView");                				
	                				err.printStackTrace();
	                			}
    				   	 		
		           			Log.v("post child count", "TCBAnner - "+ Integer.toString(getChildCount()));
                			
    				   	 		if(GlobalData.displayImage.IsGif){
    				   	 			GlobalData.displayImage.AnimateGif("TCBanner " + Integer.toString(GlobalData.currentBanner));
    				   	 			Log.i("Width Gif", Integer.toString(GlobalData.displayImage.getWidth()) );
    				   	 			Log.i("Height Gif", Integer.toString(GlobalData.displayImage.getHeight()) );
    				   	 			
    				   	 		}else{
    				   	 			GlobalData.displayImage.setImageBitmap(GlobalData.displayImage.getImageBitmap());
    				   	 		}
    				   	 		
    				   	 		GlobalData.currentBanner++;
    				   	 		if (GlobalData.currentBanner > (GlobalData.bannerCount -1) ){
    				   	 			GlobalData.currentBanner =0;
    				   	 		}
	                			
    				   	 		
    				   	 		bannerFlipFlop = !bannerFlipFlop;
    				   	 		
                		}
                    	
                    }else{
                    	
                    	// Always reads the default list and sizes the copy to bannerWidth by
                    	// bannerHeight from setBannerSize or setAutosize.
                    	GlobalData.bannerAttuale =GlobalData.currentBanner ;
                			
                			displayBanner.setImageBitmap(null);
                			displayBanner.StopAnimateGif();                			
                			llTcBanner.removeAllViews();
                			
                			AdvancedImageView aiv ;
                			aiv =  GlobalData.aivBannerList.get(GlobalData.currentBanner);
                			
                			displayBanner = cloneImage(aiv,displayBanner);
                			
            				Log.v("Banner Resize", "W" + Integer.toString(bannerWidth)  + " - H" + Integer.toString(bannerHeight));

    				   	 	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth,bannerHeight);
        		           	
            		           	displayBanner.setLayoutParams(layoutParams);
            		           	llTcBanner.addView(displayBanner,0);
            		           	
    				   	 		if(displayBanner.IsGif){
    				   	 			displayBanner.AnimateGif("TCBanner " + Integer.toString(GlobalData.currentBanner));
    				   	 			
    				   	 		}else{
    				   	 			displayBanner.setImageBitmap(displayBanner.getImageBitmap());
    				   	 		}
    				   	 		
    				   	 		GlobalData.currentBanner++;
    				   	 		if (GlobalData.currentBanner > (GlobalData.bannerCount -1) ){
    				   	 			GlobalData.currentBanner =0;
    				   	 		}
	                			
    				   	 		bannerFlipFlop = !bannerFlipFlop;
                    }
			    }
			};
			
			
			// The Timer runs on its own thread and only posts the Runnable, so view changes happen
			// on the Handler's thread: first after delayBanner, then every periodBanner at a fixed
			// rate.
			bannerTimer = new Timer();
			bannerTimer.scheduleAtFixedRate(new TimerTask() {

	            public void run() {
	            	mBannerHandler.post(mBannerUpdateResults);
	            }
	        }, delayBanner, periodBanner);						
		}
	}
	
	
	/**
	 * Removes the shown banner and its bitmap, cancels the Timer and drops any tick already posted
	 * but not yet run, so nothing reappears after the call.
	 */
	public void StopBanner(){
		
		if(GlobalData.SliderBannerIsStart){
			if (bannerTimer!=null){
				llTcBanner.removeAllViews();

				GlobalData.displayImage.setImageBitmap(null);
				GlobalData.displayImage.StopAnimateGif();

				bannerTimer.cancel();
				mBannerHandler.removeCallbacks(mBannerUpdateResults);
				bannerTimer=null;
			}
			GlobalData.SliderBannerIsStart =false;
		}
	}

	/**
	 * Like StopBanner but leaves the current view and bitmap on screen, stopping only GIF
	 * animation and further ticks.
	 */
	public void PauseBanner(){
		
		if(GlobalData.SliderBannerIsStart){
			if (bannerTimer!=null){
				
				GlobalData.displayImage.StopAnimateGif();
				
				bannerTimer.cancel();
				mBannerHandler.removeCallbacks(mBannerUpdateResults);
				bannerTimer=null;
			}
			GlobalData.SliderBannerIsStart =false;
		}
	}

	/**
	 * Restarts from the first banner, not where PauseBanner left off, because StartBanner() passes
	 * 0.
	 */
	public void ResumeBanner(){
		StartBanner();
	}
	
	
	/**
	 * A touch listener, not a click listener, so the link opens on ACTION_DOWN. Down and up return
	 * true and are consumed; any other action returns false.
	 */
	private void setOnClickOnBanner(){
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				boolean lRet = false;
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
			        
					lRet = true;
					
					String currUrl = getCurrentUrl();

					// When getCurrentUrl gives "-", no banner is at bannerAttuale and no activity
					// is started.
					if ( !currUrl.equalsIgnoreCase("-")){
						
						Log.v("onClickOnBanner", "banner Url: " + currUrl);

						// ACTION_VIEW with the banner URL lets the system choose which app handles
						// it.
						Intent i = new Intent(Intent.ACTION_VIEW); 
						i.setData(Uri.parse(currUrl)); 
						currentBannerContext.startActivity(i);

					}
					
			    } else if (event.getAction() == MotionEvent.ACTION_UP) {

			    	lRet = true;
			    	
			    }
				
				return lRet;
				
			}
		});
		
	}
	
	/**
	 * A square display counts as landscape, because only a width strictly below the height means
	 * portrait.
	 */
	private boolean IsLandscape(){
		boolean lRet;
		
		DisplayMetrics metrics = GlobalData.bannerContext.getResources().getDisplayMetrics();

		if (metrics.widthPixels  < metrics.heightPixels ){
			lRet = false;
		}else{
			lRet = true;
		}
		return lRet;
	}
	
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * hideBanner sets hidden again to the same value along with the visibility.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		hideBanner(hidden);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the banner takes no layout space while hidden.
	 */
	public void hideBanner(boolean on_off){
		
		if (on_off){
			this.setVisibility(View.GONE);
			hidden = true;			
			
		}else{
			this.setVisibility(View.VISIBLE);
			hidden = false;			
		}
		
	}
	
	/**
	 * Applies only to displayBanner, the view used by the stretch and resize branches.
	 */
	private void setImageBannerSize(int widthSize, int heightSize){	
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthSize, heightSize);
       	
       	displayBanner.setLayoutParams(layoutParams);
	}
	
	/**
	 * Copies the GIF flags and bitmap data into target and returns target itself, leaving source
	 * in its list untouched.
	 */
	private AdvancedImageView cloneImage(AdvancedImageView source, AdvancedImageView target)
	{
		target.gifAutoplay = source.gifAutoplay;
		target.IsGif = source.IsGif;
		target.setBitmap(source.getImageBitmap());
		target.setBitmapArray(source.getBitmapArray());

		return target;

	}
	
	/**
	 * Also turns on resizeOn, so every later tick takes the resize branch, and makes this size the
	 * one setAutosize(false) restores.
	 */
	public void setBannerSize(int sizeWidth, int sizeHeight){
		
		bannerWidth = sizeWidth;
		bannerHeight = sizeHeight;
		
		originalBannerWidth = bannerWidth;
		originalBannerHeight = bannerHeight;
		
		resizeOn = true;
		
	}
	
	public boolean isAutosize() {
		return autosizeOn;
	}
	
	public int getParentWidth() {
		return parentWidth;
	}
	
	public int getParentHeight() {
		return parentHeight;
	}
	
	
	/**
	 * Portrait only when width is strictly below height; a square size selects the horizontal
	 * list.
	 */
	public void setParentSize(int wSize, int hSize) {
		
		parentWidth = wSize;
		parentHeight = hSize; 
		
		if(parentWidth < parentHeight)
			portraitMode = true;
		else 
			portraitMode = false;
	}
	
	/**
	 * Measures the display through GlobalData.bannerContext rather than the context argument; the
	 * constructors pass the same context for both.
	 */
	public void setParent(Context context){
		
		currentBannerParentContext = context;
		
		DisplayMetrics metrics = GlobalData.bannerContext.getResources().getDisplayMetrics();
		
		Log.i("metrics.widthPixels", Integer.toString(metrics.widthPixels));
		Log.i("metrics.heightPixels", Integer.toString(metrics.heightPixels));
		
		setParentSize(metrics.widthPixels,metrics.heightPixels);
		
	}

	
	/**
	 * Turning on scales the current height by bannerWidth/320, e.g. height 50 at width 640 becomes
	 * 100, and each further call with true scales from the new height. Turning off restores
	 * originalBannerHeight.
	 */
	public void setAutosize(boolean on_off) {
		if (on_off){

			bannerHeight = bannerHeight * bannerWidth / 320;					

			autosizeOn = true;
			
		}else{

			bannerHeight = originalBannerHeight;
			autosizeOn = false;
		}

	}
	
}
