/*
 * Single callback that hands over the selected items as a raw ArrayList, so the element type is
 * unchecked.
 */
package com.zalsaro.interfaces;

import java.util.ArrayList;

/**
 * 删除选中的项
 */
public interface OnClickDeleteListener {

    void onDelete(ArrayList list);
}
