/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: Headers read from an HttpURLConnection.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpHeaders implements Headers {

    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private int responseCode;

    public HttpHeaders() {
    }

    public HttpHeaders(int responseCode, Map<String, List<String>> headerFields) {
        this.responseCode = responseCode;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // The status line comes with a null key.
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    public void add(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    @Override
    public int getResponseCode() {
        return responseCode;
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

    @Override
    public List<String> getValues(String key) {
        List<String> list = values.get(key);
        return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
    }

    @Override
    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public String toString() {
        return "HttpHeaders{code=" + responseCode + ", " + values + "}";
    }
}
