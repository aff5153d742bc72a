/*
 * Keeps one chosen id and name per level in parallel arrays, plus the loaded rows of each level,
 * and one adapter that always shows the rows of the current level. Picking a row records it and
 * clears every deeper level. It then requests the next level with the chosen id as parent, or
 * finishes at the last level. A reply that comes after the parent choice has changed is dropped.
 * An empty reply below the top level ends the selection at the level above. After each state
 * change, refreshTabs and notifyDataSetChanged rebuild the tabs and list from this state.
 */
package com.zalsaro.widget.addressselector.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.addressselector.bean.City;
import com.zalsaro.widget.addressselector.bean.County;
import com.zalsaro.widget.addressselector.bean.Province;
import com.zalsaro.widget.addressselector.bean.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级选择地址：省、市、区县、街道。上方一排标签显示已选的各级（当前一级下有指示线），
 * 点标签回到那一级重选；下方列出当前一级的地区，每级的列表从服务器 address/region
 * （parent_id 为上一级的编号，省一级为 0，返回 list 里每项 id、name）取得。
 * 某一级没有下级时选择完成，回调 {@link OnAddressSelectedListener}，再回调关闭。
 */
public class AddressSelector extends LinearLayout {

    /**
     * Called by the close button and at the end of finish. Nothing in the selector hides itself;
     * closing is left to this listener.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    /**
     * Levels are 0 to 3, in the order finish builds them: province, city, county, street. Every
     * per-level array and list has this size.
     */
    private static final int LEVEL_COUNT = 4;

    private final TextView[] tabViews = new TextView[LEVEL_COUNT];
    private final View[] indicatorViews = new View[LEVEL_COUNT];
    /**
     * A non-null id at index i means level i is chosen. Tabs and showLevel only reach a level
     * whose previous level has an id.
     */
    private final String[] selectedIds = new String[LEVEL_COUNT];
    private final String[] selectedNames = new String[LEVEL_COUNT];
    /**
     * One row list per level, created in the constructor so get(level) never fails. Rows are the
     * raw JSON items carrying id and name.
     */
    private final List<List<JsonObject>> levelItems = new ArrayList<>();
    private final RegionAdapter adapter = new RegionAdapter();
    private int level;
    private int indicatorColor = 0xFF05C0FD;
    private int selectedTextColor = 0xFF05C0FD;
    private int textColor = 0xFF333333;
    private float textSize = 14;
    private OnAddressSelectedListener onAddressSelectedListener;
    private OnDialogCloseListener onDialogCloseListener;

