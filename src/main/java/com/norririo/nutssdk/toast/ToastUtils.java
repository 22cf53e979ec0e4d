/*
 * Drawable helpers for the SDK's toast views: a resource is looked up by name and tinted with one
 * colour.
 */
package com.norririo.nutssdk.toast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.norririo.nutssdk.utils.ResourceUtil;

class ToastUtils {
    static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * The toast_frame drawable tinted with the given colour.
     */
    static Drawable getTintedFrame(Context context, @ColorInt int tintColor) {
        // mutate gives this drawable its own state, so the tint doesn't spread to other users of
        // the same resource. If no "toast_frame" drawable exists, the id is 0, and getDrawable
        // throws Resources.NotFoundException.
        Drawable frame = getDrawable(context, ResourceUtil.getResId(context, "toast_frame", "drawable")).mutate();
        // SRC_IN keeps the frame's shape and alpha but paints all of it in the tint colour.
        frame.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return frame;
    }

    static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
