/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: runs a request on the calling thread.
 */
package com.yolanda.nohttp.rest;

public enum SyncRequestExecutor {

    INSTANCE;

    public <T> Response<T> execute(Request<T> request) {
        return request.execute();
    }
}
