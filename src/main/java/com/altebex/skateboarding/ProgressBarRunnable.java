/*
 * Animates the splash progress bar toward target one step at a time, posting itself again on
 * activity.handler every 10 ms until the bar reaches target.
 */
package com.altebex.skateboarding;

import android.widget.ProgressBar;

class ProgressBarRunnable implements Runnable {
    final MainActivity activity;
    final ProgressBar bar;
    final int target;
    
    ProgressBarRunnable(MainActivity activity, ProgressBar bar, int target) {
    	this.activity=activity;
        this.bar=bar;
        this.target=target;
    }

    @Override
    public void run() {
        if(bar.getProgress()<target) {
        	bar.setProgress(bar.getProgress()+1);
           	// Example: at 97 with target 100, three runs about 10 ms apart reach 100, and the last
           	// one calls checkSplashComplete.
           	if(bar.getProgress()>=100) {
        		activity.checkSplashComplete();
        	}
            activity.handler.postDelayed(this, 10);
        }
    }
}
