/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: the Response a request produces.
 */
package com.yolanda.nohttp.rest;

/**
 * Immutable holder; success means no exception was recorded, whatever the status code.
 */
class RestResponse<T> implements Response<T> {

    private final int responseCode;

    private final T result;

    private final Exception exception;

    RestResponse(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public int responseCode() {
        return responseCode;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
