/*
 * Single callback with no arguments, fired on a share tap; it carries no payload.
 */
package com.zalsaro.interfaces;

/**
 * 点击分享
 */
public interface OnShareListener {

    void onShare();
}
