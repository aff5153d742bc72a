/*
 * Single callback with no arguments, signalling that the replay prompt has been closed.
 */
package com.zalsaro.interfaces;

/**
 * 关闭重播提示
 */
public interface OnDismissReplayListener {

    void onDismissReplay();
}
