/*
 * NoHttp 1.1.x (com.yolanda.nohttp.error) working replacement: the error given when the URL is malformed.
 */
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
