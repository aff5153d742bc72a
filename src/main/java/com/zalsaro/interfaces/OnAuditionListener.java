/*
 * Single callback with no arguments; implementers learn only that the preview period has ended.
 */
package com.zalsaro.interfaces;

/**
 * 试看时间到
 */
public interface OnAuditionListener {

    void onAudition();
}
