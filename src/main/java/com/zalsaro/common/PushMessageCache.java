package com.zalsaro.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsaro.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages kept on the device, read by the push message list. They are stored as one JSON
 * array in a preference file of their own; each entry holds the title, the sender name, the time
 * and the message's own JSON (with its action and action_url).
 */
public class PushMessageCache {

    private static final String PREFS = "push_message_cache";
    private static final String KEY_MESSAGES = "messages";

    private static SharedPreferences prefs() {
        return HSApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<CacheData> getMessages() {
        List<CacheData> messages = new ArrayList<CacheData>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_MESSAGES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    messages.add(new CacheData(item.optString("title"), item.optString("name"),
                            item.optString("time"), item.optString("json")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    public static class CacheData {
        private final String title;
        private final String name;
        private final String time;
        private final String json;

        public CacheData(String title, String name, String time, String json) {
            this.title = title;
            this.name = name;
            this.time = time;
            this.json = json;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getJson() {
            return json;
        }
    }
}
