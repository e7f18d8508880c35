package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the GCM client library's base intent service under its obfuscated name: a(ctx,
 * String) registered, b(ctx, String) unregistered, a(ctx, Intent) message, a(ctx, int) deleted
 * messages, c error, d recoverable error. It hands each intent that GCMBroadcastReceiver passes on
 * to the matching callback.
 */
public abstract class a_2 extends IntentService {
    protected a_2(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void a(Context context, String registrationId);

    protected abstract void b(Context context, String registrationId);

    protected abstract void a(Context context, Intent intent);

    protected abstract void a(Context context, int total);

    protected abstract void c(Context context, String errorId);

    protected boolean d(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            if (intent.getStringExtra("error") != null) {
                c(this, intent.getStringExtra("error"));
            } else if (intent.getStringExtra("unregistered") != null) {
                b(this, intent.getStringExtra("unregistered"));
            } else {
                a(this, intent.getStringExtra("registration_id"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                a(this, intent.getIntExtra("total_deleted", 0));
            } else {
                a(this, intent);
            }
        }
    }
}
