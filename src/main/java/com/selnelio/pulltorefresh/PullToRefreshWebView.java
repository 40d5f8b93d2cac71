/*
 * A ScrollView that places a hidden header above an embedded web view and turns a downward drag
 * that starts at the top into a refresh request. init inflates and measures the header, hides it
 * with negative top padding equal to its height, and routes every touch on the web view back into
 * onTouchEvent. onTouchEvent moves a state field through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH
 * and REFRESHING, and each change calls changeHeaderViewByState to set the header's padding,
 * arrow, progress bar and tip text. Reaching REFRESHING calls the listener once, and the view
 * stays in that state until the caller invokes onRefreshComplete. Most public methods after that
 * simply forward to the web view.
 */
package com.selnelio.pulltorefresh;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnelio.R;
import com.selnelio.libs.AdvancedWebView;

import java.util.Date;

public class PullToRefreshWebView extends ScrollView implements AbsListView.OnScrollListener {
	
	/**
	 * Finger travel is divided by this before it moves the header, so a 90 px drag shifts the
	 * header padding by 30 px.
	 */
	private static final int RATIO = 3;
	/**
	 * Values of state. Touch handling ignores gestures while state is REFRESHING or LOADING, and
	 * the other three make up the pull cycle.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	
	private OnRefreshListener refreshListener;
	
	/**
	 * The header's measured height, set once in init. Its negative is the top padding that keeps
	 * the header fully out of view.
	 */
	private int headerContentHeight;
	/**
	 * Scaled drag distance (finger travel / RATIO) that switches PULL_To_REFRESH to
	 * RELEASE_To_REFRESH. It starts at header height minus 17 and can be replaced through
	 * setDistanceForRelease.
	 */
	private int distanceForReleaseToRefresh;
	/**
	 * Finger y captured when a gesture is first seen at the top of the scroll range. Every drag
	 * distance is tempY minus this value.
	 */
	private int startY;
	private int oldYPos;
	
	/**
	 * True once startY has been captured for the current gesture; UP and CANCEL clear it so the
	 * next gesture records a fresh start.
	 */
	private boolean isRecored;
	/**
	 * Gates all pull handling in onTouchEvent. It is false until setonRefreshListener runs, and
	 * onScroll can switch it either way.
	 */
	private boolean isRefreshable;
	/**
	 * Set when the arrow flips on entering RELEASE_To_REFRESH, so a later return to
	 * PULL_To_REFRESH plays the reverse rotation and clears the flag.
	 */
	private boolean isBack;
	/**
	 * Set by ACTION_DOWN and cleared by the DONE branch of changeHeaderViewByState; ACTION_MOVE is
	 * processed only while it is true.
	 */
	private boolean click_down = false;
	private boolean click_up = false;
	/**
	 * When true, onTouchEvent skips both the pull logic and ScrollView scrolling and reports the
	 * event as handled.
	 */
	private boolean scrollWebView;
	
	private LinearLayout headerView;
	
	private TextView lvHeaderTipsTv;
	private TextView lvHeaderLastUpdatedTv;
	
	private ImageView lvHeaderArrowIv;
	private ProgressBar lvHeaderProgressBar;
	
	private LayoutInflater inflater;
	/**
	 * Vertical container with the header above the web view. Its height minus the web view's
	 * height gives the header's current laid-out height.
	 */
	private LinearLayout viewContainer;
	
	private AdvancedWebView viewWebView;
	
	private LinearLayout viewHeader;
	
