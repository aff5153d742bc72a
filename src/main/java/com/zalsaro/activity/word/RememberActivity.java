/*
 * Shows study statistics and entry points for one word repository, whose id arrives as the
 * "repo_id" extra. onCreate binds views, saves the id to preferences and requests "dict/view". The
 * response fills the suggestion link, kill text, backup time and stored ad data, and on the first
 * response it checks the local repository and the daily plan. Without a plan it opens
 * SetupPlanActivity for a result; with one it runs loadStats, which counts words in the local
 * HS_dict_word table on an io thread and shows the counts on the main thread. Once stats have
 * loaded, every onResume recounts them, and a BackupEvent from EventBus updates the backup line.
 */
package com.zalsaro.activity.word;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.BackupEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RememberActivity extends CommonActivity implements HttpHelper.HttpListener {
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.tv_words_back_list)
    TextView pageTitle;
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.tv_menu_text)
    TextView menuText;
    @BindView(R.id.tv_word_list)
    TextView tvWordList;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_remain)
    TextView tvRemain;
    @BindView(R.id.tv_change_plan)
    TextView tvChangePlan;
    @BindView(R.id.tv_kill)
    TextView tvKill;
    @BindView(R.id.bt_study)
    Button btStudy;
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.bt_review)
    Button btReview;
    @BindView(R.id.bt_study_again)
    Button btStudyAgain;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.ll_word_error_page)
    LinearLayout mllWordErrorPage;
    @BindView(R.id.tv_backup_time)
    TextView tvBackupTime;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_textview1)
    TextView textView1;
    @BindView(R.id.tv_textview2)
    TextView textView2;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.tv_bar_noticetext)
    TextView noticeText;
    @BindView(R.id.tv_notice_delete)
    TextView noticeDel;
    @BindView(R.id.ll_notice_layout)
    LinearLayout noticeLayout;

    //学习统计数据是否已加载
    boolean dataLoaded = false;
    //是否显示备份文字
    private boolean hasBackup = false;

    private String repoId;
    String killText = null;
    UrlHelper viewUrl = null;
    /**
     * Static, so the last kill text received stays readable through the class after this activity
     * is gone.
     */
    public static String lastKillText = null;
    //首次进入的检查是否已执行
    boolean planChecked = false;

    /**
     * 配置标题
     */
    private void initTitleBar() {

        setTitle("单词杀");
        showMenuText("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RememberActivity.this, WordSettingActivity.class));
            }
        });
        // Reads plan_number at creation; loadStats rewrites this label, so a plan changed
        // elsewhere shows when the user comes back.
        btStudyAgain.setText("再来" + PrefHelper.getInt("plan_number") + "个");
    }

    /**
     * 获取repo数据
     */
    private void initRepo() {
        repoId = getIntent().getStringExtra("repo_id");
        PrefHelper.putString("repo_id", repoId);
        viewUrl = new UrlHelper("dict/view");
        loadData(viewUrl);
    }

    /**
     * 加载学习统计
     */
    private void loadStats() {
        Observable.create(new Observable.OnSubscribe<Integer[]>() {
                    @Override
                    public void call(Subscriber<? super Integer[]> e) {
                        //获取天数
                        Cursor dayCursor = DataSupport.findBySQL(
                                "SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND " +
                                        "view_Date<>'' AND view_Date<>'null'", repoId);
                        // Days studied are the distinct non-empty view_Date values for this repo,
                        // excluding the literal text 'null'. The next query counts unkilled words
                        // whose view_Date equals today formatted as yyyy-MM-dd, so stored dates
                        // must use that format to match.
                        int dayCount = dayCursor.getCount();
                        dayCursor.close();
                        //今日学词
                        int wordCount = DataSupport.where("repo_id=? AND view_Date = ? AND " +
                                        "killed = ?", repoId,
                                new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0")
                                .find(HS_dict_word.class).size();
                        //进度
                        int progressNum = DataSupport.where("repo_id=? AND viewed = ? AND killed" +
                                        " " +
                                        "= " +
                                        "?", repoId, "1", "0")
                                .find(HS_dict_word.class).size();
                        //总词数
                        Cursor totalCursor = DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE " +
                                "repo_id=? AND killed='0'", repoId);
                        // progressNum counts viewed but unkilled words, and totalNum counts all
                        // unkilled words, so progress can never exceed the total.
                        int totalNum = totalCursor.getCount();
                        totalCursor.close();
                        // The order matters: onNext reads index 0 as days, 1 as today's words, 2
                        // as progress and 3 as total.
                        e.onNext(new Integer[]{dayCount, wordCount, progressNum, totalNum});
                        e.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer[]>() {
            @Override
            public void onNext(Integer[] nums) {
                tvDays.setText(nums[0] + "天");
                tvWordCount.setText(nums[1] + "个");
                tvProgress.setText("已完成" + nums[2] + "/" + nums[3]);
                // Remaining days round up; for example, a total of 500, 120 done and a plan of 50
                // give 380 / 50 = 7.6, shown as 8.
                tvRemain.setText("预计" + (int) Math.ceil((nums[3] - nums[2]) * 1.0 / PrefHelper
                        .getInt("plan_number")) + "天背完");
                // The percentage also rounds up, so 1 of 500 (0.2%) shows as 1. With a total of 0
                // the division gives NaN, which the int cast turns into 0.
                int progress = (int) Math.ceil(nums[2] * 1.0 / nums[3] * 100);
                if (progress > 0 && progress < 1) {
                    progress++;
                }
                progressBar.setProgress(progress);
                // Once today's count reaches the plan, the start button is replaced by the review
                // and study-again buttons.
                if (nums[1] >= PrefHelper.getInt("plan_number")) {
                    llComplete.setVisibility(View.VISIBLE);
                    llStart.setVisibility(View.GONE);
                } else {
                    llComplete.setVisibility(View.GONE);
                    llStart.setVisibility(View.VISIBLE);
                }
                dataLoaded = true;
                btStudyAgain.setText("再来" + PrefHelper.getInt("plan_number") + "个");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Also set on error, so onResume still retries the count.
                dataLoaded = true;
            }
        });
    }

    /**
     * 第一次访问该页面
     */
    private void onFirstEntry() {
        planChecked = true;
        checkRepoState();
    }

    /**
     * 检查词库数据
     */
    private void checkRepoState() {
        // Counts the words in this repo that are already viewed or killed; when there are none,
        // the plan check runs directly.
        int totalRandomCount = DataSupport.where("repo_id=? AND (viewed=? OR killed=?)", repoId, "1"
                , "1")
                .count(HS_dict_word.class);
        if (totalRandomCount > 0) {
            //该词库没有单词时关闭页面
            if (DataSupport.where("repo_id=?", repoId).count(HS_dict_word.class) <= 0) {
                finish();
            } else {
                checkPlanNumber();
            }
        } else {
            checkPlanNumber();
        }

    }

    /**
     * 查看计划次数
     */
    private void checkPlanNumber() {
        //检查计划范围
        int planNum = PrefHelper.getInt("plan_number");
        // Without a plan, SetupPlanActivity opens with request code 2; onActivityResult loads
        // stats when it returns OK and finishes this screen otherwise.
        if (planNum <= 0) {
            Intent intent = new Intent(this, SetupPlanActivity.class);
            intent.putExtra("repo_id", repoId);
            startActivityForResult(intent, 2);
        } else {
            loadStats();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remember;
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        super.onDataLoaded(jsonObject);
        // A null response skips the view updates but still lets the first-entry check run.
        if (jsonObject != null) {
            killText = jsonObject.getString("kill_text");
            final JsonObject suggest = jsonObject.getJsonObject("suggest");
            if (suggest != null) {
                tvSuggest.setText(suggest.getString("title"));
                // The "color" value must be a string that Color.parseColor accepts, such as
                // "#RRGGBB"; otherwise the call throws.
                tvSuggest.setTextColor(Color.parseColor(suggest.getString("color")));
                tvSuggest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the suggest object and reads action and action_url
                        // only when the user taps.
                        Utils.openRoute(RememberActivity.this, suggest.getString("action"), suggest.getString
                                ("action_url"), suggest);

                    }
                });
            } else {
                tvSuggest.setVisibility(View.GONE);
            }


            tvKill.setText(killText);
            lastKillText = killText;
            String backupTime = jsonObject.getString("backup_time");
            if (!TextUtils.isEmpty(backupTime)) {
                hasBackup = true;
                tvBackupTime.setText("学习进度已于" + backupTime + "备份");
            } else {
                tvBackupTime.setVisibility(View.GONE);
                hasBackup = false;
            }
            //保存广告数据
            JsonObject ads = jsonObject.getJsonObject("ad");
            // A missing or empty "ad" object stores an empty string, so no older ad data is left
            // behind.
            if (ads != null && ads.length() > 0) {
                PrefHelper.putString("word_ad", ads.toString());
            } else {
                PrefHelper.putString("word_ad", "");
            }
        }
        // Runs the first-entry checks only once, because onFirstEntry sets planChecked and
        // loadStats later sets dataLoaded.
        if (!dataLoaded && !planChecked) {
            onFirstEntry();
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, int what) {
        onDataLoaded(jsonObject);
    }

    @Override
    public void loadData(boolean isProgress) {
        super.loadData(isProgress);
        showLoading();
        // viewUrl is assigned in initRepo before this runs.
        viewUrl.addParam("data_ver", 0);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(viewUrl, this);
    }

    @Override
    public boolean onFailure(int what) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject jsonObject, int what, boolean isNetError) {
        return false;
    }


    /**
     * 设置学习计划后给SetupPlanActivity的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK with code 2 shows stats, and code 3 rechecks the plan whatever the result. Any other
        // non-OK result finishes, so cancelling plan setup closes this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    loadStats();
                    break;
                case 3:
                    checkPlanNumber();
                    break;
                default:
                    break;
            }
        } else {
            if (requestCode == 3) {
                checkPlanNumber();
            } else {
                finish();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initTitleBar();
        initRepo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHandleBackUpEvent(BackupEvent event) {
        if (event != null) {
            // Visibility is restored because onDataLoaded hides this line when the server sent no
            // backup time.
            tvBackupTime.setText("学习进度已于" + event.getTime() + "备份");
            tvBackupTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first onResume after onCreate, before stats exist. Later resumes, such as
        // returning from a study or plan screen, recount from the database.
        if (dataLoaded) {
            loadStats();
        }
    }

    @OnClick({R.id.tv_change_plan, R.id.tv_word_list, R.id.bt_review, R.id.bt_study_again, R.id
            .tv_kill, R.id.bt_study, R.id.ll_word_error_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_plan:
                // Opened without requesting a result, so the new plan shows up through the recount
                // in onResume.
                Intent intent = new Intent(this, SetupPlanActivity.class);
                intent.putExtra("repo_id", repoId);
                intent.putExtra("kill_text", killText);
                startActivity(intent);
                break;
            case R.id.tv_word_list:
                startActivity(new Intent(this, WordsListActivity.class));
                break;
            case R.id.bt_review:
                Intent reviewIntent = new Intent(this, RememberWordActivity.class);
                // key_mode 2 opens RememberWordActivity for review and 3 for another batch, while
                // the study button below passes no mode.
                reviewIntent.putExtra("key_mode", 2);
                startActivity(reviewIntent);
                break;
            case R.id.bt_study_again:
                Intent again = new Intent(this, RememberWordActivity.class);
                again.putExtra("key_mode", 3);
                startActivity(again);
                break;
            case R.id.tv_kill:
                //跳转
                Intent kill = new Intent(this, WordsListActivity.class);
                kill.putExtra("KEY_POSITION", 1);
                startActivity(kill);
                break;

            case R.id.bt_study:
                //学习模式开始学习
                Intent study = new Intent(this, RememberWordActivity.class);
                startActivity(study);
                break;

            case R.id.ll_word_error_page:
                startActivity(new Intent(this, WordErrorPageActivity.class));
                break;
            default:
                break;
        }
    }
}
