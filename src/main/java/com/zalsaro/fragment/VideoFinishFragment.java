/*
 * Lists finished video downloads, one row per course, read from DBHelperVideoDownload each time
 * loadCourses runs. Tapping a row opens VideoFinishActivity for that course, or in edit mode
 * toggles its check mark and keeps the select-all box in step. The edit, select-all, delete and
 * delete-all controls all work on flags of the CourseEntity objects in courseList, and each
 * deletion path goes through deleteCourses, which removes the videos' cache files, the list rows
 * and the database records. An EventBus "on_finish" event, received only between onStart and
 * onStop, reloads the list.
 */
package com.zalsaro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.VideoFinishActivity;
import com.zalsaro.adapter.CourseFinishAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.entity.CourseEntity;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFinishFragment extends CommonFragment implements View.OnClickListener, OnClickDeleteListener {
    private ListView listView;
    private View pauseAllView;
    private View editAllView;
    private View chooseAllView;
    private CheckBox checkBox;
    private View operationArea;
    private TextView deleteButton;
    private TextView deleteAllButton;
    private TextView totalSpaceText;
    private TextView availableSpaceText;

    //下载完成的课程列表
    public ArrayList<CourseEntity> courseList;

    //选中的要删除的课程列表
    private ArrayList<CourseEntity> selectedList;

    /**
     * Created once in initAdapter over courseList; loadCourses refills that same list object
     * instead of assigning a new one.
     */
    private CourseFinishAdapter adapter;

    //数据库
    public DBHelperVideoDownload dbHelper;

    /**
     * In edit mode a tap flips the row's checked flag; otherwise it opens VideoFinishActivity with
     * the course id as the "uid" extra.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (courseList.get(position).isEditing()) {
                CourseEntity nowCheckCourseEntity = courseList.get(position);
                if (nowCheckCourseEntity.isChecked())
                    nowCheckCourseEntity.setChecked(false);
                else
                    nowCheckCourseEntity.setChecked(true);

                adapter.notifyDataSetChanged();

                // count adds 1 for each checked row and subtracts 1 for each unchecked one, giving
                // 2k - n for k checked of n rows, which equals n only when every row is checked;
                // with 2 of 3 checked it is 1, so the box is cleared.
                int count = 0;
                for (CourseEntity entity : courseList) {
                    if (entity.isChecked()) count++;
                    else count--;
                }

                if (count == courseList.size())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);

            } else {
                Intent intent = new Intent(getContext(), VideoFinishActivity.class);
                intent.putExtra("uid", courseList.get(position).getCourseId());
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_manage, container, false);
        initViews(view);
        initAdapter();
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_download_container);
        View emptyView = view.findViewById(R.id.ll_empty_layout);
        listView.setOnItemClickListener(itemClickListener);
        // The ListView shows emptyView in place of the rows whenever the adapter has none.
        listView.setEmptyView(emptyView);

        //全部暂停下载
        pauseAllView = view.findViewById(R.id.rl_download_pauseAll);
        // The layout's pause-all row stays hidden on this screen.
        pauseAllView.setVisibility(View.GONE);

        editAllView = view.findViewById(R.id.ll_edit_all);
        editAllView.setOnClickListener(this);
        operationArea = view.findViewById(R.id.ll_operation_area);
        chooseAllView = view.findViewById(R.id.rl_choose_all);
        chooseAllView.setOnClickListener(this);
        // The checkbox gets no listener; its state is set from code and read by the select-all
        // branch of onClick.
        checkBox = (CheckBox) view.findViewById(R.id.ckb_operation_checkBtn);

        deleteButton = (TextView) view.findViewById(R.id.tv_delete_btn);
        deleteButton.setOnClickListener(this);
        deleteAllButton = (TextView) view.findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);

        totalSpaceText = (TextView) view.findViewById(R.id.tv_sdcard_total);
        availableSpaceText = (TextView) view.findViewById(R.id.tv_sdcard_available);
    }

    /**
     * dbHelper must exist before loadCourses queries it, and courseList must be filled before it
     * is handed to the adapter.
     */
    private void initAdapter() {
        //初始化数据库操作类
        if (dbHelper == null)
            dbHelper = DBHelperVideoDownload.getInstance();

        loadCourses();
        adapter = new CourseFinishAdapter(courseList, getContext(), this);
        listView.setAdapter(adapter);
    }

    private void updateStorageInfo() {
        // Expects exactly two entries, total at index 0 and available at index 1; a null or
        // differently sized result hides the available text and shows the error message centred in
        // the total text.
        ArrayList<String> sdcard = Utils.getStorageSizes(HSApplication.getAppContext());
        if (sdcard != null && sdcard.size() == 2
                && totalSpaceText != null && availableSpaceText != null) {
            totalSpaceText.setText("全部：" + sdcard.get(0));
            availableSpaceText.setText("可用：" + sdcard.get(1));

        } else {
            if (totalSpaceText != null && availableSpaceText != null) {
                availableSpaceText.setVisibility(View.GONE);
                totalSpaceText.setText("内存卡异常");
                totalSpaceText.setGravity(Gravity.CENTER);
            }
        }
    }

    private void loadCourses() {
        // The existing list is cleared rather than replaced, so the object given to
        // CourseFinishAdapter is the one that gets the reloaded rows.
        if (courseList != null)
            courseList.clear();
        else
            courseList = new ArrayList<>();

        if (dbHelper == null)
            dbHelper = DBHelperVideoDownload.getInstance();

        Cursor cursor = dbHelper.queryFinishedCourses();
        Logger.e("cursor getCount == " + cursor.getCount());
        while (cursor != null && cursor.moveToNext()) {
            // Each row maps the courseId, courseImage, courseName and courseTeacherName columns,
            // and every course starts unchecked and out of edit mode.
            CourseEntity courseEntity = new CourseEntity();
            courseEntity.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
            courseEntity.setCourseImage(cursor.getString(cursor.getColumnIndex("courseImage")));
            Logger.e("course name == " + cursor.getString(cursor.getColumnIndex("courseName")));
            courseEntity.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
            courseEntity.setTeacherName(cursor.getString(cursor.getColumnIndex("courseTeacherName")));
            courseEntity.setChecked(false);
            courseEntity.setEditing(false);

            courseList.add(courseEntity);
        }
        if (cursor != null)
            cursor.close();

        // The storage figures are refreshed with every reload.
        updateStorageInfo();
    }

    @Override
    public void onDelete(ArrayList deleteList) {
        deleteCourses(deleteList);
    }

    //批量删除课程列表
    public void deleteCourses(ArrayList<CourseEntity> deleteList) {
        // For each course, the cache of every video the database lists under its id is deleted
        // before the course leaves courseList; the ids are gathered so the course records are
        // removed in one deleteCourseRecords call.
        if (deleteList.size() > 0) {
            ArrayList<String> ids = new ArrayList<String>();

            for (int i = 0; i < deleteList.size(); i++) {
                CourseEntity entity = deleteList.get(i);
                String courseId = entity.getCourseId();
                ids.add(courseId);

                //删除该课程下已下载的视频
                Cursor dbCursor = dbHelper.queryVideosByCourse(courseId);
                while (dbCursor != null && dbCursor.moveToNext()) {
                    Utils.deleteVideoCache(dbCursor.getString(dbCursor.getColumnIndex("videoId")), true);
                }
                if (dbCursor != null)
                    dbCursor.close();

                //从列表中删除
                courseList.remove(entity);
            }
            //数据库删除课程记录
            if (ids.size() > 0)
                dbHelper.deleteCourseRecords(ids);
            // The adapter is told once, after all rows and records are gone.
            adapter.notifyDataSetChanged();
        }

        // Once the list is empty the select-all box is cleared, which also happens when an empty
        // deleteList is passed to an already empty list.
        if (courseList != null && courseList.size() == 0) {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Edit mode is a per-row flag flipped on every row, while operationArea's visibility flips
        // with it; both start off after a load.
        if (view == editAllView) {//点击批量编辑按钮
            for (int j = 0; j < courseList.size(); j++) {
                CourseEntity entity = courseList.get(j);
                if (entity.isEditing())
                    entity.setEditing(false);
                else
                    entity.setEditing(true);
            }
            adapter.notifyDataSetChanged();
            operationArea.setVisibility(operationArea.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view == chooseAllView) {//点击全选按钮
            // Select-all follows the box's current state: a checked box unchecks every row,
            // otherwise every row is checked, and the box flips to match.
            if (checkBox.isChecked()) {
                for (int i = 0; i < courseList.size(); i++) {
                    courseList.get(i).setChecked(false);
                }
                checkBox.setChecked(false);
            } else {
                for (int i = 0; i < courseList.size(); i++) {
                    courseList.get(i).setChecked(true);
                }
                checkBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (view == deleteButton) {//点击删除
            // selectedList is a reused field filled with the checked rows now, but deleteCourses
            // runs only when the dialog's positive button is pressed.
            if (selectedList == null)
                selectedList = new ArrayList<CourseEntity>();
            else
                selectedList.clear();

            for (int i = 0; i < courseList.size(); i++) {
                CourseEntity entity = courseList.get(i);
                if (entity.isChecked())
                    selectedList.add(entity);
            }

            if (selectedList.size() > 0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("确定删除所选中的视频？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCourses(selectedList);
                    }
                });
                builder.setCancelable(false);
                builder.setNegativeButton("否", null);
                builder.create().show();
            } else {
                CustomToast.show("请选择需要删除的视频");
            }
        } else if (view == deleteAllButton) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("确定要全部删除？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list is built only after confirmation and is separate from courseList,
                    // so deleteCourses loops over it by index while removing rows from courseList.
                    if (selectedList == null)
                        selectedList = new ArrayList<CourseEntity>();
                    else
                        selectedList.clear();

                    for (int i = 0; i < courseList.size(); i++) {
                        CourseEntity entity = courseList.get(i);
                        selectedList.add(entity);
                    }

                    deleteCourses(selectedList);
                }
            });
            builder.setCancelable(false);
            builder.setNegativeButton("否", null);
            builder.create().show();
        }
    }

    /**
     * Sticky, so each registration in onStart also delivers the latest posted DownloadEvent; the
     * adapter check skips the reload before the view exists, and operationArea is hidden because
     * loadCourses resets every row's edit flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DownloadEvent event) {
        if (TextUtils.equals(event.getTag(), "on_finish")) {
            if (adapter != null) {
                loadCourses();
                adapter.notifyDataSetChanged();
                operationArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events reach the fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
