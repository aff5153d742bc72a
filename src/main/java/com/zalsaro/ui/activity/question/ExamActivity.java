/*
 * Only supplies the fallback title; RoutePageActivity sets it when no title extra is passed.
 */
package com.zalsaro.ui.activity.question;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 测评列表（路由 appraiseList）：显示服务器在路由 url 下发的页面。
 */
public class ExamActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "测评列表";
    }
}
