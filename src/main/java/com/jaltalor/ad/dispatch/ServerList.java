/*
 * Splits one comma-separated string into names and hands them out round-robin, going back to the
 * first name after the last.
 */
package com.jaltalor.ad.dispatch;

import android.text.TextUtils;

/**
 * Comma-separated names handed out in turn.
 */
public final class ServerList {
    private final String[] names;
    private int index;

    private ServerList(String[] names) {
        this.names = names;
    }

    /**
     * Null or empty text gives no names, so next() returns the empty string on every call.
     */
    public static ServerList parse(String text) {
        return new ServerList(TextUtils.isEmpty(text) ? new String[0] : text.split(","));
    }

    public synchronized String next() {
        if (names.length == 0) {
            return "";
        }
        String name = names[index];
        index = (index + 1) % names.length;
        return name;
    }

    @Override
    public String toString() {
        return String.join(",", names);
    }
}
