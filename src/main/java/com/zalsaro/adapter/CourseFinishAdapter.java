package com.zalsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.CourseEntity;
import com.zalsaro.interfaces.OnClickDeleteListener;

import java.util.ArrayList;

/**
 * Courses with finished downloads: cover, name and teacher, with a check box while the list is
 * being edited. In edit mode each row also has a delete button that removes that course's downloads
 * through the delete listener after asking; taps are handled by VideoFinishFragment.
 */
public class CourseFinishAdapter extends EditableDownloadAdapter<CourseEntity> {

    public CourseFinishAdapter(ArrayList<CourseEntity> courses, Context context, OnClickDeleteListener deleteListener) {
        super(courses, context, deleteListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_finished_course, parent, false);
        }
        CourseEntity course = items.get(position);
        bindEditViews(convertView, course, course.isEditing(), course.isChecked(),
                R.id.cb_finished_course, R.id.tv_finished_course_delete, "确定删除该课程已下载的视频？");
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_finished_course_image);
        AppImageLoader.load(context, imageView, course.getCourseImage());
        ((TextView) convertView.findViewById(R.id.tv_finished_course_name)).setText(course.getCourseName());
        ((TextView) convertView.findViewById(R.id.tv_finished_course_teacher)).setText(course.getTeacherName());
        return convertView;
    }
}
