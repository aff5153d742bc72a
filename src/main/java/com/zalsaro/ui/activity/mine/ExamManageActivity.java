/*
 * Only supplies the fallback title; RoutePageActivity sets it when no title extra is passed.
 */
package com.zalsaro.ui.activity.mine;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 考试管理（路由 test_manage）：显示服务器在路由 url 下发的页面。
 */
public class ExamManageActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "考试管理";
    }
}
