/*
 * Shows the words the user has viewed in the current repository, grouped by view date in an
 * expandable list, together with the word count and the number of study days. onCreateView binds
 * the views through ButterKnife and creates the adapter. onViewCreated then runs loadWords, which
 * reads the words with raw SQL and hands a map of date to words to the adapter. Clicks on a word's
 * mark icon come back through onWordMarkClick and toggle the stored marked flag asynchronously.
 * onDestroyView releases the bindings, after which the bound fields are null.
 */
package com.zalsaro.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.adapter.ViewedWordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 已学列表的界面
 */
public class ViewedWordListFragment extends CommonFragment implements ViewedWordListAdapter.OnWordItemClickListener {
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_study_days_num)
    TextView tvStudyDaysNum;
    @BindView(R.id.listView)
    ExpandableListView listView;
    ViewedWordListAdapter wordAdapter = null;

    /**
     * 切换单词的标记状态并更新标记图标
     */
    private void updateMarked(final ImageView marked_btn, final HS_dict_word word) {
        // 0 becomes 1, and any other value becomes 0.
        word.setMarked(word.getMarked() == 0 ? 1 : 0);
        ContentValues values = new ContentValues();
        values.put("marked", word.getMarked());
        // Only the marked column of the row with this id is written, asynchronously. The icon
        // changes only when the update reports at least one affected row.
        DataSupport.updateAsync(HS_dict_word.class, values, word.getId()).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                if (rowsAffected > 0) {
                    if (word.getMarked() == 1) {
                        marked_btn.setImageResource(R.drawable.word_marked);
                    } else {
                        marked_btn.setImageResource(R.drawable.word_no_mark);
                    }
                }
            }
        });
    }

    public static ViewedWordListFragment newInstance() {

        ViewedWordListFragment viewedWordListFragment = new ViewedWordListFragment();

        return viewedWordListFragment;
    }

    /**
     * Needs listView to be bound already, so it runs after ButterKnife.bind in onCreateView.
     */
    private void initListView() {
        wordAdapter = new ViewedWordListAdapter();
        listView.setAdapter(wordAdapter);
        listView.expandGroup(0);
        wordAdapter.setOnWordItemClickListener(this);
    }

    @Override
    public void onWordMarkClick(ImageView markBtn, HS_dict_word word) {
        updateMarked(markBtn, word);
    }

    /**
     * 查询学习过的单词，按浏览日期分组后交给适配器
     */
    public void loadWords() {
        // The repository id from preferences is the only query parameter of both queries.
        String repo_id = PrefHelper.getString("repo_id");
        // Excludes empty dates and the literal text 'null', and keeps only rows whose killed value
        // is '0'. Rows are sorted by date, newest first, so rows with the same date are adjacent.
        Cursor cursor = DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND view_date <> 'null' AND view_date <> '' AND killed = '0' ORDER BY view_date desc", repo_id);
        int wordCount = cursor.getCount();
        tvWordCount.setText("单词个数：" + wordCount);
        // Counts the distinct view dates for the repository; this query has no killed filter.
        Cursor daysCursor = DataSupport.findBySQL("SELECT DISTINCT view_Date FROM HS_dict_word WHERE repo_id=? AND view_Date<> '' AND view_Date <> 'null' ", repo_id);
        int viewedDays = daysCursor.getCount();
        daysCursor.close();
        tvStudyDaysNum.setText(viewedDays + "");
        boolean moveSuccess = cursor.moveToFirst();
        String lastDayInfo = "";
        HashMap<String, List<HS_dict_word>> words = new HashMap<String, List<HS_dict_word>>();
        List<HS_dict_word> wordList_day = new ArrayList<HS_dict_word>();
        long id;
        String repo_id_inner, word, symbol, mean, source, story, dictionary, remember, viewDate;
        int killed, marked;
        int wordsReadedCount = 0;
        while (moveSuccess) {
            id = cursor.getLong(cursor.getColumnIndex("id"));
            repo_id_inner = cursor.getString(cursor.getColumnIndex("repo_id"));
            word = cursor.getString(cursor.getColumnIndex("word"));
            symbol = cursor.getString(cursor.getColumnIndex("symbol"));
            mean = cursor.getString(cursor.getColumnIndex("mean"));
            source = cursor.getString(cursor.getColumnIndex("source"));
            story = cursor.getString(cursor.getColumnIndex("story"));
            dictionary = cursor.getString(cursor.getColumnIndex("dictionary"));
            remember = cursor.getString(cursor.getColumnIndex("remember"));
            viewDate = cursor.getString(cursor.getColumnIndex("view_date"));
            killed = cursor.getInt(cursor.getColumnIndex("killed"));
            marked = cursor.getInt(cursor.getColumnIndex("marked"));
            HS_dict_word word_inner = new HS_dict_word();
            word_inner.setId(id);
            word_inner.setWord(word);
            word_inner.setSymbol(symbol);
            word_inner.setMean(mean);
            word_inner.setSource(source);
            word_inner.setStory(story);
            word_inner.setDictionary(dictionary);
            word_inner.setRemember(remember);
            word_inner.setKilled(killed);
            word_inner.setMarked(marked);
            word_inner.setSchedual("");
            word_inner.setView_Date(viewDate);
            word_inner.setRepo_id(repo_id_inner);
            wordsReadedCount++;
            //初始值
            if (TextUtils.isEmpty(lastDayInfo)) {
                lastDayInfo = viewDate;
            }
            //如果日期相同
            if (TextUtils.equals(viewDate, lastDayInfo)) {
                wordList_day.add(word_inner);
            } else { //如果不相同
                words.put(lastDayInfo, wordList_day);
                wordList_day = new ArrayList<HS_dict_word>();
                wordList_day.add(word_inner);
                lastDayInfo = viewDate;
            }

            // The last row stores the open group. With zero rows the loop never runs and the map
            // stays empty.
            if (wordsReadedCount >= wordCount) {
                words.put(lastDayInfo, wordList_day);
            }
            moveSuccess = cursor.moveToNext();
        }
        cursor.close();
        // The adapter receives a map keyed by date string, each value holding that day's words.
        wordAdapter.setData(words);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_viewed_word_list, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initListView();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because onCreateView has already bound the views and created the adapter.
        loadWords();
    }
}
