/*
 * NoHttp 1.1.x (com.yolanda.nohttp.error) working replacement: the error given when connecting or reading timed out.
 */
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
