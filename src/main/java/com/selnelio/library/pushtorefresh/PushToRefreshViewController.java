/*
 * Shows a fixed HTML page in a WebView inside a ScrollView, with a header above it that a downward
 * pull opens to start a refresh callback. init measures the header, hides it with negative top
 * padding, stacks it above the WebView in one vertical container, and loads the page. onTouchEvent
 * turns a drag that begins at scroll position zero into steps through the DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING states, moving the header's padding by a third of the finger's
 * travel. changeHeaderViewByState redraws the arrow, spinner and texts after each state change.
 * Lifting the finger in the release state calls the listener, and the client must then call
 * onRefreshComplete to hide the header again.
 */
package com.selnelio.library.pushtorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnelio.R;

import java.util.Date;

/**
 * As a ScrollView it scrolls the header and WebView stacked in viewContainer; as an
 * AbsListView.OnScrollListener it lets a list switch pulling on and off through onScroll.
 */
public class PushToRefreshViewController extends ScrollView implements AbsListView.OnScrollListener 
{

	/**
	 * Header states, held in state and switched by both touch handlers and onRefreshComplete; drag
	 * handling is skipped while REFRESHING or LOADING, and DONE means the header is hidden.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// The drag distance is divided by this before it moves the header
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	/**
	 * When true, both touch handlers return true at once, consuming the touch with no scrolling
	 * and no pull handling.
	 */
	private boolean scrollWebView;
	
	/**
	 * Natural header height, measured once in init; minus this is the top padding that hides the
	 * header, and a pull adds drag / RATIO to it.
	 */
	private int headerContentHeight;

	/**
	 * animation flips the arrow on entering the release state; reverseAnimation flips it back when
	 * the drag falls under the threshold again.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * True once a start point exists for the current gesture; cleared on up or cancel so the next
	 * gesture records a new startY.
	 */
	private boolean isRecored;

	/**
	 * drag / RATIO must reach this to enter the release state.
	 */
	private int distanceForReleaseToRefresh;
	private int oldYPos=0;
	/**
	 * Finger Y where the pull began; the drag distance is the current Y minus this.
	 */
	private int startY;
	private int state;

	/**
	 * Set when the state moves from pull to release, so the next switch back to pull plays
	 * reverseAnimation; cleared once used and at each up event.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	/**
	 * Gates all pull handling; false until a listener is set, and onScroll may toggle it
	 * afterwards.
	 */
	private boolean isRefreshable;

	public PushToRefreshViewController(Context context)
	{
		super(context);

		// In a layout editor preview isInEditMode is true, so the header, resources and WebView
		// are not built there.
		if (!isInEditMode())
			init(context);
	}

