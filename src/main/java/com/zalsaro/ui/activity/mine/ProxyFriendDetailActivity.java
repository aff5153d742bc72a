/*
 * Only supplies the fallback title; RoutePageActivity sets it when the intent passes no title
 * extra.
 */
package com.zalsaro.ui.activity.mine;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 好友详情（路由 myFriendDetail）：显示服务器在路由 url 下发的页面。
 */
public class ProxyFriendDetailActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "好友详情";
    }
}
