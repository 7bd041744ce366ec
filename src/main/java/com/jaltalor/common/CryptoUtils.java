/*
 * Encrypts UTF-8 text to Base64 and decrypts it back. Both directions build a new cipher from the
 * same key and IV strings, so a message decrypts only with the pair that encrypted it.
 */
package com.jaltalor.common;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text: the encoding of the app's backend protocol.
 * The IV is the third argument padded with zeros to 16 bytes.
 */
public final class CryptoUtils {
    public static final String DEFAULT_KEY = "k7Qm2xVd9LpR4sTz";

    private CryptoUtils() {
    }

    public static String encrypt(String text, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String text, String key, String iv) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(text));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // Arrays.copyOf also truncates, so an IV string longer than 16 UTF-8 bytes keeps only its
        // first 16.
        byte[] ivBytes = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32 for AES; otherwise init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
