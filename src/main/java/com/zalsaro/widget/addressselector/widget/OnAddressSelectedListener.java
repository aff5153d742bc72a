/*
 * Called by AddressSelector.finish with one object per level, province first. Each object is built
 * from that level's chosen id and name.
 */
package com.zalsaro.widget.addressselector.widget;

import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;

/**
 * 选完地址时回调；某一级没有下级可选时，其后各级为 null。
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
