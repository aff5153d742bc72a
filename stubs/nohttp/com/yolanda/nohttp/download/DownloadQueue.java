/*
 * NoHttp 1.1.x (com.yolanda.nohttp.download) working replacement: runs downloads on a pool of
 * worker threads; a null listener is allowed (the download runs silently). cancelAll cancels the
 * downloads waiting or running (each reports onCancel); stop ends the worker threads.
 */
package com.yolanda.nohttp.download;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {

    private final int threadPoolSize;

    private final Set<DownloadRequest> unfinished = new CopyOnWriteArraySet<>();

    private ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize < 1 ? 1 : threadPoolSize;
        start();
    }

    /**
     * Makes the queue run its downloads (it does from creation on).
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "NoHttp-download");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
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

    public void cancelAll() {
        for (DownloadRequest request : unfinished) {
            request.cancel();
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
