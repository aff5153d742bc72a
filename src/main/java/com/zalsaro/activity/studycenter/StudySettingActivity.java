/*
 * Screen where the user sets how many lessons per day to study for each course, and whether to get
 * reminders, then posts both to the server. onCreate binds the views, sets up the title bar and
 * list, and then loads settings from "study/set". The response is flattened into header and course
 * rows for the adapter, and it also sets the reminder switch and its stored pref. Tapping a course
 * row opens a wheel picker with options from 0 up to total_count, and confirming queues a
 * {course_id, count} object in pendingSettings. Saving, from the save button or the leave dialog,
 * sends the queue and the switch state to "study/setPost", stores the switch in prefs and
 * finishes.
 */
package com.zalsaro.activity.studycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.zalsaro.R;
import com.zalsaro.adapter.StudySettingAdapter;
import com.zalsaro.bean.SectionBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习设置页
 */

public class StudySettingActivity extends CommonActivity {

    @BindView(R.id.iv_back_common)
    ImageView mIvBackCommon;
    @BindView(R.id.tv_title_common)
    TextView mTvTitleCommon;
    @BindView(R.id.tv_menu_text)
    TextView mTvMenuText;
    @BindView(R.id.iv_menu_common_title)
    ImageView mIvMenuCommonTitle;
    @BindView(R.id.sb_switch_notify)
    SwitchButton mSbSwitchNotify;
    @BindView(R.id.rv_study_task_list)
    RecyclerView mRvStudyTaskList;
    @BindView(R.id.tv_study_task_save)
    TextView mTvStudyTaskSave;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private StudySettingAdapter adapter;//列表适配器
    /**
     * Entries are only appended, so choosing for the same course twice sends two objects for it,
     * in the order chosen.
     */
    private com.google.gson.JsonArray pendingSettings;//待更改的设置列表
    /**
     * Rebuilt on every row tap from that row's total_count.
     */
    private List<String> chapterOptions;//滑轮选项
    private Unbinder binder;
    /**
     * Maps course_id to the count last confirmed in the picker or, before any choice, the server's
     * daily_count. It is filled only when the key is absent, so reopening the picker shows the
     * user's choice rather than the server value.
     */
    private Map<String,String> dailyCounts;
    /**
     * 设置待选的滑轮选项
     */
    private void buildChapterOptions(int chapterCount) {
        chapterOptions = new ArrayList<>();
        for (int i = 0; i <= chapterCount; i++) {
            chapterOptions.add(String.valueOf(i));
        }
    }

    /**
     * 加载学习设置数据
     */
    private void loadSettings() {
        // The spinner and the loading page stay up until a callback replaces them.
        mSwipeRefreshLayout.setRefreshing(true);
        adapter.setEmptyView(R.layout.view_loading_page);
        UrlHelper url = new UrlHelper("study/set");
        HttpHelper http = new HttpHelper(getContext());
        http.request(url, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject json, int id) {
                List<JsonObject> data = json.getList("data");
                String remind = json.getString("remind");
                // Only the string "1" turns reminders on. Any other or absent value turns them
                // off, in both the switch and the prefs.
                // Fields are nulled by unbind in onDestroy, and the request can finish after that.
                if (mSbSwitchNotify != null) {
                    mSbSwitchNotify.setChecked("1".equals(remind));
                }
                PrefHelper.putBoolean("study_notify", "1".equals(remind));
                // After success the loading page gives way to the empty page, which shows only if
                // no rows are set.
                adapter.setEmptyView(R.layout.view_empty_page);
                if (data != null) {
                    // Each data entry yields one header row from its title, followed by one row
                    // per child object. For example, groups of 2 and 3 courses give 7 rows in the
                    // order H,C,C,H,C,C,C.
                    List<SectionBean> category = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        JsonObject obj = data.get(i);
                        // Null group entries are skipped without a header.
                        if (obj != null) {
                            String title = obj.getString("title");
                            category.add(new SectionBean(true, title));
                            List<JsonObject> list = obj.getList();
                            if (list != null) {
                                for (int j = 0; j < list.size(); j++) {
                                    JsonObject subObj = list.get(j);
                                    category.add(new SectionBean(subObj));
                                }
                            }
                        }
                    }
                    // When "data" is absent, setNewData is not called and the adapter keeps the
                    // rows it had.
                    adapter.setNewData(category);
                }
            }

            @Override
            public boolean onRequestFailed(JsonObject json, int id, boolean cached) {
                String msg = json.getString("msg");
                CustomToast.show(msg);
                adapter.setEmptyView(R.layout.view_failed_page);
                return false;
            }

