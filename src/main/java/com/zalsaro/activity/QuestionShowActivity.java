/*
 * Shows a paper of choice questions in a pager and records the user's answers. The paper's JSON
 * arrives through onSuccess and onDataLoaded, which hand it to renderQuestions. That method reads
 * stored answers from the local database into userAnswers, builds one QuestionInfo per answerable
 * question and one QuestionType per titled section, and builds fragments and adapters that share
 * the same page index. The answer card comes from refreshIndexView and buildSectionView and uses
 * those lists. Jumps between pages and sub-questions go through MyHandler messages, and the right
 * and error counters are rebuilt on every data load.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.BaseComplexTextAdapter;
import com.zalsaro.adapter.ComplexContentAdapter;
import com.zalsaro.adapter.ContentAdapter;
import com.zalsaro.adapter.CustomFragmentStateAdapter;
import com.zalsaro.adapter.GridViewAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.database.QuestionAnswerDBHelper;
import com.zalsaro.fragment.QuestionContentFragment;
import com.zalsaro.fragment.QuestionDescirbeFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.QuestionService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

/**
 * Keeps three parallel views of one paper: fragments and adapters, indexed by pager page, and
 * questionInfos, indexed by the 0-based question order. Many methods rely on these staying in
 * step.
 */
public class QuestionShowActivity extends CommonActivity implements View.OnClickListener, QuestionContentFragment.FontSizeSetting, HttpHelper.HttpListener {

    /**
     * One fragment per pager page, in the same order as adapters, so index n in both lists refers
     * to the same page.
     */
    private List<CommonFragment> fragments = new ArrayList<>();
    /**
     * One entry per answerable question, in paper order and 0-based, whatever page the question
     * sits on.
     */
    private List<QuestionInfo> questionInfos = new ArrayList<>();
    /**
     * Answer-card sections; each end is the 1-based position of the section's last question in
     * questionInfos.
     */
    private List<QuestionType> questionTypes = new ArrayList<>();
    /**
     * Description pages get a plain BaseComplexTextAdapter so that this list stays index-aligned
     * with fragments.
     */
    private List<BaseComplexTextAdapter> adapters = new ArrayList<>();


    /**
     * Both counters grow inside QuestionInfo.setChoice, and onDataLoaded resets them to zero
     * before every render.
     */
    private int errorCount;
    private int rightCount;


    private TextView showAnswerView;

    private TextView exerciseView;

    private ScrollView indexScroll;

    private LinearLayout gridLayout;

    /**
     * Read from the response's question_index; together with partitionIndex it marks a page and
     * sub-question to jump to after loading, unless one of them is -1.
     */
    private int questionIndex;

    private int partitionIndex;

    /**
     * Last scroll state reported by the pager; the delayed preload task reads it to check that the
     * pager is still idle.
     */
    private int pageScrollState = 0;
    private boolean pageDragged = false;
    /**
     * loadedCount and totalLoaded form a window over uidList and questionInfos positions whose
     * saved choices have already been restored into the counters.
     */
    private int loadedCount = 0;
    private int totalLoaded = 0;

    /**
     * Makes sure only one resume jump or resume dialog is offered for each activity instance, even
     * when data loads again.
     */
    private boolean hasPromptedResume = false;


    /**
     * Comes from the response's is_err flag; when it is true, onDestroy does not start the sync
     * service.
     */
    private boolean isError;


    /**
     * Guide pictures shown in turn on first launch; gudieStep is the index of the one currently
     * shown.
     */
    private int[] guideImages =new int[]{R.drawable.datikanti,R.drawable.shuaxin};

    int gudieStep = 0;

    private View refreshBtn;

    private JsonObject responseData;

    private ViewPager viewPager;
    /**
     * Uids of answerable questions, filled by collectUids; the same array is used for the database
     * query, the delete action and the answer-card check.
     */
    private String[] questionUids;
    private UrlHelper urlHelper;
    /**
     * Maps question uid to the stored answer text; loaded from the database on render and updated
     * whenever the user picks an answer.
     */
    public Map<String,String> userAnswers;
    private ImageView guideImage;
    public QuestionAnswerDBHelper dbHelper;
    /**
     * Same uids as questionUids, in list form, read by position when saved choices are restored.
     */
    private ArrayList<String> uidList;


    private TextView errorNumView;

    private TextView rightNumView;

    private TextView indexNumView;

    private View deleteAnswerView;

    private View bottomView;

    /**
     * Paper uid from the intent; it is also the preference key under which the last answered
     * "page||sub" position is saved.
     */
    private String paperUid;

    /**
     * Pager page to return to after a reload; loadData saves it and clearAnswers resets it to 0.
     */
    private int savedPosition;

    /**
     * Callback that adapters fire when an answer is chosen; position has the form
     * "page||subIndex".
     */
    public interface OnClickItemToNext {
        void onItemSelected(String questionUid, String userAnswer, boolean isAnalysis, String position);
    }

