/*
 * Resolves resource ids by name at runtime.
 */
package com.norririo.nutssdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK works with whatever ids the app's R gives them.
 */
public class ResourceUtil {
    /**
     * 0 when the app ships no resource of that name and type.
     */
    public static int getResId(Context context, String name, String type) {
        // getIdentifier searches the app's own package, so the resources must be in the app under
        // exactly this name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
