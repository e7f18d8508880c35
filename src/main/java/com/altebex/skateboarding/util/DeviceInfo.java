package com.altebex.skateboarding.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Tells who this device is to the game's server: the device key (the Android id, or an id made
 * once and kept when the device has none) and where the app was installed from.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceKey() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("SkaterPrefs", Context.MODE_MULTI_PROCESS);
        String key = prefs.getString("DEVICE_KEY", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("DEVICE_KEY", key).commit();
        }
        return key;
    }

    public String getInstallSource() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
