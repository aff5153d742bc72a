/*
 * Backs up and restores the user's answer records through two server endpoints, reporting results
 * as BackupEvent and RestoreEvent on the default EventBus. Starting the service reads every row of
 * the local answer table into a JSON array and sends it as the data parameter of question/backup;
 * the backingUp flag stops a repeated start from sending a second upload while the first is in
 * flight. The static restore needs no running service. It fetches question/restore and then either
 * only announces that a backup exists, or writes each record into the local table and reports how
 * many were saved.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 答题记录的备份与恢复。
 * 启动服务即备份：把本地答题库的全部记录上传到 question/backup，结果以 BackupEvent 发出；
 * restore 从 question/restore 取回备份，只检查时有记录则发出 RestoreEvent(1)，否则写入本地答题库并发出 RestoreEvent(0/-1)。
 */
public class QuestionService extends Service {

    /**
     * 备份结果：status 0 成功，-1 失败（data 中的 msg 为原因）
     */
    public static class BackupEvent {
        private final int status;
        private final JsonObject data;

        public BackupEvent(int status, JsonObject data) {
            this.status = status;
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public JsonObject getData() {
            return data;
        }
    }

    /**
     * 恢复结果：status 1 服务器有可恢复的记录（仅检查时），0 恢复成功，-1 失败
     */
    public static class RestoreEvent {
        private final int status;
        private final String message;

        public RestoreEvent(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Set while an upload is pending and cleared only on a network failure; success and request
     * failure stop the service, and a new instance starts with the flag false.
     */
    private boolean backingUp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start received during an upload returns without sending a second request.
        if (!backingUp) {
            backup();
        }
        return START_NOT_STICKY;
    }

    private void backup() {
        // When the user is not logged in, a BackupEvent with status -1 and the message is posted
        // and the service stops without sending a request.
        if (!HSApplication.isLoggedIn()) {
            postBackupError("请登录后备份答题记录");
            stopSelf();
            return;
        }
        backingUp = true;
        UrlHelper urlHelper = new UrlHelper("question/backup");
        urlHelper.addParam("data", readAnswers().toString());
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                // On a network failure, no BackupEvent is posted and the service keeps running;
                // only the flag is cleared, so the next start sends the upload again.
                backingUp = false;
                return true;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                EventBus.getDefault().post(new BackupEvent(0, result));
                stopSelf();
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                EventBus.getDefault().post(new BackupEvent(-1, result));
                stopSelf();
                return true;
            }
        });
    }

    private void postBackupError(String message) {
        JsonObject data = new JsonObject();
        // The message is stored under "msg", the field that the BackupEvent doc gives for the
        // failure reason.
        data.put("msg", message);
        EventBus.getDefault().post(new BackupEvent(-1, data));
    }

    /**
     * 本地答题库中的全部记录
     */
    private JSONArray readAnswers() {
        JSONArray answers = new JSONArray();
        Cursor cursor = QuestionAnswerDBHelper.getInstance(this).queryAll();
        // A null cursor yields an empty array, so the backup sends "[]".
        if (cursor == null) {
            return answers;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject answer = new JSONObject();
                // The local column names are written under the server's key names, and saveAnswers
                // reads the same keys back.
                answer.put("question_id", cursor.getString(cursor.getColumnIndex("questionId")));
                answer.put("user_answer", cursor.getString(cursor.getColumnIndex("userAnswer")));
                answer.put("right_answer", cursor.getString(cursor.getColumnIndex("rightAnswer")));
                answers.put(answer);
            }
        } catch (JSONException e) {
            // A JSON error ends the loop, and the rows collected so far are still returned and
            // sent.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return answers;
    }

    /**
     * 从服务器恢复答题记录；checkOnly 为 true 时只检查是否有备份，有则发出 RestoreEvent(1)
     */
    public static void restore(Context context, final boolean checkOnly) {
        if (!HSApplication.isLoggedIn()) {
            // A check-only call made without login posts nothing, so a background check stays
            // silent.
            if (!checkOnly) {
                EventBus.getDefault().post(new RestoreEvent(-1, "请登录后恢复答题记录"));
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        new HttpHelper(context).request(new UrlHelper("question/restore"), new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                return true;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                // Records are read from the "list" field, and getList drops any entries that are
                // not objects.
                List<JsonObject> answers = result.getList();
                if (checkOnly) {
                    // In a check-only call, status 1 is posted only when the list is non-empty; an
                    // empty list posts nothing.
                    if (answers.size() > 0) {
                        EventBus.getDefault().post(new RestoreEvent(1, result.getString("msg")));
                    }
                    return;
                }
                int count = saveAnswers(appContext, answers);
                // Status 0 is posted even when nothing was saved, and the message tells the cases
                // apart: a count of 3 gives "恢复成功，共恢复3条答题记录", and a count of 0 gives "没有可恢复的答题记录".
                EventBus.getDefault().post(new RestoreEvent(0, count > 0
                        ? "恢复成功，共恢复" + count + "条答题记录" : "没有可恢复的答题记录"));
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                if (!checkOnly) {
                    String msg = result.getString("msg");
                    // The server's "msg" is used when present; otherwise the fallback "恢复失败" is
                    // used.
                    EventBus.getDefault().post(new RestoreEvent(-1, TextUtils.isEmpty(msg) ? "恢复失败" : msg));
                }
                return true;
            }
        });
    }

    /**
     * 写入本地答题库：已有的记录更新作答，没有的插入
     */
    private static int saveAnswers(Context context, List<JsonObject> answers) {
        QuestionAnswerDBHelper helper = QuestionAnswerDBHelper.getInstance(context);
        int count = 0;
        for (JsonObject answer : answers) {
            String questionId = answer.getString("question_id");
            String userAnswer = answer.getString("user_answer");
            // Records without a question id or a user answer are skipped and not counted.
            if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(userAnswer)) {
                continue;
            }
            // Whether a row exists is decided by the row count of a query on the question id, and
            // the cursor is closed before the write.
            Cursor cursor = helper.query(new String[]{questionId});
            boolean exists = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                helper.update(new String[]{userAnswer, questionId});
            } else {
                helper.insert(new String[]{questionId, userAnswer, answer.getString("right_answer")});
            }
            // The count includes both updated and inserted records.
            count++;
        }
        return count;
    }
}