	public PushToRefreshViewController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		if (!isInEditMode())
			init(context);
	}

	public PushToRefreshViewController(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		if (!isInEditMode())
			init(context);
	}

	/**
	 * Builds the view tree once: measures and hides the header, prepares both arrow animations,
	 * sets the starting state, nests header and WebView in a container and loads the page. Each
	 * constructor calls it outside edit mode, and the touch and state methods rely on the fields
	 * it fills.
	 */
	private void init(Context context)
	{
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the header has no layout params yet and measureView
		// falls back to match-parent width and wrap-content height.
		headerView = (LinearLayout) inflater.inflate(R.layout.pushtorefresh_skin, null);

		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.ptr_skin_lvHeaderTipsTv);
		lvHeaderLastUpdatedTv = (TextView) headerView.findViewById(R.id.ptr_skin_lvHeaderLastUpdatedTv);

		lvHeaderArrowIv = (ImageView) headerView.findViewById(R.id.ptr_skin_lvHeaderArrowIv);
		lvHeaderArrowIv.setMinimumWidth(70);
		lvHeaderArrowIv.setMinimumHeight(50);
		lvHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.ptr_skin_lvHeaderProgressBar);

		// The header is not laid out yet, so it is measured by hand to learn its height before
		// anything is drawn.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		// Half the header height, rounded up: with a 61 px header, 61 - 61 / 2 = 61 - 30 = 31, so
		// at RATIO 3 the finger must travel 93 px to reach release.
		distanceForReleaseToRefresh = headerContentHeight - headerContentHeight / 2;

		// Hide the header above the top edge
		headerView.setPadding(0, headerContentHeight * -1, 0, 0);

		headerView.invalidate();

		// Rotates about the arrow's own centre; fillAfter keeps the arrow at -180 degrees after
		// the 250 ms, so it stays flipped while the release state lasts.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Runs from -180 back to 0 in 200 ms, returning the flipped arrow upright; fillAfter holds
		// the end pose.
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Starts hidden and inactive; pulling does nothing until setonRefreshListener or onScroll
		// turns isRefreshable on.
		state = DONE;
		isRefreshable = false;
		
		
		this.setBackgroundColor(Color.parseColor("#ad0000"));
		// A ScrollView takes only one direct child, so the header and WebView go inside this
		// vertical container, header first so it sits above the page.
		viewContainer = new LinearLayout(context);
		viewContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewContainer.setOrientation(LinearLayout.VERTICAL);
		viewContainer.setBackgroundColor(Color.parseColor("#adad00"));
		
		
		viewWebView = new WebView(context);
		viewWebView.setScrollContainer(false);
		viewWebView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewWebView.setBackgroundColor(Color.parseColor("#ffffff"));

		viewContainer.addView(headerView);
		viewContainer.addView(viewWebView);

		
		
		this.addView(viewContainer);
		
		
		Log.i("viewContainer", Integer.toString(viewContainer.getMeasuredHeight()));
		// The container and then this view itself get a fixed height of 500 px, replacing the
		// match-parent params set earlier.
		viewContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500));
		
	
		Log.i("viewContainer", Integer.toString(viewContainer.getMeasuredHeight()));
		Log.i("Scroll", Integer.toString(this.getMeasuredHeight()));
		this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  500 ) );
		Log.i("Scroll", Integer.toString(this.getMeasuredHeight()));
		
		// The page is loaded after the WebView is inside the container.
		VisualizzaPagina_testvideo();
	
	}
	
	
	/**
	 * Builds one HTML page as a string, a head with charset and style followed by a set of
	 * paragraphs and one video, and loads it into viewWebView; init calls it once.
	 */
	void VisualizzaPagina_testvideo()
	{

		String Codifica=null;
		String strValore="";


		// Separator between markup lines; it only spaces the HTML source, since rendering treats
		// it as whitespace.
		final String _cRet="\n"+"\r";

		// The charset named in the meta tag defaults here because Codifica always starts as null.
		// loadData hands the text to the WebView as UTF-8, so the meta tag must name it too.
		if (Codifica==null) Codifica="UTF-8";


		strValore+="<html xmlns=\"http://www.w3.org/1999/xhtml\">"+_cRet;
		strValore+="\t<head>"+_cRet;
		strValore+="<META NAME=author CONTENT=\"Jane Doe\">";

		viewWebView.setPadding(0, 0, 0, 0);	
		
		strValore+="\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+Codifica+"\" />"+_cRet;

		strValore+="\t\t\t<style type=\"text/css\">"+_cRet;		
		// The percent sign in the width is written as %25 because loadData reads its text as
		// percent-encoded, where a bare % would start an escape; max-width caps the body at 320
		// CSS pixels.
		strValore+="\t\t\t\tbody{max-width:320px; width:100%25; overflow:hidden;"+
				" text-align: left; font-size:"+14+"px;}"+_cRet;
		strValore+="\t\t\t</style>";

		strValore+="\t</head>";

		strValore+="<body>";		

		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Fare il Pubblico Ministero, significa nel " +
					"nostro ordinamento avere la prerogativa e la titolarità dell’esercizio " +
					"dell’azione penale. In altri termini, nel nostro sistema ordinamentale, " +
					"il processo penale si avvia perché c’è l’attività di un organo, appunto " +
					"il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione " +
					"penale. Parlo di obbligatorietà perché è una caratteristica tipica del " +
					"nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei " +
					"passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa " +
					"fare il Pubblico Ministero. </p>";
		// A video element pointing at a remote MP4; it needs network access to play, and its 600
		// px width is wider than the body's 320 px cap.
		strValore+="\t<p style=\"text-align: justify;\"> <video width=\"600\" height=\"338\" type=\"video/mp4\" controls=\"controls\" src=\""+"http://media.example/images/stories/videos/Perseo 32_no intro.mp4"+"\"></video></p>";
		     
		
		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. " +
					"Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco " +
					"Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente " +
					"l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, " +
					"atto alla salvaguardia del finanziamento. " +
					"Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU " +
					"attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. " + 
					"Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il " +
					"raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
		     
		
		// The two paragraphs repeat in alternation, giving the page seven paragraphs in all.
		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Fare il Pubblico Ministero, significa nel " +
				"nostro ordinamento avere la prerogativa e la titolarità dell’esercizio " +
				"dell’azione penale. In altri termini, nel nostro sistema ordinamentale, " +
				"il processo penale si avvia perché c’è l’attività di un organo, appunto " +
				"il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione " +
				"penale. Parlo di obbligatorietà perché è una caratteristica tipica del " +
				"nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei " +
				"passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa " +
				"fare il Pubblico Ministero. </p>";
		
 
		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. " +
					"Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco " +
					"Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente " +
					"l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, " +
					"atto alla salvaguardia del finanziamento. " +
					"Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU " +
					"attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. " + 
					"Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il " +
					"raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
		     
		
		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Fare il Pubblico Ministero, significa nel " +
				"nostro ordinamento avere la prerogativa e la titolarità dell’esercizio " +
				"dell’azione penale. In altri termini, nel nostro sistema ordinamentale, " +
				"il processo penale si avvia perché c’è l’attività di un organo, appunto " +
				"il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione " +
				"penale. Parlo di obbligatorietà perché è una caratteristica tipica del " +
				"nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei " +
				"passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa " +
				"fare il Pubblico Ministero. </p>";

		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Lamezia Terme - Si è tenuto un incontro tra l'assessore all'Urbanistica Regionale prof. Francesco Rossi e l’assessore ai Lavori Pubblici del Comune di Lamezia Terme Michelangelo Cardamone, per concordare le iniziative da intraprendere in relazione al Programma di recupero urbano e alla relativa rimodulazione e salvaguardia. " +
					"Nel corso dell’incontro si è stabilito di disporre una serie di adempimenti, in maniera sinergica tra l’assessorato regionale e l'amministrazione del sindaco " +
					"Mascaro con i suoi uffici tecnici e con l’assessore, al fine di salvaguardare il finanziamento che era in fase di revoca. Si ringrazia personalmente " +
					"l’assessore Rossi “per la sensibilità, l’impegno e le capacità dimostrate nel perseguire la strada della condivisione in funzione di un procedimento congiunto, " +
					"atto alla salvaguardia del finanziamento. " +
					"Mediante tutti gli strumenti in suo possesso e di concerto con l’assessore Cardamone si è inteso portare a buon fine il finanziamento previsto con i PRU " +
					"attraverso anche l'ulteriore rimodulazione tesa a superare i ritardi accumulati. " + 
					"Nell'interesse della città, che oggi a maggior ragione non può in alcun caso permettersi ritardi o perdite, il lavoro sinergico intrapreso tra i due Enti consentirà il " +
					"raggiungimento dopo vari anni d'attesa di un traguardo importante”. </p>";
		     
		
		strValore+=" <p style=\"text-align: justify;\">"+"Lamezia Terme - \"Fare il Pubblico Ministero, significa nel " +
				"nostro ordinamento avere la prerogativa e la titolarità dell’esercizio " +
				"dell’azione penale. In altri termini, nel nostro sistema ordinamentale, " +
				"il processo penale si avvia perché c’è l’attività di un organo, appunto " +
				"il Pubblico Ministero, che ha l’obbligatorietà di esercitare l’azione " +
				"penale. Parlo di obbligatorietà perché è una caratteristica tipica del " +
				"nostro ordinamento, questo non avviene in altri paesi\". Questo uno dei " +
				"passaggi dell’intervista a Vincenzo Cardamone dove spiega cosa significa " +
				"fare il Pubblico Ministero. </p>";

		strValore+="</body>";
		strValore+=" </html>";

		
		// Replaces whatever the WebView showed before with this page.
		viewWebView.loadData(strValore,"text/html", null);

	}

	/**
	 * Follows the same state steps as onTouchEvent, but takes the pull amount from the container's
	 * measured height minus the WebView's, in place of the finger's travel since startY; its name
	 * does not match onTouchEvent, so it is not an override.
	 */
	public boolean onTouchEvent_new(MotionEvent event)
	{
		int tempY;
		
		if (scrollWebView)return true;
		
 		if (isRefreshable) {
			
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (!isRecored)
				{
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				if (state != REFRESHING && state != LOADING)
				{
					if (state == PULL_To_REFRESH)
					{
						state = DONE;
						changeHeaderViewByState();
					}

					if (state == RELEASE_To_REFRESH)
					{
						state = REFRESHING;
						changeHeaderViewByState();
						onLvRefresh();
					}
				}

				isRecored = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				tempY = (int) event.getY();

				if (!isRecored)
				{
					isRecored = true;
					startY = tempY;
				}

				if (state != REFRESHING && isRecored && state != LOADING)
				{
					
					int dimensioneWebView;
					int dimensioneLayout;  
					
					dimensioneWebView=viewWebView.getMeasuredHeight();  
					
					dimensioneLayout=viewContainer.getMeasuredHeight();

					
					if (state == RELEASE_To_REFRESH)
					{
						if (((dimensioneLayout-dimensioneWebView)/RATIO < distanceForReleaseToRefresh)
							 && ((dimensioneLayout-dimensioneWebView) >0)
								)
						{
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						else if ((dimensioneLayout-dimensioneWebView) <=0)
						{							
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == PULL_To_REFRESH)
					{
						if (((dimensioneLayout-dimensioneWebView)/RATIO  >= distanceForReleaseToRefresh)
								) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						else if ((dimensioneLayout-dimensioneWebView) <=0)
						{
							{state = DONE;
							changeHeaderViewByState();
							}
						}
					}

					if ( state == DONE 
							&& ((dimensioneLayout-dimensioneWebView) >0))
					{
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}

					if (state == PULL_To_REFRESH)
					{ headerView.setPadding(0, -1 * headerContentHeight
							+ ((dimensioneLayout-dimensioneWebView)/RATIO ), 0, 0);

					}
					
					if (state == RELEASE_To_REFRESH)
					{
					headerView.setPadding(0,( (dimensioneLayout-dimensioneWebView)/RATIO ) - headerContentHeight , 0, 0);
					}

				}

				break;
			}
		}
		
		// Passes the event to ScrollView so the same gesture still scrolls the view.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Runs the pull state steps on each touch, then passes the event to ScrollView, so pulling and
	 * normal scrolling share the same gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int tempY;
		
		if (scrollWebView)return true;
		
 		if (isRefreshable) {
			
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// A pull starts only with the view scrolled to its top.
				if (!isRecored && getScrollY() == 0)
				{
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// An up event during a refresh leaves the header where it is; only the tracking
				// flags below are reset.
				if (state != REFRESHING && state != LOADING)
				{
					// A cancelled drag, taken back by a parent, hides the header like a short one.
					if (state == PULL_To_REFRESH || event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						state = DONE;
						changeHeaderViewByState();
					}

					// Released past the threshold: the header is pinned fully open and the
					// listener runs on this touch thread. A cancel in the release state has
					// already become DONE in the branch above, so only a real up event reaches
					// here.
					if (state == RELEASE_To_REFRESH)
					{
						state = REFRESHING;
						changeHeaderViewByState();
						onLvRefresh();
					}
				}

				// Reset on every up or cancel, even during a refresh, so the next gesture starts
				// from a fresh startY.
				isRecored = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				tempY = (int) event.getY();
				
				if (oldYPos!=tempY)
				{	
				Log.i("Dimensioni", " Scroll: "+Integer.toString(this.getMeasuredHeight())+" getScrollY: "+Integer.toString(this.getScrollY())+"viewContainer: "+
																					Integer.toString(viewContainer.getMeasuredHeight())+"WebView: "+
																					Integer.toString(viewWebView.getMeasuredHeight()));
				}
				
				
				// A move can arrive without a matching down event reaching this view, so the first
				// move seen at the top becomes the start point.
				if (!isRecored && getScrollY() == 0)
				{
					isRecored = true;
					startY = tempY;
				}

				// The steps below run in this order on one event, so a state set by an earlier
				// step is seen by a later one: from DONE a positive drag gives PULL_To_REFRESH and
				// its padding at once, while the threshold test waits for the next move.
				if (state != REFRESHING && isRecored && state != LOADING)
				{

					// Dragging back under the threshold while still below the start returns to
					// pull; dragging up to or above the start hides the header.
					if (state == RELEASE_To_REFRESH)
					{
						if (((tempY - startY) / RATIO < distanceForReleaseToRefresh)
							 && (tempY - startY) >0
								)
						{
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						else if ((tempY - startY) <=0)
						{							
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == PULL_To_REFRESH)
					{
						// With a 60 px header the threshold is 30: a 60 px drag gives 60 / 3 = 20,
						// still pulling, with padding -40; a 90 px drag gives 30, switching to
						// release with padding -30.
						if (((tempY - startY) / RATIO >= distanceForReleaseToRefresh)
								) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						else if ((tempY - startY) <=0)
						{
							{state = DONE;
							changeHeaderViewByState();
							}
						}
					}

					// Integer division means a 1 or 2 px drag enters the pull state while the
					// padding stays at -headerContentHeight.
					if ( state == DONE 
							&& ((tempY - startY) >0))
					{
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}

					// The padding follows the finger at a third of its speed and reaches 0, the
					// header fully shown, once the drag is RATIO times headerContentHeight, for
					// example 180 px for a 60 px header; beyond that it goes positive and leaves
					// space above the header.
					if (state == PULL_To_REFRESH)
					{ headerView.setPadding(0, -1 * headerContentHeight
							+ ((tempY - startY) / RATIO ), 0, 0);

					}
					
					// Same formula as the pull state, so the header keeps following the finger
					// past the threshold.
					if (state == RELEASE_To_REFRESH)
					{
					headerView.setPadding(0,( (tempY - startY) / RATIO ) - headerContentHeight , 0, 0);
					}

				}

				break;
			}
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Callers set state first and then call this to match the header's widgets to it; padding is
	 * set only where the header must jump, fully open in REFRESHING and hidden in DONE, while the
	 * drag states leave it to the touch handler.
	 */
	private void changeHeaderViewByState()
	{
		switch (state)
		{
		
		case RELEASE_To_REFRESH:
			lvHeaderArrowIv.setVisibility(View.VISIBLE);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			// Clearing first restarts the flip even if the arrow is still mid-animation.
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.startAnimation(animation);
			lvHeaderTipsTv.setText("Rilasciare per aggiornare");
			break;
		case PULL_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setVisibility(View.VISIBLE);
			// Only a move from release back to pull plays the reverse flip; entering pull from
			// DONE shows the arrow unrotated, because its animation was just cleared.
			if (isBack)
			{
				isBack = false;
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.startAnimation(reverseAnimation);
				lvHeaderTipsTv.setText("Tirare per aggiornare");
			}
			else
			{
				lvHeaderTipsTv.setText("Tirare per aggiornare");
			}
			break;

		case REFRESHING:
			// Zero top padding shows the whole header while the listener's work is in progress.
			headerView.setPadding(0, 0, 0, 0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("Aggiornamento...");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Hides the header again and resets the arrow image for the next pull.
			headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setImageResource(R.drawable.down_arrow_white);
			lvHeaderTipsTv.setText("Tirare per aggiornare");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Measures child with no limit from a parent on height: a positive explicit height is used
	 * exactly, otherwise the view reports its natural height; the width spec is built from the
	 * layout width with a zero parent size.
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	
	/**
	 * Setting a listener also turns pulling on; with null, isRefreshable is still set, and a later
	 * release refreshes without a callback because onLvRefresh checks for null.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	/**
	 * Must be called once the refresh work is done: until then the state stays REFRESHING, the
	 * header stays open and drags are ignored. The time text uses the default locale's format.
	 */
	public void onRefreshComplete()
	{
		state = DONE;
		lvHeaderLastUpdatedTv.setText("Ultimo aggiornamento:" + new Date().toLocaleString());
		changeHeaderViewByState();
	}

	/**
	 * Calls the listener only when one is set; the header is already in REFRESHING either way.
	 */
	private void onLvRefresh()
	{

		if (refreshListener != null)
		{
			refreshListener.onRefresh();
		}

	}
	/**
	 * Single child of this ScrollView, holding headerView above viewWebView.
	 */
	private LinearLayout viewContainer;
	private LinearLayout headerView;
	private WebView viewWebView;
	private ImageView lvHeaderArrowIv;

	private ProgressBar lvHeaderProgressBar;

	private TextView lvHeaderTipsTv;

	private TextView lvHeaderLastUpdatedTv;

	/**
	 * Scroll state changes are not acted on; only onScroll changes anything.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Pulling is allowed only while the list's first item is the first one visible; this runs only
	 * when this view is registered as that list's scroll listener.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (firstVisibleItem == 0)
			isRefreshable = true;
		else
			isRefreshable = false;
	}
}
