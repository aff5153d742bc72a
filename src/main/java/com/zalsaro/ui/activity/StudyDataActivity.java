/*
 * Only supplies the fallback title that RoutePageActivity shows without a title extra.
 */
package com.zalsaro.ui.activity;

/**
 * 学习数据（路由 study_data）：显示服务器在路由 url 下发的页面。
 */
public class StudyDataActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "学习数据";
    }
}
