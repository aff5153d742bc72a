package com.zalsaro.ui.activity.general;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 反馈详情（路由 suggest_detail）：显示服务器在路由 url 下发的页面。
 */
public class SuggestionBaseViewListActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "反馈详情";
    }
}
