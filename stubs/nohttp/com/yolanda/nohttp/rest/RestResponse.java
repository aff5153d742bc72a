/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: the Response a request produces.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.HttpHeaders;
import com.yolanda.nohttp.RequestMethod;

public class RestResponse<T> implements Response<T> {

    private final Request<T> request;

    private final Headers headers;

    private final T result;

    private final Exception exception;

    private final long networkMillis;

    public RestResponse(Request<T> request, Headers headers, T result, Exception exception, long networkMillis) {
        this.request = request;
        this.headers = headers == null ? new HttpHeaders() : headers;
        this.result = result;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    @Override
    public String url() {
        return request.url();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return request.getRequestMethod();
    }

    @Override
    public Request<T> request() {
        return request;
    }

    @Override
    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public int responseCode() {
        return headers.getResponseCode();
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Object getTag() {
        return request.getTag();
    }

    @Override
    public long getNetworkMillis() {
        return networkMillis;
    }

    @Override
    public String toString() {
        return "Response{" + url() + ", code=" + responseCode() + ", error=" + exception + "}";
    }
}
