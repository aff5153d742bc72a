package com.zalsaro.adapter;

import android.app.Activity;

import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.fragment.QuestionComplexFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a question group: the shared text on top (the section title in extraText followed
 * by the group's passage, "area_body" of its first question) and a pager with one ContentAdapter
 * page per question below, numbered from startIndex.
 */
public class ComplexContentAdapter extends BaseComplexTextAdapter {

    private final Activity activity;
    private final QuestionShowActivity.OnClickItemToNext listener;
    private final String extraText;
    private final List<JsonObject> questions;
    private final int startIndex;
    private final int total;
    private final List<QuestionShowActivity.QuestionInfo> questionInfos;
    private final QuestionComplexFragment fragment;
    private int zoomLevel;
    private boolean zoomChanged;

    /**
     * @param sourceType    the source type handed to the group's question pages
     * @param extraText     the section title, as tagged text shown above the passage
     * @param startIndex    the 1-based number of the group's first question
     * @param total         the number of questions in the paper, or -1 when it is not shown
     * @param title         the paper's title
     * @param questionInfos the paper's answer-card entries
     */
    public ComplexContentAdapter(Activity activity, QuestionShowActivity.OnClickItemToNext listener, int sourceType,
                                 String extraText, List<JsonObject> questions, int startIndex, int total,
                                 String title, List<QuestionShowActivity.QuestionInfo> questionInfos,
                                 boolean exerciseMode, JsonObject extraInfo, boolean removable) {
        this.activity = activity;
        this.listener = listener;
        this.extraText = extraText;
        this.questions = questions != null ? questions : new ArrayList<JsonObject>();
        this.startIndex = startIndex;
        this.total = total;
        this.questionInfos = questionInfos;
        this.zoomLevel = PrefHelper.getInt("key_question_zoom_level", 0);
        fragment = new QuestionComplexFragment();
        fragment.setQuestionParams(sourceType, extraText, exerciseMode, extraInfo, removable);
    }

    public QuestionComplexFragment getFragment() {
        return fragment;
    }

    @Override
    public void load() {
        postBind(fragment, false);
    }

    @Override
    public void setFontZoom(int level) {
        zoomLevel = level;
        zoomChanged = true;
        postBind(fragment, true);
    }

    @Override
    protected void bind() {
        String passage = questions.isEmpty() ? null : questions.get(0).getString("area_body");
        List<Object> header = toBlocks((extraText == null ? "" : extraText) + (passage == null ? "" : passage));
        fragment.setQuestions(listener, header, questions, textSizeFor(activity, zoomLevel), startIndex, total,
                zoomChanged, questionInfos);
        zoomChanged = false;
    }
}
