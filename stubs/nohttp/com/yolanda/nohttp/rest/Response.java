/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: the outcome of a request.
 */
package com.yolanda.nohttp.rest;

public interface Response<T> {

    /**
     * True when a response was received and parsed (whatever its status code).
     */
    boolean isSucceed();

    /**
     * The HTTP status code, 0 when no response came.
     */
    int responseCode();

    T get();

    Exception getException();
}
