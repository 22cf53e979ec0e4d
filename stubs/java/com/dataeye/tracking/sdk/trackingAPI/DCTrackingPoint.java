// Stand-in for the DataEye analytics SDK, which cannot be had here: each event is logged.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

public class DCTrackingPoint {
    public static void createAccount(String accountId) {
        Log.i(DCTrackingAgent.TAG, "createAccount " + accountId);
    }

    public static void login(String accountId) {
        Log.i(DCTrackingAgent.TAG, "login " + accountId);
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currency, String payType) {
        Log.i(DCTrackingAgent.TAG, "paymentSuccess " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
    }
}
