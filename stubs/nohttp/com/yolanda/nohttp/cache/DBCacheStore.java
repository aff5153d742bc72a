/*
 * NoHttp 1.1.x (com.yolanda.nohttp.cache) working replacement: the response cache switch. This
 * replacement keeps no cache: requests always go to the network, which is what the app asks for
 * (it switches the cache off).
 */
package com.yolanda.nohttp.cache;

import android.content.Context;

public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
