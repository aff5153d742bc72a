package com.zalsaro.adapter;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reorderable lists shown in a DragListView (boards, courses, materials, schools).
 * Subclasses draw the rows from items; the drag state below tells them which row is being dragged
 * (keep it invisible until the drag finishes) and which way the rows around it have to slide.
 * <p>
 * DragListView drives a drag through startDrag, moveDrag and stopDrag. The order of items changes
 * as the dragged row passes other rows, so items always holds the order shown on screen.
 */
public abstract class DragListAdapter extends BaseAdapter {

    /**
     * The rows in their current, possibly dragged, order.
     */
    protected List<JsonObject> items;
    /**
     * Position of the row being dragged, -1 when no row is.
     */
    protected int dragPosition = -1;
    /**
     * False from startDrag until stopDrag.
     */
    protected boolean dragFinished = true;
    /**
     * Set once a drag has moved a row. It is never cleared here.
     */
    protected boolean changed;
    /**
     * Which way the dragged row last moved: 1 down (the rows after it slide up by one row), 0 up
     * (the rows before it slide down), -1 not moved.
     */
    protected int moveDirection = -1;
    /**
     * Height of one row in pixels, given when the drag starts.
     */
    protected int itemHeight;

    public DragListAdapter(List<JsonObject> items) {
        this.items = items != null ? items : new ArrayList<JsonObject>();
    }

    public List<JsonObject> getItems() {
        return items;
    }

    public void setList(List<JsonObject> items) {
        this.items = items != null ? items : new ArrayList<JsonObject>();
        notifyDataSetChanged();
    }

    /**
     * Called with true when a drag starts and false when it ends. Subclasses pass it on to the
     * scroll view around the list, which must hold still while a row is dragged.
     */
    public void onDragStateChanged(boolean dragging) {
    }

    /**
     * A short vertical slide of a row from fromYDelta to toYDelta pixels.
     */
    protected Animation createTranslateAnimation(int fromYDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setDuration(150);
        return animation;
    }

    /**
     * Starts dragging the row at position; rowHeight is the height of one row.
     */
    public void startDrag(int position, int rowHeight) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        dragPosition = position;
        itemHeight = rowHeight;
        dragFinished = false;
        moveDirection = -1;
        onDragStateChanged(true);
        notifyDataSetChanged();
    }

    /**
     * Moves the dragged row to toPosition, shifting the rows in between by one.
     */
    public void moveDrag(int toPosition) {
        if (dragFinished || toPosition < 0 || toPosition >= items.size() || toPosition == dragPosition) {
            return;
        }
        moveDirection = toPosition > dragPosition ? 1 : 0;
        items.add(toPosition, items.remove(dragPosition));
        dragPosition = toPosition;
        changed = true;
        notifyDataSetChanged();
    }

    /**
     * Drops the dragged row where it is.
     */
    public void stopDrag() {
        if (dragFinished) {
            return;
        }
        dragFinished = true;
        moveDirection = -1;
        dragPosition = -1;
        onDragStateChanged(false);
        notifyDataSetChanged();
    }
}
