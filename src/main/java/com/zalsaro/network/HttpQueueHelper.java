/*
 * Keeps one lazily created, shared list of pending requests, each tagged with a sign object and an
 * optional key, so that requests can be cancelled in groups. A request is added when it is sent
 * and removed when it ends, and cancelAll drops and cancels every matching entry. Every method
 * that touches the list is synchronized on the one instance, so adds, removals and cancels from
 * different threads never interleave.
 */
package com.zalsaro.network;

import com.yolanda.nohttp.BasicRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录HttpHelper发出的、尚未结束的请求和下载，以便按页面（发起请求的Context）或按标识
 * （请求的地址、下载的key）取消
 */
public class HttpQueueHelper {

    private static HttpQueueHelper instance;

    private final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        Object sign;
        String key;
        BasicRequest request;
    }

    public static synchronized HttpQueueHelper getInstance() {
        if (instance == null) {
            instance = new HttpQueueHelper();
        }
        return instance;
    }

    synchronized void add(Object sign, String key, BasicRequest request) {
        Entry entry = new Entry();
        entry.sign = sign;
        entry.key = key;
        entry.request = request;
        entries.add(entry);
    }

    /**
     * 请求结束时移除记录；返回false表示该请求已被取消
     */
    synchronized boolean remove(Object request) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            // Matching is by reference, not equals, so only the exact request object that was
            // passed to add is found.
            if (it.next().request == request) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 取消sign发起的全部请求，或标识等于sign的请求和下载
     */
    public synchronized void cancelAll(Object sign) {
        // Without this check, sign.equals below would throw on null.
        if (sign == null) {
            return;
        }
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            // The sign is compared by identity, so a page cancels only its own requests. The key
            // is compared with equals, so a string can match; for example, cancelAll("a.zip")
            // cancels an entry whose key is "a.zip" whatever its sign.
            if (entry.sign == sign || sign.equals(entry.key)) {
                // The entry is removed before cancel, so a later remove(request) made when that
                // request ends returns false, and this is how the cancelled case is reported.
                it.remove();
                entry.request.cancel();
            }
        }
    }
}
