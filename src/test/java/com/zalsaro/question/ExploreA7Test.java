package com.zalsaro.question;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.AppTestBase;

import org.junit.Test;

public class ExploreA7Test extends AppTestBase {

    private static void dump(String label, Activity a) {
        System.out.println("=== " + label + " " + (a == null ? "null" : a.getClass().getName()));
        if (a != null) System.out.println(texts(a));
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void tap(View v) throws InterruptedException {
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    static Activity route(String action, String url) throws InterruptedException {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.zalsaro.util.Utils.openRoute(host, action, url);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        if (started == null) throw new AssertionError("route " + action + " started nothing");
        return com.zalsaro.account.Ui.start(started);
    }

    @Test
    public void explore() throws Exception {
        try {
            Activity ch = route("material_detail", "material/view?material_id=mt1");
            dump("chapter", ch);
            View sec = find(ch.getWindow().getDecorView(), "第一节 世界的物质性");
            System.out.println("sec " + sec);
            tap(sec);
            Activity q = next(ch);
            dump("question", q);
            settle();
            dump("question2", q);
            View b = find(q.getWindow().getDecorView(), "物质性");
            System.out.println("choiceB " + b);
            tap(b);
            dump("question3", q);
            com.zalsaro.database.QuestionAnswerDBHelper h = com.zalsaro.database.QuestionAnswerDBHelper.getInstance(app());
            android.database.Cursor c = h.queryAll();
            while (c.moveToNext()) System.out.println("row " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            Activity main = open(com.zalsaro.activity.MainActivity.class);
            com.zalsaro.account.Ui.tap(main, "题库");
            dump("main material", main);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("exam", route("exam_detail", "exam/view?exam_id=e1")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("daily", route("daily", "daily/view")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("answer", route("answer_detail", "question/answer")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("exercises", route("exercises", "exercise_list.php?type=1")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("material_manage", route("material_manage", "material/manage?subject_id=s1")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("list_equestion", route("list_equestion", "question/markMat")); } catch (Throwable t) { t.printStackTrace(System.out); }
        signIn();
        try { dump("list_equestion in", route("list_equestion", "question/markMat")); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("mock upload", open(com.zalsaro.activity.UploadAnswerSheetActivity.class, new android.content.Intent(app(), com.zalsaro.activity.UploadAnswerSheetActivity.class).putExtra("url", "exam/upload?exam_id=e1"))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("result", open(com.zalsaro.activity.ResultAnalysisActivity.class, new android.content.Intent(app(), com.zalsaro.activity.ResultAnalysisActivity.class).putExtra("url", "exam/result?exam_id=e1"))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("trending", open(com.zalsaro.activity.TrendingActivity.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("survey", open(com.zalsaro.activity.SurveyViewActivity.class, new android.content.Intent(app(), com.zalsaro.activity.SurveyViewActivity.class).putExtra("uid", 1))); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("coursemanage", open(com.zalsaro.activity.course.CourseManageActivity.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("marklist", open(com.zalsaro.activity.MarkListActivity.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("chaptersetting", open(com.zalsaro.activity.course.ChapterSettingActivity.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { dump("camera", open(com.zalsaro.activity.CameraActivity.class)); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
