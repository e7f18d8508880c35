/*
 * Clears the splash overlay: it finds the two images, the progress bar and the text in
 * activity.splashLayout, makes each invisible, then removes all four from the layout.
 */
package com.altebex.skateboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class HideViewsRunnable implements Runnable {
    final MainActivity activity;

    HideViewsRunnable(MainActivity activity) {
    	this.activity=activity;
    }
    
    @Override
    public void run() {
    	// Views are looked up by id on every run, so they must still be children of splashLayout;
    	// after one run they are not, and findViewById then returns null.
    	ImageView image1 = (ImageView)activity.splashLayout.findViewById(R.id.imageView1);
	    ImageView image2 = (ImageView)activity.splashLayout.findViewById(R.id.imageView2);
	    ProgressBar bar = (ProgressBar)activity.splashLayout.findViewById(R.id.progressBar1);
	    TextView text = (TextView)activity.splashLayout.findViewById(R.id.textView1);
	
	    text.setVisibility(View.INVISIBLE);
	    image1.setVisibility(View.INVISIBLE);
	    image2.setVisibility(View.INVISIBLE);
	    bar.setVisibility(View.INVISIBLE);
	
	    activity.splashLayout.removeView(image1);
	    activity.splashLayout.removeView(image2);
	    activity.splashLayout.removeView(bar);
	    activity.splashLayout.removeView(text);
        
    }
}
