/*
 * Counts shows under a lock and stores a channel string, both in package-visible static fields.
 */
package com.jaltalor.analysis;

// Counts ad shows and keeps the sign-in channel
public final class AdAnalysis {
    static volatile int showCount;
    static volatile String channel = "";

    private AdAnalysis() {
    }

    public static void onAdShown() {
        recordShow();
    }

    /**
     * Synchronized because ++ on a volatile field is not atomic on its own.
     */
    public static synchronized void recordShow() {
        showCount++;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
