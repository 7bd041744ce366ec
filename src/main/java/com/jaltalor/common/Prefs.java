/*
 * Reads and writes typed values in one private SharedPreferences file opened from App's context on
 * every call. A missing key reads as 0, false or an empty string, and every write uses apply(),
 * which updates memory at once and saves to disk in the background.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.game.App;

/**
 * The app's one SharedPreferences file.
 */
public final class Prefs {
    private static final String FILE = "jaltalor_prefs";

    private Prefs() {
    }

    /**
     * Looked up on each call, so App.getContext() must already be set; App.onCreate sets it before
     * any other startup step.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        // A read straight after this sees the new value even before the background disk write
        // finishes.
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
