package com.jaltalor.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Reads, once from a context, the screen size in pixels, whether the app is debuggable and whether
 * the build properties match any of several emulator patterns, and stores them in static fields
 * for other code to read.
 */
public final class DeviceChecks {
    public static volatile int screenWidth;
    public static volatile int screenHeight;
    public static volatile boolean isTestEnv;
    public static volatile boolean isReleaseEnv;
    public static volatile boolean isRiskEnvironment;

    private DeviceChecks() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        isTestEnv = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Always the inverse of isTestEnv.
        isReleaseEnv = !isTestEnv;
        isRiskEnvironment = isEmulator();
    }

    /**
     * A single matching pattern is enough to return true.
     */
    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.PRODUCT.startsWith("sdk");
    }
}
