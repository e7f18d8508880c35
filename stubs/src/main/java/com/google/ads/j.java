package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the legacy AdMob SDK's interstitial ad under its obfuscated name: a(d_2) loads,
 * a(c_2) sets the listener, a() tells whether an ad is ready, b() shows it. Every load succeeds,
 * reported on the main thread as the SDK does, with a plain placeholder ad: an "AD" dialog.
 */
public class j implements Ad {
    private final Activity activity;
    private c_2 listener;
    private boolean ready;

    public j(Activity activity, String publisherId) {
        this.activity = activity;
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.d(j.this);
                }
            }
        });
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return ready;
    }

    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity).setTitle("AD").setMessage("AdMob placeholder ad")
                .setOnDismissListener(d -> listener.a(this)).show();
        listener.c(this);
    }
}
