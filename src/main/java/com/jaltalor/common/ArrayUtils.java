/*
 * Helpers for string arrays and integer parsing that accept null input.
 */
package com.jaltalor.common;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static String[] copyArray(String[] source) {
        return source == null ? new String[0] : source.clone();
    }

    public static String join(String[] items) {
        return items == null ? "" : String.join(",", items);
    }

    /**
     * Any parse failure, null included, returns 0: " 42 " gives 42, but "4x" gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
