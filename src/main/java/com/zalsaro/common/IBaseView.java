package com.zalsaro.common;

import android.content.Context;

/**
 * What a controller may ask of the page it is attached to: its context and the loading state.
 */
public interface IBaseView {

    Context getViewContext();

    void showLoading();

    void hideLoading();

    void onLoadFinished();

    void onRefreshDone();
}
