package com.google.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stands in for Google Analytics v2's campaign tracking receiver under its obfuscated name. */
public class l extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
