/*
 * A public-field holder for a province's id and name, built by AddressSelector.finish.
 */
package com.zalsaro.widget.addressselector.bean;

/**
 * 地址选择中的一个省：编号和名称。
 */
public class Province {
    public String id;
    public String name;
}
