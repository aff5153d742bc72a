/*
 * A public-field holder for a county's id and name, built by AddressSelector.finish.
 */
package com.zalsaro.widget.addressselector.bean;

/**
 * 地址选择中的一个区县：编号和名称。
 */
public class County {
    public String id;
    public String name;
}
