package com.zalsaro.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

/**
 * Base fragment, the fragment side of CommonActivity: an optional pull-to-refresh layout
 * (setupBaseView), the cached-then-fresh load of a page (loadData(UrlHelper) shows the cached copy
 * through onDataLoaded and then calls loadData(boolean), which subclasses override to send the
 * request), and the hooks the hosting screens call on any page (refresh, showQuestion).
 */
public class CommonFragment extends Fragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Wires the pull-to-refresh layout (id swipe_container) of the fragment's view, if it has one;
     * pulling reloads through loadData(true).
     */
    public void setupBaseView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(true);
                }
            });
        }
    }

    public void showLoading() {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.dpToPx(getContext(), 50f));
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends every loading sign: the pull-to-refresh spinner and the progress view.
     */
    public void finishLoading() {
        hideLoading();
        hideProgress();
    }

    /**
     * Shows the progress view of the fragment's layout (id progress), if it has one.
     */
    public void showProgress() {
        setProgressVisible(true);
    }

    public void hideProgress() {
        setProgressVisible(false);
    }

    private void setProgressVisible(boolean visible) {
        View root = getView();
        View progress = root == null ? null : root.findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the cached copy of the page at once when there is one, then asks for a fresh copy:
     * loadData(true) (first load, with the spinner) without a cache, loadData(false) (quietly,
     * with the cached data_ver) when the cached copy has expired.
     */
    public void loadData(UrlHelper helper) {
        LocalJsonCache.CacheData cacheData = LocalJsonCache.load(helper);
        JsonObject jo = new JsonObject(cacheData.getJson());
        if (jo.length() > 0) {
            helper.put("data_ver", jo.getString("data_ver"));
            onDataLoaded(jo);
            if (cacheData.isExpired()) {
                loadData(false);
            }
        } else {
            loadData(true);
        }
    }

    /**
     * Subclasses send their request here; force means a first load or a pull, shown with the
     * spinner.
     */
    public void loadData(boolean force) {
        if (force) {
            showLoading();
        }
    }

    // 子类重写这个接口显示数据（缓存或请求结果）
    public void onDataLoaded(JsonObject jo) {
    }

    /**
     * Lays the page out again after a display setting changed; pages with such settings override
     * it.
     */
    public void refresh() {
    }

    /**
     * Question pages override this to show the question at the given index.
     */
    public void showQuestion(int index) {
    }

    public void setTitle(int titleId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }

    public void startForResult(Intent intent) {
        startActivityForResult(intent, 0);
    }
}
