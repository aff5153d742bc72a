/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the headers of a server response.
 */
package com.yolanda.nohttp;

public interface Headers {

    String HEAD_KEY_CONTENT_LENGTH = "Content-Length";

    String HEAD_KEY_CONTENT_TYPE = "Content-Type";

    String HEAD_KEY_CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Content-Length, 0 when the server sends none.
     */
    long getContentLength();

    String getContentType();

    /**
     * The index-th value of a header (names compare without case), or null.
     */
    String getValue(String key, int index);
}
