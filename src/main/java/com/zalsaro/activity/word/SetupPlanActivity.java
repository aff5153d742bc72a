/*
 * Lets the user choose how many new words to study per day, from 10 to 200 in steps of 10. It
 * shows how many days the unseen words of one repo will take at that pace. The repo id comes from
 * the Intent. Every onResume counts the repo's words that are neither viewed nor killed on an io
 * thread, then recomputes the day estimate. The wheel picker also recomputes it on each scroll.
 * The confirm button stores the daily count under "plan_number", returns RESULT_OK and closes; the
 * same key seeds the picker next time.
 */
package com.zalsaro.activity.word;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 设置背诵计划页面
 */

public class SetupPlanActivity extends CommonActivity {
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.menu_text)
    TextView menuText;
    @BindView(R.id.menu_image)
    ImageView menuImage;
    @BindView(R.id.menu_more)
    ImageView menuMore;
    @BindView(R.id.notice_text)
    TextView noticeText;
    @BindView(R.id.notice_del)
    TextView noticeDel;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.wheel_picker)
    WheelPickerView wheelPicker;
    @BindView(R.id.button_ok)
    Button buttonOk;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_kill)
    TextView tvKill;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_kill_words)
    TextView tvKillWords;
    /**
     * Read from the "repo_id" extra in initPicker and used as the parameter of the word-count
     * query.
     */
    private String repoId;

    /**
     * Stays 0 until the first count query returns, so the estimate shown before then is 0 days.
     */
    private int wordCount = 0;
    /**
     * Always one of the picker values, because it is set only from the stored preference or from
     * the scrolled item text.
     */
    private int dailyCount = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_plan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come before initPicker, which uses the bound wheelPicker.
        ButterKnife.bind(this);

        initPicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count and the estimate are refreshed each time the activity
        // comes back to the front.
        loadWordCount();
    }

    private void initPicker() {
        repoId = getIntent().getStringExtra("repo_id");
        setTitle("设置背诵计划");
        List<String> pickerlist = new ArrayList<>();
        // Builds "10", "20" and so on up to "200", which gives twenty choices.
        for (int i = 1; i <= 20; i++) {
            pickerlist.add("" + i * 10);
        }
        wheelPicker.setItemOffset(1);
        wheelPicker.setItems(pickerlist);
        // Read before setSelectedItem, so the wheel opens at the last saved count, or at 10 if
        // none has been saved.
        dailyCount = PrefHelper.getInt("plan_number", 10);
        updatePlanDays();
        wheelPicker.setSelectedItem("" + dailyCount);
        wheelPicker.setOnScrollListener(new WheelPickerView.OnScrollListener() {
            @Override
            public void onScroll(int position, String text) {
                dailyCount = Integer.parseInt(text);
                updatePlanDays();
            }
        });
        wheelPicker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch, parent views are told not to intercept, so vertical
                        // drags move the wheel instead of a scrolling container.
                        wheelPicker.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returns the activity's onTouchEvent result. When that result is false, the
                // picker still handles the event itself.
                return onTouchEvent(event);
            }
        });
    }

    private void loadWordCount() {
        tvKill.setText(RememberActivity.lastKillText);
        // The query runs on an io thread. showLoading runs on the thread that subscribes, which is
        // the main thread here. hideLoading and onNext run on the main thread after observeOn.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> sub) {
                // Counts rows in this repo with viewed and killed both '0'. The cursor is closed
                // before the count is emitted.
                Cursor cursor = DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND viewed = '0' AND killed='0'", repoId);
                int count = cursor.getCount();
                cursor.close();
                sub.onNext(count);
                sub.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideLoading();
            }
        }).subscribe(new Subscriber<Integer>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer count) {
                wordCount = count;
                tvWordCount.setText(wordCount + "个");
                updatePlanDays();
            }
        });


    }

    private void updatePlanDays() {
        if (dailyCount != 0) {
            // At 95 words and 10 per day, ceil(9.5) gives 10 days. The zero check keeps the
            // division from ever using a count of 0.
            tvDays.setText("预计" + (int) Math.ceil(wordCount * 1.0 / dailyCount) + "天背完");
        }
    }

    @OnClick(value = {R.id.tv_kill, R.id.button_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_kill:
                Intent intent = new Intent(this, WordsListActivity.class);
                intent.putExtra("KEY_POSITION", 1);
                startActivity(intent);
                break;
            case R.id.button_ok:
                // The plan is saved before setResult and finish, so the caller sees the new count
                // once it gets RESULT_OK.
                savePlan();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void savePlan() {
        PrefHelper.putInt("plan_number", dailyCount);
    }
}
