package com;

/**
 * Hook of the sdk layer's hidden strings. It decodes nothing: every hidden string is the empty string.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return "";
    }
}