    // Encodes the chosen letters so that multi-choice answers compare equal regardless of letter order.
    private int answerCode(String answer){
        boolean isA = answer.contains("A");
        boolean isB = answer.contains("B");
        boolean isC = answer.contains("C");
        boolean isD = answer.contains("D");
        // Each letter adds a different weight, so every set of letters gets its own sum: "AC" and
        // "CA" both give 1 + 111 = 112, and "ABCD" gives 1234. Repeated letters count once, and
        // letters other than uppercase A to D are ignored.
        int result = 0;
        if(isA){
            result += 1;
        }
        if (isB){
            result += 11;
        }
        if (isC){
            result += 111;
        }
        if (isD){
            result += 1111;
        }
        return result;
    }


    /**
     * Builds one answer-card section: an optional title bar above a four-column grid with one cell
     * for each question from startPos to endPos. Both positions are 1-based and inclusive, so they
     * map to questionInfos indices startPos-1 through endPos-1.
     */
    private LinearLayout buildSectionView(Context context, String type, int startPos, int endPos) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView slpitLine = new TextView(context);
        if (ThemePref.isDayMode(this)) {
            slpitLine.setBackgroundResource(R.color.common_white_bg);
        } else {
            slpitLine.setBackgroundResource(R.color.title_background_night);
        }
        slpitLine.setPadding(20, 15, 0, 15);
        // The title bar and the grid share this one LayoutParams object, so both get the 15-pixel
        // top and bottom margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 15, 0, 15);
        slpitLine.setLayoutParams(params);
        slpitLine.setText(type);

        NoScrollGridView gridView = new NoScrollGridView(context);
        gridView.setNumColumns(4);
        // Stretch mode 2 is GridView.STRETCH_COLUMN_WIDTH, so columns widen to fill the row.
        gridView.setStretchMode(2);
        gridView.setLayoutParams(params);
        ArrayList<JsonObject> data = new ArrayList();
        for (int i = startPos; i <= endPos; i++) {
            JsonObject object = new JsonObject();
            // Each cell carries its number, its "page||sub" order, its state ("0", "1" or "-1")
            // and, under the key "uid", the user's answer text.
            object.put("name", Utils.toStringOrEmpty(i));
            object.put("value", questionInfos.get(i - 1).order);
            object.put("type", questionInfos.get(i - 1).state);
            object.put("uid", questionInfos.get(i - 1).userAnswer);
            data.add(object);
        }
        GridViewAdapter mAdapter = new GridViewAdapter(getContext(), data);
        gridView.setAdapter(mAdapter);
        gridView.setSelector(R.drawable.dialog_button_bg_selector);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading indicator shown here is hidden only when the DELAY_TO_NEXT message
                // posted after the jump has been handled.
                showLoading();


