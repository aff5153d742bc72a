/*
 * Only supplies the fallback title that RoutePageActivity shows without a title extra.
 */
package com.zalsaro.ui.activity;

/**
 * 邀请好友（路由 invite）：显示服务器在路由 url 下发的页面。
 */
public class ProxyShareActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "邀请好友";
    }
}
