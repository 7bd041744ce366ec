/*
 * Mixed app helpers: dp-to-pixel conversion, preference reads and writes through Prefs (including
 * a cached SLS token stored as JSON), the configured app id, the package name and version, and
 * fastjson parsing.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.jaltalor.config.AdManager;
import com.jaltalor.game.App;

public final class DensityUtils {
    private static final String TOKEN_KEY = "sls_token";

    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean getBoolean(String key) {
        return Prefs.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        Prefs.putBoolean(key, value);
    }

    public static String getCachedToken() {
        return Prefs.getString(TOKEN_KEY);
    }

    /**
     * Stores the raw JSON string under sls_token; getCachedToken returns it unparsed.
     */
    public static void cacheToken(String json) {
        Prefs.putString(TOKEN_KEY, json);
    }

    public static String getAppId() {
        return AdManager.getAppConfig().appId;
    }

    public static String getAppVersion() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version instead of an exception.
            return "";
        }
    }

    public static String getSuffix() {
        return App.getContext().getPackageName();
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
