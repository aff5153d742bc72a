/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: what every request carries (URL, method,
 * parameters, files, headers, timeouts, cancel sign) and how it is written on the wire. A request
 * carrying a file part goes as multipart/form-data, else as a url-encoded form.
 */
package com.yolanda.nohttp;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parameters keep their insertion order and may repeat under one key, and timeouts are copied from
 * NoHttp's settings when the request is built. For methods without a body, buildUrl puts the
 * string parameters in the query. getContentType, getContentLength and writeBody work on the body.
 * The counted length, where file parts add Binary.getLength without being read, matches the
 * written bytes only when both calls get the same content type string.
 */
public abstract class BasicRequest {

    private static final String ENCODING = "utf-8";

    private final String url;

    private final RequestMethod method;

    private final Map<String, List<Object>> params = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    private final String boundary = "--NoHttp" + UUID.randomUUID().toString().replace("-", "");

    private final int connectTimeout = NoHttp.getConnectTimeout();

    private final int readTimeout = NoHttp.getReadTimeout();

    private Object cancelSign;

    private volatile boolean canceled;

    public BasicRequest(String url, RequestMethod method) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        if (key != null) {
            addParam(key, value == null ? "" : value);
        }
    }

    /**
     * A file part; the request is then sent as multipart/form-data.
     */
    public void add(String key, Binary binary) {
        if (key != null && binary != null) {
            addParam(key, binary);
        }
    }

    public void add(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addParam(String key, Object value) {
        List<Object> list = params.get(key);
        if (list == null) {
            list = new ArrayList<>();
            params.put(key, list);
        }
        list.add(value);
    }

    public void setHeader(String key, String value) {
        if (key != null) {
            if (value == null) {
                headers.remove(key);
            } else {
                headers.put(key, value);
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    private boolean hasBinary() {
        for (List<Object> values : params.values()) {
            for (Object value : values) {
                if (value instanceof Binary) {
                    return true;
                }
            }
        }
        return false;
    }

    private String buildQuery() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (value instanceof String) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(encode(entry.getKey())).append('=').append(encode((String) value));
                }
            }
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, ENCODING);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The URL to connect to: for methods without a body the parameters are appended to it.
     */
    public String buildUrl() {
        if (method.allowRequestBody()) {
            return url;
        }
        String query = buildQuery();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public String getContentType() {
        if (hasBinary()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return "application/x-www-form-urlencoded; charset=" + ENCODING;
    }

    /**
     * The exact body length, so the body can be streamed without buffering files.
     */
    public long getContentLength(String contentType) {
        CountingOutputStream counter = new CountingOutputStream();
        try {
            writeBody(counter, contentType, false);
        } catch (IOException e) {
            return -1;
        }
        return counter.count;
    }

    public void writeBody(OutputStream out, String contentType) throws IOException {
        writeBody(out, contentType, true);
    }

    private void writeBody(OutputStream out, String contentType, boolean withFiles) throws IOException {
        if (contentType.startsWith("multipart/form-data")) {
            for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
                for (Object value : entry.getValue()) {
                    StringBuilder head = new StringBuilder();
                    head.append("--").append(boundary).append("\r\n");
                    head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                    if (value instanceof Binary) {
                        Binary binary = (Binary) value;
                        head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n");
                        head.append("Content-Type: ").append(binary.getMimeType()).append("\r\n\r\n");
                        out.write(head.toString().getBytes(ENCODING));
                        if (withFiles) {
                            binary.onWriteBinary(out);
                        } else if (out instanceof CountingOutputStream) {
                            ((CountingOutputStream) out).count += binary.getLength();
                        }
                    } else {
                        head.append("\r\n");
                        head.append("Content-Type: text/plain; charset=").append(ENCODING).append("\r\n\r\n");
                        head.append((String) value);
                        out.write(head.toString().getBytes(ENCODING));
                    }
                    out.write("\r\n".getBytes(ENCODING));
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes(ENCODING));
        } else {
            out.write(buildQuery().getBytes(ENCODING));
        }
    }

    private static class CountingOutputStream extends OutputStream {

        long count;

        @Override
        public void write(int b) {
            count++;
        }

        @Override
        public void write(byte[] b, int off, int len) {
            count += len;
        }
    }

    /**
     * Reads a whole stream, used for response bodies.
     */
    protected static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
