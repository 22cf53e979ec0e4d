/*
 * Wraps the app's default SharedPreferences behind one shared instance. getInstance creates it on
 * the first call, and the save and read methods look the preferences up again through
 * getPreferences on every call.
 */
package com.norririo.nutssdk.customerService;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    private static Context appContext;

    SharedPrefsHelper(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it ends. The field is static and is shared by every later call.
        appContext = context.getApplicationContext();
    }

    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Save string value to the SharedPreferences
     *
     * @param key   - key to associate data with
     * @param value - String value for associating with the provided key
     * @return true on success otherwise false
     */
    public boolean saveString(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key reads back as an empty string, so a missing key and a stored empty value
        // look the same.
        return getPreferences().getString(key, "");
    }
}
