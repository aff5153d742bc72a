/*
 * Splits a URL's query string into a map of key to decoded value.
 */
package com.zalsaro.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 地址中的查询参数
 */
public class SplitUtrls {

    /**
     * "a?x=1&y=2"得到{x=1, y=2}；值按UTF-8解码，没有"="的项忽略
     */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int index = url.indexOf('?');
        // Without a "?", the whole text is treated as the query.
        String query = index >= 0 ? url.substring(index + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq <= 0 skips pairs that have no "=" as well as pairs with an empty key, such as
            // "=5".
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                // If decoding fails, for example because of a stray "%", the raw value is kept.
                // Keys are never decoded.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Repeated keys keep the last value, for example "?a=1&a=2" gives a=2.
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }
}
