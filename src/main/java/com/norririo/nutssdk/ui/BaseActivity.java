/*
 * Reports each resume and pause of every SDK activity to the tracking agent, after the framework's
 * own handling.
 */
package com.norririo.nutssdk.ui;

import android.support.v4.app.FragmentActivity;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        DCTrackingAgent.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DCTrackingAgent.pause(this);
    }
}
