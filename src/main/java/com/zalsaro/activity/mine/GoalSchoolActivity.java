/*
 * Lets the user build, reorder and save an ordered list of target colleges. The current selection
 * loads from school/select into a DragListView inside a scroll view. Entries come back from
 * SearchActivity under request 102, and each row's delete button removes an entry. dataChanged
 * records unsaved edits, so goBack offers to save. Saving posts the rows in display order as
 * priorities, and the screen closes when the save succeeds. Because the list sits inside a
 * ScrollView, adjustListHeight resizes it from the measured rows after each change.
 */
package com.zalsaro.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标院系
 */

public class GoalSchoolActivity extends CommonActivity implements
        HttpHelper.HttpListener {

    /**
     * Request code of the save request; any other success is treated as list data.
     */
    private final int submitCode = 1;

    /**
     * Shared base request for loading; submitSelection copies its params into the save request.
     */
    private UrlHelper urlHelper;

    private TextView selectedHintView;
    private TextView suggestHintView;
    private TextView emptyView;

    private LinearLayout dataLayout;
    private DragListView selectedList;
    private MyScrollView scrollView;

    /**
     * Null until the first non-empty load or the first search result. submitSelection checks for
     * null.
     */
    private DragBoardAdapter boardAdapter;

    /**
     * Set by additions, deletions and the base adapter's changed flag, and read by goBack to
     * decide whether to ask.
     */
    private boolean dataChanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.content_manage_view;
    }

    // 跳转到搜索页
    private void openSearchPage() {
        // Opens the search in single-select mode; picks return to onActivityResult under request
        // 102.
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("title", "请选择院系");
        intent.putExtra("hint", "请输入关键词");
        intent.putExtra("url", "college/search?action=target");
        intent.putExtra("isSingle", true);//单个选择
        startActivityForResult(intent, 102);
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        // An empty or null response leaves the data layout hidden and the adapter unset.
        if (data != null && data.length() != 0) {

            dataLayout.setVisibility(View.VISIBLE);

            List<JsonObject> dataList = data.getList();
            boardAdapter = new DragBoardAdapter(this, dataList);
            selectedList.setAdapter(boardAdapter);
            adjustListHeight();
            adjustListHeight();

            updateEmptyHint();
            scrollView.smoothScrollTo(0, 20);
        }
    }

    @Override
    public void onSuccess(JsonObject data, int requestCode) {
        // The save response refreshes user info and closes; every other code goes to onDataLoaded.
        if (requestCode == submitCode) {
            CustomToast.show(data.getString("msg"));
            HSApplication.updateUserInfo(data);
            finish();
        } else {
            onDataLoaded(data);
        }

    }

    @Override
    public void loadData(boolean initData) {
        super.loadData(initData);

        // data_ver 0 is added to the shared urlHelper on initial loads, so it is also copied into
        // the save request.
        if (initData) {
            urlHelper.addParam("data_ver", 0);
        }

        // This load uses a helper without an explicit request code; onSuccess sends any code other
        // than submitCode to onDataLoaded.
        HttpHelper httpHelper = new HttpHelper(getContext());
        httpHelper.request(urlHelper, this);
    }

    @Override
    public boolean onFailure(int requestId) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int requestCode,
                                boolean haveRead) {
        return false;
    }

    @Override
    public void goBack() {
        // With unsaved edits, the dialog's negative button discards them and finishes, while the
        // positive button saves. In that case the screen closes only when the save response
        // arrives.
        if (dataChanged) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
            customBuilder.setMessage(R.string.board_manage_change_confirm);
            customBuilder.setNegativeButton(R.string.board_manage_change_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            customBuilder.setPositiveButton(R.string.board_manage_change_save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitSelection();
                        }
                    });

            customBuilder.create().show();
        } else {
            finish();
        }
    }

    public void adjustListHeight() {
        // 固定listview的高度（多个item的总高度），在ScrollView中不用这句，ListView显示不全
        int totalHeight = 0;
        // Inflates every row with a null convertView and measures it unconstrained (measure(0, 0))
        // to add up the row heights. For example, 3 rows of 60px with a 2px divider give 180 + 2 ×
        // 2 = 184.
        for (int i = 0, len = boardAdapter.getCount(); i < len; i++) {
            View listItem = boardAdapter.getView(i, null, selectedList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = selectedList.getLayoutParams();
        params.height = totalHeight
                + (selectedList.getDividerHeight() * (selectedList.getCount() - 1));
        selectedList.setLayoutParams(params);
    }

    private void submitSelection() {
        // A null adapter means nothing was loaded or added yet, so a toast is shown. An adapter
        // with zero rows still submits an empty list.
        if (boardAdapter != null) {
            showLoading();

            List<JsonObject> uidList = boardAdapter.buildSubmitList();

            UrlHelper urlHelper = new UrlHelper("school/select", 300);
            // Copies the base params first, then adds the ordered list under "list".
            urlHelper.putAll(this.urlHelper.getAllParams());
            urlHelper.putJsonList("list", uidList);

            HttpHelper httpHelper = new HttpHelper(submitCode, this);
            httpHelper.request(urlHelper, this);
        } else {
            CustomToast.show(this, "您还未选择学校");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A result for request 100 reloads the list as an initial load.
            if (requestCode == 100) {
                loadData(true);
            } else if (requestCode == 102) {
                if (data != null) {
                    ArrayList<SelectResult> resultList = data.getParcelableArrayListExtra("selectResult");
                    if (resultList != null && resultList.size() > 0) {
                        // If a search result arrives before any data has loaded, an empty adapter
                        // is created and the data layout shown.
                        if (boardAdapter == null) {
                            boardAdapter = new DragBoardAdapter(this, new ArrayList<JsonObject>());
                            selectedList.setAdapter(boardAdapter);
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        // Each pick is appended at the end, mapping id to uid, name to name and
                        // value1 to alias, without checking for an existing uid.
                        for (SelectResult result : resultList) {
                            String uid = result.getId();
                            String school = result.getName();
                            String desc = result.getValue1();

                            JsonObject jo = new JsonObject();
                            jo.put("name", school);
                            jo.put("uid", uid);
                            jo.put("alias", desc);
                            boardAdapter.getItems().add(jo);
                        }

                        boardAdapter.notifyDataSetChanged();
                        dataChanged = true;

                        updateEmptyHint();
                        adjustListHeight();
                        dataChanged = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择目标院系");
        showNotice(getString(R.string.notice_board_manage), true);

        Button addButton = (Button) findViewById(R.id.btn_add);
        addButton.setText("搜索更多院校");
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSearchPage();
            }
        });
        setMenuText(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitSelection();
            }
        });

        selectedHintView = (TextView) findViewById(R.id.selected_hint);
        selectedHintView.setText("已选择的目标院系");

        suggestHintView = (TextView) findViewById(R.id.suggest_hint);
        suggestHintView.setVisibility(View.GONE);

        emptyView = (TextView) findViewById(R.id.noselect);
        emptyView.setText("您还没有添加目标院系");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchPage();
            }
        });

        dataLayout = (LinearLayout) findViewById(R.id.data_layout);
        scrollView = (MyScrollView) findViewById(R.id.scroll);

        selectedList = (DragListView) findViewById(R.id.selected_list);
        selectedList.setFocusable(false);

        urlHelper = new UrlHelper("school/select");
        loadData(true);
    }

    private void updateEmptyHint() {
        // Shows the empty hint, which also opens the search, only when the adapter has no rows.
        if (boardAdapter.getItems().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    public class DragBoardAdapter extends DragListAdapter {

        public DragBoardAdapter(Context context, List<JsonObject> infos) {
            super(infos);
        }

        public JsonObject getItemAt(int position) {
            // Positions past the end return null instead of throwing.
            return position >= items.size() ? null : items.get(position);
        }

        public List<JsonObject> buildSubmitList() {
            List<JsonObject> submitList = new ArrayList<>();
            // Priority is the size of submitList before each add, so it equals the row index.
            // Three rows give priorities 0, 1 and 2 in display order.
            for (int i = 0, len = getCount(); i < len; ++i) {

                JsonObject object = getItems().get(i);

                JsonObject o = new JsonObject();
                o.put("school_id", object.getString("uid"));
                o.put("priority", submitList.size());

                submitList.add(o);
            }

            return submitList;
        }

        @Override
        public void onDragStateChanged(boolean inDrag) {
            super.onDragStateChanged(inDrag);
            scrollView.setScroll(inDrag);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The listeners below use the position at bind time, which notifyDataSetChanged
            // refreshes after a removal.
            // Always inflates a fresh row and ignores convertView. adjustListHeight also calls
            // getView with a null convertView.
            View view = GoalSchoolActivity.this.getInflater().inflate(
                    R.layout.list_line_board_selected, null);

            final JsonObject menu = getItemAt(position);
            TextView board = (TextView) view.findViewById(R.id.name);
            board.setText(menu.getString("name"));

            // Alias is captured at bind time; the edit dialog starts from it and compares the
            // input against it.
            final String alias = menu.getString("alias");
            final TextView aliasView = (TextView) view.findViewById(R.id.alias);
            if (TextUtils.isEmpty(alias)) {
                aliasView.setVisibility(View.GONE);
            } else {
                aliasView.setText(alias);
                aliasView.setTextColor(getResources().getColor(
                        R.color.button_bg_blue_normal));
            }

            ImageTextView deleteTextView = (ImageTextView) view.findViewById(R.id.delete);
            deleteTextView.setNormalState(R.drawable.menu_normal_delete,
                    getString(R.string.image_text_normal_remove),
                    R.color.text_color_note, 0);

            ImageTextView editTextView = (ImageTextView) view.findViewById(R.id.edit);
            editTextView.setVisibility(View.GONE);
            deleteTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dataChanged = true;
                    // Removes by the position bound to this row, then recomputes height and the
                    // empty hint, because the list is not resized automatically inside the scroll
                    // view.
                    getItems().remove(position);
                    notifyDataSetChanged();

                    // 手动调整高度
                    adjustListHeight();
                    updateEmptyHint();
                }
            });

            // 编辑备注
            editTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomEditDialog.Builder.EditDialogListener listener = new CustomEditDialog.Builder.EditDialogListener() {

                        @Override
                        public void onConfirm(String input) {
                            if (input.length() != 0) {
                                aliasView.setText(input);
                            }

                            getItemAt(position).put("alias", input);
                            if (!alias.equals(input)) {
                                notifyDataSetChanged();
                            }
                        }
                    };
                    CustomEditDialog.Builder customBuilder = new CustomEditDialog.Builder(
                            GoalSchoolActivity.this.getContext(), alias);
                    customBuilder.setListener(listener);
                    customBuilder.create().show();
                }
            });

            // The base adapter's changed flag, when true, is copied into dataChanged; it is never
            // reset to false here.
            if (changed) {
                dataChanged = changed;
            }
            // The row at dragPosition stays invisible during a drag unless dragFinished is set.
            // Its layout space is kept.
            if (position == dragPosition && !dragFinished) {

                LinearLayout bg = (LinearLayout) view
                        .findViewById(R.id.container);

                bg.setVisibility(View.INVISIBLE);
            } else {

                LinearLayout bg = (LinearLayout) view
                        .findViewById(R.id.container);

                bg.setVisibility(View.VISIBLE);
            }

            // moveDirection 1 shifts rows below the hidden row up by one itemHeight. 0 shifts rows
            // above it down by one.
            if (moveDirection == 1) {
                if (position > dragPosition) {
                    Animation ani = createTranslateAnimation(0, -itemHeight);
                    view.startAnimation(ani);
                }
            } else if (moveDirection == 0) {
                if (position < dragPosition) {
                    Animation ani = createTranslateAnimation(0, itemHeight);
                    view.startAnimation(ani);
                }
            }
            return view;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts.
        MobclickAgent.onPageEnd("GoalSchoolActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoalSchoolActivity");
        MobclickAgent.onResume(this);
    }
}
