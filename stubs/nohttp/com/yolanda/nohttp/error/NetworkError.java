/*
 * NoHttp 1.1.x (com.yolanda.nohttp.error) working replacement: the error given when the connection failed.
 */
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
