/*
 * Starts xUtils with the game's application context.
 */
package com.norririo.nutssdk.utils;

import android.app.Activity;

import com.norririo.nutssdk.config.SdkConfig;

import org.xutils.x;

public class SdkUtils {
    /**
     * Starts xUtils, which makes the SDK's requests, on the game's application.
     */
    public static void init(Activity activity) {
        x.Ext.init(activity.getApplication());
        // Reads SdkConfig's debug flag at this moment, so setClientParams must come first;
        // otherwise debugging stays off.
        x.Ext.setDebug(SdkConfig.getInstance().isDebug());
    }
}
