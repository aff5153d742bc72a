/*
 * Lets the user choose whether the cache lives on the primary storage volume or the second mounted
 * one. The volume paths come from Utils in onCreate, and the saved choice comes from the
 * is_primary_storage preference, which defaults to the primary volume. The list shows at most two
 * rows, each with free and total space, and checks the saved choice. Picking a different row hands
 * the choice to HSApplication, and the screen closes either way.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

/**
 * 设置缓存目录：列出可用的存储卷，选择后由 HSApplication.setStorageLocation 切换并保存。
 * 第一项为内置存储，第二项（存在时）为外置存储卡。
 */
public class StorageSelectActivity extends CommonActivity {

    /**
     * Read by index with valueAt, so the order in which Utils returns the paths decides which row
     * counts as primary.
     */
    private SparseArray<String> storagePaths;
    private boolean isPrimary;

    @Override
    public int getLayoutId() {
        return R.layout.activity_storage_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置缓存目录");
        storagePaths = Utils.getMountedVolumePaths();
        isPrimary = PrefHelper.getBoolean("is_primary_storage", true);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new StorageAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 means primary; row 1 is the only other row the adapter shows.
                boolean primary = position == 0;
                // Picking the row already in use changes nothing and shows no toast.
                if (primary != isPrimary) {
                    HSApplication.setStorageLocation(primary);
                    CustomToast.show("缓存目录已切换");
                }
                finish();
            }
        });
    }

    private class StorageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only the first two volumes can be chosen.
            return Math.min(storagePaths.size(), 2);
        }

        @Override
        public Object getItem(int position) {
            return storagePaths.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; all three child views
                // are set again on every call.
                convertView = getInflater().inflate(R.layout.list_item_storage, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_storage_name);
            TextView sizeView = (TextView) convertView.findViewById(R.id.tv_storage_size);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_storage_check);
            String path = storagePaths.valueAt(position);
            nameView.setText(position == 0 ? "内置存储" : "外置存储卡");
            String size;
            try {
                size = "可用 " + Utils.formatFileSize(Utils.getAvailableSize(path))
                        + " / 共 " + Utils.formatFileSize(Utils.getTotalSize(path));
            } catch (IllegalArgumentException e) {
                // StatFs rejects a path it cannot read.
                size = path;
            }
            sizeView.setText(size);
            // The check goes on row 0 when the primary volume is saved and on row 1 otherwise:
            // with isPrimary false, position 1 gives false == false, so row 1 is checked.
            boolean selected = (position == 0) == isPrimary;
            checkView.setImageResource(selected ? R.drawable.common_checkbox_yes : R.drawable.common_checkbox_no);
            return convertView;
        }
    }
}
