/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: opens the connection for a request.
 */
package com.yolanda.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface NetworkExecutor {

    /**
     * Opens the connection, sends headers and body and reads the status line; the body is read by
     * the caller.
     */
    HttpURLConnection execute(BasicRequest request) throws IOException;
}
