package com.selnelio.library.pushtorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelio.R;

import java.util.Date;

/**
 * ListView with a refresh header as its one header row (not selectable, so list positions start
 * at 1). Dragging down while the first row shows reveals the header, and releasing past the
 * threshold calls the OnRefreshListener.
 */
public class PushToRefresh_ListView extends ListView implements AbsListView.OnScrollListener 
{

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	// The drag distance is divided by this before it moves the header
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private int headerContentHeight;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private boolean isRecored;

	private int distanceForReleaseToRefresh;
	private int startY;
	private int state;

	private boolean isBack;

	private OnRefreshListener refreshListener;

	private boolean isRefreshable;

	public PushToRefresh_ListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		if (!isInEditMode())
			init(context);
	}

	private void init(Context context)
	{
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.pushtorefresh_skin, null);

		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.ptr_skin_lvHeaderTipsTv);
		lvHeaderLastUpdatedTv = (TextView) headerView.findViewById(R.id.ptr_skin_lvHeaderLastUpdatedTv);

		lvHeaderArrowIv = (ImageView) headerView.findViewById(R.id.ptr_skin_lvHeaderArrowIv);
		lvHeaderArrowIv.setMinimumWidth(70);
		lvHeaderArrowIv.setMinimumHeight(50);
		lvHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.ptr_skin_lvHeaderProgressBar);

		// The header is measured by hand before it is attached, because headerContentHeight has to
		// be known now to hide the header and to set the threshold.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		distanceForReleaseToRefresh = headerContentHeight - headerContentHeight / 2;

		// Hide the header above the top edge
		headerView.setPadding(0, headerContentHeight * -1, 0, 0);

		headerView.invalidate();

		// The only header row; not selectable, so it takes no clicks.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Start hidden and not pullable until a listener is set.
		state = DONE;
		isRefreshable = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int tempY;
		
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

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (state != REFRESHING)
				{
					// A cancelled drag, taken back by a parent, hides the header like a short one.
					if (state == PULL_To_REFRESH || event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						state = DONE;
						changeHeaderViewByState();
					}

					// Only a release past the threshold starts a refresh.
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

				if (state != REFRESHING && isRecored)
				{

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
						if (((tempY - startY) / RATIO >= distanceForReleaseToRefresh)
								) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						else if ((tempY - startY) <=0)
						{
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if ( state == DONE 
							&& ((tempY - startY) >0))
					{
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}

					if (state == PULL_To_REFRESH)
					{ headerView.setPadding(0, -1 * headerContentHeight
							+ ((tempY - startY) / RATIO ), 0, 0);

					}
					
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

	private void changeHeaderViewByState()
	{
		switch (state)
		{
		
		case RELEASE_To_REFRESH:
			lvHeaderArrowIv.setVisibility(View.VISIBLE);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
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
			// The reverse rotation runs only when coming back from RELEASE_To_REFRESH.
			if (isBack)
			{
				isBack = false;
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.startAnimation(reverseAnimation);
			}
			lvHeaderTipsTv.setText("Tirare per aggiornare");
			break;

		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("Aggiornamento...");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setImageResource(R.drawable.down_arrow_white);
			lvHeaderTipsTv.setText("Tirare per aggiornare");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		}
	}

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
	 * Setting a listener turns pulling on. After that, onScroll switches it off while the first
	 * list row is not visible.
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
	 * The caller must call this when its refresh ends. Until then state stays REFRESHING and pull
	 * gestures are ignored.
	 */
	public void onRefreshComplete()
	{
		state = DONE;
		lvHeaderLastUpdatedTv.setText("Ultimo aggiornamento:" + new Date().toLocaleString());
		changeHeaderViewByState();
	}

	private void onLvRefresh()
	{
		if (refreshListener != null)
		{
			refreshListener.onRefresh();
		}
	}

	private LinearLayout headerView;
	private ImageView lvHeaderArrowIv;

	private ProgressBar lvHeaderProgressBar;

	private TextView lvHeaderTipsTv;

	private TextView lvHeaderLastUpdatedTv;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Pulling is allowed only while the list shows its first row (the header).
		if (firstVisibleItem == 0)
			isRefreshable = true;
		else
			isRefreshable = false;
	}
}
