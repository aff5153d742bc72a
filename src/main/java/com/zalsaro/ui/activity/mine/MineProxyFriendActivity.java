/*
 * Only supplies the fallback title; RoutePageActivity sets it when no title extra is passed.
 */
package com.zalsaro.ui.activity.mine;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 我的好友（路由 myFriend）：显示服务器在路由 url 下发的页面。
 */
public class MineProxyFriendActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "我的好友";
    }
}
