/*
 * Builds UrlHelpers by hand and checks what each of its outputs holds: getRequestUrl from the
 * prefs' host and scheme, getAllParams with the path, caller, common and user fields, getUserUrl
 * as the per-user cache key, and getQueryUrl in sorted order. Some cases also send the helper to
 * the local server to show that the fields really reach it. Host and scheme changes only take
 * effect after HSApplication.setApiHost(false) rereads the prefs.
 */
package com.zalsaro.network;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.util.PrefHelper;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** UrlHelper: the request url from a relative path, the fields a call sends, the user part, the cache key. */
public class UrlHelperTest extends AppTestBase {

    @Test
    public void relativePathGoesUnderTheBaseUrlThePrefsChoose() {
        // The host the prefs hold when the test starts, used to build the expected URLs.
        String host = PrefHelper.getString("api_host");
        // A relative path goes under http, the host and /v4/, and its query is not part of the
        // request URL.
        assertEquals("http://" + host + "/v4/course/video", new UrlHelper("course/video?course_id=c4").getRequestUrl());
        // An absolute URL is used unchanged.
        assertEquals("http://other.example/x.json", new UrlHelper("http://other.example/x.json").getRequestUrl());
        assertEquals("", new UrlHelper("").getRequestUrl());

        PrefHelper.putBoolean("secure_http", true);
        // The secure flag changes the scheme to https only after setApiHost rereads the prefs.
        HSApplication.setApiHost(false);
        assertEquals("https://" + host + "/v4/study/week", new UrlHelper("study/week").getRequestUrl());
        PrefHelper.remove("api_host");
        HSApplication.setApiHost(false);
        // With api_host removed, the base falls back to the app's default host.
        assertEquals("https://app.example/v4/study/week", new UrlHelper("study/week").getRequestUrl());
    }

    @Test
    public void fieldsOfThePathAndTheCallerAreSentWithTheCommonAndUserFields() throws Exception {
        HSApplication.clearCurrentUser();
        // task_id has an empty value, so it is left out of the fields.
        UrlHelper url = new UrlHelper("course/video?course_id=c4&task_id=&type=all");
        url.addParam("page_num", 2);
        // A boolean false is sent as "0".
        url.addParam("remind", false);
        Map<String, String> fields = url.getAllParams();
        assertEquals("c4", fields.get("course_id"));
        assertFalse(fields.containsKey("task_id"));
        assertEquals("2", fields.get("page_num"));
        assertEquals("0", fields.get("remind"));
        assertEquals("vyk", fields.get("app_name"));
        assertEquals("android", fields.get("device"));
        assertNotNull(fields.get("stamp"));
        // Signed out, neither token nor local_id is added.
        assertFalse(fields.containsKey("token"));
        assertFalse(fields.containsKey("local_id"));
        // the caller's own fields keep out the common ones
        assertEquals("course/video?user_id=&course_id=c4&page_num=2&remind=0&type=all", url.getUserUrl());

        // signed in: token and local_id go with every call, and the server knows the user by them
        signIn();
        UrlHelper set = new UrlHelper("study/set");
        assertEquals(HSApplication.getCurrentUser().getToken(), set.getAllParams().get("token"));
        assertEquals("1", set.getAllParams().get("local_id"));
        // The server answers state 0 and the user's set, so it accepted the token and local_id.
        JsonObject reply = call(set);
        assertEquals(0, reply.getInt("state"));
        assertEquals("2025考研政治全程班", reply.getList("data").get(0).getList().get(0).getString("title"));
        // the path's fields reach the server
        assertEquals("考研政治导学课", call(new UrlHelper("course/video?course_id=c4&task_id=k4")).getString("name"));
    }

    @Test
    public void userUrlIsTheCacheKeyPerUserWithoutDataVerAndQueryUrlIsSorted() throws Exception {
        signIn();
        UrlHelper url = new UrlHelper("topic/list?board_id=b1");
        url.addParam("data_ver", 0);
        url.addParam("page", 1);
        // data_ver is dropped from the key, user_id=1 comes first, then board_id and page in key
        // order.
        assertEquals("topic/list?user_id=1&board_id=b1&page=1", url.getUserUrl());
        UrlHelper full = new UrlHelper("topic/list");
        // A full URL set with setFullUrl becomes the user URL as it stands.
        full.setFullUrl("topic/list#all");
        assertEquals("topic/list#all", full.getUserUrl());

        UrlHelper query = new UrlHelper("study/week?b=2&a=1");
        query.addParam("empty", "");
        String q = query.getQueryUrl();
        // The query URL sorts its keys, so a=1 comes first even though the path put b first.
        assertTrue(q, q.startsWith(query.getRequestUrl() + "?a=1&"));
        assertTrue(q, q.indexOf("&b=2&") > q.indexOf("app_name=vyk"));
        // A field with an empty value is left out of the query URL.
        assertFalse(q, q.contains("empty="));

        UrlHelper list = new UrlHelper("study/setPost");
        JsonObject pick = new JsonObject();
        pick.put("course_id", "c1");
        pick.put("count", "3");
        // putJsonList sends the list as JSON array text in a single field, which the JSONArray
        // below parses back.
        list.putJsonList("courses_set", Arrays.asList(pick));
        JSONArray sent = new JSONArray(list.getAllParams().get("courses_set"));
        assertEquals("c1", sent.getJSONObject(0).getString("course_id"));
    }

    @Test
    public void aValueHoldingQuerySignsComesBackWholeFromTheUserUrl() {
        // the search list is handed its address as getUserUrl and reads it back with new UrlHelper
        UrlHelper search = new UrlHelper("course/search");
        search.addParam("keyword", "C&C=1?#");
        // Rebuilding a UrlHelper from the user URL must keep &, =, ? and # inside the value and
        // not split them into new fields.
        Map<String, String> fields = new UrlHelper(search.getUserUrl()).getAllParams();
        assertEquals("C&C=1?#", fields.get("keyword"));
        assertFalse(fields.containsKey("C"));
    }

}
