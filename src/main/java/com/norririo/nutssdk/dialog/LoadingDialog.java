/*
 * Builds a loading dialog centred on the screen from the library's style and layout resources,
 * which it looks up by name; the caller shows it. Each createLoadingDialog call makes a new dialog
 * and overwrites the static instance, context and message view, so these fields only reach the
 * most recent one.
 */
package com.norririo.nutssdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.norririo.nutssdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private static Context context;
    private static TextView messageView;
    private static String message;

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoadingDialog createLoadingDialog(Context ctx) {
        context = ctx;
        instance = new LoadingDialog(ctx, ResourceUtil.getResId(ctx, "NutsDialogStyle", "style"));
        instance.setContentView(ResourceUtil.getResId(ctx, "nuts_loading_dialog", "layout"));
        LayoutParams layoutParams = instance.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        messageView = instance.findViewById(ResourceUtil.getResId(ctx, "tv_dialog_info", "id"));
        // The static message is copied into the text view only when it is non-null; otherwise the
        // layout's own text stays.
        if (message != null) {
            messageView.setText(message);
        }
        instance.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return instance;
    }
}
