/*
 * Launches SDK screens and swaps fragments. Both activity methods start from the activity held by
 * SdkConfig and apply the platform fade animations. startActivityWithType also passes a string
 * under the OpenType extra for the target to read.
 */
package com.norririo.nutssdk.ui2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norririo.nutssdk.config.SdkConfig;
import com.norririo.nutssdk.utils.ResourceUtil;

public class ActivityNavigator {
    public static void startActivity(Class activityClass) {
        Activity activity = SdkConfig.getInstance().getActivity();
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startActivityWithType(Class activityClass, String type) {
        Activity activity = SdkConfig.getInstance().getActivity();
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("OpenType", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The animation ids are looked up by name from the view_show and view_hide anim resources.
     * commitAllowingStateLoss lets the replacement go through even after the activity has saved
     * its state, though the change is lost if that state is restored.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(ResourceUtil.getResId(activity, "view_show", "anim"), ResourceUtil.getResId(activity, "view_hide", "anim"))
                .replace(containerId, fragment).commitAllowingStateLoss();
    }
}
