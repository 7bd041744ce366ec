package com;

/**
 * Hook of the app's hidden strings. It decodes nothing: every hidden string is the empty string.
 */
public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(byte[] data, String key) {
        return "";
    }
}
