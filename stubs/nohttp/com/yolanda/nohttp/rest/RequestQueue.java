/*
 * NoHttp 1.1.x (com.yolanda.nohttp.rest) working replacement: runs queued requests on a pool of
 * worker threads and calls each request's listener on the main thread: onStart, then onSucceed or
 * onFailed, then onFinish. A request cancelled before it runs is dropped; one cancelled while it
 * runs gets no result call, only onFinish.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.PosterHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        // Daemon threads, so a JVM host (tests, the runner) can end while the queue idles.
        executor = Executors.newFixedThreadPool(threadPoolSize < 1 ? 1 : threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-request");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> responseListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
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
                final Response<T> response = request.execute();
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
}
