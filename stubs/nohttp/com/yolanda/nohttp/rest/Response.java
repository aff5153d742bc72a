/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: the outcome of a request.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public interface Response<T> {

    String url();

    RequestMethod getRequestMethod();

    Request<T> request();

    /**
     * True when a response was received and parsed (whatever its status code).
     */
    boolean isSucceed();

    boolean isFromCache();

    Headers getHeaders();

    int responseCode();

    T get();

    Exception getException();

    Object getTag();

    long getNetworkMillis();
}
