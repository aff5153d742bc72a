/*
 * BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base) working replacement: the
 * adapter whose rows can be dragged or swiped once an ItemTouchHelper is attached. The app never
 * attaches one, so only the adapter itself is here.
 */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
