/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: a request whose response body is
 * parsed into T. Executing it connects with the configured NetworkExecutor, reads the body (also
 * of error statuses) and parses it.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.HttpHeaders;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Subclasses supply parseResponse. execute connects on the calling thread and reads the error
 * stream for status 400 and up, or an empty body for HEAD. It wraps the code and either the parsed
 * result or the mapped, logged error in a RestResponse.
 */
public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * Turns the response body into the result.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /**
     * Runs the request on the calling thread.
     */
    Response<T> execute() {
        int code = 0;
        T result = null;
        Exception exception = null;
        HttpURLConnection connection = null;
        try {
            connection = NoHttp.getNetworkExecutor().execute(this);
            code = connection.getResponseCode();
            Headers headers = new HttpHeaders(connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = getRequestMethod() == RequestMethod.HEAD ? new byte[0] : readAll(in);
            result = parseResponse(headers, body);
        } catch (SocketTimeoutException e) {
            exception = new TimeoutError("Request timed out: " + url(), e);
        } catch (UnknownHostException e) {
            exception = new UnKnownHostError("Unknown host: " + url(), e);
        } catch (MalformedURLException e) {
            exception = new URLError("Bad url: " + url(), e);
        } catch (IOException e) {
            exception = new NetworkError("Network error: " + url(), e);
        } catch (Exception e) {
            exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (exception != null) {
            Logger.e(exception);
        }
        return new RestResponse<>(code, result, exception);
    }
}
