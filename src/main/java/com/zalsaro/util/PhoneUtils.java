/*
 * Checks whether a string is a mobile number and pulls phone-like digit runs out of free text,
 * using two precompiled patterns.
 */
package com.zalsaro.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码
 */
public class PhoneUtils {

    /**
     * The anchors require the whole string to be a 1 followed by exactly 10 digits, so spaces or a
     * leading + fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * A digit, at least five digits or hyphens, then a digit, so a match is at least 7 characters,
     * for example "010-1234". The pattern is unanchored so find can locate numbers inside text,
     * and it is greedy, so "12-34-5678" is one match.
     */
    private static final Pattern PHONE = Pattern.compile("\\d[\\d-]{5,}\\d");

    /**
     * 1开头的11位数字
     */
    public static boolean isMobileNumber(CharSequence number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }

    /**
     * 文本中的电话号码（至少7位，可含"-"），按出现顺序
     */
    public static ArrayList<String> extractPhoneNumbers(String text) {
        ArrayList<String> numbers = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = PHONE.matcher(text);
            while (matcher.find()) {
                numbers.add(matcher.group());
            }
        }
        return numbers;
    }
}
