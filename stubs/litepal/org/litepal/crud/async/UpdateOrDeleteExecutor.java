/*
 * LitePal 1.x (org.litepal.crud.async) working replacement: runs an update or delete on a worker
 * thread and hands the number of changed rows to the listener on the main thread.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts the task at construction on a shared daemon thread, posting its row count to the main
 * thread for the callback listen set; LitePal waits for listen before starting.
 */
public class UpdateOrDeleteExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "LitePal-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private UpdateOrDeleteCallback callback;

    public UpdateOrDeleteExecutor(final Callable<Integer> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int rows;
                try {
                    rows = task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateOrDeleteCallback listener = getCallback();
                        if (listener != null) {
                            listener.onFinish(rows);
                        }
                    }
                });
            }
        });
    }

    private synchronized UpdateOrDeleteCallback getCallback() {
        return callback;
    }

    public synchronized void listen(UpdateOrDeleteCallback callback) {
        this.callback = callback;
    }
}
