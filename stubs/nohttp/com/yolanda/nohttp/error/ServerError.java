/*
 * NoHttp 1.1.x (com.yolanda.nohttp.error) working replacement: the error given when the server answered a download with an error status.
 */
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
