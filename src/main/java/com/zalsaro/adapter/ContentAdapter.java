package com.zalsaro.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.fragment.QuestionContentFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one question. The question json gives the stem ("question", html), the choices
 * ("choices", one html string each), the answer ("answer": the right letters, e.g. "AC", or the
 * answer text when there are no choices), the analysis ("analysis", html) and "is_marked". The page
 * header shows "index/total", or only the index when no total is known (total 0 or -1).
 */
public class ContentAdapter extends BaseComplexTextAdapter {

    private final Activity activity;
    private final QuestionShowActivity.OnClickItemToNext listener;
    private final JsonObject question;
    private final int index;
    private final String order;
    private final boolean exerciseMode;
    private final JsonObject extraInfo;
    private final boolean removable;
    private final QuestionContentFragment fragment;
    private int zoomLevel;

    /**
     * @param index        the question's 1-based number
     * @param total        the number of questions, or 0 / -1 when it is not shown
     * @param type         the page type (1 for a single question)
     * @param order        the question's "page||item" position, handed back on answering
     * @param exerciseMode whether the page starts in exercise mode
     * @param extraInfo    the ad shown under the question, may be null
     * @param removable    whether the share button removes the question from the list instead
     */
    public ContentAdapter(Activity activity, QuestionShowActivity.OnClickItemToNext listener, JsonObject question,
                          int index, int total, int type, String order, boolean exerciseMode,
                          JsonObject extraInfo, boolean removable) {
        this.activity = activity;
        this.listener = listener;
        this.question = question;
        this.index = index;
        this.order = order;
        this.exerciseMode = exerciseMode;
        this.extraInfo = extraInfo;
        this.removable = removable;
        this.zoomLevel = PrefHelper.getInt("key_question_zoom_level", 0);

        String paperId = activity.getIntent().getStringExtra("uid");
        fragment = new QuestionContentFragment();
        if (total > 0) {
            fragment.setQuestionInfo(index, total, question.getString("uid"), String.valueOf(type),
                    question.getString("title"), paperId);
        } else {
            fragment.setQuestionInfoWithLabel(index, -1, question.getString("uid"), String.valueOf(type),
                    question.getString("title"), String.valueOf(index), paperId);
        }
    }

    public QuestionContentFragment getFragment() {
        return fragment;
    }

    @Override
    public void load() {
        postBind(fragment, false);
    }

    @Override
    public void setFontZoom(int level) {
        zoomLevel = level;
        postBind(fragment, true);
    }

    @Override
    protected void bind() {
        List<List<Object>> choiceBlocks = new ArrayList<>();
        List<String> choices = question.getStringList("choices");
        if (choices != null) {
            for (String choice : choices) {
                choiceBlocks.add(toBlocks(choice));
            }
        }
        List<Object> answerBlocks = new ArrayList<>();
        String answer = question.getString("answer");
        if (choiceBlocks.isEmpty()) {
            answerBlocks.addAll(toBlocks(answer));
        } else if (!TextUtils.isEmpty(answer)) {
            // One block per letter: "AC" gives ["A", "C"].
            for (int i = 0; i < answer.length(); i++) {
                answerBlocks.add(String.valueOf(answer.charAt(i)));
            }
        }
        fragment.bindQuestion(listener, question, toBlocks(question.getString("question")), choiceBlocks,
                answerBlocks, toBlocks(question.getString("analysis")), question.getBoolean("is_marked"),
                textSizeFor(activity, zoomLevel), index, false, order, View.GONE, false, exerciseMode,
                extraInfo, removable);
    }
}
