package com.galbebex.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.galbebex.android.c.b_2;
import com.galbebex.android.d.a_2;

/**
 * Stands in for the Galbebex interstitial under its obfuscated name: a(b_2, a_2) loads, a(Activity)
 * shows. Every load succeeds, reported on the main thread, with a plain placeholder ad: an "AD" dialog.
 */
public class m {
    private b_2 listener;
    private boolean ready;

    public m(Activity activity) {
    }

    public void a(final b_2 listener, a_2 request) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                listener.r();
            }
        });
    }

    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity).setTitle("AD").setMessage("Galbebex placeholder ad")
                .setOnDismissListener(d -> listener.p()).show();
        listener.m();
    }
}
