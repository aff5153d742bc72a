/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the headers of a server response.
 */
package com.yolanda.nohttp;

import java.util.List;
import java.util.Set;

public interface Headers {

    String HEAD_KEY_CONTENT_LENGTH = "Content-Length";

    String HEAD_KEY_CONTENT_TYPE = "Content-Type";

    String HEAD_KEY_CONTENT_RANGE = "Content-Range";

    String HEAD_KEY_CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * The HTTP status code of the response.
     */
    int getResponseCode();

    /**
     * Content-Length, 0 when the server sends none.
     */
    long getContentLength();

    String getContentType();

    /**
     * The index-th value of a header (names compare without case), or null.
     */
    String getValue(String key, int index);

    List<String> getValues(String key);

    Set<String> keySet();
}
