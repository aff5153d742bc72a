/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: the Handler on the main thread that the
 * library posts its listener calls to (the app also posts its own delayed tasks to it).
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

public class PosterHandler extends Handler {

    private static PosterHandler instance;

    public static PosterHandler getInstance() {
        if (instance == null) {
            synchronized (PosterHandler.class) {
                if (instance == null) {
                    instance = new PosterHandler();
                }
            }
        }
        return instance;
    }

    private PosterHandler() {
        super(Looper.getMainLooper());
    }
}
