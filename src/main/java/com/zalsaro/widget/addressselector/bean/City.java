/*
 * A public-field holder for a city's id and name, built by AddressSelector.finish.
 */
package com.zalsaro.widget.addressselector.bean;

/**
 * 地址选择中的一个市：编号和名称。
 */
public class City {
    public String id;
    public String name;
}
