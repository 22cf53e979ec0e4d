package com.norririo.nutssdk.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norririo.nutssdk.utils.ResourceUtil;

import java.lang.reflect.Field;

@SuppressLint("InflateParams")
public class CustomToast {

    @ColorInt
    private static final int COLOR_RED = Color.parseColor("#D50000");
    @ColorInt
    private static final int COLOR_GREEN = Color.parseColor("#388E3C");
    @ColorInt
    private static final int COLOR_BLUE = Color.parseColor("#3F51B5");
    @ColorInt
    private static final int COLOR_ORANGE = Color.parseColor("#FFA900");
    @ColorInt
    private static final int COLOR_WHITE = Color.parseColor("#FFFFFF");

    /**
     * One Toast is shared by all calls. Each makeToast replaces its view and duration, so a Toast
     * returned earlier is changed by later calls.
     */
    static Toast toast;

    /**
     * Shows a warning toast.
     *
     * @param context  Context to get Resources and show the toast.
     * @param message  The message to show on the toast.
     * @param duration How long to display the message.
     * @param withIcon Whether to show the icon with the toast.
     * @return {@link Toast} object that is built.
     */
    @CheckResult
    public static Toast makeWarning(@NonNull Context context, @NonNull String message, int duration,
                                    boolean withIcon) {
        // The four factories differ only in tint colour. All use the nuts_logo_user icon and white
        // text.
        return makeToast(context, message, ToastUtils.getDrawable(context, ResourceUtil.getResId(context, "nuts_logo_user", "drawable")),
                COLOR_WHITE, COLOR_ORANGE, duration, withIcon, true);
    }

    /**
     * Shows an info toast.
     *
     * @param context  Context to get Resources and show the toast.
     * @param message  The message to show on the toast.
     * @param duration How long to display the message.
     * @param withIcon Whether to show the icon with the toast.
     * @return {@link Toast} object that is built.
     */
    @CheckResult
    public static Toast makeInfo(@NonNull Context context, @NonNull String message, int duration,
                                 boolean withIcon) {
        return makeToast(context, message, ToastUtils.getDrawable(context, ResourceUtil.getResId(context, "nuts_logo_user", "drawable")),
                COLOR_WHITE, COLOR_BLUE, duration, withIcon, true);
    }

    /**
     * Shows a success toast.
     *
     * @param context  Context to get Resources and show the toast.
     * @param message  The message to show on the toast.
     * @param duration How long to display the message.
     * @param withIcon Whether to show the icon with the toast.
     * @return {@link Toast} object that is built.
     */
    @CheckResult
    public static Toast makeSuccess(@NonNull Context context, @NonNull String message, int duration,
                                    boolean withIcon) {
        return makeToast(context, message, ToastUtils.getDrawable(context, ResourceUtil.getResId(context, "nuts_logo_user", "drawable")),
                COLOR_WHITE, COLOR_GREEN, duration, withIcon, true);
    }

    /**
     * Shows an error toast.
     *
     * @param context  Context to get Resources and show the toast.
     * @param message  The message to show on the toast.
     * @param duration How long to display the message.
     * @param withIcon Whether to show the icon with the toast.
     * @return {@link Toast} object that is built.
     */
    @CheckResult
    public static Toast makeError(@NonNull Context context, @NonNull String message, int duration,
                                  boolean withIcon) {
        return makeToast(context, message, ToastUtils.getDrawable(context, ResourceUtil.getResId(context, "nuts_logo_user", "drawable")),
                COLOR_WHITE, COLOR_RED, duration, withIcon, true);
    }

    /**
     * Creates a toast.
     *
     * @param context         Context to get Resources and show the toast.
     * @param message         The message to show on the toast.
     * @param icon            The icon to show on the toast.
     * @param textColor       Color of the message.
     * @param tintColor       Used for the background tint (if `shouldTintIcon` is set to true).
     * @param duration        How long to display the message.
     * @param withIcon        Whether to show the icon with the toast. Important: 'icon' can be null if
     *                        'withIcon' is set to 'false'.
     * @param shouldTintIcon Whether the background of the toast is tinted with tintColor.
     * @return {@link Toast} object that is built.
     */
    @CheckResult
    public static Toast makeToast(@NonNull Context context, @NonNull String message, Drawable icon,
                                  @ColorInt int textColor, @ColorInt int tintColor, int duration,
                                  boolean withIcon, boolean shouldTintIcon) {

        // Built once, with the application's context. Later calls only inflate a fresh layout
        // into it.
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout, view ids and drawables are looked up by name and type, so the app must ship
        // resources with these exact names.
        View layout = inflater.inflate(ResourceUtil.getResId(context, "nuts_toast_layout", "layout"), null);

        // Always at the top of the screen, with zero offsets.
        toast.setGravity(Gravity.TOP, 0, 0);

        ImageView toastIcon = layout.findViewById(ResourceUtil.getResId(context, "toast_icon", "id"));
        TextView toastTextView = layout.findViewById(ResourceUtil.getResId(context, "toast_text", "id"));
        Drawable drawableFrame;

        // True tints the frame with tintColor. False uses the plain toast_frame drawable. All four
        // factory methods pass true.
        if (shouldTintIcon) {
            drawableFrame = ToastUtils.getTintedFrame(context, tintColor);
        } else {
            drawableFrame = ToastUtils.getDrawable(context, ResourceUtil.getResId(context, "toast_frame", "drawable"));
        }
        ToastUtils.setBackground(layout, drawableFrame);

        // withIcon with a null icon throws IllegalArgumentException. Without an icon, the view is
        // GONE, so it takes no space and the text fills the row.
        if (withIcon) {
            if (icon == null) {
                throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
            }
            // The icon is set as the image view's background, not its image source.
            ToastUtils.setBackground(toastIcon, icon);
        } else {
            toastIcon.setVisibility(View.GONE);
        }

        toastTextView.setTextColor(textColor);
        toastTextView.setText(message);

        toastTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        toast.setView(layout);
        toast.setDuration(duration);

        // 通过反射替换 Toast 的窗口动画
        try {
            // Reads the Toast's private mTN field, then its mParams, and sets the window animation
            // to the Nuts_Style style. Where these fields do not exist, the exception is printed
            // and the toast keeps its default animation.
            Object mTN = readField(toast, "mTN");
            if (mTN != null) {
                Object mParams = readField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = ResourceUtil.getResId(context, "Nuts_Style", "style");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    /**
     * Searches only fields declared on the object's exact class, not its superclasses. A missing
     * field throws NoSuchFieldException to the caller.
     */
    private static Object readField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = null;
        try {
            field = target.getClass().getDeclaredField(name);
            if (field != null) {
                field.setAccessible(true);
                return field.get(target);
            }
            return null;
        } catch (Throwable t) {
            throw t;
        }
    }

}
