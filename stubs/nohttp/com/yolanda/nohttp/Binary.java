/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: a file part of a multipart form request.
 */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    long getLength();

    String getFileName();

    String getMimeType();

    /**
     * Writes the content of the part to the request body.
     */
    void onWriteBinary(OutputStream outputStream) throws IOException;
}
