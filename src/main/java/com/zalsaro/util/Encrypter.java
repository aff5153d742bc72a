/*
 * Encrypts a string with AES (ECB mode, PKCS5 padding) into lowercase hex and decrypts such hex
 * back to text. Both directions derive the key the same way, from the first 16 UTF-8 bytes of the
 * key string. Any empty input or any failure gives "" instead of an exception.
 */
package com.zalsaro.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding加解密，密钥取key的前16字节（不足补0），密文为十六进制字符串
 */
public class Encrypter {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec buildKey(String key) {
        // Arrays.copyOf cuts longer keys to 16 bytes and pads shorter ones with zero bytes, which
        // always gives a 128-bit key. For example, a 5-byte key becomes those 5 bytes followed by
        // 11 zeros, so two key strings that share their first 16 bytes act as the same key.
        byte[] bytes = Arrays.copyOf(key.getBytes(UTF8), 16);
        return new SecretKeySpec(bytes, "AES");
    }

    public static String encrypt(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            byte[] data = cipher.doFinal(content.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // Masking with 0xFF keeps negative bytes as two hex digits, for example -1 becomes
                // "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密失败（格式不对或密钥不符）时返回""
     */
    public static String decrypt(String key, String content) {
        // Each byte is stored as two hex characters, so text of odd length cannot be valid
        // ciphertext. Note that the parameter order is key first, the reverse of encrypt.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key) || content.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] data = new byte[content.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // A non-hex pair makes parseInt throw, and the catch below turns that into "".
                data[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            return "";
        }
    }
}
