/*
 * Checks what the app stores on the device, one store per test. LocalJsonCache rows are keyed by
 * the user url, so a reply is shared across data_ver values but not across users; age() back-dates
 * a row to test the ten-minute expiry. PrefHelper is checked for its defaults and for the user id
 * and token that sign-in writes and sign-out clears. The video download table is taken through its
 * states, with row() building the insert arrays, and the answer table through insert, update,
 * query and delete.
 */
package com.zalsaro.util;

import android.database.Cursor;

import com.zalsaro.AppTestBase;
import com.zalsaro.account.Ui;
import com.zalsaro.HSApplication;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.database.DBHelper;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.UrlHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the app keeps on the device: the reply cache, the preferences, the download and answer databases. */
public class StorageTest extends AppTestBase {

    @Test
    public void replyCacheIsKeptPerUserWithoutDataVerAndExpiresAfterTenMinutes() throws Exception {
        signIn();
        // The request carries data_ver, yet the lookup key below has none and still finds the
        // copy.
        UrlHelper asked = new UrlHelper("study/tabs");
        asked.addParam("data_ver", 0);
        call(asked);
        UrlHelper key = new UrlHelper("study/tabs");
        LocalJsonCache.CacheData cached = LocalJsonCache.load(key);
        assertEquals("我的学习", cached.getJson().getJSONArray("list").getJSONObject(0).getString("title"));
        assertFalse(cached.isExpired());

        // Nine minutes old is still fresh and eleven is expired, so the limit lies between them;
        // an expired copy still returns its data.
        age(key, 9);
        assertFalse(LocalJsonCache.load(key).isExpired());
        age(key, 11);
        assertTrue(LocalJsonCache.load(key).isExpired());
        assertEquals(2, LocalJsonCache.load(key).getJson().getJSONArray("list").length());

        // another user does not see this user's copy
        Ui.signIn("13800000001");
        // The other user's url has a different user_id, so the lookup finds no row and returns an
        // empty object.
        assertEquals(0, LocalJsonCache.load(key).getJson().length());
        call(new UrlHelper("study/tabs"));
        assertEquals(2, LocalJsonCache.load(key).getJson().getJSONArray("list").length());

        LocalJsonCache.remove(key);
        assertEquals(0, LocalJsonCache.load(key).getJson().length());
        // A removed entry loads as an empty object that counts as expired.
        assertTrue(LocalJsonCache.load(key).isExpired());
    }

    @Test
    public void prefHelperDefaultsAndTheUserThatSignInKeepsAndSignOutClears() throws Exception {
        PrefHelper.putBoolean("study_notify", false);
        assertFalse(PrefHelper.getBoolean("study_notify", true));
        PrefHelper.remove("study_notify");
        assertTrue(PrefHelper.getBoolean("study_notify", true));
        // getString without a default gives an empty string for a key never set, and getInt
        // returns the default it is given.
        assertEquals("", PrefHelper.getString("never_set"));
        assertEquals(7, PrefHelper.getInt("never_set", 7));

        signIn();
        assertEquals("1", PrefHelper.getString("user_id"));
        assertEquals(HSApplication.getCurrentUser().getToken(), PrefHelper.getString("token"));
        assertFalse(PrefHelper.getString("token").isEmpty());
        // getUserUrl adds the user id as the first query parameter, followed by &; signed out, the
        // id is empty.
        assertEquals("study/week?user_id=1&", new UrlHelper("study/week").getUserUrl());

        HSApplication.clearCurrentUser();
        assertEquals("", PrefHelper.getString("user_id"));
        assertEquals("", PrefHelper.getString("token"));
        assertFalse(HSApplication.isLoggedIn());
        assertEquals("study/week?user_id=&", new UrlHelper("study/week").getUserUrl());
    }

