package com.zalsaro.entity;

import android.content.SharedPreferences;

import com.zalsaro.network.JsonObject;

/**
 * 当前用户，保存在默认SharedPreferences中（键为"user_"加服务器返回的字段名）
 */
public class User {

    private static final String PREFIX = "user_";

    /**
     * 服务器返回的用户字段
     */
    private static final String[] STRING_KEYS = {"user_id", "token", "nick_name", "avatar", "user_tel",
            "gender", "college", "college_id", "goal_school", "major_name"};
    private static final String[] INT_KEYS = {"exam_year", "score"};

    private String userId;
    private String token;
    private String nickName;
    private String avatar;
    private String userTel;
    private String gender;
    private String college;
    private String collegeId;
    private String mGoalSchool;
    private String majorName;
    private int mExamYear;
    private int mScore;
    private String password;

    public static User getUserFromCache(SharedPreferences prefs) {
        User user = new User();
        user.userId = prefs.getString(PREFIX + "user_id", "");
        user.token = prefs.getString(PREFIX + "token", "");
        user.nickName = prefs.getString(PREFIX + "nick_name", "");
        user.avatar = prefs.getString(PREFIX + "avatar", "");
        user.userTel = prefs.getString(PREFIX + "user_tel", "");
        user.gender = prefs.getString(PREFIX + "gender", "");
        user.college = prefs.getString(PREFIX + "college", "");
        user.collegeId = prefs.getString(PREFIX + "college_id", "");
        user.mGoalSchool = prefs.getString(PREFIX + "goal_school", "");
        user.majorName = prefs.getString(PREFIX + "major_name", "");
        user.mExamYear = prefs.getInt(PREFIX + "exam_year", 0);
        user.mScore = prefs.getInt(PREFIX + "score", 0);
        return user;
    }

    /**
     * 保存返回结果中出现的用户字段，未出现的字段保持原值
     */
    public boolean saveUserInfo(JsonObject userJson, SharedPreferences.Editor editor) {
        for (String key : STRING_KEYS) {
            if (userJson.getJSONObject().has(key)) {
                editor.putString(PREFIX + key, userJson.getString(key));
            }
        }
        for (String key : INT_KEYS) {
            if (userJson.getJSONObject().has(key)) {
                editor.putInt(PREFIX + key, userJson.getInt(key));
            }
        }
        return editor.commit();
    }

    public static boolean clearUserInfo(SharedPreferences.Editor editor) {
        for (String key : STRING_KEYS) {
            editor.remove(PREFIX + key);
        }
        for (String key : INT_KEYS) {
            editor.remove(PREFIX + key);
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

    public String getGender() {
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
