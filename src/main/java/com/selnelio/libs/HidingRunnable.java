/*
 * Runnable that, when the Handler runs it, sets its view to GONE and records that in its hide
 * flag; AutoHiddenViews reads and resets that flag to decide the next toggle.
 */
package com.selnelio.libs;

import android.util.Log;
import android.view.View;

public class HidingRunnable implements Runnable {


        private View viewToHide ;
        private boolean isHide = false;
        private boolean stop = false;
        /**
         * Static, so setDelayedTime changes the delay for every HidingRunnable, not just this one.
         */
        private static long SLEEP = 7 * 1000;

        @Override
        public void run() {

            // stop is never set, so the view is always hidden when the runnable runs.
            if( !stop ) {

                // Without a view, a run does nothing and leaves the flag unchanged.
                if (viewToHide!=null) {
                    viewToHide.setVisibility(View.GONE);
                    Log.i("viewToHidden", "Hide HidingRunnable");
                    isHide = true;
                }


            }

        }

        public void setViewToHide(View view) {
            viewToHide = view;
        }

        public void setDelayedTime(long timeMSLong){
            SLEEP = timeMSLong;
        }

        public long getDelayedTime(){
            return SLEEP;
        }

        public void setHide(boolean hide){
            isHide = hide;
        }

        public boolean getHide(){
            return isHide;
        }


    }