                indexScroll.setVisibility(View.GONE);
                Animation indexDisappearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.index_disappear);
                indexScroll.startAnimation(indexDisappearAnim);
                viewPager.setVisibility(View.VISIBLE);

                // The text of the cell's position view is split on "||"; the first part is used as
                // the pager page and the second as the sub-question to show.
                TextView code = (TextView) view.findViewById(R.id.position);
                String[] messageData = code.getText().toString().split("\\|\\|");
                messageHandler.obtainMessage(SCROLL_TO_ITME, Utils.toInt((Object) messageData[0]), Utils.toInt((Object) messageData[1])).sendToTarget();
            }
        });
        // A section with an empty title gets no title bar; this happens when the paper has no
        // description sections.
        if (!TextUtils.isEmpty(type)) {
            layout.addView(slpitLine);
        }
        layout.addView(gridView);

        return layout;
    }

    @SuppressLint("InflateParams")
    private void showTextSizePopup(View popupAnchor) {
        // The inflate call passes a null parent because the popup window, not a layout, hosts this
        // view; hence the lint suppression.
        View popupView = LayoutInflater.from(this).inflate(R.layout.text_size_popup, null);

        SeekBar sb = (SeekBar) popupView.findViewById(R.id.seekbar);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's progress is the zoom level shifted by 3, so progress 0 means level -3
                // and progress 5 means level 2. The new level is applied only when the user lets
                // go of the bar.
                applyFontZoom(seekBar.getProgress() - 3);
            }
        });

        // A stored level of 0 puts the bar at progress 3, its neutral point under the same shift.
        sb.setProgress(PrefHelper.getInt("key_question_zoom_level", 0) + 3);

        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // open.
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
        // Returning false lets every touch continue to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAsDropDown(popupAnchor);
    }

    /**
     * A selected tab gets a white background with theme-dependent text colour; an unselected tab
     * gets a transparent background with white text.
     */
    private void setTabSelected(TextView view, boolean isSelected) {
        if (isSelected) {
            view.setBackgroundColor(getResources().getColor(R.color.common_white_bg));
            view.setTextColor(getResources().getColor(ThemePref.isDayMode(this) ? R.color.common_header_bg : R.color.title_color_night));
        } else {
            view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            view.setTextColor(getResources().getColor(R.color.common_white_bg));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_view;
    }

    /**
     * 添加主体内容，单题，单个adapter
     */
    private void addContentAdapter(JsonObject object, int startIndex, int endIndex, boolean exemodel, final JsonObject ad, boolean isError) {
        // startIndex is the 1-based order of this question; when it equals the list size, it is
        // moved back to the last index so that get stays within range.
        int refinedIndex = startIndex == questionInfos.size() ? questionInfos.size() - 1 : startIndex;
        ContentAdapter contentAdapter = new ContentAdapter(getActivity(), itemClickListener, object, startIndex, endIndex, 1, questionInfos.get(refinedIndex).order, exemodel, ad, isError);
        fragments.add(contentAdapter.getFragment());
        this.adapters.add(contentAdapter);
        // Restores the saved choice for this question's 0-based position, which also adds it to
        // the right or error count.
        restoreChoiceUI(startIndex - 1);
        // Sets both ends of the restore window to this question's order, so a following complex
        // adapter restores from the next position onward.
        loadedCount = startIndex;
        totalLoaded = startIndex;
    }

    /**
     * 本地数据库载入答案
     */
    private void loadUserAnswers(List<JsonObject> questions) {

        // Must run before questionInfos is built, because every QuestionInfo reads userAnswers and
        // the restore steps read uidList.
        questionUids = collectUids(questions);
        Cursor cursor = dbHelper.queryAnswers(questionUids);
        userAnswers = new ArrayMap<>();
        String questionId;
        String userAnswer;
        // A null cursor leaves the map empty but still non-null, so later restores still run and
        // simply find no answers.
        while (cursor != null && cursor.moveToNext()) {
            questionId = cursor.getString(cursor.getColumnIndex("questionId"));
            userAnswer = cursor.getString(cursor.getColumnIndex("userAnswer"));
            userAnswers.put(questionId, userAnswer);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Adds one page that holds a group of questions; the title is wrapped in question tags and
     * prefixed with "#" before it reaches the adapter.
     */
    private void addComplexContentAdapter(List<JsonObject> object, String title, int startIndex, int endIndex, boolean exemodel, JsonObject ad, boolean isError) {
        String tagStart = Utils.wrapTag("question", true);
        String tagend = Utils.wrapTag("question", false);
        String starTag = "#" + tagStart + title + tagend;

        String originTitle = getIntent().getStringExtra("title");
        ComplexContentAdapter complexContentAdapter = new ComplexContentAdapter(getActivity(), itemClickListener, 0, starTag, object, startIndex, endIndex, originTitle, questionInfos, exemodel, ad, isError);
        fragments.add(complexContentAdapter.getFragment());
        this.adapters.add(complexContentAdapter);
        // Widens the restore window by the group size. For example, after a single question with
        // order 1, a group of three moves totalLoaded from 1 to 4 and restores positions 1, 2 and
        // 3.
        updateLoadedAdapters(object);
    }

    /**
     * Renders the paper in two passes over the same sections. The first pass fills questionInfos
     * and questionTypes; the second builds the pages. Node type 0 is a description, type 1 a
     * single question that uses only its first item, and types above 1 a group that uses all
     * items.
     */
    private void renderQuestions(JsonObject data) {
        boolean exemodel = data.getBoolean("exe_mode", true);
        isError = data.getBoolean("is_err", false);
        final JsonObject ad = data.getJsonObject("ad");


        // These fields are checked in onDataLoaded to decide whether to jump straight to a given
        // page and sub-question.
        partitionIndex = data.getInt("partition_index");
        questionIndex = data.getInt("question_index");



        // When index_mode is 1, the adapters receive -1 instead of the running question count.
        int indexMode = getIntent().getIntExtra("index_mode", -1);
        List<JsonObject> questions = data.getList();

        int count = 0;
        // This local questionIndex counts sections and becomes the page part of each order; it is
        // separate from the questionIndex field.
        int questionIndex = 0;
        QuestionType mQuestionType;
        int questionBaseIndex = 0;

        int complexOrder = 0;

        if (questions.size() > 0) {
            showContent(true);
            loadUserAnswers(questions);
            // All four lists are cleared together so that a reload does not mix pages or indices
            // from the previous response.
            fragments.clear();
            questionInfos.clear();
            questionTypes.clear();
            adapters.clear();


            // preprocessing data display;
            for (int i = 0; i < questions.size(); i++) {
                questionBaseIndex = 0;
                JsonObject sectionData = questions.get(i);

                int nodeType = sectionData.getInt("node_type");
                List<JsonObject> list = sectionData.getList();

                if (list != null) {
                    // Description and single sections use only their first item, while groups use
                    // every item.
                    int count1 = nodeType > 1 ? list.size() : 1;
                    for (int i1 = 0; i1 < count1; i1++) {
                        JsonObject sectionObject = list.get(i1);
                        // A paper that opens with a description starts its first section at count
                        // 0. For example, with sections [desc, q, q, desc, group of 3], the card
                        // shows the first section as 1 to 2 and the second as 3 to 5.
                        if (i == 0 && i1 == 0 && nodeType == 0) {
                            mQuestionType = new QuestionType(list.get(0).getString("title"), count);
                            questionTypes.add(mQuestionType);

                        } else {
                            // A description closes the previous section at the current count and
                            // opens a new one titled with its first item's title.
                            if (nodeType == 0) {
                                if (i > 0) {
                                    if (questionTypes.size() > 0 && questionTypes.size() > 0) {
                                        QuestionType preQuestionType = questionTypes.get(questionTypes.size() - 1);
                                        preQuestionType.end = count;
                                    }
                                }
                                QuestionType questionType = new QuestionType(list.get(0).getString("title"), count);
                                questionTypes.add(questionType);
                            } else {
                                // A paper whose first section is a question gets one untitled card
                                // section to hold its leading questions.
                                if (i == 0 && i1 == 0) {
                                    questionTypes.add(new QuestionType("", count));
                                }
                                // The order "section||item", for example "2||1", is what the
                                // answer card and the resume logic later split to find the page
                                // and the sub-question.
                                QuestionInfo questionInfo = new QuestionInfo(questionIndex + "||" + questionBaseIndex, sectionObject.getString("answer"), userAnswers.get(sectionObject.getString("uid")));
                                questionInfo.setTitle(list.get(0).getString("title"));
                                questionInfos.add(questionInfo);
                                count++;
                                questionBaseIndex++;
                            }

                        }
                        // After the last item of each section, the newest card section's end is
                        // moved to the running count, which is the 1-based position of the last
                        // question so far.
                        if (i1 == count1 - 1) {
                            if (questionTypes.size() > 0) {
                                questionTypes.get(questionTypes.size() - 1).end = count;
                            }
                        }
                    }
                    questionIndex++;
                }
            }
            // adapter setting
            for (int i = 0; i < questions.size(); i++) {
                JsonObject object = questions.get(i);
                int nodeType = object.getInt("node_type");
                String typeTitle = object.getString("content");
                List<JsonObject> list = object.getList();
                // Sections with a null or empty list get no page here, even though the first pass
                // still counted a null-free one in the page part of orders.
                if (list != null && list.size() != 0) {
                    if (nodeType == 0) {
                        BaseComplexTextAdapter adapter = new BaseComplexTextAdapter();
                        adapters.add(adapter);
                        fragments.add(QuestionDescirbeFragment.newInstance(list.get(0).getString("title"), list.get(0).getString("question")));
                    } else if (nodeType == 1) {
                        // In index mode the count passed to the adapter becomes -1; the count is
                        // not used again after this pass.
                        if (indexMode == 1) {
                            count = -1;
                        }
                        // complexOrder is the 1-based order of this question among all answerable
                        // ones.
                        complexOrder++;
                        // The stored answer is copied into the item under DBAnswer_id, so the
                        // adapter receives it together with the question data.
                        list.get(0).put("DBAnswer_id", userAnswers.get(list.get(0).getString("uid")));
                        addContentAdapter(list.get(0), complexOrder, count, exemodel, ad, isError);
                    } else if (nodeType > 1) {
                        if (indexMode == 1) {
                            count = -1;
                        }
                        List<JsonObject> sourceList = new ArrayList<>();
                        for (int i1 = 0; i1 < list.size(); i1++) {
                            list.get(i1).put("DBAnswer_id", userAnswers.get(list.get(i1).getString("uid")));
                            JsonObject sectionObj = list.get(i1);
                            sourceList.add(sectionObj);
                        }
                        // The group's first question has order complexOrder + 1, and complexOrder
                        // then skips the whole group. For example, at 2 a group of 3 starts at 3
                        // and leaves complexOrder at 5.
                        addComplexContentAdapter(sourceList, typeTitle, complexOrder + 1, count, exemodel, ad, isError);
                        complexOrder += list.size();
                    }
                }
            }

            // refreshIndexView makes the index visible as a side effect, so the next line hides it
            // again to show the pager first.
            refreshIndexView();

            indexScroll.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new CustomFragmentStateAdapter(getSupportFragmentManager(), fragments));
            // Returns to the page saved before a reload, or to page 0 after the answers are
            // cleared.
            viewPager.setCurrentItem(savedPosition);

            onLoadFinished();
            // Loads the current page and up to two pages on each side, the same range the pager
            // keeps offscreen.
            preloadAdjacentPages(viewPager.getCurrentItem());
        } else {
            showContent(false);
        }

    }

    /**
     * false shows the refresh button in place of the pager and stops the loading indicator, so the
     * user can retry.
     */
    private void showContent(boolean Content) {
        if (Content) {
            refreshBtn.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            hideLoading();
            refreshBtn.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Methods of Data Processing
     */

    private String[] collectUids(List<JsonObject> list) {
        String[] uids;


        // Only answerable questions are collected: one uid for node type 1 and every item uid for
        // node type 2. Description sections and other types add none.
        uidList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonObject section = list.get(i);
            int nodeType = section.getInt("node_type");
            List<JsonObject> subList = section.getList();
            String uid = subList.get(0).getString("uid");
            if (nodeType == 1) {
                uidList.add(uid);
            } else if (nodeType == 2) {
                for (int j = 0; j < subList.size(); j++) {
                    uid = subList.get(j).getString("uid");
                    uidList.add(uid);
                }
            }
        }
        // Copies the list into an array in the same order, so array and list positions match.
        uids = new String[uidList.size()];
        for (int i = 0; i < uidList.size(); i++) {
            uids[i] = uidList.get(i);
        }
        return uids;
    }

    /**
     * Deletes the downloaded zip named after each item uid in every section. onSuccess calls this
     * for each response to request type 1.
     */
    private void clearDownloadedCache(JsonObject data) {
        List<JsonObject> partitionList = data.getList();
        String zipPath;
        for (int i = 0; i < partitionList.size(); i++) {
            JsonObject partition = partitionList.get(i);
            List<JsonObject> questions = partition.getList();

            if (questions != null && questions.size() != 0) {
                for (int i1 = 0; i1 < questions.size(); i1++) {
                    JsonObject question = questions.get(i1);
                    String uid = question.getString("uid");
                    zipPath = Utils.getDownloadDir() + uid + ".zip";
                    File zipFile = new File(zipPath);
                    Utils.deleteFiles(zipFile);
                }
            }
        }
    }

    /**
     * Restores the saved choices from loadedCount up to the new totalLoaded, one position at a
     * time. When userAnswers is null, only totalLoaded moves.
     */
    private void updateLoadedAdapters(List<JsonObject> objects) {
        totalLoaded += objects.size();

        if (userAnswers != null) {
            for (int i = loadedCount; i < totalLoaded; i++) {
                String choice = userAnswers.get(uidList.get(i));
                setQuestionChoice(i, choice);
                loadedCount++;
            }
        }
    }

    /**
     * pos is 0-based and is used both in uidList and in questionInfos.
     */
    private void restoreChoiceUI(int pos) {
        if (userAnswers != null) {
            String choice = userAnswers.get(uidList.get(pos));
            setQuestionChoice(pos, choice);
        } else {
            Log.e("QuestionShowActivity", "setChoiceUI: null");
        }
    }


    /**
     * 首次运行显示指导布局
     */

    private void showGuideIfNeeded() {
        // The flag is cleared right after the guide is shown, so the guide appears only on the
        // first visit.
        if (PrefHelper.getBoolean("key_questionShow_activity_guide", true)) {
            guideImage.setVisibility(View.VISIBLE);
            PrefHelper.putBoolean("key_questionShow_activity_guide", false);
            guideImage.bringToFront();
            if (gudieStep == 0){
                guideImage.setBackgroundResource(guideImages[gudieStep]);
            }
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap shows the next picture, and the tap after the second picture hides
                    // the guide.
                    gudieStep++;
                    if (gudieStep < 2){
                        guideImage.setBackgroundResource(guideImages[gudieStep]);
                    }else {
                        guideImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the answer card from scratch: a summary block with counts and a delete action,
     * followed by one grid section per card section.
     */
    private void refreshIndexView() {
        int startIndex = 1;
        indexScroll.setVisibility(View.VISIBLE);

        // The cached bottomView is reused; removing all children first detaches it, because adding
        // a view that already has a parent throws.
        gridLayout.removeAllViews();
        if (questionUids != null && questionUids.length > 0) {
            // The summary view, its text views and the delete listener are created only once and
            // then reused on every refresh.
            if (bottomView == null){
                bottomView = LayoutInflater.from(this).inflate(R.layout.answer_card_buttom_view, null);
            }
            if (errorNumView == null) errorNumView = (TextView) bottomView.findViewById(R.id.tv_error_num);
            Log.e("QuestionShowActivity", "setErrorNum: " + errorCount);
            errorNumView.setText(String.valueOf(errorCount));

            if (rightNumView == null) rightNumView = (TextView) bottomView.findViewById(R.id.tv_right_num);
            Log.e("QuestionShowActivity", "setRightNum: " + rightCount);
            rightNumView.setText(String.valueOf(rightCount));
            if (indexNumView == null) indexNumView = (TextView) bottomView.findViewById(R.id.tv_index_num);
            // Shows answered/total with the answered part coloured. For example, 3 right and 2
            // wrong out of 10 gives "5/10" with "5" coloured.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(errorCount + rightCount)).append("/").append(String.valueOf(questionInfos.size()));
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_talk_blue)), 0, String.valueOf(errorCount + rightCount).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            indexNumView.setText(builder);
            if (deleteAnswerView == null) {
                deleteAnswerView = bottomView.findViewById(R.id.delete_answer);
                deleteAnswerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog is offered only when there are answers to clear;
                        // confirming calls clearAnswers.
                        if (userAnswers != null && userAnswers.size() > 0){
                            CustomDialog.Builder builder = new CustomDialog.Builder(QuestionShowActivity.this);
                            builder.setMessage("是否清除答题记录？");
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearAnswers();
                                }
                            });
                            builder.setCancelable(false);
                            builder.setNegativeButton("否", null);
                            builder.create().show();
                        }else if (userAnswers.size() == 0){
                            CustomToast.show("还没有答题记录，快去做题吧");
                        }
                    }
                });
            }

            gridLayout.addView(bottomView);
            gridLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // With no card sections, a single untitled section covers every question. Otherwise each
        // section runs from the previous section's end + 1 to its own end.
        if (questionTypes.size() == 0) {
            gridLayout.addView(buildSectionView(getContext(), "", 1, questionInfos.size()));
        } else {
            for (int i = 0; i < questionTypes.size(); i++) {
                gridLayout.addView(buildSectionView(getContext(), questionTypes.get(i).title, startIndex, questionTypes.get(i).end));
                startIndex = questionTypes.get(i).end + 1;
            }
        }
    }

    /**
     * Clears the resume position and the stored answers for this paper, then reloads from the
     * cached JSON starting at page 0.
     */
    private void clearAnswers() {
        PrefHelper.remove(paperUid);
        dbHelper.deleteAnswers(questionUids);
        savedPosition = 0;
        loadCachedData(urlHelper, false);
        userAnswers.clear();
    }

    /**
     * doTasks
     */

    private void startSyncService() {
        // onDestroy starts this service unless the paper was loaded in error mode.
        Intent intent = new Intent(this, QuestionService.class);
        startService(intent);
    }


    /**
     * Inner class because setChoice updates the activity's right and error counters and uses
     * answerCode.
     */
    public class QuestionInfo {
        public QuestionInfo(String order, String rightAnswer, String userAnswer) {
            this.order = order;
            this.rightAnswer = rightAnswer;
            this.state = "0";
            this.userAnswer = userAnswer;
        }
        public String title;

        public String order;

        public String userAnswer;
        public String rightAnswer;
        public String state;

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets state to "0" when unanswered, "1" when right and "-1" when wrong, and adds one to
         * the matching counter on every call.
         */
        public void setChoice(String choice) {
            if (TextUtils.isEmpty(choice)) {
                this.state = "0";
            } else if (choice.length() == 1) {
                if (rightAnswer.equalsIgnoreCase(choice)) {
                    this.state = "1";
                    rightCount ++;
                    Log.e("QuestionShowActivity", "setChoice: " + "right"+ rightCount );
                } else {
                    this.state = "-1";
                    Log.e("QuestionShowActivity", "setChoice: " + "error"+ errorCount);
                    errorCount ++;
                }
            } else {
                // Multi-letter answers are compared by letter set, so "CA" matches "AC". A
                // single-letter choice takes the branch above, so it never matches a multi-letter
                // right answer.
                if (answerCode(choice) == answerCode(rightAnswer)) {
                    this.state = "1";
                    rightCount ++;
                    Log.e("QuestionShowActivity", "setChoice: " + "right"+ rightCount );
                } else {
                    this.state = "-1";
                    errorCount++;
                    Log.e("QuestionShowActivity", "setChoice: " + "error"+ errorCount);
                }
            }
        }
    }

    /**
     * pos is the 0-based position in questionInfos.
     */
    public void setQuestionChoice(int pos, String choice) {
        questionInfos.get(pos).setChoice(choice);
    }

    /**
     * A card section's title and 1-based last position; the constructor's size is only a starting
     * value until the section is closed.
     */
    class QuestionType {
        public QuestionType(String title, int size) {
            this.title = title;
            this.end = size;
        }
        public String title;
        public int end;
    }

    /**
     * 点击小题后自动翻页
     */

    private static final int SCROLL_TO_ITME = 1;

    /**
     * Message 1 (SCROLL_TO_ITME) jumps without animation and then posts this code, which shows the
     * sub-question after one second. Message 2 scrolls to the page with animation and shows the
     * sub-question at once.
     */
    private static final int DELAY_TO_NEXT = 3;

    private OnClickItemToNext itemClickListener = new OnClickItemToNext() {
        @Override
        public void onItemSelected(String questionUid, String userAnswer, boolean isAnalysis, String position) {
            // Saves the "page||sub" position under the paper uid so that the next visit can offer
            // to resume from it.
            if (!TextUtils.isEmpty(paperUid)) {
                PrefHelper.putString(paperUid, position);
            }
            // Updating the map here keeps the answer card and the delete dialog in line with
            // answers made in this session.
            userAnswers.put(questionUid, userAnswer);

            String[] data = position.split("\\|\\|");
            // After 300 ms, the answered question's page and sub-question are shown through
            // message 2.
            Message message = messageHandler.obtainMessage(2,
                    Utils.toInt((Object) data[0]), Utils.toInt((Object) data[1]));
            messageHandler.sendMessageDelayed(message, 300);
        }
    };

    private MyHandler messageHandler = new MyHandler(this);

    /**
     * Static, and holds the activity only through a weak reference, so delayed messages do not
     * keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<QuestionShowActivity> activityRef;

        private MyHandler(QuestionShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity has been collected are dropped.
            QuestionShowActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }

    }

    /**
     * Handles codes 1, 2 and 3. Every code calls showQuestion on fragments at arg1, so arg1 must
     * be a valid page.
     */
    public void dispatchMessage(Message msg) {
        if (msg.what == SCROLL_TO_ITME) {
            // The jump is instant; the sub-question is shown a second later, so the new page has
            // time to load, and only then is the loading indicator hidden.
            this.viewPager.setCurrentItem(msg.arg1, false);
            preloadAdjacentPages(msg.arg1);
            Message message = messageHandler.obtainMessage(DELAY_TO_NEXT,
                    msg.arg1, msg.arg2);
            messageHandler.sendMessageDelayed(message, 1000);
        }else if (msg.what == 2){
            this.viewPager.setCurrentItem(msg.arg1,true);
            preloadAdjacentPages(msg.arg1);
            fragments.get(msg.arg1).showQuestion(msg.arg2);

        } else if (msg.what == DELAY_TO_NEXT) {
            fragments.get(msg.arg1).showQuestion(msg.arg2);
            hideLoading();
        }
    }

    /**
     * 接口回调
     */

    @Override
    public void onDataLoaded(JsonObject object) {
        // The counters and the restore window are reset before rendering, because restoring
        // choices adds to them.
        if (object != null) {
            rightCount= 0;
            errorCount = 0;
            loadedCount = 0;
            totalLoaded = 0;
            // The day/night flag is used only once; while it is set, the resume dialog is not
            // shown.
            boolean isDayNightModelTransform = PrefHelper.getBoolean("night_or_day_anim", false);
            PrefHelper.remove("night_or_day_anim");
            showLoading();
            renderQuestions(object);
            final String userSelect = PrefHelper.getString(paperUid);
            // A position given in the response is used first and needs no confirmation. Otherwise
            // a saved position makes the user choose whether to continue.
            if (partitionIndex != -1 && questionIndex != -1 && !hasPromptedResume) {
                hasPromptedResume = true;
                showLoading();
                Message message = messageHandler.obtainMessage(SCROLL_TO_ITME, partitionIndex, questionIndex);
                messageHandler.sendMessageDelayed(message, 300);
            } else if (!TextUtils.isEmpty(userSelect) && !hasPromptedResume) {
                if (!isDayNightModelTransform) {
                    hasPromptedResume = true;
                    CustomDialog.Builder builder = new CustomDialog.Builder(QuestionShowActivity.this);
                    builder.setMessage("检测到本题的答题记录，是否根据记录继续做题？");
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading();
                            String[] data = userSelect.split("\\|\\|");
                            Message message = messageHandler.obtainMessage(SCROLL_TO_ITME, Utils.toInt((Object) data[0]), Utils.toInt((Object) data[1]));
                            messageHandler.sendMessageDelayed(message, 300);
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    @Override
    public void onSuccess(JsonObject object, int requestType) {
        // Only request type 1, the one loadData sends, clears the downloaded zips.
        if (requestType == 1) {
            clearDownloadedCache(object);
        }
        responseData = object;
        onDataLoaded(object);
    }

    @Override
    public void loadData(boolean isClearCache) {
        // Without a network the current data stays in place and only a dialog is shown.
        if (Utils.hasActiveNetwork()) {
            super.loadData(isClearCache);
            // Stores the current page so that renderQuestions can return to it after the reload.
            savedPosition = viewPager.getCurrentItem();
            // When isClearCache is true, data_ver 0 is sent with the request.
            if (isClearCache) urlHelper.addParam("data_ver", 0);
            new HttpHelper(1, this).request(urlHelper, this);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("亲，没网就别刷了^..^").setGravity(Gravity.CENTER).setPositiveButton("确定", null).create().show();
        }
    }

    @Override
    public boolean onFailure(int requestType) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int requestType, boolean isFromCache) {
        // The refresh button appears only when the network request itself fails, not when the
        // failure comes from the cache.
        if (requestType == 1 && !isFromCache) {
            showContent(false);
        }
        return false;
    }

    /**
     * Saves the level and applies it to every single-question adapter. When the current page is a
     * group, that page and up to two pages on each side are updated as well.
     */
    public void applyFontZoom(int level) {
        PrefHelper.putInt("key_question_zoom_level", level);
        for (BaseComplexTextAdapter adapter : adapters) {
            if (adapter instanceof ContentAdapter) {
                ( adapter).setFontZoom(level);
            }
        }
        // The bounds check keeps the adapters lookup within range before the type test.
        if (viewPager.getCurrentItem() < adapters.size() && adapters.get(viewPager.getCurrentItem()) instanceof ComplexContentAdapter) {
            int currentItem = viewPager.getCurrentItem();
            ( adapters.get(currentItem)).setFontZoom(level);
            if (currentItem - 1 >= 0)
            ( adapters.get(currentItem - 1)).setFontZoom(level);

            if (currentItem - 2 >= 0)
            ( adapters.get(currentItem - 2)).setFontZoom(level);

            if (currentItem + 1 < adapters.size())
            ( adapters.get(currentItem + 1)).setFontZoom(level);

            if (currentItem + 2 < adapters.size())
            ( adapters.get(currentItem + 2)).setFontZoom(level);

        }
    }

    /**
     * Refreshes every fragment, then moves the pager to page 0 and back so the current page is
     * shown again. A progress indicator stays up for 1.5 seconds.
     */
    public void relayoutPages() {
        for (CommonFragment fragment : fragments) {
            if (fragment != null) {
                fragment.refresh();
            }
        }
        // The current page is read before the pager is moved to page 0 so that it can be restored.
        int pos = viewPager.getCurrentItem();
        viewPager.setCurrentItem(0);
        viewPager.setCurrentItem(pos);
        // The progress indicator is shown on subscribe and dismissed when the timer ends or fails.
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        QuestionShowActivity.this.dismissProgress();
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void onTick(Long aLong) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }
                });

    }

    /**
     * Loads the given page and up to two pages on each side. For example, at position 1 it loads
     * pages 0, 1, 2 and 3; at position 0 it loads 0, 1 and 2.
     */
    public void preloadAdjacentPages(int position) {
        if (position >= adapters.size()){
            return;
        }
        adapters.get(position).load();
        if (position + 1 < adapters.size())
            ( adapters.get(position + 1)).load();
        if (position > 0)
            ( adapters.get(position - 1)).load();
        // position - 1 > 0 means position is at least 2, so position - 2 is never negative.
        if (position - 1 > 0)
            ( adapters.get(position - 2)).load();
        if (position + 2 < adapters.size())
            ( adapters.get(position + 2)).load();
    }

    /**
     * Removes the cached JSON stored for this paper's url.
     */
    public void clearLocalCache() {
        LocalJsonCache.remove(urlHelper);
    }

    @Override
    public void setZoomLevel(int level) {
        applyFontZoom(level);
    }

    @Override
    public void applyFlashMode() {
        // Reloads from the network with the cache version reset.
        loadData(true);
    }

    @Override
    public void applyNightMode() {
        // Recreating the activity makes onCreate apply the theme again in its new mode.
        this.recreate();
    }

    /**
     * 系统life cycle管理
     */

    @Override
    public void onClick(View v) {
        // Each tab saves the show_answer mode and swaps the tab highlight before the pages are
        // laid out again.
        switch (v.getId()) {
            case R.id.exercise:
                PrefHelper.putBoolean("show_answer", false);
                setTabSelected(showAnswerView, false);
                setTabSelected(exerciseView, true);
                relayoutPages();
                break;
            case R.id.showanswer:
                PrefHelper.putBoolean("show_answer", true);
                setTabSelected(showAnswerView, true);
                setTabSelected(exerciseView, false);
                showAnswerView.setBackgroundColor(getResources().getColor(R.color.common_white_bg));

                relayoutPages();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views built from then on use it.
        setTheme(ThemePref.getThemeMode(this) == ThemePref.MODE_NIGHT ? R.style.NightTheme : R.style.DayTheme);
        super.onCreate(savedInstanceState);
        paperUid = getIntent().getStringExtra("uid");
        dbHelper = QuestionAnswerDBHelper.getInstance(HSApplication.getAppContext());
        indexScroll = (ScrollView) findViewById(R.id.scroll);
        indexScroll.setBackgroundColor(getResources().getColor(R.color.activity_main_bg));
        gridLayout = (LinearLayout) findViewById(R.id.gridview);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Two pages are kept on each side of the current one, the same range used by
        // preloadAdjacentPages and applyFontZoom.
        viewPager.setOffscreenPageLimit(2);
        refreshBtn = findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        showAnswerView = (TextView) findViewById(R.id.showanswer);
        exerciseView = (TextView) findViewById(R.id.exercise);
        showAnswerView.setOnClickListener(this);
        exerciseView.setOnClickListener(this);
        boolean isShowAnser = PrefHelper.getBoolean("show_answer", false);
        setTabSelected(showAnswerView, isShowAnser);
        setTabSelected(exerciseView, !isShowAnser);

        String jsonPath = getIntent().getStringExtra("url");

        urlHelper = new UrlHelper(jsonPath);
        loadData(urlHelper);
        ImageView indexImage = (ImageView) findViewById(R.id.index_image);
        indexImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index button switches between the answer card and the pager; the card is
                // rebuilt each time it opens, so the counts are current.
                if (gridLayout != null) {
                    if (indexScroll.getVisibility() == View.GONE) {
                        refreshIndexView();
                        Animation indexAppearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.index_appear);
                        indexScroll.setVisibility(View.VISIBLE);
                        indexScroll.startAnimation(indexAppearAnim);
                    } else {
                        indexScroll.setVisibility(View.GONE);
                        Animation indexDisappearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.index_disappear);
                        indexScroll.startAnimation(indexDisappearAnim);
                    }
                }
                if (viewPager != null)
                    viewPager.setVisibility(viewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        guideImage = (ImageView) findViewById(R.id.image);
        showGuideIfNeeded();

        setMenuImage(R.drawable.menu_image_sizeset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextSizePopup(v);
            }
        });
        // Only scroll-state changes are handled; a preload follows a settle once the pager has
        // stayed idle for 800 ms.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;

                // Any settle, from a swipe or an animated jump, marks that a preload is due.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    pageDragged = true;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The check repeats on the timer thread, so a new scroll that starts
                            // within 800 ms cancels this preload.
                            if (pageScrollState == ViewPager.SCROLL_STATE_IDLE && pageDragged) {
                                pageDragged = false;
                                preloadAdjacentPages(viewPager.getCurrentItem());

                            }
                        }
                    }, 800);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes every pending jump message so none reaches this activity after destruction.
        messageHandler.removeMessages(SCROLL_TO_ITME);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(DELAY_TO_NEXT);
        if (!isError)
            startSyncService();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until data has loaded, Back behaves normally. After that, Back closes an open answer
        // card and returns to the pager instead of leaving.
        if (userAnswers != null && indexScroll != null && viewPager != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && indexScroll.getVisibility() == View.VISIBLE) {
                indexScroll.setVisibility(View.GONE);
                Animation indexDisappearAnim = AnimationUtils.loadAnimation(getContext(), R.anim.index_disappear);
                indexScroll.startAnimation(indexDisappearAnim);
                viewPager.setVisibility(View.VISIBLE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page time is reported to the analytics agent: the page ends on pause and starts again on
        // resume.
        MobclickAgent.onPageEnd("QuestionShowActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionShowActivity");
        MobclickAgent.onResume(this);
    }
}
