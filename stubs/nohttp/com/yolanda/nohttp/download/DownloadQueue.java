/*
 * NoHttp 1.1.x (com.yolanda.nohttp.download) working replacement: runs downloads on a pool of
 * worker threads; a null listener is allowed (the download runs silently).
 */
package com.yolanda.nohttp.download;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

    private final int threadPoolSize;

    private final Set<DownloadRequest> unfinished = new CopyOnWriteArraySet<>();

    private ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize < 1 ? 1 : threadPoolSize;
    }

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        start();
        unfinished.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader.download(what, request, listener);
                } finally {
                    unfinished.remove(request);
                }
            }
        });
    }

    public int size() {
        return unfinished.size();
    }

    public int unFinishSize() {
        return unfinished.size();
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : unfinished) {
            request.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        for (DownloadRequest request : unfinished) {
            request.cancel();
        }
    }

    public synchronized void stop() {
        cancelAll();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
