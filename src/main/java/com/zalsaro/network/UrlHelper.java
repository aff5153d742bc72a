/*
 * Collects query parameters for an API request and turns them into URLs. The constructor splits
 * any query already in the URL into the params map, the put and addParam methods add more, and
 * buildQuery writes them back sorted by key with values escaped by encodeValue. getQueryUrl joins
 * the resolved request URL with the caller's params plus device, app and session params from
 * getAllParams. getUserUrl builds a separate URL from the caller's params and a stored user id,
 * unless a full URL was set.
 */
package com.zalsaro.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UrlHelper {

    private final String platform = "android";
    private String url;
    private String fullUrl;
    /**
     * Holds only parameters added by callers or parsed from the constructor's URL; the common
     * parameters go into a copy in getAllParams and are never stored here.
     */
    private Map<String, String> params = new HashMap<>();
    private int flags;
    private Object extra;

    public UrlHelper(String url) {
        this(url, 0);
    }

    public UrlHelper(String url, int flags) {
        this.url = url;
        this.flags = flags;
        if(!TextUtils.isEmpty(this.url)) {
            // Only the text between the first and second '?' is read as the query. Values are decoded
            // here and encoded again when the query is built.
            String[] arr = url.split("[?]");
            if(arr.length >= 2) {
                this.url = arr[0];
                String[] paramArr = arr[1].split("&");
                if(paramArr.length > 0) {
                    for (String param : paramArr) {
                        // A pair without '=' or with nothing after it, such as "a" or "a=", splits
                        // into one part and is dropped; for "a=b=c" only "b" is kept. Keys are not
                        // decoded.
                        String[] queryOption = param.split("=");
                        if(queryOption.length > 1) {
                            put(queryOption[0], Uri.decode(queryOption[1]));
                        }
                    }
                }
            }
        }
    }

    private String buildQuery(Map<String, String> params) {
        if(params == null || params.size() == 0) {
            return "";
        }
        StringBuilder queryParams = new StringBuilder();
        // Sorting by key makes the same map always give the same string, whatever order the
        // HashMap iterates in; for {b=1, a=x&y, c=""} the result is "a=x%26y&b=1".
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                return e1.getKey().compareTo(e2.getKey());
            }
        });
        for (Map.Entry<String, String> entry : list) {
            // Null and empty values are left out together with their key; keys are written as they
            // are, without escaping.
            if(TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if(queryParams.length() > 0) {
                queryParams.append("&");
            }
            queryParams.append(entry.getKey().toString()).append("=").append(encodeValue(entry.getValue().toString()));
        }
        return queryParams.toString();
    }

    /**
     * Escapes only the characters that would split the query; '%' goes first so the escapes
     * added after it are kept. The constructor decodes them again.
     */
    private static String encodeValue(String value) {
        return value.replace("%", "%25").replace("&", "%26").replace("=", "%3D")
                .replace("?", "%3F").replace("#", "%23");
    }

    public void clear() {
        params.clear();
    }

    public void remove(String key) {
        if(key != null) {
            params.remove(key);
        }
    }

    public void putDouble(String key, double value) {
        put(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * A null key or value is ignored rather than stored, so put(key, null) does not remove an
     * existing entry; remove does that.
     */
    public void put(String key, String value) {
        if(key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Each element is added through its getJSONObject and the array is stored as JSON text; an
     * empty list stores "[]" and a null list changes nothing.
     */
    public void putJsonList(String key, List<JsonObject> list) {
        if(list != null) {
            JSONArray array = new JSONArray();
            for (JsonObject jsonObject : list) {
                array.put(jsonObject.getJSONObject());
            }
            put(key, array.toString());
        }
    }

    public void putBoolean(String key, boolean boolValue) {
        putInt(key, boolValue ? 1 : 0);
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    public void addParam(String key, int value) {
        putInt(key, value);
    }

    public void addParam(String key, long value) {
        putLong(key, value);
    }

    public void addParam(String key, double value) {
        putDouble(key, value);
    }

    public void addParam(String key, boolean value) {
        putBoolean(key, value);
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Unlike put, this copies null values too; buildQuery then skips them as empty.
     */
    public void putAll(Map<String, String> otherObj) {
        if(otherObj != null) {
            params.putAll(otherObj);
        }
    }

    public Map<String, String> getAllParams() {
        // Common params are put after the copy, so a caller param with the same name is
        // overwritten, except token and local_id, which are only written when non-empty.
        Map<String, String> map = new HashMap<>(params); //获取调用者通过put方法自己添加的参数
        // 添加公共参数
        map.put("app_name", "vyk");
        map.put("device", "android");
        map.put("device_id", HSApplication.getAppDeviceId());
        // The current time in milliseconds, so each call, and each URL built from it, differs.
        map.put("stamp", Utils.toStringOrEmpty(System.currentTimeMillis()));
        map.put("app_ver", HSApplication.getVersionName());
        map.put("sys_ver", Build.VERSION.RELEASE);
        String token = HSApplication.getCurrentUser().getToken();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        String userId = HSApplication.getCurrentUser().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            map.put("local_id", userId);
        }
        map.put("channel", HSApplication.getChannelName());
        map.put("model", String.valueOf(Build.BRAND + "_" + Build.MODEL));
        map.put("chip", HSApplication.getCpuAbi());
        map.put("network", HSApplication.getNetworkOperator());
        map.put("nocall", HSApplication.getScreenLarge());
        map.put("serial_is_0", HSApplication.getSystemInfo());
        return map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    /**
     * contains matches anywhere in the string, not only as a prefix; any other value is treated as
     * a path and joined onto the application's base URL.
     */
    public String getRequestUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("http://") && !url.contains("https://")) {
            return Utils.joinPath(HSApplication.getBaseUrl(), getUrl());
        } else {
            return getUrl();
        }
    }

    public String getQueryUrl() {
        return getRequestUrl() + "?" + buildQuery(getAllParams());
    }

    public String getUserUrl() {
        // A URL set through setFullUrl wins outright; no params are added to it.
        if (!TextUtils.isEmpty(fullUrl)) {
            return fullUrl;
        }
        // Uses url as stored, without the base URL that getRequestUrl adds, and only the caller's
        // params, not the common ones.
        String purl = getUrl();
        String userId = PrefHelper.getString("user_id");
        // Works on a copy, so dropping data_ver here leaves it in params for getQueryUrl. user_id
        // is inserted unescaped ahead of the sorted query.
        Map<String, String> tmpParams = new HashMap<>(params);
        if(tmpParams.containsKey("data_ver")) {
            tmpParams.remove("data_ver"); // 去除数据版本号
        }
        return purl + "?user_id=" + userId + "&" + buildQuery(tmpParams);
    }
}
