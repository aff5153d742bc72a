package com.zalsaro.ui.activity.study;

import com.zalsaro.ui.activity.RoutePageActivity;

/**
 * 考试记录（路由 record）：显示服务器在路由 url 下发的页面。
 */
public class ExamRecordActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "考试记录";
    }
}
