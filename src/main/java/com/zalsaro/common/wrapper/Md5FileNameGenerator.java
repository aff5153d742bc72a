package com.zalsaro.common.wrapper;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cached image file after its address: the MD5 of the url in hex, so the same url always
 * maps to the same file and any url gives a valid file name.
 */
public class Md5FileNameGenerator {

    public String generate(String url) {
        if (url == null) {
            url = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(url.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
