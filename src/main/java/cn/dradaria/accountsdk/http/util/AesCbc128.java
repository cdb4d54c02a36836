/*
 * Turns text into Base64 AES cipher text and back. The key and IV are passed as strings on every
 * call.
 */
package cn.dradaria.accountsdk.http.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. The cipher text travels as Base64 with no line breaks.
 */
class AesCbc128 {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public String cbcEncrypt(final String key, final String iv, final String data) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv)
                .doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String cbcDecrypt(final String key, final String iv, final String data) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv)
                .doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(final int mode, final String key, final String iv) throws Exception {
        // A new Cipher for each call means calls share no cipher state, even across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key and IV are used as their UTF-8 bytes, unchanged. The IV must be exactly 16 bytes
        // and the key a valid AES length, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
