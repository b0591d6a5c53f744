package com.cosmos.mdlog;

import android.util.Log;

/**
 * Stand-in for the SDK's logger: writes to android.util.Log the lines whose priority
 * (Log.VERBOSE, Log.INFO, Log.ERROR) is at least the level set.
 */
public class MDLog {
    private static int sLevel = 0;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void v(String tag, String msg) {
        if (sLevel <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
