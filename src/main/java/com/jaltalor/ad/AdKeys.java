/*
 * Names of the stored preferences for the consent flag and the open counter.
 */
package com.jaltalor.ad;

/**
 * Preference keys.
 */
public final class AdKeys {
    public static final String CONSENT_KEY = "consent_given";
    public static final String OPEN_COUNT = "open_count";

    private AdKeys() {
    }
}
