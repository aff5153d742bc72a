/*
 * NoHttp 1.1.x (com.yolanda.nohttp.cookie) working replacement: the cookie store of the requests.
 * Cookies are kept in memory for the process; when switched off (as the app does) nothing is kept
 * and no cookie is sent.
 */
package com.yolanda.nohttp.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class DBCookieStore implements CookieStore {

    private final CookieStore memory = new CookieManager().getCookieStore();

    private boolean enable = true;

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (enable) {
            memory.add(uri, cookie);
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return enable ? memory.get(uri) : Collections.<HttpCookie>emptyList();
    }

    @Override
    public List<HttpCookie> getCookies() {
        return enable ? memory.getCookies() : Collections.<HttpCookie>emptyList();
    }

    @Override
    public List<URI> getURIs() {
        return enable ? memory.getURIs() : Collections.<URI>emptyList();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return memory.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return memory.removeAll();
    }
}
