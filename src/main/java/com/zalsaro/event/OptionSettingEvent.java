/*
 * Immutable event holding the excluded options as one string, read through getExcept.
 */
package com.zalsaro.event;

/**
 * 单词选项设置改变，except为不显示的选项
 */
public class OptionSettingEvent {

    private String except;

    public OptionSettingEvent(String except) {
        this.except = except;
    }

    public String getExcept() {
        return except;
    }
}
