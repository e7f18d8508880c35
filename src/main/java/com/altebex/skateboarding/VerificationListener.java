/*
 * Handles verification responses by handing each one to onVerification, whose only effect is a log
 * line under MainActivity.TAG.
 */
package com.altebex.skateboarding;

import android.util.Log;

import com.prirevik.protocol.messages.AndroidVerificationResponseMessage;
import com.prirevik.net.Message;
import com.prirevik.net.Transport;
import com.prirevik.net.core.MessageHandler;

/**
 * Logs Android verification response messages received from the server via transport.
 *
 */
class VerificationListener implements MessageHandler {

    final MainActivity activity;

    VerificationListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handle( Transport client, Message message ) {
        // The cast throws ClassCastException for any other message type, so this handler must
        // receive only verification responses.
        AndroidVerificationResponseMessage androidVerificationResponseMessage = (AndroidVerificationResponseMessage) message;
        onVerification( client, androidVerificationResponseMessage );

    }

    public void onVerification( Transport client, AndroidVerificationResponseMessage response ) {
        // response.ids must be non-null, since toString is called on it directly.
        Log.i( MainActivity.TAG, "AndroidVerificationResponse "+response.status+", "+response.errorCode+", "+response.ids.toString() );
    }

}
