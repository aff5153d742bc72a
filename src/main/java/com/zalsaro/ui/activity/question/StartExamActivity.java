package com.zalsaro.ui.activity.question;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 考试（路由 exam）：显示服务器在路由 url 下发的页面。
 */
public class StartExamActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "考试";
    }
}
