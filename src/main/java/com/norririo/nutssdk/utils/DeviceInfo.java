/*
 * Reads the device id that the server calls imei.
 */
package com.norririo.nutssdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    /**
     * This device's id (Android's ANDROID_ID), sent to the server as imei.
     */
    public static String getImei(Context context) {
        // ANDROID_ID is a settings value, not a hardware IMEI, and no phone permission is needed
        // to read it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
