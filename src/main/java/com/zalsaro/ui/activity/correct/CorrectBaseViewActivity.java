/*
 * Only provides the fallback title; RoutePageActivity sets it when the intent brings no title
 * extra.
 */
package com.zalsaro.ui.activity.correct;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 批改详情（路由 correctView）：显示服务器在路由 url 下发的页面。
 */
public class CorrectBaseViewActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "批改详情";
    }
}
