/*
 * Describes one page by name and priority. At construction it fixes a display label that joins the
 * two with a constant string, and it creates a new PageStats stamped with the creation time. The
 * create factories wrap the constructor, the one-argument form defaulting priority to 0, and
 * toString returns the stored label.
 */
package com.jaltalor.ad.page;

import com.StringDecryptor;

public class PageEntry {

    public static final String CONFIG_KEY_1 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_2 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_3 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_4 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_5 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_6 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_7 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_8 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_9 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_10 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_11 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_12 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_13 = StringDecryptor.decrypt(new byte[]{}, "");
    public static final String CONFIG_KEY_14 = StringDecryptor.decrypt(new byte[]{}, "");

    public final String label;
    public final String pageName;
    public final int priority;
    public final PageStats stats;

    public PageEntry(String key, int priority) {
        this.pageName = key;
        this.priority = priority;
        // Built once here, and since pageName and priority are final the label can't drift from
        // them; for name N and priority 3 it is N, then the constant text, then 3.
        this.label = key + StringDecryptor.decrypt(new byte[]{}, "") + priority;
        this.stats = new PageStats();
        // Only createdAt is set here; lastUsedAt and expiresAt keep their default 0.
        this.stats.createdAt = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return label;
    }

    public static PageEntry create(String configName, int priority) {
        return new PageEntry(configName, priority);
    }

    public static PageEntry create(String configName) {
        return create(configName, 0);
    }

}