	/**
	 * Arrow rotations around the image centre: 0 to -180 degrees in 250 ms and back in 200 ms.
	 * fillAfter keeps the final angle after each one ends.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	// state says weather you are at top and pulling/releaseToRefresh 
	//             or your refreshing 
	// or your done with refresh
	private int state;
	
	/**
	 * init runs only outside edit mode, so in the layout editor this view has no header, web view
	 * or container.
	 */
	public PullToRefreshWebView(Context context) {
		super(context);
		if( !isInEditMode() ){
			init(context);
		}
	}
	
	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if( !isInEditMode() ) {
			init(context);
		}
	}
	
	public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if( !isInEditMode() ) {
			init(context);
		}
	}
	
	/**
	 * Builds the child tree and the animations. Every other method relies on the fields set here,
	 * so it has to run before any touch or forwarding call.
	 */
	private void init(Context context){
	    
	    inflater = LayoutInflater.from(context);

	    // Inflated with no parent, so the header has no layout params yet; measureView then falls
	    // back to MATCH_PARENT width and WRAP_CONTENT height.
	    headerView = (LinearLayout)inflater.inflate(R.layout.pulltorefreshwebview_skin, null);

	    lvHeaderTipsTv = (TextView)headerView.findViewById(R.id.pullrefreshwebskin_lvHeaderTipsTv);
	    lvHeaderLastUpdatedTv = (TextView)headerView.findViewById(R.id.pullrefreshwebskin_lvHeaderLastUpdatedTv);
	    
	    lvHeaderArrowIv = (ImageView)headerView.findViewById(R.id.pullrefreshwebskin_lvHeaderArrowIv);

	    // These minimums are raw pixels, not density-scaled units.
	    lvHeaderArrowIv.setMinimumWidth(70);
	    lvHeaderArrowIv.setMinimumHeight(50);
	    
	    lvHeaderProgressBar = (ProgressBar)headerView.findViewById(R.id.pullrefreshwebskin_lvHeaderProgressBar);
	   
	    lvHeaderProgressBar.setVisibility(View.GONE);
	    // The header is not laid out yet, so it must be measured here before getMeasuredHeight
	    // returns a real value.
	    measureView(headerView);
	    
	    headerContentHeight = headerView.getMeasuredHeight();
	    // With a 60 px header the threshold is 43, and because drag is divided by RATIO the finger
	    // must travel 129 px before release-to-refresh.
	    distanceForReleaseToRefresh = headerContentHeight - 17;
	    // Padding of minus the full height pulls the header out of sight. The DONE branch and
	    // refreshWebView apply the same value to hide it again.
	    headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
	    
	    headerView.invalidate();
	    
	    //Animation detution for arrow
	    animation = new RotateAnimation(0, -180, 
	      RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
	      RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	     animation.setInterpolator(new LinearInterpolator());
	     animation.setDuration(250);
	     animation.setFillAfter(true);
	     reverseAnimation = new RotateAnimation(-180, 0,  
	      RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
	      RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	     reverseAnimation.setInterpolator(new LinearInterpolator());
	     reverseAnimation.setDuration(200);
	     reverseAnimation.setFillAfter(true);
	     
	     // The view starts idle and refuses pulls until a listener is set.
	     state = DONE;
	     isRefreshable = false;
	      
	     //Creo content container
	     viewContainer = new LinearLayout(context);
		 viewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		 viewContainer.setOrientation(LinearLayout.VERTICAL);
		
	     viewWebView = new AdvancedWebView(context);
		 viewWebView.setScrollContainer(false);
		 viewWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		 
		 // Each touch on the web view is also fed to this class's onTouchEvent. Returning false
		 // lets the web view handle it too, and the event's y is then measured relative to the web
		 // view.
		 viewWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	onTouchEvent(event);
                return false;
            }
        });
         
		 // With no child yet, the header and web view go into the new container, which becomes the
		 // ScrollView's single child. Otherwise both are appended to the existing first child,
		 // whose cast to ViewGroup throws if it is not one.
		 int numChilds = getChildCount();
		 if (numChilds==0){
			 viewContainer.addView(headerView);
			 viewContainer.addView(viewWebView);
			 this.addView(viewContainer);
		 }else{ //il pulltorefresh ha già una view
			 View tempView = this.getChildAt(0);
			 ((ViewGroup) tempView).addView(headerView);
			 ((ViewGroup) tempView).addView(viewWebView);
		 }
		 invalidate();
	}
	
	public int getHeaderHeight() {
        return headerContentHeight;
    }

    public int getDistanceForRelease() {
        return distanceForReleaseToRefresh;
    }

    /**
     * The new value is compared against finger travel already divided by RATIO, not against raw
     * pixels.
     */
    public void setDistanceForRelease(int distanceForReleaseToRefresh) {
        this.distanceForReleaseToRefresh = distanceForReleaseToRefresh;
    }

    /*
     *  Funzioni per la visualizzazione
     */
    void VisualizzaPagina_testvideo(){
    		// loadData without base64 treats its text as URL-encoded, so a literal percent sign in
    		// the CSS must be written as %25 or it would start an escape.
    		String specialCharPercent = "%25";
    		String _cRet = "\n\r";

    		// Fixed at 0, so the branch below always sets the charset to UTF-8.
    		int codificaWeb_WebView = 0;
    		String codificaWebView = null;

    		String htmlString = "";

    		// loadData hands the text to the web view as UTF-8, so the meta tag must name it too.
    		if (codificaWeb_WebView==0) {
    			codificaWebView = "UTF-8";
    		}

    		htmlString=htmlString+"<html xmlns=\"http://www.w3.org/1999/xhtml\">"+_cRet;
    		htmlString=htmlString+"\t<head>"+_cRet;
    		htmlString+="<META NAME=author CONTENT=\"PlaceholderAuthor\">";

    		viewWebView.setPadding(0,0,0,0);

    		htmlString=htmlString+"\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+codificaWebView+"\" />"+_cRet;
    		htmlString=htmlString+"\t\t\t<style type=\"text/css\">"+_cRet;
    		htmlString=htmlString+"\t\t\t\t"+"body{max-width:320px; width:100"+specialCharPercent+"; overflow:hidden;"+" text-align: left; font-size:14px;}"+_cRet;
    		htmlString=htmlString+"\t\t\t</style>";
    		htmlString=htmlString+"\t</head>";
    		htmlString=htmlString+"<body>";

    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Fare il Pubblico Ministero, significa nel nostro ordinamento avere la prerogativa e la titolarità dell’esercizio dell’azione penale. In altri termini, nel nostro sistema ordinamentale, il processo penale si avvia perché c’è l’attività di un organo, appunto il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione penale. Parlo di obbligatorietà perché è una caratteristica tipica del nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa fare il Pubblico Ministero. </p>";
    		
    		htmlString+="	<p style=\"text-align: justify;\"> <video width=\"600\" height=\"338\" type=\"video/mp4\" controls=\"controls\" src=\"http://www.video.example/images/stories/videos/Perseo 32_no intro.mp4\"></video></p>";

    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, atto alla salvaguardia del finanziamento. Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
    		
    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Fare il Pubblico Ministero, significa nel nostro ordinamento avere la prerogativa e la titolarità dell’esercizio dell’azione penale. In altri termini, nel nostro sistema ordinamentale, il processo penale si avvia perché c’è l’attività di un organo, appunto il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione penale. Parlo di obbligatorietà perché è una caratteristica tipica del nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa fare il Pubblico Ministero. </p>";

    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, atto alla salvaguardia del finanziamento. Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
    		
    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Fare il Pubblico Ministero, significa nel nostro ordinamento avere la prerogativa e la titolarità dell’esercizio dell’azione penale. In altri termini, nel nostro sistema ordinamentale, il processo penale si avvia perché c’è l’attività di un organo, appunto il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione penale. Parlo di obbligatorietà perché è una caratteristica tipica del nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa fare il Pubblico Ministero. </p>";
    		
    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, atto alla salvaguardia del finanziamento. Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
    		
    		htmlString=htmlString+" <p style=\"text-align: justify;\">Lamezia Terme - \"Fare il Pubblico Ministero, significa nel nostro ordinamento avere la prerogativa e la titolarità dell’esercizio dell’azione penale. In altri termini, nel nostro sistema ordinamentale, il processo penale si avvia perché c’è l’attività di un organo, appunto il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione penale. Parlo di obbligatorietà perché è una caratteristica tipica del nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa fare il Pubblico Ministero. </p>";
    		
    		htmlString=htmlString+"</body> </html>";

    		// No encoding name is passed here, so the web view receives the text as URL-encoded
    		// data.
    		viewWebView.loadData(htmlString, "text/html", null);
    	}
	

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Container height minus web view height is the header's height including its padding. It
        // reflects the last layout pass, not this event.
        int upMaxY = viewWebView.getHeight();
        int headerHeight = viewContainer.getHeight();
        boolean handled = true;
        // Every pull branch runs before super.onTouchEvent, so the ScrollView still scrolls on the
        // same event.
        if( !scrollWebView ) {
	        if( isRefreshable ) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
	                // The start is recorded only when the content is within 3 px of the top, so
	                // presses lower on the page cannot open the header.
	                if (!isRecored && getScrollY()<=3) {
	                    isRecored = true;
	                    startY = (int) event.getY();
	                }
	                click_down = true;
	                break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP: {
	                // A release during REFRESHING or LOADING leaves the header where it is.
	                if( state != REFRESHING && state != LOADING ) {
	                	
	                    // PULL is tested before RELEASE and moves to DONE. So a release that did
	                    // not reach the threshold can never start a refresh in the same pass. A
	                    // cancelled drag, taken back by a parent, hides the header the same way.
	                    if( state == PULL_To_REFRESH || event.getAction() == MotionEvent.ACTION_CANCEL ) {
	                        state = DONE;
	                        changeHeaderViewByState();
	                    }
	                    // A release past the threshold starts the refresh: the header padding goes
	                    // to 0 and the listener is called once.
	                    if( state == RELEASE_To_REFRESH ) {
	                        state = REFRESHING;
	                        changeHeaderViewByState();
	                        onLvRefresh();
	                    }
	                }
	
	                // Per-gesture flags are cleared on every release or cancel, whatever the
	                // state.
	                isRecored = false;
	                isBack = false;
	                click_up = true;
	                break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	                int tempY = (int) event.getY();
	                // MOVE is ignored until a DOWN has set click_down. DONE clears that flag, so
	                // after a refresh cycle a new press is needed; a drag back to the start keeps it.
	                if ( click_down ) {
	                	// A drag that began lower down and scrolled back to the top starts
	                	// recording here, using the current position as its origin.
	                	if (!isRecored && getScrollY()<=3) {
		                    isRecored = true;
		                    startY = tempY;
		                }
	
		                if( state != REFRESHING && isRecored && state != LOADING) {
		                    //向上滑动,headerView.setPadding始终为顶部负值
		                    if(state == RELEASE_To_REFRESH) {
		                        // A refresh can start mid-drag only when the header is within 3 px
		                        // of fully laid out and the scaled drag is past the threshold. The
		                        // checks below then leave REFRESHING unchanged because that drag
		                        // is neither short nor negative.
		                        if( (((headerHeight-upMaxY)>=(headerContentHeight)-3) && 
		                                (tempY - startY) / RATIO > distanceForReleaseToRefresh) ) {
		                            state = REFRESHING;
		                            changeHeaderViewByState();
		                            onLvRefresh();
		                        }
		                        // A drag that shrinks below the threshold but stays positive goes
		                        // back to PULL_To_REFRESH; isBack is still true, so the arrow
		                        // rotates back.
		                        if( ((tempY - startY) / RATIO < distanceForReleaseToRefresh) && (tempY - startY) > 0) {
		                            state = PULL_To_REFRESH;
		                            changeHeaderViewByState();
		                        }else if (tempY - startY <= 0){
		                            state = DONE;
		                            changeHeaderViewByState();
		                            click_down = true;
		                        }
		                    }
		                    //向下滑动
		                    if( state == PULL_To_REFRESH ) {
		                        // Integer division truncates. With a threshold of 43, a 129 px
		                        // drag gives 43 and switches to release, while 128 px gives 42 and
		                        // stays in pull.
		                        if((tempY - startY) / RATIO >= distanceForReleaseToRefresh) {
		                            state = RELEASE_To_REFRESH;
		                            isBack = true;
		                            changeHeaderViewByState();
		                        }else if (tempY - startY <= 0){
		                            // Dragging back to or above the starting point returns to DONE
		                            // and hides the header.
		                            state = DONE;
		                            changeHeaderViewByState();
		                            // The finger is still down, so the press goes on.
		                            click_down = true;
		                        }
		                    }
	
		                    // From DONE, any downward movement starts a new pull, and the padding
		                    // below is applied in the same event.
		                    if( state == DONE ) {
		                        if( (tempY - startY) > 0) {
		                            state = PULL_To_REFRESH;
		                            changeHeaderViewByState();
		                        }
		                    }
	
		                    if( state == PULL_To_REFRESH ) {
		                        // Padding is minus height plus travel/RATIO. With a 60 px header
		                        // and a 90 px drag it is -30, so half the header shows.
		                        headerView.setPadding(0, -1 * headerContentHeight + (tempY - startY) / RATIO, 0, 0);
		                    }
	
		                    if( state == RELEASE_To_REFRESH ) {
		                        // Same formula as in the pull state. At a 43 threshold with a 60
		                        // px header, padding is -17 at the switch point, which is where
		                        // the minus 17 in init comes from.
		                        headerView.setPadding(0, (tempY - startY) / RATIO - headerContentHeight, 0, 0);
		                    }
	
		                }
	                }
	
	                break;
	            }
	            default:
	                break;
	            }
	        }
	        // The ScrollView's own handling decides the return value whenever the web view is not
	        // scrolling on its own.
	        handled = super.onTouchEvent(event);
        }
        return handled;
    }

	//当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {
        // Maps the current state onto the header's padding, arrow, progress bar and texts. It has
        // to be called after every assignment to state, or the header shows a stale look.
        switch (state) {
        case RELEASE_To_REFRESH:
            lvHeaderArrowIv.setVisibility(View.VISIBLE);
            lvHeaderProgressBar.setVisibility(View.GONE);
            lvHeaderTipsTv.setVisibility(View.VISIBLE);
            lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);

            lvHeaderArrowIv.clearAnimation();
            // clearAnimation first resets any running rotation so the flip always starts from 0
            // degrees.
            lvHeaderArrowIv.startAnimation(animation);

            lvHeaderTipsTv.setText("Rilasciare per aggiornare");
            break;

        case PULL_To_REFRESH:
            lvHeaderProgressBar.setVisibility(View.GONE);
            lvHeaderTipsTv.setVisibility(View.VISIBLE);
            lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
            lvHeaderArrowIv.clearAnimation();
            lvHeaderArrowIv.setVisibility(View.VISIBLE);
            //是由RELEASE_To_REFRESH状态转变来的
            if (isBack) {
                isBack = false;
                lvHeaderArrowIv.clearAnimation();
                lvHeaderArrowIv.startAnimation(reverseAnimation);
                
                lvHeaderTipsTv.setText("Tirare per aggiornare");
            } else {
                lvHeaderTipsTv.setText("Tirare per aggiornare");
            }

            break;

        case REFRESHING:
        	// Zero padding holds the whole header on screen for as long as the refresh lasts.
        	headerView.setPadding(0, 0, 0, 0);
            lvHeaderProgressBar.setVisibility(View.VISIBLE);
            
            lvHeaderArrowIv.clearAnimation();
            lvHeaderArrowIv.setVisibility(View.GONE);
            
            lvHeaderTipsTv.setText("Aggiornamento...");
            lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);

            break;
        case DONE:
        	// Hides the header and clears both click flags, so further MOVE events are ignored
        	// until the next ACTION_DOWN.
        	headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
            lvHeaderProgressBar.setVisibility(View.GONE);
            lvHeaderArrowIv.clearAnimation();
            // The arrow image is reset here so the next pull starts from the down arrow.
            lvHeaderArrowIv.setImageResource(R.drawable.down_arrow_white);
            lvHeaderTipsTv.setText("Tirare per aggiornare");
            
            lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
            click_down = false;
            click_up = false;
            invalidate();
            break;
        default:
            break;
        }
    }
	
	//此处是“估计”headView的width以及height
	private void measureView(View child) {
		// Measures the header before layout so its height is known in init.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is not constrained by any
		// real parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly. MATCH_PARENT or WRAP_CONTENT, both
		// negative, measure unconstrained so the header takes its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Setting the listener is the only call in this class that enables pulling; passing null still
	 * enables it but then no callback fires.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    //用户不再拉动，由DONE来控制界面显示
    public void onRefreshComplete() {
        state = DONE;
        lvHeaderLastUpdatedTv.setText("Ultimo aggiornamento:" + new Date().toLocaleString());
        changeHeaderViewByState();
    }
    /**
     * A refresh can be reached with no listener when onScroll enabled pulling, so the null check
     * matters.
     */
    private void onLvRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
    
	@Override
	//手指离开屏幕，并且停止滑动之后调用的函数
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	//listView开始滑动的时候
	@Override
	//firstVisibleItem是看得见的第一个item的在数据适配器的位置
	//visibleItemCount：看得见的item的个数
	//totalItemCount：item的总数
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//当第一个item可见的时候，才需要刷新，否则不需要
		if (firstVisibleItem == 0) {
			isRefreshable = true;
		} else {
			isRefreshable = false;
		}
	}

	/**
	 * Delegates to the web view, so saved and restored state belong to the embedded view and not
	 * to the ScrollView.
	 */
	public void restoreState(Bundle savedInstanceState) {
		viewWebView.restoreState(savedInstanceState);
	}
	
	/**
	 * Returns the embedded web view's settings, so changes made through it apply to that view.
	 */
	public WebSettings getSettings() {
		return viewWebView.getSettings();
	}
	
	/**
	 * Forwards unchanged; the same URL-encoding rule for percent signs applies when base64 is not
	 * used.
	 */
	public void loadData(String data, String mimeType, String encoding) {
		viewWebView.loadData(data, mimeType, encoding);
		
	}
	
	public void saveState(Bundle outState) {
		viewWebView.saveState(outState);
	}
	
	/**
	 * Reloads only the web page and does not touch the header state machine.
	 */
	public void reload() {
		viewWebView.reload();
	}
	
	public void setInitialScale(int scale) {
		viewWebView.setInitialScale(scale);
	}
	
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
		viewWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
	}
	
	public void enableRotation() {
	}
	
	public void clearView() {
		viewWebView.clearView();
	}
	
	public void loadUrl(String string) {
		viewWebView.loadUrl(string);
	}

	/**
	 * Scrolls back to the top and hides the header by padding alone, without changing state or
	 * reloading the page. A view left in REFRESHING still ignores pulls afterwards.
	 */
	public void refreshWebView(){
		scrollTo(0,0);
		headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
	}
	
	/**
	 * Applies the layer type to the web view only, not to this ScrollView.
	 */
	public void setWebViewLayerType(final int layerType, final Paint paint) {
		viewWebView.setLayerType(layerType, paint);
	}
}
