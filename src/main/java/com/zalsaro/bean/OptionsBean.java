/*
 * Holds one option's id and name, readable through getters with no setters.
 */
package com.zalsaro.bean;

/**
 * 单词学习的一个可选项（服务器"list"中的一项）
 */
public class OptionsBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
