package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

/**
 * The part the download lists (CourseFinishAdapter, VideoFinishAdapter, VideoUnFinishAdapter)
 * share: their rows, and in edit mode a check box and a delete button on each row that removes
 * that row's item through the delete listener after asking.
 */
abstract class EditableDownloadAdapter<T> extends BaseAdapter {

    final ArrayList<T> items;
    final Context context;
    private final OnClickDeleteListener deleteListener;

    EditableDownloadAdapter(ArrayList<T> items, Context context, OnClickDeleteListener deleteListener) {
        this.items = items;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the row's check box (checked or not) and delete button only while editing; the button
     * asks with the given message, then hands the item to the delete listener.
     */
    void bindEditViews(View convertView, final T item, boolean editing, boolean checked,
                       int checkBoxId, int deleteId, final String message) {
        CheckBox checkBox = (CheckBox) convertView.findViewById(checkBoxId);
        checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        checkBox.setChecked(checked);
        View deleteView = convertView.findViewById(deleteId);
        deleteView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<T> deleteList = new ArrayList<>();
                                deleteList.add(item);
                                deleteListener.onDelete(deleteList);
                            }
                        })
                        .setNegativeButton("否", null)
                        .create().show();
            }
        });
    }
}
