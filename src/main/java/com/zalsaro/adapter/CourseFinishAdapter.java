package com.zalsaro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.CourseEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;
import com.zalsaro.widget.CustomDialog;

import java.util.ArrayList;

/**
 * Courses with finished downloads: cover, name and teacher, with a check box while the list is
 * being edited. In edit mode each row also has a delete button that removes that course's downloads
 * through the delete listener after asking; taps are handled by VideoFinishFragment.
 */
public class CourseFinishAdapter extends BaseAdapter {

    private ArrayList<CourseEntity> courses;
    private Context context;
    private OnClickDeleteListener deleteListener;

    public CourseFinishAdapter(ArrayList<CourseEntity> courses, Context context, OnClickDeleteListener deleteListener) {
        this.courses = courses;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_finished_course, parent, false);
        }
        final CourseEntity course = courses.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_finished_course);
        checkBox.setVisibility(course.isEditing() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(course.isChecked());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_finished_course_image);
        AppImageLoader.load(context, imageView, course.getCourseImage());
        ((TextView) convertView.findViewById(R.id.tv_finished_course_name)).setText(course.getCourseName());
        ((TextView) convertView.findViewById(R.id.tv_finished_course_teacher)).setText(course.getTeacherName());
        View deleteView = convertView.findViewById(R.id.tv_finished_course_delete);
        deleteView.setVisibility(course.isEditing() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(context)
                        .setMessage("确定删除该课程已下载的视频？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<CourseEntity> deleteList = new ArrayList<>();
                                deleteList.add(course);
                                deleteListener.onDelete(deleteList);
                            }
                        })
                        .setNegativeButton("否", null)
                        .create().show();
            }
        });
        return convertView;
    }
}
