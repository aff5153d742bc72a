/*
 * Shows vocabulary words one per page in a ViewPager, with the word list chosen by the key_mode
 * intent extra. onCreate sets the day or night theme before super.onCreate, binds views and
 * registers with EventBus. It then builds the header and the pager, and loads the words last
 * because loadWords needs the adapter. Words come from the LitePal tables, filtered by the repo_id
 * preference; each becomes a WordDetailFragment, and a completion page is added except in
 * single-word mode. Leaving a page marks its word as viewed with today's date, and a
 * DefaultNullEvent moves to the next page.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.RememberWordAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.fragment.TodayTaskCompleteFragment;
import com.zalsaro.fragment.WordDetailFragment;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.FontSetPop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 背单词的最外层Activity
 * 包含ImagView： backImage（返回）
 * 包含ImagView： menuImage
 * 包含TextView： pageTitle
 * 包含ViewPager： viewPager（word Fragment）
 */

public class RememberWordActivity extends CommonActivity {

    @BindView(R.id.back_img)    ImageView backImage;
    @BindView(R.id.menu_img)  ImageView menuImage;
    @BindView(R.id.page_title)  TextView pageTitle;
    @BindView(R.id.vp_remenberword)  ViewPager viewPager;

    /**
     * Created in setupViewPager; loadWords gives it the fragment list, so setupViewPager must run
     * first.
     */
    RememberWordAdapter adapter = null;
    /**
     * Page i shows words[i], followed by a completion page in every mode but 5.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<HS_dict_word> words = new ArrayList<>();  //从数据库中读取到的单词list

    /**
     * @mode 1 计划背词
     * @mode 2 重复背词
     * @mode 3 自由模式
     * @mode 4 (查看)我的单词本
     * @mode 5 (查看)1个单词
     */
    private int mode = 1;
    private String repoId;
    /**
     * In plan mode, the number of words already viewed today; they come first in the list, and the
     * pager opens right after them.
     */
    private int todayWordCount = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_remember_word;
    }

    public void setPageTitle(String title) {
        if (pageTitle != null) pageTitle.setText(title);
    }

    /**
     * 载入常规组件（初始化）
     */
    private void setupHeader() {
        //菜单按钮（字号设置）
        menuImage.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getThisActivity supplies the activity, because this inside the listener is the
                // listener.
                new FontSetPop(getThisActivity()).show();
            }
        });
        //返回按钮
        backImage.setOnClickListener(new View.OnClickListener() { //设置按钮的点击事件
            @Override
            public void onClick(View v) {
                finish(); //关闭activity
            }
        });
    }

    /**
     * 设置Viewpager
     */
    private void setupViewPager() {
        adapter = new RememberWordAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // With n words there are n+1 pages, so the title runs from "1/n" on page 0 to "n/n",
            // then "任务完成" on the completion page; with 10 words, page 9 shows "10/10" and page 10
            // shows the completion text.
            @Override
            public void onPageSelected(int position) {
                //更新标题栏
                if (position + 1 < fragments.size())
                    setPageTitle((position + 1) + "/" + (fragments.size() - 1)); //更新首标
                else setPageTitle("任务完成");
                //更新单词已背状态
                if (position > 0 && mode != 2) {
                    // Selecting page p marks words[p-1], the word just left when moving forward,
                    // as viewed today; review mode 2 leaves the records unchanged.
                    HS_dict_word word = words.get(position - 1);
                    word.setViewed(1); //已背
                    // Dates are stored as yyyy-MM-dd text, the same form the review and plan
                    // queries compare against.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
                    word.setView_Date(sdf.format(new Date()).toString());//更新背单词的时间
                    word.save(); //保存
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 加载单词列表（根据plan加载单词本里的各个单词）
     */
    private void loadWords() {
        repoId = PrefHelper.getString("repo_id");
        Intent intent = getIntent();
        // key_mode defaults to 1, so a missing extra gives plan mode.
        if (intent != null && intent.getIntExtra("key_mode", 1) == 4) { //我的单词本
            mode = 4;
            words = DataSupport.where("repo_id=? AND marked = ?", repoId, "1").find(HS_dict_word.class);
        } else if (intent != null && intent.getIntExtra("key_mode", 1) == 2) { //复习
            mode = 2;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
            // Review: words viewed today that are not killed.
            words = DataSupport.where("repo_id=? AND view_Date = ? AND killed = ?", repoId, sdf.format(new Date()).toString(), "0").find(HS_dict_word.class);
        } else if (intent != null && intent.getIntExtra("key_mode", 1) == 5) { //只学习一个单词
            mode = 5;
            // Mode 5 shows only the word passed as a Serializable extra.
            HS_dict_word hs_dict_word = (HS_dict_word) intent.getSerializableExtra("key_word");
            words.add(hs_dict_word);
        } else if (intent != null && intent.getIntExtra("key_mode", 1) == 3) { //自由背单词
            mode = 3;
            // Free mode: up to plan_number words that are neither viewed nor killed.
            words = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0").limit(PrefHelper.getInt("plan_number")).find(HS_dict_word.class);
        } else { //计划模式：今天已背的单词，再补上未背的单词凑满计划数量
            words = DataSupport.where("repo_id=? AND view_Date = ? AND killed = ?", repoId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString(), "0").find(HS_dict_word.class); //今天背过的单词
            todayWordCount = words.size();
            // Fills the plan: with plan_number 20 and 8 words viewed today, up to 12 unviewed
            // words are added, giving 20 word pages.
            List<HS_dict_word> temp = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0").limit(PrefHelper.getInt("plan_number") - todayWordCount).find(HS_dict_word.class);
            words.addAll(temp);
        }
        //将word list转换为Fragments
        for (HS_dict_word word : words) {
            WordDetailFragment fragment = WordDetailFragment.newInstance(word);
            fragment.setShowMode(mode);
            fragments.add(fragment);
        }
        if (mode == 2)
            fragments.add(TodayTaskCompleteFragment.newInstance(1));//添加完成单词复习页面
        else if (mode != 5)
            fragments.add(TodayTaskCompleteFragment.newInstance(0));//添加完成单词单词学习页面

        adapter.setFragments(fragments); //fragment替换

        if (mode == 5) {    //只查1个单词
            HS_dict_word word = words.get(0);
            // Mode 5 uses the word itself as the screen title.
            setTitle(word != null ? word.getWord() : ""); //设置首标
        } else
            setTitle("1" + "/" + (fragments.size() - 1)); //设置首标
        // Skips today's viewed words: with 8 of them the pager opens on page 8, which marks
        // words[7] and sets the title to "9/20".
        if (todayWordCount > 0) viewPager.setCurrentItem(todayWordCount);
    }


    public Activity getThisActivity() {
        return this;
    }

    /**
     * Delivered on the main thread; each event moves forward one page with smooth scrolling, which
     * triggers the page-selected marking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextFragmentWord(DefaultNullEvent event) {
        int position = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(position, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so the layout is inflated with it.
        int thisTheme = 0;
        if (ThemePref.getThemeMode(this) == ThemePref.MODE_NIGHT) //夜间主题
            thisTheme = R.style.word_night_theme;
        else//日间主题
            thisTheme = R.style.word_day_theme;
        setTheme(thisTheme);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this); //注册事件总线
        setupHeader();
        setupViewPager();
        loadWords();
    }

    /**
     * 关闭Activity前，关闭单词播放的service
     */
    @Override
    protected void onDestroy() {
        // Stops word audio playback before teardown; the EventBus registration from onCreate is
        // removed afterwards.
        stopService(new Intent(this, AudioWordService.class));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
