/*
 * Holds a tab's name and url, read through getters; it is Serializable, so it can go into Intent
 * extras.
 */
package com.zalsaro.bean;

import java.io.Serializable;

/**
 * 单词详情中的一个选项页：名称和内容地址
 */
public class WordOptionBean implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
