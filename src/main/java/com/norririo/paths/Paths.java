/*
 * Static locations shared across the SDK: the external storage root, a game folder under it, and
 * the API host that every ApiClient endpoint is built on.
 */
package com.norririo.paths;

import android.os.Environment;

public class Paths {
    public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String gameDir = sdcardPath + "/NutsGame/";

    public static String apiHost = "https://api.gamesdk.example";
}
