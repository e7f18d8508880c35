package com.w3i.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.w3i.http.SdkLog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for install referral broadcasts and stores the referral parameters intended for this
 * app so that they can be sent to the advertising service.
 */
public class ReferralReceiver extends BroadcastReceiver {

    private static final String[] referralKeys = new String[]{"utm_source", "utm_medium",
            "utm_term", "utm_content", "utm_campaign"};

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras;
        Object rawReferrer;
        Map referralInputs;
        String encodedMessage;
        String packageName;
        String decoded;
        String[] tokens;
        String[] keyValue;

        // Wrap all referral reads with try/catch so that other intents do not break this process.
        try {

            // Retrieve extras objects to peek for referral information.
            extras = intent.getExtras();
            if (extras != null) rawReferrer = extras.containsKey(null);

            // Make sure referral information was posted and that it was intended for this app.
            referralInputs = new HashMap();
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

                // Decode the Utm referral values.
                encodedMessage = intent.getStringExtra("referrer");
                if ((encodedMessage != null) && (encodedMessage.length() != 0)) {
                    SdkLog.debug("Referral Information Encoded: " + encodedMessage);
                    decoded = URLDecoder.decode(encodedMessage);
                    SdkLog.debug("Referral Information Decoded: " + decoded);
                    tokens = decoded.split("&");
                    for (String token : tokens) {
                        keyValue = token.split("=");
                        if (keyValue.length == 2) referralInputs.put(keyValue[0], keyValue[1]);
                    }

                    // Verify that we are currently running the app the referral was intended for.
                    packageName = context.getPackageName();
                    SdkLog.debug("Package Name: " + packageName + "; Referral Package Name: " +
                            referralInputs.get("utm_campaign"));

                    // If the referral is for the running app, write it to local storage so that
                    // it's accessible from outside the onReceive() function.
                    if (referralInputs.get("utm_campaign") != null && packageName.equalsIgnoreCase((String) referralInputs.get("utm_campaign"))) {
                        ReferralReceiver.saveReferral(context, referralInputs);
                    }
                }
            }
        } catch (Exception exception) {
            // Display error about parsing the extra object's info.
            exception.printStackTrace();
        }
    }

    public static void saveReferral(Context context, Map referralInputs) {

        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = context.getSharedPreferences("ReferralParamsFile", Context.MODE_PRIVATE);
        editor = preferences.edit();

        for (String key : ReferralReceiver.referralKeys) {
            editor.putString(key, (String) referralInputs.get(key));
        }

        editor.commit();
    }

    public static void clearReferral(Context context) {

        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        preferences = context.getSharedPreferences("ReferralParamsFile", Context.MODE_PRIVATE);
        editor = preferences.edit();

        for (String key : ReferralReceiver.referralKeys) {
            editor.putString(key, null);
        }

        editor.commit();
    }

    public static Map loadReferral(Context context) {

        Map state;
        SharedPreferences preferences;
        String value;

        state = new HashMap();

        preferences = context.getSharedPreferences("ReferralParamsFile", Context.MODE_PRIVATE);

        for (String key : ReferralReceiver.referralKeys) {
            value = preferences.getString(key, null);
            if (value != null) state.put(key, value);
        }

        if (state.size() == 0) state = null;

        return state;
    }
}
