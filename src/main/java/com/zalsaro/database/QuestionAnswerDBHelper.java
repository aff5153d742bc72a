/*
 * Records the user's answer for each question in a one-table SQLite database behind a process-wide
 * singleton helper. insert adds a row, update rewrites userAnswer on every row with a given
 * questionId, and the query methods return Cursors that the caller must close. queryAnswers and
 * deleteAnswers build an IN clause with one placeholder per id, so ids are bound as arguments and
 * never pasted into the SQL.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 做题记录（表question_answer：questionId、userAnswer、rightAnswer）
 */
public class QuestionAnswerDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "question_answer.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "question_answer";

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one helper.
     */
    private static QuestionAnswerDBHelper instance;

    private QuestionAnswerDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized QuestionAnswerDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuestionAnswerDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id follows insertion order, and queryAll and queryAnswers sort by it,
        // so rows come back oldest first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "questionId TEXT, userAnswer TEXT, rightAnswer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * values：题目id、用户答案、正确答案
     */
    public void insert(String[] values) {
        // values needs at least three elements, in the order id, user answer, right answer; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        ContentValues cv = new ContentValues();
        cv.put("questionId", values[0]);
        cv.put("userAnswer", values[1]);
        cv.put("rightAnswer", values[2]);
        getWritableDatabase().insert(TABLE, null, cv);
    }

    /**
     * values：用户答案、题目id
     */
    public void update(String[] values) {
        ContentValues cv = new ContentValues();
        cv.put("userAnswer", values[0]);
        // The order of values here is reversed compared with insert: the answer comes first, then
        // the id. If no row has that questionId, nothing is updated and no row is added.
        getWritableDatabase().update(TABLE, cv, "questionId = ?", new String[]{values[1]});
    }

    /**
     * values：题目id
     */
    public Cursor query(String[] values) {
        // No orderBy is given, so rows with the same questionId come back in whatever order SQLite
        // chooses.
        return getReadableDatabase().query(TABLE, null, "questionId = ?", new String[]{values[0]},
                null, null, null);
    }

    public Cursor queryAll() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
    }

    public Cursor queryAnswers(String[] questionIds) {
        // The ids serve both as the IN placeholders and as their bound values, so the count always
        // matches. An empty array gives "questionId IN ()", which SQLite treats as matching no
        // rows.
        return getReadableDatabase().query(TABLE, null, inClause(questionIds), questionIds,
                null, null, "_id");
    }

    public void deleteAnswers(String[] questionIds) {
        // Removes every row for each listed id, including repeated answers for one question; an
        // empty array deletes nothing.
        getWritableDatabase().delete(TABLE, inClause(questionIds), questionIds);
    }

    /**
     * Example: ids {"7", "9"} builds "questionId IN (?, ?)"; a null array builds "questionId IN
     * ()".
     */
    private static String inClause(String[] ids) {
        StringBuilder where = new StringBuilder("questionId IN (");
        for (int i = 0; ids != null && i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
        }
        return where.append(')').toString();
    }
}
