package com.zalsaro.controller;

import com.zalsaro.common.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Base of the page controllers. The page is held weakly, so a controller never keeps a finished
 * page alive; CommonActivity attaches itself on first use and detaches in onDestroy.
 */
public class BaseController<V extends IBaseView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
