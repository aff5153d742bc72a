/*
 * Binds dictionary words to draggable, swipeable rows. convert casts each item to HS_dict_word and
 * passes it to bindItem, which fills the English and meaning text views and wires two clicks. The
 * delete menu view reports the word and its current adapter position to the OnSwipeListener set
 * through setOnSwipeListener. The row content opens RememberWordActivity with a new, marked copy
 * of the word.
 */
package com.zalsaro.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.database.HS_dict_word;

import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter {


    /**
     * Null until setOnSwipeListener is called. The delete click reads it when the tap happens, so
     * a listener set after binding still receives taps.
     */
    private OnSwipeListener onSwipeListener;

    public ItemDragAdapter(List data) {
        super(R.layout.item_word_draggable_view, data);
    }

    /**
     * For a null word nothing is set, so the row keeps the texts and listeners it already had.
     */
    protected void bindItem(final BaseViewHolder helper,
                          final HS_dict_word word) {
        if (word != null) {
            helper.setText(R.id.tv_word_error_en, word.getWord())
                    .setText(R.id.tv_word_error_zh, word.getMean());
            helper.getView(R.id.tv_word_menu_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeListener != null) {
                        // getAdapterPosition is read at tap time rather than captured at bind
                        // time, so it reflects moves made by dragging since the row was bound.
                        onSwipeListener.onItemDelete(word.getWord(),helper.getAdapterPosition());
                    }

                }
            });
            helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only word and mean are copied into a fresh object flagged marked = 1, so the
                    // activity gets none of the bound item's other fields; it travels with mode 5
                    // under "key_word" and "key_mode".
                    HS_dict_word dict_word = new HS_dict_word();
                    String word1 = word.getWord();
                    String mean = word.getMean();
                    dict_word.setWord(word1);
                    dict_word.setMean(mean);
                    dict_word.setMarked(1);
                    Intent intent = new Intent(mContext, RememberWordActivity.class);
                    intent.putExtra("key_mode", 5);
                    intent.putExtra("key_word", dict_word);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be an HS_dict_word, or this cast throws
        // ClassCastException.
        bindItem(helper, (HS_dict_word) item);
    }

    /**
     * Implemented by the host to remove a word when its delete view is tapped; it receives the
     * word text and the row's adapter position.
     */
    public interface OnSwipeListener {
        public void onItemDelete(String word, int position);
    }
}
