package com.zalsaro.adapter;

import android.content.Context;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;

/**
 * Recommended courses (course, goods, order, team and video pages): the same rows as
 * ContainCourseAdapter (cover, name, teacher line and price; a tap opens the course).
 */
public class FavorCourseAdapter extends ContainCourseAdapter {

    public FavorCourseAdapter(Context context, ArrayList<JsonObject> courses) {
        super(context, courses);
    }
}
