// Stand-in for the DataEye analytics SDK, which cannot be had here: each event is logged.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {
    static final String TAG = "DataEye";

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume " + context);
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause " + context);
    }
}
