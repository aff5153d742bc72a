/*
 * Checks JsonObject's typed getters in two ways: on real server replies fetched with call, and on
 * a hand-built JSONObject that holds each awkward shape. The first test reads booleans, numbers,
 * nested objects, grouped lists, string arrays and colours from three endpoints. The second covers
 * the conversions: 1/0 and string flags, JSON text stored inside strings, and the empty default
 * every getter returns for a missing or null field, plus a server list that has no rows.
 */
package com.zalsaro.network;

import android.graphics.Color;

import com.zalsaro.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JsonObject's getters on the shapes the server answers: types as sent, missing fields empty. */
public class JsonObjectTest extends AppTestBase {

    @Test
    public void serverRepliesReadWithTheirTypes() throws Exception {
        signIn();
        // booleans as true/false, numbers, nested objects
        JsonObject task = call("course/task?course_id=c4");
        assertTrue(task.getBoolean("has_buy"));
        assertTrue(task.getBoolean("can_buy"));
        assertEquals("立即学习", task.getString("order_text"));
        JsonObject video = task.getJsonObject("video");
        assertEquals("v5", video.getString("video_id"));
        assertEquals(102, video.getInt("like_count"));
        assertEquals("v5.mp4", video.getChildString("normal_url", "url").replaceAll(".*/", ""));
        assertEquals("咨询老师", task.getChildString("contact", "title"));

        // a number-like string and a string flag "1"; groups keep their rows in "list"
        JsonObject set = call("study/set");
        assertEquals(1, set.getInt("remind"));
        // The same remind field reads as the int 1 and as true.
        assertTrue(set.getBoolean("remind"));
        // getList("data") gives the groups, and a group's no-argument getList gives its rows under
        // "list".
        List<JsonObject> courses = set.getList("data").get(0).getList();
        assertEquals(2, courses.size());
        assertEquals(2, courses.get(0).getInt("daily_count"));
        // The same field reads as the int 2 and as the string "2".
        assertEquals("2", courses.get(0).getString("daily_count"));
        assertEquals(120L, courses.get(0).getLong("total_count"));

        // arrays of strings, colours
        JsonObject open = call("study/list?tab=open");
        JsonObject course = open.getList().get(1);
        assertEquals(Color.parseColor("#ff8a00"), course.getColor("color_v1"));
        // The price is divided by 100 before comparing, so a stored 39800 reads as 398.
        assertEquals(398f, course.getFloat("price") / 100f, 0.001f);
        assertEquals(Arrays.asList("一", "二", "三", "四", "五", "六", "日"),
                call("study/list?tab=my").getList().get(1).getJsonObject("chart_data").getStringList("labels"));
    }

    @Test
    public void flagsAsOneOrZeroAndMissingOrNullFieldsReadAsEmpty() throws Exception {
        // a to f hold flag shapes, n an explicit null, obj and arr JSON text inside strings, and
        // bad a string that is not a valid colour.
        JsonObject o = new JsonObject(new JSONObject("{\"a\":1,\"b\":0,\"c\":\"1\",\"d\":\"0\",\"e\":\"true\",\"f\":false,"
                + "\"n\":null,\"obj\":\"{\\\"x\\\":5}\",\"arr\":\"[{\\\"y\\\":6}]\",\"bad\":\"#zz\"}"));
        assertTrue(o.getBoolean("a"));
        assertFalse(o.getBoolean("b"));
        assertTrue(o.getBoolean("c"));
        assertFalse(o.getBoolean("d"));
        assertTrue(o.getBoolean("e"));
        // A present false wins over the default true, while the missing key below returns its
        // default.
        assertFalse(o.getBoolean("f", true));
        assertTrue(o.getBoolean("missing", true));
        // JSON text inside a string field (what putJsonList sends, some replies echo it)
        assertEquals(5, o.getJsonObject("obj").getInt("x"));
        assertEquals(6, o.getList("arr").get(0).getInt("y"));
        // A missing key and an explicit null give the same empty values from every getter.
        for (String key : new String[]{"missing", "n"}) {
            assertEquals("", o.getString(key));
            assertEquals(0, o.getInt(key));
            assertEquals(0L, o.getLong(key));
            assertFalse(o.getBoolean(key));
            assertTrue(o.getList(key).isEmpty());
            assertTrue(o.getStringList(key).isEmpty());
            assertNull(o.getJsonObject(key));
            assertEquals(0, o.getColor(key));
        }
        // A colour string that cannot be parsed reads as 0 rather than throwing.
        assertEquals(0, o.getColor("bad"));
        // A JsonObject made with no JSON still returns an empty list.
        assertTrue(new JsonObject().getList().isEmpty());

        // a server list without rows (an empty cart), a missing payload
        signIn();
        // The empty cart replies with state 0 and no rows, and page_title reads as "" because the
        // reply has no such field.
        JsonObject empty = call("cart/list");
        assertEquals(0, empty.getInt("state"));
        assertTrue(empty.getList().isEmpty());
        assertEquals("", empty.getString("page_title"));
    }

}
