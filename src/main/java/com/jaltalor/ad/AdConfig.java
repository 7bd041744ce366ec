package com.jaltalor.ad;

/**
 * Ad kinds, as the loaders and the queues tell them apart.
 */
public final class AdConfig {
    public static final int SPLASH = 1;
    public static final int BANNER = 2;
    public static final int INTERSTITIAL = 3;
    public static final int NATIVE = 4;
    public static final int REWARD = 5;

    /** The primary loaders of AdLoadQueue that have fallback pages. */
    public static final int TYPE_PRIMARY = SPLASH;
    public static final int TYPE_SECONDARY = NATIVE;
    public static final int TYPE_TERTIARY = INTERSTITIAL;

    private AdConfig() {
    }
}
