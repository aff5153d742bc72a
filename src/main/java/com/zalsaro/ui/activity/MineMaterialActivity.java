/*
 * Only supplies the fallback title; RoutePageActivity uses it when the intent carries no title.
 */
package com.zalsaro.ui.activity;

/**
 * 我的材料（路由 my_material_list）：显示服务器在路由 url 下发的页面。
 */
public class MineMaterialActivity extends RoutePageActivity {

    @Override
    protected String getDefaultTitle() {
        return "我的材料";
    }
}
