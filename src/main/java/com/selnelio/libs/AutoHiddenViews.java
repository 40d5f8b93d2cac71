/*
 * Hides a view after a delay and lets short taps on a parent view toggle it. The constructor
 * schedules a HidingRunnable on a Handler. The parent's touch listener either shows the view and
 * re-arms the delayed hide, or cancels the pending hide and hides the view at once. The runnable's
 * hide flag is the shared record of whether the view is hidden.
 */
package com.selnelio.libs;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class AutoHiddenViews {

    private boolean isHidden = false;
    private HidingRunnable runHiding = new HidingRunnable();
    private Handler handlerHidden = null;
    private Long firstTouchTime;
    private long timerMillis = 7 * 1000;
    private View viewToHidden;


    public AutoHiddenViews(final View v,final View vParent){

        viewToHidden = v;

     // Handler() binds to the calling thread's Looper, so this constructor has to run on a thread
     // that has one, such as the main thread.
     if( handlerHidden == null )
         handlerHidden = new Handler();

        runHiding.setViewToHide(viewToHidden);
        runHiding.setDelayedTime(timerMillis);
        runHiding.setHide(false);
        handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());


        vParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View vw, MotionEvent me) {

                Log.i("onTouch.getAction", Integer.toString(me.getAction()));
                // A press counts as a tap only when the release comes under 1000 ms after the down
                // time. For example, down at 5000 and up at 5600 gives 600 and toggles, while up
                // at 6200 gives 1200 and does nothing.
                if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    firstTouchTime = me.getDownTime();

                } else if (me.getAction() == MotionEvent.ACTION_UP && (me.getEventTime() - firstTouchTime) < 1000) {

                    if (runHiding.getHide()) {
                        viewToHidden.setVisibility(View.VISIBLE);
                        Log.i("viewToHidden", "Show");
                        runHiding.setHide(false);
                        handlerHidden.postDelayed(runHiding, runHiding.getDelayedTime());

                    } else {
                        handlerHidden.removeCallbacks(runHiding);

                        viewToHidden.setVisibility(View.GONE);
                        runHiding.setHide(true);
                        Log.i("viewToHidden", "Hide 2");
                    }

                }

                // The gesture is left for the parent's own handling, except the press of a parent
                // that does not take it itself: that one is kept so the release arrives.
                return me.getAction() == MotionEvent.ACTION_DOWN && !vw.isClickable();

            }

        });



    }



    public long getTimerMillis() {
        return timerMillis;
    }

    public void setTimerMillis(long timerMillis) {
        this.timerMillis = timerMillis;
    }
}
