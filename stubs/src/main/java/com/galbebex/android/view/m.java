package com.galbebex.android.view;

import android.app.Activity;

import com.galbebex.android.c.b_2;
import com.galbebex.android.d.a_2;

/**
 * Stands in for the Galbebex interstitial under its obfuscated name: a(b_2, a_2) loads, a(Activity)
 * shows. This stand-in has no ads to give: every load reports a failure to receive.
 */
public class m {
    public m(Activity activity) {
    }

    public void a(b_2 listener, a_2 request) {
        listener.n();
    }

    public void a(Activity activity) {
    }
}
