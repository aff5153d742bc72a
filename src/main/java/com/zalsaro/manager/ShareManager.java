package com.zalsaro.manager;

import android.content.Context;
import android.view.View;

import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.HashMap;

/**
 * Shares a list item from the place it is shown: asks the server for the share text of the item
 * (share/shareInfo with the item's fields), then opens the app's share panel under the tapped view.
 * A completed share is recorded by the panel (share/post), whose answer is shown as a toast.
 */
public class ShareManager {

    private static final int TASK_SHARE_INFO = 7;
    private static final int TASK_SHARE_RECORD = 123456;

    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(final Context context, HashMap<String, String> params, final View clickView,
                      final String referId, final String category, final String topTip) {
        UrlHelper urlHelper = new UrlHelper("share/shareInfo");
        for (String key : params.keySet()) {
            urlHelper.put(key, params.get(key));
        }
        new HttpHelper(TASK_SHARE_INFO, context).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                Utils.shareContent(context, clickView, result, recordListener, category, referId, topTip);
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                return false;
            }
        });
    }

    private final HttpHelper.HttpListener recordListener = new HttpHelper.HttpListener() {
        @Override
        public boolean onFailure(int what) {
            return false;
        }

        @Override
        public void onSuccess(JsonObject result, int what) {
            if (what == TASK_SHARE_RECORD) {
                CustomToast.show(result.getString("msg"));
            }
        }

        @Override
        public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
            return false;
        }
    };
}
