/*
 * Holds one tab's displayed title and the page key used to pick its fragment, both fixed at
 * construction.
 */
package com.zalsaro.activity;

/**
 * 分页标签：标签上显示的标题，以及交给 createFragment 的页面标识（如 "read"、"send"）。
 */
public class PagerItem {
    private final String title;
    private final String page;

    public PagerItem(String title, String page) {
        this.title = title;
        this.page = page;
    }

    public String getTitle() {
        return title;
    }

    public String getPage() {
        return page;
    }
}