    public AddressSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < LEVEL_COUNT; i++) {
            levelItems.add(new ArrayList<JsonObject>());
        }

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        for (int i = 0; i < LEVEL_COUNT; i++) {
            final int tabLevel = i;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView tabText = new TextView(context);
            tabText.setSingleLine(true);
            tabText.setPadding(dp(12), dp(10), dp(12), dp(8));
            tab.addView(tabText);
            View indicator = new View(context);
            tab.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab only switches the shown level. Its kept rows and the deeper choices
                    // stay until a row is picked again.
                    showLevel(tabLevel);
                }
            });
            header.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tabViews[i] = tabText;
            indicatorViews[i] = indicator;
        }
        View space = new View(context);
        // Zero width with weight 1 takes the leftover width, which pushes the close button to the
        // right end.
        header.addView(space, new LayoutParams(0, 1, 1f));
        TextView closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setTextColor(0xFF999999);
        closeView.setPadding(dp(15), 0, dp(15), 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogCloseListener != null) {
                    onDialogCloseListener.onDialogClose();
                }
            }
        });
        header.addView(closeView);

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE6E6E6);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        refreshTabs();
        // Loading starts at construction. Until the reply arrives, only the first tab shows, and
        // the list is empty.
        load(0, "0");
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        refreshTabs();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        refreshTabs();
        // Rows get their colour and size in getView, so the list must redraw too. The indicator
        // setter touches only the tabs.
        adapter.notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        textColor = color;
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    public void setTextSize(float sp) {
        textSize = sp;
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.onAddressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.onDialogCloseListener = listener;
    }

    /**
     * The reply comes back on the callbacks. The failure callbacks change no state, so the list
     * keeps showing the previous level.
     */
    private void load(final int targetLevel, final String parentId) {
        UrlHelper urlHelper = new UrlHelper("address/region");
        urlHelper.addParam("parent_id", parentId);
        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                // Drops a stale reply. Say province A is picked and then B before A's cities
                // arrive: selectedIds[0] is now B, so A's reply is ignored.
                if (targetLevel > 0 && !parentId.equals(selectedIds[targetLevel - 1])) {
                    return;
                }
                List<JsonObject> items = result.getList();
                // No rows under a choice means it has no lower level. An empty street list for a
                // county gives finish(2), and street is passed as null.
                if (items.isEmpty() && targetLevel > 0) {
                    finish(targetLevel - 1);
                    return;
                }
                // The rows are replaced in place because the adapter reads these same list
                // objects.
                levelItems.get(targetLevel).clear();
                levelItems.get(targetLevel).addAll(items);
                showLevel(targetLevel);
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                return false;
            }
        });
    }

    private void showLevel(int newLevel) {
        if (newLevel > 0 && selectedIds[newLevel - 1] == null) {
            return;
        }
        level = newLevel;
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        JsonObject item = levelItems.get(level).get(position);
        selectedIds[level] = item.getString("id");
        selectedNames[level] = item.getString("name");
        // Clearing deeper choices keeps old names out of the tabs. It also stops showLevel from
        // opening a level under the old parent.
        for (int i = level + 1; i < LEVEL_COUNT; i++) {
            selectedIds[i] = null;
            selectedNames[i] = null;
            levelItems.get(i).clear();
        }
        // The last level sends no request, so picking a street finishes at once. Earlier levels
        // keep the current list until the next reply shows.
        if (level == LEVEL_COUNT - 1) {
            refreshTabs();
            finish(level);
        } else {
            load(level + 1, selectedIds[level]);
        }
    }

    /** 选到第 lastLevel 级为止，回调选择结果并关闭。 */
    private void finish(int lastLevel) {
        level = lastLevel;
        refreshTabs();
        adapter.notifyDataSetChanged();
        if (onAddressSelectedListener != null) {
            Province province = null;
            City city = null;
            County county = null;
            Street street = null;
            // Each object is built only when its level is within lastLevel and has an id. Deeper
            // levels stay null.
            if (lastLevel >= 0 && selectedIds[0] != null) {
                province = new Province();
                province.id = selectedIds[0];
                province.name = selectedNames[0];
            }
            if (lastLevel >= 1 && selectedIds[1] != null) {
                city = new City();
                city.id = selectedIds[1];
                city.name = selectedNames[1];
            }
            if (lastLevel >= 2 && selectedIds[2] != null) {
                county = new County();
                county.id = selectedIds[2];
                county.name = selectedNames[2];
            }
            if (lastLevel >= 3 && selectedIds[3] != null) {
                street = new Street();
                street.id = selectedIds[3];
                street.name = selectedNames[3];
            }
            onAddressSelectedListener.onAddressSelected(province, city, county, street);
        }
        // Close is called whether or not a selection listener is set.
        if (onDialogCloseListener != null) {
            onDialogCloseListener.onDialogClose();
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // A tab shows when the level before it is chosen. With only a province chosen, tabs 0
            // and 1 show, and tab 1 has the placeholder text.
            boolean shown = i == 0 || selectedIds[i - 1] != null;
            ((View) tabViews[i].getParent()).setVisibility(shown ? VISIBLE : GONE);
            tabViews[i].setText(selectedNames[i] != null ? selectedNames[i] : "请选择");
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tabViews[i].setTextColor(i == level ? selectedTextColor : textColor);
            // Colour 0 is transparent, so only the current level's line is visible.
            indicatorViews[i].setBackgroundColor(i == level ? indicatorColor : 0);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5, which gives 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class RegionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levelItems.get(level).size();
        }

        @Override
        public Object getItem(int position) {
            return levelItems.get(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused. Text, size and colour are set every time because a
            // recycled row may hold another row's values.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            textView.setPadding(dp(15), dp(12), dp(15), dp(12));
            String name = levelItems.get(level).get(position).getString("name");
            textView.setText(name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The highlight matches by name against this level's chosen name, so every row with
            // that name is highlighted.
            textView.setTextColor(name.equals(selectedNames[level]) ? selectedTextColor : textColor);
            return textView;
        }
    }
}
