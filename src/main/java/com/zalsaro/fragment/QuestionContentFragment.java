/*
 * Displays one question and handles answering it. onCreateView inflates the layout, looks up the
 * views and wires the mark, report, share and confirm controls. bindQuestion then fills those
 * views from a JsonObject and from content blocks that are already split into parts. The
 * questionJson object also stores per-question state: the exe_mode, show_answer, DBAnswer_id and
 * is_marked keys are written here and read back by later calls. Choices go through a
 * QuestionChoiceGroup, whose callback saves the pick in QuestionAnswerDBHelper, tells
 * QuestionShowActivity and either reveals the answer or moves on. Network actions use HttpHelper
 * task ids 1, 2 and 3, which onSuccess dispatches on.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.QuestionAnimActivity;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.activity.VideoDetailActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.common.QuestionChoiceGroup;
import com.zalsaro.common.QuestionViewBuilder;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QuestionContentFragment extends CommonFragment implements HttpHelper.HttpListener {

    private LinearLayout questionContainer;
    private LinearLayout choiceContainer;
    private LinearLayout answerContainer;
    private LinearLayout analysisContainer;
    private TextView titleView;
    private View noticeLayout;
    private TextView noticeText;
    private ImageTextView markView;
    private ImageTextView shareView;
    /**
     * Question id sent with every mark, share, remove and report request and used as the key for
     * the local answer table.
     */
    private String questionId = "";// 全局id

    private View adLayout;// 广告
    private TextView adText;
    private View moreIconView;

    private View extraLayout;
    private ScrollView scrollView;
    private LinearLayout progressView;
    private View failView;

    private ImageView answerImage;
    /**
     * Reset to false in onCreateView, so the first bindQuestion after a view is created always
     * fills the views.
     */
    private boolean dataLoaded = false;
    private QuestionChoiceGroup choiceGroup;

    private View answerVideoLayout;
    private String correctAnswer;
    /**
     * Answer blocks from bindQuestion; their string forms joined in order make the expected
     * answer, e.g. ["A","C"] gives "AC".
     */
    private List<Object> choiceAnswerList;
    private LinearLayout markLayout;
    private LinearLayout shareLayout;

    /**
     * False only when question_type is 2, which selects multi-choice behaviour with a confirm
     * button.
     */
    private boolean isSingleSelect;
    /**
     * Last choice reported by the choice group; the confirm button uses it for multi-choice
     * questions, and task 3 passes it on.
     */
    private String selectedAnswer;
    private Button confirmButton;
    private TextView topicCountView;
    private QuestionAnswerDBHelper answerDbHelper;
    private String indexLabel;

    private FontSizeSetting fontSizeSetting = null;
    PopupWindow popupWindow;
    /**
     * Day/night flag read from KEY_NIGHTODE each time the settings popup opens and flipped by its
     * night toggle.
     */
    private Boolean nightMode;
    private final static String KEY_NIGHTODE = "night_or_day";
    private final static String KEY_ANIM_NIGHT_MODE = "night_or_day_anim";

    /**
     * Time of the last accepted theme switch; it starts at 0, so the first tap always passes the
     * five-second throttle.
     */
    private long lastThemeSwitchTime;
    private ImageView moreHintImage;

    /**
     * Preference key for the one-time hint image shown by showMoreHint.
     */
    private final static String KEY_MORE = "key_questionShow_activity_MORE";
    private TextView reportIdView;
    private LinearLayout reportLayout;
    private ImageTextView reportView;

    private GradientDrawable reportBackground;

    /**
     * -1 means no position was set; onCreateView then shows indexLabel instead of "index/total".
     */
    private int questionIndex = -1;
    private int questionTotal = -1;
    private View anchorView;
    /**
     * Host callback used to move on after a correct single-choice pick, a correct multi-choice
     * confirm or a successful removal.
     */
    private QuestionShowActivity.OnClickItemToNext onClickItemToNext;

    private boolean isExerciseMode;
    /**
     * Chosen in bindQuestion: when true the share slot becomes a remove action that posts task 3.
     */
    private boolean isRemovable;
    private RelativeLayout redirectLayout;
    private ImageTextView redirectView;
    private String paperId;
    private View answerImageLayout;

    private View answerTitle;
    private View analysisTitle;

    /**
     * Tolerates a call made before onCreateView has created markView.
     */
    private void setMarked(boolean marked) {
        if (markView != null) {
            markView.setFocused(marked);
        }
    }

    /**
     * Applies a stored or confirmed answer and returns true only when it matches the joined answer
     * blocks. With an empty answer and answerState ANSWER_NONE_SHOWN, the question stays in the
     * mode from isExerciseMode, and the confirm button shows only for a multi-choice question in
     * exercise mode. Any other input leaves exercise mode and hides the button. With blocks
     * ["A","C"]: "AC" marks the choices right, returns true and reveals the extra layout; "A"
     * shows the answer against the blocks; "" changes nothing more.
     */
    private boolean applyAnswer(String answer) {
        boolean result = false;

        if (TextUtils.isEmpty(answer)
                && answerState == ANSWER_NONE_SHOWN) {// 答案为空且答案没展示
            // Storing the flag in questionJson lets setAnswerState and a later bind read the same
            // mode back.
            questionJson.put("exe_mode", isExerciseMode);
            choiceGroup.setExerciseMode(isExerciseMode);

            if (!isSingleSelect && isExerciseMode) {// 多选题且为练习模式
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            questionJson.put("exe_mode", false);
            choiceGroup.setExerciseMode(false);
            confirmButton.setVisibility(View.GONE);
            if (choiceAnswerList != null && choiceAnswerList.size() > 0) {
                // The expected answer is the blocks joined without separators, so the comparison
                // depends on their order.
                StringBuilder answerBuilder = new StringBuilder();
                for (Object o : choiceAnswerList) {
                    answerBuilder.append(o.toString());
                }
                // 答案对的情况
                if (TextUtils.equals(answer, answerBuilder.toString())) {
                    result = true;
                    choiceGroup.showRightAnswer(answer);
                    questionJson.put("show_answer", true);
                    // refresh reads the show_answer flag just written and reveals the extra
                    // layout.
                    refresh();
                } else { // 答案错的情况
                    if (!TextUtils.isEmpty(answer)) {
                        questionJson.put("show_answer", true);
                        choiceGroup.showAnswer(answer, choiceAnswerList);
                        refresh();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts at ANSWER_SHOWN_FULL; bindQuestion sets it through setAnswerState from the
     * show_answer preference before applyAnswer reads it.
     */
    private int answerState = ANSWER_SHOWN_FULL;
    private JsonObject questionJson;

    public QuestionContentFragment() {
    }

    /**
     * Shows the hint image only while KEY_MORE is unset or true, and writes false at once, so it
     * appears once per install until the preference is cleared. A tap on the image hides it.
     */
    private void showMoreHint() {
        boolean old = PrefHelper.getBoolean(KEY_MORE, true);
        if (old) {
            moreHintImage.setVisibility(View.VISIBLE);
            PrefHelper.putBoolean(KEY_MORE, false);
            moreHintImage.bringToFront();
            moreHintImage.setBackgroundResource(R.drawable.more);
            moreHintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreHintImage.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * 举报
     */
    private void openSuggestion() {
        // Skipped when the fragment is detached, because the intent needs a context. It sends a
        // fixed type and the question id as refer_id.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(getContext(),
                    SuggestionActivity.class);
            intent.putExtra("type", "21");
            intent.putExtra("refer_id", questionId);
            startActivity(intent);
        }
    }

    /**
     * Implemented by the hosting activity, which showSettingsPopup casts to this type.
     * setZoomLevel gets the seek bar progress minus three, applyFlashMode runs after the popup
     * closes, and applyNightMode runs after the theme preference has been flipped.
     */
    public interface FontSizeSetting {
        void setZoomLevel(int level);

        void applyFlashMode();

        void applyNightMode();
    }

    /**
     * Must run before onCreateView so the header shows "index/total"; the type and title arguments
     * are not stored.
     */
    public void setQuestionInfo(int index, int total, String questionID, String type,
                                String title, String paperId) {
        this.questionIndex = index;
        this.questionTotal = total;
        this.questionId = questionID;
        this.paperId = paperId;
    }

    /**
     * Sets indexLabel as well; the label is shown only when total is -1.
     */
    public void setQuestionInfoWithLabel(int index, int total, String questionID, String type,
                                         String title, String indexText, String parpaerId) {
        this.questionIndex = index;
        this.questionTotal = total;
        this.questionId = questionID;
        this.indexLabel = indexText;
        this.paperId = parpaerId;
    }

    /**
     * Fills the inflated views for one question. It expects onCreateView to have run, because
     * redirectLayout, noticeLayout and shareLayout are used without null checks. Listener, answer
     * blocks, source and removability are always stored. Content is rebuilt only when the view is
     * fresh or isFromCache is true. The extraVisibility and isFromSearch arguments are not read
     * here.
     */
    public void bindQuestion(final QuestionShowActivity.OnClickItemToNext listener, JsonObject questionJson,
                             List<Object> questionBlocks, List<List<Object>> choiceBlocks,
                             final List<Object> answerBlocks, List<Object> analysisBlocks,
                             boolean marked, int zoomLevel, int pos, boolean isFromCache,
                             final String source, int extraVisibility, boolean isFromSearch,
                             boolean isExerciseMode, final JsonObject extraInfo,
                             boolean isRemovable) {

        this.isExerciseMode = isExerciseMode;

        this.onClickItemToNext = listener;
        this.choiceAnswerList = answerBlocks;
        this.source = source;
        this.isRemovable = isRemovable;

        // The isAdded checks keep getString and resource lookups from running while the fragment
        // is detached. Each branch replaces the share listener set in onCreateView.
        if (isRemovable) {
            if (isAdded()) {
                shareView.setNormalState(R.drawable.question_delet_click, "移除",
                        R.color.light_gary, 2, 14);
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionAnswerDBHelper dbHelper = QuestionAnswerDBHelper.getInstance(getActivity());
                        // Writes an empty answer for this question, with arguments in the same
                        // order as the update in onChoiceSelected, then asks the server with value
                        // 3; onSuccess task 3 completes the removal.
                        dbHelper.update(new String[]{"", questionId});

                        UrlHelper url = new UrlHelper("question/mark");
                        url.addParam("question_id", questionId);
                        url.addParam("value", 3);

                        HttpHelper httpHelper = new HttpHelper(3, getContext());
                        httpHelper.request(url, QuestionContentFragment.this);
                    }
                });
            }
        } else {
            if (isAdded()) {
                shareView.setNormalState(R.drawable.question_share_click,
                        getString(R.string.menu_item_question_share),
                        R.color.light_gary, 2, 14);
                shareLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UrlHelper url = new UrlHelper(
                                        "share/shareInfo");
                                url.addParam("question_id",
                                        questionId);
                                HttpHelper httpHelper = new HttpHelper(
                                        2, getContext());
                                httpHelper.request(url, QuestionContentFragment.this);
                            }
                        });

            }
        }

        // The banner shows only when extraInfo has a non-empty title. The arrow icon shows only
        // when an action exists, and a tap opens that action's route together with extraInfo.
        if (null != extraInfo) {
            final String title = extraInfo.getString("title");
            if (!TextUtils.isEmpty(title)) {
                if (null != adText && adLayout != null) {
                    adText.setText(title);
                    adLayout.setVisibility(View.VISIBLE);
                    int color = extraInfo.getColor("color");
                    adText.setTextColor(color);

                    String action = extraInfo.getString("action");
                    if (TextUtils.isEmpty(action)) {
                        moreIconView.setVisibility(View.GONE);
                    } else {
                        moreIconView.setVisibility(View.VISIBLE);
                    }

                    adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.openRoute(getContext(),
                                    extraInfo.getString("action"),
                                    extraInfo.getString("action_url"), extraInfo);
                        }
                    });
                }
            } else {
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }
        setMarked(marked);
        // Replacing questionJson here makes later callbacks that read this.questionJson see the
        // newly bound question.
        if (!dataLoaded || isFromCache) {

            this.questionJson = questionJson;
            if (null != titleView) {
                String s = questionJson.getString("material");
                titleView.setText(s);
            }

            // ask_mode 0 answers 1 discuss
            int ask_mode = questionJson.getInt("ask_mode");

            // Reads action and action_url from the field when tapped, so a rebind changes where
            // the button leads without a new listener.
            redirectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(getContext(),
                            QuestionContentFragment.this.questionJson.getString("action"),
                            QuestionContentFragment.this.questionJson.getString("action_url"));
                }
            });

            if (ask_mode == 1) {
                if (redirectLayout != null) {
                    Drawable drawable = getContext().getApplicationContext().getResources().getDrawable(R.drawable.search_border4);
                    redirectLayout.setBackground(drawable);
                }

                if (redirectView != null) {
                    redirectView.setNormalState(R.drawable.question_comments, getContext().getApplicationContext().getString(R.string.menu_item_question_comments), R.color.white, 2, 14);
                }
            } else if (ask_mode == 0) {
                if (redirectLayout != null) {
                    Drawable drawable = HSApplication.getAppInstance().getResources().getDrawable(R.drawable.search_border3);
                    redirectLayout.setBackground(drawable);
                }

                if (redirectView != null) {
                    redirectView.setNormalState(R.drawable.question_answer, HSApplication.getAppInstance().getString(R.string.news_bottom_answer_text), R.color.white, 2, 14);
                }
            }

            // A non-empty notice is shown at the current zoom size. When extraLayout exists, its
            // visibility then follows the same show_answer rule as refresh, so the notice stays
            // hidden until the answer is revealed.
            String notice = questionJson.getString("notice");
            if (!TextUtils.isEmpty(notice)) {
                if (noticeLayout != null) {
                    noticeLayout.setVisibility(View.VISIBLE);
                }
                if (noticeText != null) {
                    noticeText.setText(notice);
                    noticeText.setTextSize(zoomLevel);

                    if (extraLayout != null) {
                        boolean showAnswer = PrefHelper.getBoolean("show_answer", false);
                        if (questionJson != null) {
                            if (showAnswer || questionJson.getBoolean("show_answer")) {
                                showAnswer = true;
                            } else {
                                showAnswer = false;
                            }
                        }
                        noticeLayout.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                noticeLayout.setVisibility(View.GONE);
            }

            // Sets confirm visibility early from the type alone; setAnswerState and applyAnswer
            // refine it further down.
            isSingleSelect = questionJson
                    .getInt("question_type") != 2;
            if (!isSingleSelect) {
                if (confirmButton != null) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (confirmButton != null) {
                    confirmButton.setVisibility(View.GONE);
                }
            }

            String topicCount = questionJson.getString("topic_info");
            if (!TextUtils.isEmpty(topicCount) && topicCountView != null) {
                topicCountView
                        .setText(String.valueOf(topicCount));
                topicCountView.setVisibility(View.VISIBLE);
            }

            // The video entry needs both a URL and a cover image; if either is empty it is hidden.
            // The cover is loaded only while attached.
            final String videoUrl = questionJson.getString("video_url");
            String videoImg = questionJson.getString("video_image");
            if (TextUtils.isEmpty(videoUrl)
                    || TextUtils.isEmpty(videoImg)) {
                if (answerVideoLayout != null) {
                    answerVideoLayout.setVisibility(View.GONE);
                }
            } else {

                if (isAdded()) {

                    AppImageLoader.load(getContext(), answerImage,
                            videoImg, R.drawable.video_default_img,
                            R.drawable.video_default_img);
                }

                if (answerImage != null) {
                    answerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(videoUrl)) {

                                Intent intent = new Intent(
                                        getContext(),
                                        VideoDetailActivity.class);
                                intent.putExtra(
                                        "url",
                                        videoUrl);
                                startActivity(intent);
                            } else {
                                CustomToast
                                        .show(R.string.video_path_null);
                            }
                        }
                    });
                    answerVideoLayout.setVisibility(View.VISIBLE);
                }

            }

            // One builder at the current zoom renders the question, answer and analysis blocks, so
            // all three share the same text size.
            QuestionViewBuilder viewBuilder = new QuestionViewBuilder(
                    getContext(), zoomLevel);
            viewBuilder.build(questionContainer, questionBlocks);
            viewBuilder.build(answerContainer, answerBlocks);
            viewBuilder.build(analysisContainer, analysisBlocks);

            // Section titles are hidden when their block list is null or empty, so no heading
            // appears over an empty section.
            if (answerTitle != null) {
                if (answerBlocks == null || answerBlocks.size() == 0) {
                    answerTitle.setVisibility(View.GONE);
                } else {
                    answerTitle.setVisibility(View.VISIBLE);
                }
            }

            if (analysisTitle != null) {
                if (analysisBlocks == null || analysisBlocks.size() == 0) {
                    analysisTitle.setVisibility(View.GONE);
                } else {
                    analysisTitle.setVisibility(View.VISIBLE);
                }
            }

            // Returning here also skips the block at the end that hides the progress view and
            // shows the scroll content and bottom bar.
            if (null == choiceBlocks || null == choiceContainer) {
                return;
            }

            if (choiceContainer != null) {
                if (choiceBlocks.size() > 0) {
                    this.correctAnswer = this.questionJson
                            .getString("answer");
                    choiceContainer.setVisibility(View.VISIBLE);
                    choiceContainer.removeAllViews();
                    // Exercise mode is on only when the caller allows it and questionJson has not
                    // recorded exe_mode as false; a missing key counts as true.
                    choiceGroup = new QuestionChoiceGroup(
                            getContext(), choiceContainer, choiceBlocks,
                            isSingleSelect, zoomLevel,
                            new QuestionChoiceGroup.MyListener() {
                                @Override
                                public void onChoiceSelected(String selectedAnswer) {

                                    // A question with no stored row gets a new row with the pick
                                    // and the correct answer; otherwise only the pick is updated.
                                    Cursor cursor = answerDbHelper.query(new String[]{String.valueOf(questionId)});
                                    if (cursor != null) {
                                        if (cursor.getCount() == 0) {// 判断本地是否为空
                                            answerDbHelper.insert(new String[]{questionId, selectedAnswer, correctAnswer});
                                        } else {
                                            answerDbHelper.update(new String[]{selectedAnswer, questionId});
                                        }
                                        cursor.close();

                                        // With no answer blocks the pick is stored but nothing is
                                        // judged or revealed.
                                        if (null == answerBlocks
                                                || answerBlocks.size() <= 0) {
                                            return;
                                        }

                                        // A single-choice pick is final. The activity is told,
                                        // exercise mode ends, and the pick is compared with the
                                        // first answer block: a match moves on through the
                                        // listener, a miss reveals the answer and the extra
                                        // layout. Either way show_answer and DBAnswer_id are saved
                                        // in questionJson.
                                        if (isSingleSelect) {
                                            notifyAnswer(selectedAnswer);
                                            QuestionContentFragment.this.questionJson.put("exe_mode", false);
                                            choiceGroup.setExerciseMode(false);
                                            if (TextUtils.equals(selectedAnswer,
                                                    answerBlocks
                                                            .get(0)
                                                            .toString())) {
                                                listener.onItemSelected(questionId + "", selectedAnswer, isSingleSelect, source);
                                                QuestionContentFragment.this.questionJson.put("show_answer", true);
                                            } else {
                                                choiceGroup.showAnswer(
                                                        selectedAnswer,
                                                        answerBlocks);
                                                QuestionContentFragment.this.questionJson.put("show_answer", true);
                                                refresh();
                                            }
                                            QuestionContentFragment.this.questionJson.put("DBAnswer_id", selectedAnswer);
                                        }
                                        // Kept for multi-choice questions, where the confirm
                                        // button stores and judges it.
                                        QuestionContentFragment.this.selectedAnswer = selectedAnswer;
                                    }

                                }
                            }, pos, isExerciseMode && questionJson.getBoolean("exe_mode", true));

                    // The previously saved pick, replayed through applyAnswer so a rebound
                    // question shows its earlier state.
                    String dbAnswerId = questionJson
                            .getString("DBAnswer_id");

                    //如果点击查看答案
                    int showAnswerState = PrefHelper.getBoolean("show_answer", false) ? 1 : 0;

                    // setAnswerState must run first because applyAnswer branches on answerState.
                    setAnswerState(showAnswerState);
                    applyAnswer(dbAnswerId);
                } else {
                    choiceContainer.setVisibility(View.GONE);
                }
            }
            if (null != progressView) {
                progressView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Without a share_url the share slot shows only when the show_share_question
                // preference is true; with one it always shows.
                if (questionJson != null && TextUtils.isEmpty(questionJson.getString("share_url"))) {
                    boolean show_share_question = PrefHelper.getBoolean("show_share_question", false);
                    if (!show_share_question) {
                        shareLayout.setVisibility(View.GONE);
                    } else {
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    shareLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Task 1 is the mark toggle sent from markLayout. It clears the activity cache and the cached
     * mark list, flips the mark icon, then copies the new state into is_marked, so flipping must
     * come first. Task 2 passes the share info to Utils.shareContent, anchored on anchorView. Task
     * 3 confirms a removal and moves on with the last selected answer.
     */
    @Override
    public void onSuccess(JsonObject json, int taskID) {
        if (taskID == 1) {
            hideLoading();
            CustomToast.show(json.getString("msg"));
            ((QuestionShowActivity) getActivity()).clearLocalCache();
            UrlHelper url = new UrlHelper("mark_list.php");
            url.addParam("type", 0);
            LocalJsonCache.remove(url);
            setMarked(!markView.getFocused());
            questionJson.put("is_marked", markView.getFocused());
        } else if (taskID == 2) {
            Utils.shareContent(getContext(), anchorView, json, this,
                    "question", questionId);
        } else if (taskID == 123456) {
            CustomToast.show(json.getString("msg"));
        } else if (taskID == 3) {
            CustomToast.show(json.getString("msg"));
            ((QuestionShowActivity) getActivity()).clearLocalCache();
            onClickItemToNext.onItemSelected(questionId, selectedAnswer, isSingleSelect, source);
        }
    }

    /**
     * Converts the header index to the activity's position by subtracting one, e.g. question 5 is
     * stored at 4.
     */
    public void notifyAnswer(String answerId) {
        ((QuestionShowActivity) getActivity()).setQuestionChoice(
                questionIndex - 1, answerId);
    }

    /**
     * Returning false from both failure hooks leaves any further failure handling to HttpHelper;
     * here the only local step is hiding the loading view.
     */
    @Override
    public boolean onFailure(int taskID) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject json, int taskID,
                                   boolean isFromCache) {
        return false;
    }

    private static final int ANSWER_NONE_SHOWN = 0;
    private static final int ANSWER_SHOWN_FULL = 1;

    private LinearLayout bottomLayout;

    /**
     * Works out exercise mode from the caller's isExerciseMode and questionJson's exe_mode (true
     * when missing); without questionJson only isExerciseMode counts. ANSWER_SHOWN_FULL reveals
     * all correct choices and forces the mode off. The result is written back to questionJson and
     * the choice group, and the confirm button stays only for a multi-choice question still in
     * exercise mode.
     */
    public void setAnswerState(int answerState) {
        this.answerState = answerState;

        boolean exeMode = questionJson == null ? isExerciseMode
                : questionJson.getBoolean("exe_mode", true) && isExerciseMode;//查看答案的话为false

        switch (answerState) {
            case ANSWER_NONE_SHOWN: {
                break;
            }
            case ANSWER_SHOWN_FULL: {
                // Assumes a choice group already exists; bindQuestion creates it before calling
                // here.
                choiceGroup.showAnswer("", choiceAnswerList);
                exeMode = false;
                break;
            }
        }
        if (questionJson != null) {
            questionJson.put("exe_mode", exeMode);
        }
        if (choiceGroup != null) {
            choiceGroup.setExerciseMode(exeMode);
        }
        if (confirmButton != null) {
            if (!exeMode || isSingleSelect) {
                // hide confirm button if not in exemode
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refresh() {
        if (null != extraLayout) {
            boolean showAnswer = PrefHelper.getBoolean("show_answer", false);
            if (questionJson != null) {
                if (showAnswer || questionJson.getBoolean("show_answer")) {//如果点击题目或已做题点击答案或已经选对则设成true
                    showAnswer = true;
                } else {
                    showAnswer = false;
                }
            }
            extraLayout.setVisibility(showAnswer ? View.VISIBLE
                    : View.GONE);
        }
    }

    private String source;

    /**
     * Opens a full-screen, focusable settings popup each time it is called. The seek bar maps
     * stored zoom to progress by adding three, e.g. zoom 0 is progress 3 and progress 5 becomes
     * zoom 2, and applies it only when the drag ends. The blank area and the cancel button dismiss
     * the popup, and the flash entry dismisses it before delegating.
     */
    public void showSettingsPopup() {
        // Throws ClassCastException unless the hosting activity implements FontSizeSetting.
        fontSizeSetting = ((FontSizeSetting) getActivity());
        View popupview = LayoutInflater.from(getContext()).inflate(
                R.layout.popuplayout_window, null);
        // The popup needs an anchor that is attached to the window, for its token.
        View anchor = getActivity().getWindow().getDecorView();
        popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(popupview);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        nightMode = PrefHelper.getBoolean(KEY_NIGHTODE, false);

        LinearLayout flash_layout = (LinearLayout) popupview
                .findViewById(R.id.flash_layout);
        LinearLayout night_layout = (LinearLayout) popupview
                .findViewById(R.id.night_layout);
        ImageView night_img = (ImageView) popupview
                .findViewById(R.id.night_img);
        TextView night_text = (TextView) popupview
                .findViewById(R.id.night_text);
        night_img
                .setImageResource(nightMode ? R.drawable.question_night_click
                        : R.drawable.question_day_click);
        night_text.setText(nightMode ? "夜间模式" : "日间模式");

        SeekBar seekBar = (SeekBar) popupview.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fontSizeSetting.setZoomLevel(seekBar.getProgress() - 3);
            }
        });
        int kProgress = PrefHelper.getInt(
                "key_question_zoom_level", 0);
        int curProgress = kProgress + 3;
        seekBar.setProgress(curProgress);

        RelativeLayout white_space = (RelativeLayout) popupview
                .findViewById(R.id.white_space);
        white_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Button cancel = (Button) popupview.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        night_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme switches are throttled to one per five seconds. The theme is set, the
                // stored flag is inverted, the animation flag is raised, the activity is told, and
                // QuestionAnimActivity is started with a custom transition.
                if (System.currentTimeMillis() - lastThemeSwitchTime > 5000) {
                    lastThemeSwitchTime = System.currentTimeMillis();

                    ThemePref.setThemeMode(getContext(), nightMode ? ThemePref.MODE_NIGHT : ThemePref.MODE_DAY);
                    PrefHelper.putBoolean(KEY_NIGHTODE, !nightMode);
                    nightMode = !nightMode;
                    PrefHelper.putBoolean(KEY_ANIM_NIGHT_MODE, true);
                    fontSizeSetting.applyNightMode();
                    Intent intent = new Intent(getActivity(),QuestionAnimActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
            }
        });

        flash_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                fontSizeSetting.applyFlashMode();
            }
        });

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

    }

    /**
     * Looks up the views, sets up the default listeners and shows the progress view until
     * bindQuestion replaces it with content. The header uses values from setQuestionInfo, so that
     * call must come first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        answerDbHelper = QuestionAnswerDBHelper
                .getInstance(getContext());
        View view = inflater.inflate(R.layout.question_content_fragment,
                container, false);

        dataLoaded = false;
        anchorView = view.findViewById(R.id.relative);
        moreHintImage = (ImageView) view.findViewById(R.id.imageyidaoye);
        showMoreHint();
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        progressView = (LinearLayout) view.findViewById(R.id.progress);
        progressView.setVisibility(View.VISIBLE);

        failView = view.findViewById(R.id.fail);
        extraLayout = view.findViewById(R.id.extra_layout);
        noticeLayout = view.findViewById(R.id.reserved_layout);
        noticeText = (TextView) view.findViewById(R.id.reserved_text);
        adLayout = view.findViewById(R.id.ll_ad);
        adText = (TextView) view.findViewById(R.id.tv_ad);
        moreIconView = view.findViewById(R.id.iv_more);

        answerTitle = view.findViewById(R.id.answer_title);
        answerImageLayout = view.findViewById(R.id.rl_answer_img);
        answerVideoLayout = view.findViewById(R.id.ll_answer_video);
        answerImage = (ImageView) view.findViewById(R.id.iv_answer_img);
        // The answer image is sized 16:9 to the screen width less 20dp, e.g. a 1080px screen at
        // density 3 gives 1020 wide and 1020*9/16 = 573 high after integer division.
        int width = HSApplication.screenWidthPx() - Utils.dpToPx(getContext(), 20.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        answerImage.setLayoutParams(layoutParams);
        //答案图片

        analysisTitle = view.findViewById(R.id.analysis_title);

        questionContainer = (LinearLayout) view.findViewById(R.id.question);
        choiceContainer = (LinearLayout) view.findViewById(R.id.choice);
        confirmButton = (Button) view.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the choice group has reported a pick. A confirm inserts a
                // row, notifies the activity, judges the pick with applyAnswer, moves on when it
                // is right, and saves it as DBAnswer_id.
                if (selectedAnswer != null) {
                    answerDbHelper.insert(new String[]{questionId, selectedAnswer, correctAnswer});
                    notifyAnswer(selectedAnswer);
                    if (applyAnswer(selectedAnswer) && onClickItemToNext != null) { // 多选题确定对的情况
                        onClickItemToNext.onItemSelected(questionId + "", selectedAnswer, isSingleSelect, source);
                    }
                    questionJson.put("DBAnswer_id", selectedAnswer);
                }
            }
        });

        answerContainer = (LinearLayout) view.findViewById(R.id.answer);
        analysisContainer = (LinearLayout) view.findViewById(R.id.analysis);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        markLayout = (LinearLayout) view.findViewById(R.id.mark_layout);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        redirectLayout = (RelativeLayout) view.findViewById(R.id.redirect_layout);
        topicCountView = (TextView) view.findViewById(R.id.tv_topic_count);
        reportLayout = (LinearLayout) view.findViewById(R.id.report_layout);
        reportView = (ImageTextView) view.findViewById(R.id.report);
        reportIdView = (TextView) view.findViewById(R.id.report_id);
        // Tints the report id background with the report layout's drawing-cache background color
        // before attaching it.
        reportBackground = (GradientDrawable) getResources().getDrawable(R.drawable.search_border5);
        reportBackground.setColor(reportLayout.getDrawingCacheBackgroundColor());
        if (reportBackground != null) {
            reportIdView.setBackground(reportBackground);
        }
        reportView.setNormalState(R.drawable.question_more_click, getString(R.string.menu_item_question_more), R.color.light_gary, 2, 14);
        redirectView = (ImageTextView) view.findViewById(R.id.redirect);
        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                UrlHelper urlHelper = new UrlHelper("question/mark");
                urlHelper.addParam("question_id", questionId);
                // Sends the opposite of the current mark state; the icon changes only in onSuccess
                // task 1, not on tap.
                urlHelper.addParam("value", !markView.getFocused());

                HttpHelper httpHelper = new HttpHelper(1, getActivity());
                httpHelper.request(urlHelper, QuestionContentFragment.this);
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPopup();
            }
        });
        reportIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSuggestion();
            }
        });

        shareView = (ImageTextView) view.findViewById(R.id.share);
        shareView.setNormalState(R.drawable.question_share_click, getString(R.string.menu_item_question_share), R.color.light_gary, 2, 14);
        // Default share action; bindQuestion replaces it with either a share or a remove handler.
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlHelper url = new UrlHelper("share/shareInfo");
                url.addParam("question_id", questionId);
                HttpHelper httpHelper = new HttpHelper(2, getContext());
                httpHelper.request(url, QuestionContentFragment.this);
            }
        });
        markView = (ImageTextView) view.findViewById(R.id.mark);
        markView.setNormalState(R.drawable.question_mark_no, getString(R.string.menu_item_question_mark), R.color.light_gary, 2, 14);
        markView.setFocusedState(R.drawable.question_mark_yes, getString(R.string.menu_item_question_mark), R.color.light_gary);

        TextView indexView = (TextView) view.findViewById(R.id.index);
        TextView totalView = (TextView) view.findViewById(R.id.total);
        titleView = (TextView) view.findViewById(R.id.title);

        // A total of -1 means setQuestionInfoWithLabel supplied a text label, so the label
        // replaces the numeric index and the total is left empty.
        if (questionTotal == -1) {
            indexView.setText(indexLabel + " ");
        } else {
            indexView.setText(questionIndex + "");
            totalView.setText("/" + questionTotal);
        }

        titleView.requestFocus();

        // Applies the show_answer preference to the extra layout before any question is bound, and
        // starts the mark icon unmarked.
        refresh();
        setMarked(false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("QuestionContentFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionContentFragment");
    }

}
