/*
 * AES text encryption keyed from a seed. The key is the SHA-256 hash of the seed's UTF-8 bytes and
 * ECB mode is used, so the same seed and text always give the same Base64 result; stored values
 * can then be compared with freshly encrypted ones in SQL WHERE clauses. null is stored as "", and
 * "" decrypts to "".
 */
package com.dalvitro.rateapp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    public static String encrypt(String seed, String clear) {
        if (clear == null) {
            return "";
        }
        try {
            byte[] out = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(clear.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        if (encrypted.isEmpty()) {
            return "";
        }
        byte[] out = cipher(seed, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(String seed, int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
