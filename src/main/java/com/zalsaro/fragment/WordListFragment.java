/*
 * Shows one of three word lists for the current repository, chosen by key_type: 0 unmastered, 1
 * mastered, 2 marked. Rows come from the LitePal table HS_dict_word, read in pages of 20 and
 * ordered by word. onCreateView binds the views and wires listeners through setupViews, then
 * onViewCreated reads the type and calls refreshData, which counts the matching rows, loads the
 * first page and hands wordList to the adapter. Scrolling appends pages through loadMoreWords, and
 * kill or mark clicks save the row and then patch wordList and the shown count in place.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.adapter.WordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.EndlessRecyclerOnScrollListener;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WordListFragment extends CommonFragment {
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_study_days_num)
    TextView tvStudyDaysNum;
    @BindView(R.id.tv_study_star_word)
    TextView tvStudyStarWord;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Pages loaded so far, kept in word order; loadMoreWords uses the last element's word as the
     * cursor for the next page.
     */
    List<HS_dict_word> wordList = new ArrayList<>();
    WordListAdapter adapter = null;
    /**
     * Rows matching the current list type, set by updateWordCount and then decremented locally
     * when a word leaves the list, without querying again.
     */
    int wordCount = 0;
    // 0: 生词库(未掌握词库), 1: 掌握词库, 2: 收藏词库
    int listType = 0;
    /**
     * Read from preferences in setupViews, before any query runs; every where-clause in this class
     * binds it.
     */
    private String repoId;
    /**
     * Stays false until setupViews has created the adapter, so refreshData does nothing before
     * then.
     */
    private boolean viewReady;
    Unbinder unbinder;

    /**
     * The type is stored in the arguments bundle, and onViewCreated reads it back into listType.
     */
    public static WordListFragment newInstance(int type){
        WordListFragment fragment = new WordListFragment();

        Bundle args = new Bundle();
        args.putInt("key_type", type);
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * 收藏或取消收藏
     */
    private void toggleMark(int position, HS_dict_word word) {
        int marked = word.getMarked() == 0 ? 1 : 0;
        word.setMarked(marked);
        word.save();
        // 删除或者修改数据
        if (listType == 2) {
            // In the marked list an unmarked word no longer belongs, so it is dropped and the
            // count lowered, and once 20 or fewer remain the next page is fetched; in the other
            // lists only the row changes in place.
            wordList.remove(word);
            adapter.setWords(wordList);
            wordCount--;
            tvWordCount.setText("单词个数：" + wordCount);
            if (wordList.size() <= 20) {
                loadMoreWords();
            }
        }else {
            wordList.set(position, word);
            adapter.updateWord(position, wordList);
        }
    }

    /**
     * 初始化视图与列表
     */
    private void setupViews() {
        repoId = PrefHelper.getString("repo_id");

        tvStudyStarWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the cached count, which is the marked total when listType is 2;
                // loadInitialWords makes this button visible only for that list.
                if (wordCount <= 0){
                    CustomToast.show("您还没有收藏的单词！");
                    return;
                }
                Intent intent = new Intent(getContext(), RememberWordActivity.class);
                intent.putExtra("key_mode", 4);
                startActivity(intent);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {
                loadMoreWords();
            }
        });

        adapter = new WordListAdapter(getContext(), null);
        adapter.setOnWordItemClickListener(new WordListAdapter.OnWordItemClickListener() {
            @Override
            public void onKillClick(HS_dict_word word, boolean isLearned, int position) {
                // 值更新
                word.setKilled(isLearned ? 1 : 0);
                word.save();
                // 准备更新数据
                if (listType == 2) {
                    // Killing a word in the marked list keeps it there, so only its row is
                    // refreshed; in the other two lists the killed state decides membership, so
                    // the word is removed and counted down.
                    wordList.set(position, word);
                    adapter.updateWord(position, wordList);
                }else {
                    wordList.remove(word);
                    adapter.setWords(wordList);
                    wordCount--;
                    tvWordCount.setText("单词个数：" + wordCount);
                    if (wordList.size() <= 20) {
                        loadMoreWords();
                    }
                    // The unmastered list is then rebuilt from its first page and rebound to the
                    // adapter.
                    if (listType == 0) {
                        loadInitialWords();
                        adapter.setWords(wordList);
                    }
                }
            }

            @Override
            public void onMarkClick(HS_dict_word word, boolean isMarked, int position) {
                toggleMark(position, word);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void updateWordCount() {
        // Counts with the same filters that loadInitialWords pages through, so the shown total
        // matches the list; an unknown type keeps the previous count.
        switch (listType){
            case 0:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND viewed = '0' AND killed='0'",
                        repoId));
                break;
            case 1:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND killed = '1'",
                        repoId));
                break;
            case 2:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND marked = '1'",
                        repoId));
                break;
            default:
                break;
        }
        tvWordCount.setText("单词个数：" + wordCount);
    }

    /**
     * Closes the cursor even when getCount throws, so each count query releases its cursor.
     */
    private int countAndClose(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private void loadInitialWords(){
        switch (listType){
            case 0:
                // Case 0 refills the existing list in place, while cases 1 and 2 replace wordList
                // with the list the query returns.
                wordList.clear();
                List<HS_dict_word> temp = DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0").order("word").limit(20).find(HS_dict_word.class);
                wordList.addAll(temp);

                tvStudyDays.setText("剩余天数：");
                // Remaining days is the count divided by the daily plan, rounded up: 45 words at
                // 20 a day gives ceil(2.25) = 3. It reads wordCount, so updateWordCount must run
                // first.
                tvStudyDaysNum.setText(""+(int) Math.ceil(wordCount*1.0/PrefHelper.getInt("plan_number")));
                tvStudyDays.setVisibility(View.VISIBLE);
                break;
            case 1:
                wordList = DataSupport.where("repo_id=? AND killed = ?", repoId, "1").order("word").limit(20).find(HS_dict_word.class);
                break;
            case 2:
                wordList = DataSupport.where("repo_id=? AND marked = ?", repoId, "1").order("word").limit(20).find(HS_dict_word.class);
                tvStudyStarWord.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void loadMoreWords(){
        // An empty list has no last word to page from, so nothing is loaded and the adapter is
        // left unchanged.
        if (wordList.size() > 0) {
            switch (listType) {
                case 0:
                    // Keyset paging: the next 20 rows whose word sorts after the last loaded word,
                    // under the same filters as the first page.
                    List<HS_dict_word> temp1 = DataSupport.where("viewed = ? AND repo_id=? AND killed = ? AND word > ?",
                        "0", repoId, "0", wordList.get(wordList.size() - 1).getWord()
                    ).order("word").limit(20).find(HS_dict_word.class);
                    wordList.addAll(temp1);
                    break;
                case 1:
                    List<HS_dict_word> temp2= DataSupport.where("repo_id=? AND killed = ? AND word > ?",
                            repoId, "1", wordList.get(wordList.size() - 1).getWord()
                    ).order("word").limit(20).find(HS_dict_word.class);
                    wordList.addAll(temp2);
                    break;
                case 2:
                    List<HS_dict_word> temp3 = DataSupport.where("repo_id=? AND marked = ? AND word > ?",
                            repoId, "1", wordList.get(wordList.size() - 1).getWord()
                    ).order("word").limit(20).find(HS_dict_word.class);
                    wordList.addAll(temp3);
                    break;
                default:
                    break;
            }
            adapter.setWords(wordList);
        }

    }

    /**
     * The count has to come first, because the first page of the unmastered list derives its
     * remaining days from it.
     */
    public void refreshData(){
        if (viewReady){
            updateWordCount();
            loadInitialWords();
            adapter.setWords(wordList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_read_wordlist, container, false);

        unbinder = ButterKnife.bind(this, view);

        setupViews();
        viewReady = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here, after setupViews; the listeners read listType only when clicked, so they see
        // this value.
        listType = getArguments().getInt("key_type");
        refreshData();
    }
}
