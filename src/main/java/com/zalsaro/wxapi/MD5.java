/*
 * Runs MessageDigest MD5 over the whole buffer and maps each digest byte to two HEX_DIGITS
 * characters. On NoSuchAlgorithmException it prints the trace and returns an empty string.
 */
package com.zalsaro.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具，供微信支付生成订单号使用
 */
public class MD5 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private MD5() {
    }

    /**
     * 计算MD5摘要，返回32位小写十六进制字符串
     */
    public static String hexDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] chars = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // High half first: >>> and the mask give bits 4 to 7 even for a negative byte.
                // Byte 0xA7 becomes 'a' and then '7'.
                chars[k++] = HEX_DIGITS[(b >>> 4) & 0x0f];
                chars[k++] = HEX_DIGITS[b & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