            @Override
            public boolean onFailure(int id) {
                // Guarded because unbind in onDestroy nulls this field and the request may finish
                // later.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                return false;
            }
        });
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // Both collections are created here, before any listener that uses them can fire.
        pendingSettings = new com.google.gson.JsonArray();
        dailyCounts = new HashMap<>();
        // The switch starts from the stored pref, true when none is saved, until loadSettings
        // overwrites it.
        mSbSwitchNotify.setChecked(PrefHelper.getBoolean("study_notify",true));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_05c0fd);
        mTvStudyTaskSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        mRvStudyTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvStudyTaskList.setHasFixedSize(true);
        // Starts with no data; rows arrive from loadSettings.
        adapter = new StudySettingAdapter(R.layout.item_study_setting_content, R.layout.item_study_setting_head, null);
        mRvStudyTaskList.setAdapter(adapter);
        // The adapter is bound to the list before setEmptyView(int) is called, since that overload
        // inflates the layout against the bound RecyclerView.
        adapter.bindToRecyclerView(mRvStudyTaskList);
        adapter.setEmptyView(R.layout.view_empty_page);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter itemAdapter, View v, int position) {
                // A tap does nothing when the row or its JSON object is null.
                SectionBean section = ((StudySettingAdapter) itemAdapter).getItem(position);
                if (section != null) {
                    JsonObject obj = section.t;
                    if (obj != null) {
                        int dailyCount = obj.getInt("daily_count");
                        int totalCount = obj.getInt("total_count");
                        final String courseId = obj.getString("course_id");
                        // Seeds the server count only on the first tap for a course, so a later
                        // tap keeps the user's confirmed value.
                        if(!dailyCounts.containsKey(courseId)){
                            dailyCounts.put(courseId,String.valueOf(dailyCount));
                        }
                        buildChapterOptions(totalCount);
                        // Only kind 0 opens the picker. Other kinds have still seeded dailyCounts
                        // and rebuilt the options above.
                        int type = ((StudySettingAdapter) itemAdapter).getItemKind(position);
                        if (type == 0) {
                            final TextView tv = (TextView) v.findViewById(R.id.tv_study_setting_item_chapter);
                            View dialogRoot = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view, null);
                            TextView title = (TextView) dialogRoot.findViewById(R.id.tv_title);
                            title.setText("节数设置");
                            WheelPickerView wheelView = (WheelPickerView) dialogRoot.findViewById(R.id.wheel_view_wv);
                            wheelView.setItems(chapterOptions);
                            // The picker opens on the last confirmed count for this course.
                            wheelView.setSelectedItem(dailyCounts.get(courseId));
                            // A one-element array lets the anonymous scroll listener write the
                            // value, since captured locals must be final. If the user confirms
                            // without scrolling, the starting value is used.
                            final String[] selectedOption = {dailyCounts.get(courseId)};
                            wheelView.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                                @Override
                                public void onScroll(int position, String item) {
                                    selectedOption[0] = item;
                                }
                            });
                            new AlertDialog.Builder(getContext(), 3).setView(dialogRoot)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the OK button changes state: it updates the row
                                            // text, records the choice and queues it. Dismissing
                                            // the dialog leaves all three unchanged.
                                            tv.setText("设置每天学习的节数:" + selectedOption[0]);
                                            com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
                                            obj.addProperty("course_id", courseId);
                                            // The count is sent as a string because it is the
                                            // wheel's item text.
                                            obj.addProperty("count",selectedOption[0]);
                                            dailyCounts.put(courseId,selectedOption[0]);
                                            pendingSettings.add(obj);
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads the rows from the server but keeps pendingSettings and
                // dailyCounts as they are.
                loadSettings();
            }
        });
    }

    /**
     * 保存学习设置
     */
    private void saveSettings() {
        UrlHelper url = new UrlHelper("study/setPost");
        HttpHelper http = new HttpHelper(getContext());
        // The whole queue is sent as a JSON array, "[]" when nothing was chosen, with remind as 1
        // or 0.
        url.addParam("courses_set", pendingSettings.toString());
        url.addParam("remind", mSbSwitchNotify.isChecked() ? 1 : 0);
        http.request(url, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject json, int id) {
                // The pref is updated and the screen closed only after the server reports success;
                // on failure the screen stays open.
                PrefHelper.putBoolean("study_notify", mSbSwitchNotify.isChecked());
                CustomToast.show("设置成功");
                finish();
            }

            @Override
            public boolean onRequestFailed(JsonObject json, int id, boolean cached) {
                return false;
            }

            @Override
            public boolean onFailure(int id) {
                return false;
            }
        });
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        mTvTitleCommon.setText("学习设置");
        mIvBackCommon.setVisibility(View.VISIBLE);
        mIvMenuCommonTitle.setVisibility(View.GONE);
        mTvMenuText.setVisibility(View.GONE);
        mIvBackCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the leave dialog instead of closing at once.
                goBack();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_setting;
    }

    @Override
    public void goBack() {
        // "保存" saves, which finishes only after a successful save; "离开" finishes without saving.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要离开么?");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSettings();
            }
        });
        builder.setNegativeButton("离开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK, including leaving without saving.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because both init methods use the bound fields.
        binder = ButterKnife.bind(this);
        initTitleBar();
        initViews();
        // Loading runs after initViews, because its callbacks use the adapter.
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views, which is why the async callbacks check them for null.
        binder.unbind();

    }
}
