/*
 * Makes the splash text view textView1 visible; the view must still be in splashLayout, since
 * HideViewsRunnable removes it.
 */
package com.altebex.skateboarding;

import android.view.View;
import android.widget.TextView;

class ShowTextRunnable implements Runnable {
    final MainActivity activity;

    ShowTextRunnable(MainActivity activity) {
    	this.activity=activity;
    }
    
    @Override
    public void run() {
    	((TextView)activity.splashLayout.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
    }
}