    @Test
    public void videoDownloadRowsFollowTheirDownloadStates() {
        DBHelperVideoDownload db = DBHelperVideoDownload.getInstance();
        // The singleton table is emptied first so the queries below see only these three rows.
        db.deleteAll();
        db.insertVideo(row("v1", "c1", "k1"));
        db.insertVideo(row("v2", "c1", "k2"));
        db.insertVideo(row("v5", "c4", "k5"));

        // new rows wait (state 3) with no progress; the file key is the last value
        Cursor v1 = db.queryVideo("v1");
        assertTrue(v1.moveToFirst());
        assertEquals("第v1讲", v1.getString(v1.getColumnIndex("videoName")));
        assertEquals("http://127.0.0.1/files/v1.mp4", v1.getString(v1.getColumnIndex("videoPath")));
        // row() puts 3 as the sixth value, and it lands in downloadState.
        assertEquals(3, v1.getInt(v1.getColumnIndex("downloadState")));
        assertEquals("k1", v1.getString(v1.getColumnIndex("file_key")));
        v1.close();

        // The last argument lands in videoSize, read back below as 2048.
        db.updateProgress("v1", 100, 2048L);
        db.updateDownloadState("v1", 2);
        // From here on, 2 means finished and 0 means downloading, as the two queries below show.
        db.updateDownloadState("v2", 0);
        assertEquals(Arrays.asList("v1"), ids(db.queryFinishedVideos("c1")));
        assertEquals(Arrays.asList("v2"), ids(db.queryDownloadingVideos("c1")));
        Cursor finished = db.queryFinishedVideos("c1");
        finished.moveToFirst();
        assertEquals(2048L, finished.getLong(finished.getColumnIndex("videoSize")));
        finished.close();

        // nothing downloads any more: downloading and waiting rows become paused, finished stay
        db.resetDownloadStates();
        Cursor v2 = db.queryVideo("v2");
        v2.moveToFirst();
        assertEquals(1, v2.getInt(v2.getColumnIndex("downloadState")));
        v2.close();
        // queryUnfinished leaves out v1, the only finished row, and returns v2 and v5.
        assertEquals(Arrays.asList("v2", "v5"), ids(db.queryUnfinished()));

        db.updateDownloadState("v5", 2);
        Cursor courses = db.queryFinishedCourses();
        List<String> courseIds = new ArrayList<>();
        while (courses.moveToNext()) {
            courseIds.add(courses.getString(courses.getColumnIndex("courseId")));
        }
        courses.close();
        // With v5 finished, each course that has a finished video is listed.
        assertEquals(Arrays.asList("c1", "c4"), courseIds);

        db.deleteByFileKeys(Arrays.asList("k2"));
        db.deleteCourseRecords(Arrays.asList("c4"));
        // deleteByFileKeys removed v2 through its key k2, and deleteCourseRecords removed every
        // row of c4.
        assertEquals(Arrays.asList("v1"), ids(db.queryVideosByCourse("c1")));
        assertEquals(0, ids(db.queryVideosByCourse("c4")).size());
    }

    @Test
    public void questionAnswersAreWrittenUpdatedReadAndDeleted() {
        QuestionAnswerDBHelper db = QuestionAnswerDBHelper.getInstance(app());
        // The three ids are deleted first, so the counts do not depend on rows left by an earlier
        // run.
        db.deleteAnswers(new String[]{"q1", "q2", "q3"});
        db.insert(new String[]{"q1", "A", "B"});
        db.insert(new String[]{"q2", "C", "C"});
        // update takes the new value first and the question id last; afterwards both answers of q1
        // read B.
        db.update(new String[]{"B", "q1"});

        Cursor q1 = db.query(new String[]{"q1"});
        assertTrue(q1.moveToFirst());
        assertEquals("B", q1.getString(q1.getColumnIndex("userAnswer")));
        assertEquals("B", q1.getString(q1.getColumnIndex("rightAnswer")));
        q1.close();

        Cursor some = db.queryAnswers(new String[]{"q2", "q3"});
        // q3 was never inserted, so only q2 comes back.
        assertEquals(1, some.getCount());
        some.moveToFirst();
        assertEquals("q2", some.getString(some.getColumnIndex("questionId")));
        some.close();

        db.deleteAnswers(new String[]{"q1"});
        Cursor all = db.queryAnswers(new String[]{"q1", "q2"});
        assertEquals(1, all.getCount());
        all.close();
    }

    // ------------------------------------------------------------------ helpers

    /** The value array DownLoadCourseManagerActivity hands the download service for a new video. */
    private static String[] row(String video, String course, String fileKey) {
        // Fifteen values in column order: the sixth is the download state and the last is the file
        // key.
        return new String[]{"1", video, "第" + video + "讲", course, "课程" + course, "3", "", "http://127.0.0.1/files/" + video + ".mp4",
                "张老师团队", "", "0", "0", "0", "0", fileKey};
    }

    private static List<String> ids(Cursor cursor) {
        // Reads videoId from each row and closes the cursor, so callers hand the cursor over and
        // must not use it again.
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("videoId")));
        }
        cursor.close();
        return ids;
    }

    /** Makes the cached copy of this request as old as given. */
    private static void age(UrlHelper key, int minutes) {
        // The cache stores each row under the user url. 1000L keeps the product a long, so 11
        // minutes moves the time back by 660000 ms.
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE json_cache SET time = ? WHERE url = ?",
                new Object[]{System.currentTimeMillis() - minutes * 60 * 1000L, key.getUserUrl()});
    }
}
