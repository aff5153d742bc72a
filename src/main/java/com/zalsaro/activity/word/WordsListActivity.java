/*
 * Tabbed word-list screen: a ViewPager holds one ViewedWordListFragment and three
 * WordListFragments built with 0, 1 and 2, and a TabLayout is linked to the same pager. The
 * adapter must exist before the fragments are added, so initViewPager runs first. Each time a page
 * is selected, that page's fragment reloads its data. The starting tab comes from the KEY_POSITION
 * intent extra.
 */
package com.zalsaro.activity.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalsaro.R;
import com.zalsaro.adapter.DictWordViewPagerAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.ViewedWordListFragment;
import com.zalsaro.fragment.WordListFragment;

import java.util.ArrayList;
import java.util.List;

public class WordsListActivity extends CommonActivity {
    DictWordViewPagerAdapter pagerAdapter = null;
    /**
     * The order here is the tab order and must match what onPageSelected expects: index 0 is the
     * viewed list.
     */
    List<Fragment> fragments = new ArrayList<>();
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
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_words_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViewPager();
        setupFragments();
    }

    /**
     * 设置Fragment
     */
    private void setupFragments() {
        fragments.add(ViewedWordListFragment.newInstance());
        fragments.add(WordListFragment.newInstance(0));
        fragments.add(WordListFragment.newInstance(1));
        fragments.add(WordListFragment.newInstance(2));
        pagerAdapter.setFragments(fragments);
        // A limit equal to the fragment count, 4 here, keeps every page alive instead of
        // destroying pages away from the current one.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter.notifyDataSetChanged();

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0, the viewed list; for example KEY_POSITION 2 opens the tab built with
            // WordListFragment.newInstance(1).
            int position = intent.getIntExtra("KEY_POSITION", 0);
            viewPager.setCurrentItem(position);
        }
    }


    private void initViewPager() {
        setTitle("单词列表");
        // Starts with no fragments; setupFragments fills it in later and calls
        // notifyDataSetChanged.
        pagerAdapter = new DictWordViewPagerAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The instanceof checks pick the reload method; the viewed branch reads index 0
                // directly, which matches because that is the only ViewedWordListFragment and it
                // is added first.
                if (fragments.get(position) instanceof WordListFragment) {
                    ((WordListFragment) fragments.get(position)).refreshData();
                } else if (fragments.get(position) instanceof ViewedWordListFragment) {
                    ((ViewedWordListFragment) fragments.get(0)).loadWords();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tabs are taken from the pager's adapter, so this call needs setAdapter to have run
        // first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
