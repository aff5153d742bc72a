/*
 * DanmakuFlameMaster (master.flame.danmaku.ui.widget) plain stand-in: a view that goes through the
 * states of the real bullet-comment view (prepared, started, paused, released) and keeps the
 * comments added to it, but draws none: the renderer is not rebuilt here.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private final List<BaseDanmaku> danmakus = new ArrayList<>();

    private DrawHandler.Callback callback;

    private volatile boolean prepared;

    private volatile boolean paused;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void showFPS(boolean show) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the starting comments; the callback hears prepared() once the view is ready.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (parser != null) {
            parser.getDanmakus();
        }
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void addDanmaku(BaseDanmaku item) {
        synchronized (danmakus) {
            danmakus.add(item);
        }
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (danmakus) {
            danmakus.clear();
        }
    }

    public void release() {
        prepared = false;
        removeAllDanmakus(true);
    }
}
