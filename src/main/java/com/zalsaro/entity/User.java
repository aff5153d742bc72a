/*
 * Loads, saves and clears the current user's profile in SharedPreferences, using the server field
 * names as keys. getUserFromCache builds a User from stored values with defaults for missing keys;
 * saveUserInfo copies only the keys present in a JSON response; clearUserInfo removes every listed
 * key. Saving does not update any User object, so fresh values are seen only by loading again.
 */
package com.zalsaro.entity;

import android.content.SharedPreferences;

import com.zalsaro.network.JsonObject;

/**
 * 当前用户，保存在默认SharedPreferences中（键为服务器返回的字段名）
 */
public class User {

    /**
     * 服务器返回的用户字段
     */
    private static final String[] STRING_KEYS = {"user_id", "token", "nick_name", "avatar", "user_tel",
            "college", "college_id", "goal_school", "major_name"};
    /**
     * Stored with putInt and read with getInt; moving a key between STRING_KEYS and INT_KEYS would
     * make reads of older data throw ClassCastException.
     */
    private static final String[] INT_KEYS = {"gender", "exam_year", "score"};

    private String userId;
    private String token;
    private String nickName;
    private String avatar;
    private String userTel;
    private int gender;
    private String college;
    private String collegeId;
    private String mGoalSchool;
    private String majorName;
    private int mExamYear;
    private int mScore;
    /**
     * Not one of the stored keys, so it lives only in memory and is never written by saveUserInfo.
     */
    private String password;

    /**
     * Missing keys fall back to "" or 0, so a user who never logged in gets userId "" rather than
     * null.
     */
    public static User getUserFromCache(SharedPreferences prefs) {
        User user = new User();
        user.userId = prefs.getString("user_id", "");
        user.token = prefs.getString("token", "");
        user.nickName = prefs.getString("nick_name", "");
        user.avatar = prefs.getString("avatar", "");
        user.userTel = prefs.getString("user_tel", "");
        user.gender = prefs.getInt("gender", 0);
        user.college = prefs.getString("college", "");
        user.collegeId = prefs.getString("college_id", "");
        user.mGoalSchool = prefs.getString("goal_school", "");
        user.majorName = prefs.getString("major_name", "");
        user.mExamYear = prefs.getInt("exam_year", 0);
        user.mScore = prefs.getInt("score", 0);
        return user;
    }

    /**
     * 保存返回结果中出现的用户字段，未出现的字段保持原值
     */
    public boolean saveUserInfo(JsonObject userJson, SharedPreferences.Editor editor) {
        for (String key : STRING_KEYS) {
            if (userJson.getJSONObject().has(key)) {
                editor.putString(key, userJson.getString(key));
            }
        }
        for (String key : INT_KEYS) {
            if (userJson.getJSONObject().has(key)) {
                editor.putInt(key, userJson.getInt(key));
            }
        }
        return editor.commit();
    }

    /**
     * Removes every key in both arrays in a single commit and returns its success.
     */
    public static boolean clearUserInfo(SharedPreferences.Editor editor) {
        for (String key : STRING_KEYS) {
            editor.remove(key);
        }
        for (String key : INT_KEYS) {
            editor.remove(key);
        }
        return editor.commit();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserTel() {
        return userTel;
    }

    public int getGender() {
        return gender;
    }

    public String getCollege() {
        return college;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getmGoalSchool() {
        return mGoalSchool;
    }

    public String getMajorName() {
        return majorName;
    }

    public int getmExamYear() {
        return mExamYear;
    }

    public int getmScore() {
        return mScore;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
