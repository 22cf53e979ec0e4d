/*
 * Keeps at most one loading dialog across the SDK's network calls. show creates the dialog lazily
 * and dismiss throws it away, so each show after a dismiss builds a new dialog for the given
 * activity.
 */
package com.norririo.nutssdk.ui2;

import android.app.Activity;

import com.norririo.nutssdk.dialog.LoadingDialog;

public class LoadingHelper {
    private static LoadingHelper instance;
    private LoadingDialog dialog;

    public static LoadingHelper getInstance() {
        if (instance == null)
            instance = new LoadingHelper();
        return instance;
    }

    /**
     * Nothing is created or shown while the activity lacks window focus; an existing dialog is
     * reused rather than duplicated.
     */
    public void show(Activity activity) {
        if (dialog == null && activity.hasWindowFocus()) {
            dialog = LoadingDialog.createLoadingDialog(activity);
        }
        if (dialog != null && activity.hasWindowFocus()) {
            dialog.show();
            //防止在加载过程中用户关闭逻辑
            dialog.setCancelable(false);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
