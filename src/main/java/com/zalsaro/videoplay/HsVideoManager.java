/*
 * A singleton holding weak references to the current controller and player, so page lifecycle
 * calls can be forwarded without keeping the views alive. Before init, or after a view has been
 * collected, each call does nothing.
 */
package com.zalsaro.videoplay;

import com.zalsaro.ijkplayer.media.IjkPlayerView;

import java.lang.ref.WeakReference;

/**
 * 学习任务页的播放器与控制层的管理：页面暂停、恢复时转交给播放器，分享按钮的显示交给控制层
 */
public class HsVideoManager {

    private static HsVideoManager instance;

    private WeakReference<HsVideoController> controllerRef;
    private WeakReference<IjkPlayerView> playerRef;

    private HsVideoManager() {
    }

    public static synchronized HsVideoManager getInstance() {
        if (instance == null) {
            instance = new HsVideoManager();
        }
        return instance;
    }

    public void init(HsVideoController controller, IjkPlayerView player) {
        controllerRef = new WeakReference<>(controller);
        // Each init replaces the earlier pair, so only the most recently registered controller and
        // player are reached.
        playerRef = new WeakReference<>(player);
    }

    public void pause() {
        IjkPlayerView player = getPlayer();
        if (player != null) {
            player.onPause();
        }
    }

    public void resume() {
        IjkPlayerView player = getPlayer();
        if (player != null) {
            player.onResume();
        }
    }

    public void setShowShare(boolean show) {
        // A null reference means init was never called, and a null get means the controller has
        // been collected. Either way the call is skipped.
        HsVideoController controller = controllerRef == null ? null : controllerRef.get();
        if (controller != null) {
            controller.setShowShare(show);
        }
    }

    private IjkPlayerView getPlayer() {
        return playerRef == null ? null : playerRef.get();
    }
}
