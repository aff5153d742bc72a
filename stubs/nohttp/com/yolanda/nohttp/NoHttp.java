/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the library's entry point. Requests run
 * on worker threads over HttpURLConnection (URLConnectionNetworkExecutor) with the configured
 * connect/read timeouts; listeners are called on the main thread (PosterHandler).
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class NoHttp {

    /**
     * Until initialize runs, the getters answer from a default Config and getCookieManager gives
     * null, so requests carry no cookies; the library instead throws an
     * ExceptionInInitializerError when used uninitialised.
     */
    private static Config sConfig = new Config();

    private static CookieManager sCookieManager;

    private static RequestQueue sRequestQueue;

    private static DownloadQueue sDownloadQueue;

    public static void initialize(Context context, Config config) {
        sConfig = config == null ? new Config() : config;
        CookieStore store = sConfig.cookieStore;
        if (store == null) {
            store = new DBCookieStore(context);
        }
        sCookieManager = new CookieManager(store, CookiePolicy.ACCEPT_ALL);
    }

    public static int getConnectTimeout() {
        return sConfig.connectTimeout;
    }

    public static int getReadTimeout() {
        return sConfig.readTimeout;
    }

    public static NetworkExecutor getNetworkExecutor() {
        return sConfig.networkExecutor;
    }

    /**
     * The cookie handler, or null when the cookie store is switched off.
     */
    public static CookieManager getCookieManager() {
        CookieStore store = sConfig.cookieStore;
        if (store instanceof DBCookieStore && !((DBCookieStore) store).isEnable()) {
            return null;
        }
        return sCookieManager;
    }

    public static RequestQueue getRequestQueueInstance() {
        synchronized (NoHttp.class) {
            if (sRequestQueue == null) {
                sRequestQueue = new RequestQueue(3);
            }
            return sRequestQueue;
        }
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }

    public static DownloadQueue getDownloadQueueInstance() {
        synchronized (NoHttp.class) {
            if (sDownloadQueue == null) {
                sDownloadQueue = newDownloadQueue();
            }
            return sDownloadQueue;
        }
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, filename, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                        String filename, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, requestMethod, fileFolder, filename, isRange, isDeleteOld);
    }

    public static class Config {

        private int connectTimeout = 10 * 1000;

        private int readTimeout = 10 * 1000;

        private CookieStore cookieStore;

        private NetworkExecutor networkExecutor = new URLConnectionNetworkExecutor();

        public Config setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * Responses are never cached by this replacement, whatever the store says.
         */
        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }

        public Config setCookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Config setNetworkExecutor(NetworkExecutor executor) {
            this.networkExecutor = executor == null ? new URLConnectionNetworkExecutor() : executor;
            return this;
        }
    }
}
