/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: Headers read from an HttpURLConnection.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpHeaders implements Headers {

    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public HttpHeaders() {
    }

    public HttpHeaders(Map<String, List<String>> headerFields) {
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // The status line comes with a null key.
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    @Override
    public long getContentLength() {
        String value = getValue(HEAD_KEY_CONTENT_LENGTH, 0);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    @Override
    public String getContentType() {
        return getValue(HEAD_KEY_CONTENT_TYPE, 0);
    }

    @Override
    public String getValue(String key, int index) {
        List<String> list = values.get(key);
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
