/*
 * A public-field holder for a street's id and name, built by AddressSelector.finish.
 */
package com.zalsaro.widget.addressselector.bean;

/**
 * 地址选择中的一个街道：编号和名称。
 */
public class Street {
    public String id;
    public String name;
}
