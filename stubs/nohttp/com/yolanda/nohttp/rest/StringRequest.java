/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: a request answered with text,
 * decoded with the charset of the response's Content-Type (UTF-8 if none).
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Decodes the body with the last charset= in Content-Type, else with UTF-8, also when that name
 * fails; an empty body gives "".
 */
public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String charset = "utf-8";
        String contentType = responseHeaders == null ? null : responseHeaders.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                    charset = p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        try {
            return new String(responseBody, Charset.forName(charset));
        } catch (RuntimeException e) {
            return new String(responseBody, Charset.forName("utf-8"));
        }
    }
}
