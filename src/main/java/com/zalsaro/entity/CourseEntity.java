/*
 * Mutable bean for one downloaded course shown in a list. It pairs the display fields (id, image,
 * name, teacher) with two list-state flags that toggle independently of the course data.
 */
package com.zalsaro.entity;

/**
 * 已下载完成的课程
 */
public class CourseEntity {

    private String courseId;
    private String courseImage;
    private String courseName;
    private String teacherName;
    /**
     * Selection mark for this row; it is not persisted anywhere by this class.
     */
    private boolean checked;
    /**
     * Marks whether the row is currently shown in edit mode; it is set separately from checked.
     */
    private boolean editing;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
