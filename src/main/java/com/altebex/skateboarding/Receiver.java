/*
 * Receives the install-referrer broadcast, URL-decodes the referrer extra and parses its key=value
 * pairs. It saves the campaign, source, medium and term under PrefKey.INSTALL_REFERRER as one
 * pipe-separated string, then forwards the same intent to com.google.a.a.a.l. getStoredReferrer
 * reads that value back. Broadcasts with another action or no referrer extra are ignored.
 */
package com.altebex.skateboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altebex.skateboarding.util.PreferenceStore;
import com.fenrevel.prefs.PrefKey;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Receiver extends BroadcastReceiver {
   private static final String tag = Receiver.class.getName();
   // when set, this source is recorded for every install, prefixed to any referrer source
   private static final String defaultSource = null;

   @Override
   public void onReceive(Context context, Intent intent) {
      String recvdReferrer = intent.getStringExtra("referrer");
      Log.i(tag, "action: '" + intent.getAction() + "' referrer string: '" + recvdReferrer + "'");
      if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && recvdReferrer != null) {
         // The one-argument decode uses the platform default charset, so "%3D" becomes "=" and "+"
         // becomes a space.
         String decodedReferrer = URLDecoder.decode(recvdReferrer);
         Log.i(tag, "decoded referrer string: " + decodedReferrer);
         Map<String, String> referrerMap = parseReferrer(decodedReferrer);
         Log.i(tag, "referrer map size: " + referrerMap.size());
         for (Map.Entry<String, String> refEntry : referrerMap.entrySet()) {
            Log.i(tag, "referrer map key: '" + refEntry.getKey() + "' value: '" + refEntry.getValue() + "'");
         }

         String refSource = referrerMap.get("utm_source");
         String refMedium = referrerMap.get("utm_medium");
         String refTerm = referrerMap.get("utm_term");
         String refName = referrerMap.get("utm_campaign");

         // refSource becomes the default source if it is null,
         // otherwise the default source is prefixed to it
         if (defaultSource != null) {
            if (refSource == null) {
               refSource = defaultSource;
            } else {
               refSource = defaultSource + ":" + refSource;
            }
         }

         // missing or empty values are stored as "none"
         if (refSource != null || refMedium != null || refTerm != null || refName != null) {
            PreferenceStore prefs = new PreferenceStore(context);
            refSource = normalizeValue(refSource);
            refMedium = normalizeValue(refMedium);
            refTerm = normalizeValue(refTerm);
            // stored as campaign|source|medium|term
            refName = normalizeValue(refName) + "|" + refSource + "|" + refMedium + "|" + refTerm;
            Log.i(tag, "installRef: '" + refName + "'");
            prefs.put(PrefKey.INSTALL_REFERRER, refName);
         }

         // pass the broadcast on to the analytics campaign receiver
         com.google.a.a.a.l gaReceiver = new com.google.a.a.a.l();
         gaReceiver.onReceive(context, intent);
      }
   }

   /**
    * Backslashes are doubled before '|' becomes "\p", so the stored fields can be split on '|'
    * unambiguously. For example, "a|b" becomes "a\pb", and null or "" becomes "none".
    */
   private String normalizeValue(String value) {
      String ret = "none";
      if (value != null) {
         ret = value.replace("\\", "\\\\");
         ret = ret.replace("|", "\\p");
         if (ret.length() == 0) {
            ret = "none";
         }
      }
      return ret;
   }

   /**
    * Pairs are read in order, and parsing stops at the first pair without exactly one '='. For
    * "utm_source=x&bad&utm_medium=y" only utm_source is kept. A later duplicate key overwrites an
    * earlier one.
    */
   static Map<String, String> parseReferrer(String referrer) {
      Map<String, String> ret = new HashMap<String, String>();
      String[] parts = referrer.split("&");
      for (String pair : parts) {
         String[] pieces = pair.split("=");
         if (pieces.length != 2) {
            break;
         } else {
            ret.put(pieces[0], pieces[1]);
         }
      }
      return ret;
   }
   
   /**
    * With defaultSource null the fallback is the empty string. Otherwise it is
    * "none|<source>|none|none", matching the format written in onReceive.
    */
   public static String getStoredReferrer(PreferenceStore prefs) {
      String defaultName = "";
      if (defaultSource != null) { defaultName = "none|" + defaultSource + "|none|none"; }
      return prefs.get(PrefKey.INSTALL_REFERRER, defaultName);
   }
}
