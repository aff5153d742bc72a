/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: NetworkExecutor over HttpURLConnection,
 * honouring the request's connect and read timeouts.
 */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class URLConnectionNetworkExecutor implements NetworkExecutor {

    @Override
    public HttpURLConnection execute(BasicRequest request) throws IOException {
        URL url = new URL(request.buildUrl());
        // No proxy, SSL socket factory or hostname verifier is applied here, unlike the library's
        // executor, which takes them from the request.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        // HttpURLConnection follows redirects itself here, so cookies are saved only from the
        // final response; the library turns this off and handles redirects on its own.
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(request.getRequestMethod().getValue());

        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        CookieManager cookieManager = NoHttp.getCookieManager();
        if (cookieManager != null) {
            try {
                Map<String, List<String>> cookies = cookieManager.get(url.toURI(), connection.getRequestProperties());
                for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                    for (String value : entry.getValue()) {
                        connection.addRequestProperty(entry.getKey(), value);
                    }
                }
            } catch (URISyntaxException ignored) {
            }
        }

        if (request.getRequestMethod().allowRequestBody()) {
            connection.setDoOutput(true);
            String contentType = request.getContentType();
            connection.setRequestProperty("Content-Type", contentType);
            long length = request.getContentLength(contentType);
            if (length >= 0) {
                connection.setFixedLengthStreamingMode(length);
            }
            OutputStream out = connection.getOutputStream();
            try {
                request.writeBody(out, contentType);
                out.flush();
            } finally {
                out.close();
            }
        } else {
            connection.connect();
        }
        // Reads the status line and headers, so the cookies can be kept before the body is read.
        connection.getResponseCode();
        saveCookies(connection);
        return connection;
    }

    /**
     * Stores the cookies of a response when the cookie store is switched on.
     */
    private static void saveCookies(HttpURLConnection connection) {
        CookieManager cookieManager = NoHttp.getCookieManager();
        if (cookieManager != null) {
            try {
                URI uri = connection.getURL().toURI();
                cookieManager.put(uri, connection.getHeaderFields());
            } catch (URISyntaxException | IOException ignored) {
            }
        }
    }
}
