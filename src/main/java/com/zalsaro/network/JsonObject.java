/*
 * Wraps an org.json object so that reads fall back to a default instead of throwing: a missing or
 * JSON-null field reads as "", 0, false, an empty list, or null for a nested object. All getters
 * go through the private opt, which maps JSONObject.NULL to null, and values that are not numbers
 * are handed to the Utils converters. Nested objects and arrays are accepted either as real JSON
 * values or as JSON text inside a string. put works in the other direction, unwrapping JsonObject
 * values and lists so that the stored tree holds only org.json types.
 */
package com.zalsaro.network;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.zalsaro.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 对org.json.JSONObject的包装，读取时不抛异常：缺少的字段读为""、0、false或空列表
 */
public class JsonObject {

    private JSONObject jsonObject;

    public JsonObject() {
        this(null);
    }

    public JsonObject(JSONObject jsonObject) {
        // A null source becomes an empty object, so the wrapper never holds null and every getter
        // can call into it without a check.
        this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public int length() {
        return jsonObject.length();
    }

    private Object opt(String key) {
        Object value = jsonObject.opt(key);
        // JSON null is turned into Java null so that getters treat an explicit null like a missing
        // key; for example, with {"a":null}, getString("a") returns "".
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * 非字符串的值（数字、数组、对象）返回其JSON文本
     */
    public String getString(String key) {
        Object value = opt(key);
        // Values are converted with toString, so a number 12 gives "12" and a nested object gives
        // its JSON text.
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        Object value = opt(key);
        // Numbers are truncated by intValue, so 3.9 becomes 3; strings and other values go to
        // Utils.toInt.
        return value instanceof Number ? ((Number) value).intValue() : Utils.toInt(value);
    }

    public long getLong(String key) {
        Object value = opt(key);
        return value instanceof Number ? ((Number) value).longValue() : Utils.toLong(value);
    }

    public float getFloat(String key) {
        return Utils.toFloat(opt(key));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * true、1、"1"、"true"为真；字段不存在时返回defaultValue
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = opt(key);
        // Only a missing or null field yields defaultValue; any other value, even one that cannot
        // be read as a boolean, goes to Utils.toBoolean.
        return value == null ? defaultValue : Utils.toBoolean(value);
    }

    /**
     * "#RRGGBB"或"#AARRGGBB"格式的颜色，无法解析时返回0
     */
    public int getColor(String key) {
        String color = getString(key).trim();
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        // A bare hex string such as "FF0000" gets a '#' prefix so that Color.parseColor accepts
        // it; any text that parseColor rejects yields 0.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public CharSequence getHtml(String key) {
        return Html.fromHtml(getString(key));
    }

    /**
     * 最多length个字符，超出部分以"..."代替
     */
    public String getShortString(String key, int length) {
        return Utils.ellipsize(getString(key), length, "...");
    }

    /**
     * 时间字段显示为相对时间；数字按秒级时间戳处理
     */
    public String getTimeString(String key) {
        Object value = opt(key);
        String time = getString(key);
        // A conversion happens when the field is a JSON number or a string of digits only, such as
        // "1700000000". The isEmpty check is needed because TextUtils.isDigitsOnly returns true
        // for "". Any other text goes unchanged to formatRelativeTime.
        if (value instanceof Number || (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time))) {
            time = Utils.formatTimestamp(time);
        }
        return Utils.formatRelativeTime(time);
    }

    public String getGender() {
        return getString("gender");
    }

    public String getChildString(String key, String childKey) {
        JsonObject child = getJsonObject(key);
        return child == null ? "" : child.getString(childKey);
    }

    /**
     * 字段为对象或对象的JSON文本时返回对应的JsonObject，否则返回null（调用方据此判断有无）
     */
    public JsonObject getJsonObject(String key) {
        Object value = opt(key);
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        // A string that looks like an object is parsed; if parsing fails, the exception is printed
        // and null is returned, the same as for a missing field.
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return new JsonObject(new JSONObject((String) value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private JSONArray optArray(String key) {
        Object value = opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An array is always returned, empty when the field is missing or unparsable, so the list
        // getters can loop over it without null checks.
        return new JSONArray();
    }

    /**
     * 列表接口的数据行在"list"字段中
     */
    public ArrayList<JsonObject> getList() {
        return getList("list");
    }

    public ArrayList<JsonObject> getList(String key) {
        JSONArray array = optArray(key);
        ArrayList<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, such as numbers, strings and nulls, are skipped, so
            // the list can be shorter than the array.
            if (item != null) {
                list.add(new JsonObject(item));
            }
        }
        return list;
    }

    public ArrayList<String> getStringList(String key) {
        JSONArray array = optArray(key);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Unlike in getList, every element is kept and nulls become "", so the list indexes
            // match the array indexes.
            list.add(item == null || item == JSONObject.NULL ? "" : item.toString());
        }
        return list;
    }

    public int getStatus() {
        return getInt("status");
    }

    /**
     * JsonObject的值按其JSONObject保存，JsonObject列表按JSONArray保存
     */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value instanceof JsonObject) {
            value = ((JsonObject) value).getJSONObject();
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            // Only items that are JsonObject are unwrapped; a list nested inside the list is
            // passed to JSONArray as it is.
            for (Object item : (List<?>) value) {
                array.put(item instanceof JsonObject ? ((JsonObject) item).getJSONObject() : item);
            }
            value = array;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
