/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: runs queued requests on a pool of
 * worker threads and calls each request's listener on the main thread: onStart, then onSucceed or
 * onFailed, then onFinish. A request cancelled before its result arrives gets no result call.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.PosterHandler;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final int threadPoolSize;

    private final Set<Request<?>> unfinished = new CopyOnWriteArraySet<>();

    private ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize < 1 ? 1 : threadPoolSize;
    }

    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> responseListener) {
        start();
        unfinished.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    unfinished.remove(request);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onStart(what);
                        }
                    }
                });
                final Response<T> response = SyncRequestExecutor.INSTANCE.execute(request);
                unfinished.remove(request);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener == null) {
                            return;
                        }
                        if (!request.isCanceled()) {
                            if (response.isSucceed()) {
                                responseListener.onSucceed(what, response);
                            } else {
                                responseListener.onFailed(what, response);
                            }
                        }
                        responseListener.onFinish(what);
                    }
                });
            }
        });
    }

    private static void post(Runnable runnable) {
        PosterHandler.getInstance().post(runnable);
    }

    public int size() {
        return unfinished.size();
    }

    public int unFinishSize() {
        return unfinished.size();
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : unfinished) {
            request.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        Iterator<Request<?>> iterator = unfinished.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancel();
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
