/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the HTTP methods a request can use.
 * The library is not served by any registry; this source root stands in for it.
 */
package com.yolanda.nohttp;

public enum RequestMethod {

    GET("GET"),

    POST("POST"),

    PUT("PUT"),

    DELETE("DELETE"),

    HEAD("HEAD"),

    PATCH("PATCH"),

    OPTIONS("OPTIONS"),

    TRACE("TRACE");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Methods whose parameters travel in the request body; the others append them to the URL.
     */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }

    @Override
    public String toString() {
        return value;
    }
}
