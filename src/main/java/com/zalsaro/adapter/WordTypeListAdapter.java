/*
 * Keeps two maps keyed by repository id next to the list. progressMap is rebuilt in setData from a
 * LitePal count of local words per repository; messages is filled only by updateProgress.
 * onBindViewHolder reads both maps to label and style the download button, so a change must go
 * through updateProgress to be redrawn. setData clears both maps, so results from an earlier list
 * never carry over, and it runs one database count per repository on the calling thread.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.WordListBean;
import com.zalsaro.entity.WordProgressBean;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The word repositories: name, description and a download button. Each row keeps a
 * WordProgressBean whose state is "to_db_complete" once the repository's words are in the local
 * word table (checked when the list arrives, then set through updateProgress) and "to_db_default"
 * otherwise. The download button hands the row to WordDownLoadListener.onDownload; a row tap goes
 * to onItemClick with the row's state and repository id.
 */
public class WordTypeListAdapter extends RecyclerView.Adapter<WordTypeListAdapter.WordItemViewHolder> {

    private static final String STATE_COMPLETE = "to_db_complete";
    private static final String STATE_DEFAULT = "to_db_default";

    private Context context;
    private List<WordListBean> repos = new ArrayList<>();
    /**
     * One WordProgressBean per repository id; rows that share an id share one bean.
     */
    private final Map<String, WordProgressBean> progressMap = new HashMap<>();
    /**
     * Button texts from updateProgress; each entry stays until setData or the next updateProgress
     * for that row overwrites it.
     */
    private final Map<String, String> messages = new HashMap<>();
    private WordDownLoadListener wordDownLoadListener;

    public WordTypeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WordListBean> repos) {
        this.repos = repos != null ? repos : new ArrayList<WordListBean>();
        progressMap.clear();
        messages.clear();
        for (WordListBean repo : this.repos) {
            WordProgressBean progress = new WordProgressBean();
            // A repository counts as stored when at least one HS_dict_word row has its repo_id. A
            // count of 1 gives "to_db_complete" with progress 100; a count of 0 gives
            // "to_db_default" with 0.
            boolean stored = DataSupport.where("repo_id=?", repo.getRepoId()).count(HS_dict_word.class) > 0;
            progress.setState(stored ? STATE_COMPLETE : STATE_DEFAULT);
            progress.setProgress(stored ? 100 : 0);
            progressMap.put(repo.getRepoId(), progress);
        }
        notifyDataSetChanged();
    }

    /**
     * Records the download result of the row at position; a non-empty message is shown on its
     * button instead of the state's label.
     */
    public void updateProgress(int progress, String message, int position, String state) {
        // Out-of-range positions, such as -1 from a row already removed, are ignored.
        if (position < 0 || position >= repos.size()) {
            return;
        }
        String repoId = repos.get(position).getRepoId();
        WordProgressBean bean = progressMap.get(repoId);
        if (bean != null) {
            bean.setProgress(progress);
            bean.setState(state);
        }
        // The message is stored even when the repository has no progress bean, so the button text
        // still changes.
        messages.put(repoId, message);
        notifyItemChanged(position);
    }

    public void setWordDownLoadListener(WordDownLoadListener listener) {
        this.wordDownLoadListener = listener;
    }

    @Override
    public int getItemCount() {
        return repos.size();
    }

    @Override
    public WordItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_word_repo, parent, false);
        return new WordItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordItemViewHolder holder, int position) {
        final WordListBean repo = repos.get(position);
        final WordProgressBean progress = progressMap.get(repo.getRepoId());
        // The holder keeps the id of the repository it shows, readable through getRepoId.
        holder.repoId = repo.getRepoId();
        holder.nameView.setText(repo.getName());
        holder.messageView.setText(repo.getMessage());

        boolean stored = progress != null && STATE_COMPLETE.equals(progress.getState());
        String message = messages.get(repo.getRepoId());
        // A non-empty message wins over the state label. For example, a "to_db_complete" row with
        // no message shows "已下载".
        holder.tvDownload.setText(!TextUtils.isEmpty(message) ? message : stored ? "已下载" : "下载");
        // A disabled view does not fire its click listener, so a stored repository cannot be
        // downloaded again from its button.
        holder.tvDownload.setEnabled(!stored);
        // A new drawable is built per bind, since a recycled holder may have shown the other
        // state.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8);
        background.setColor(stored ? 0xffe6e6e6 : 0xff05c0fd);
        holder.tvDownload.setBackgroundDrawable(background);
        holder.tvDownload.setTextColor(stored ? 0xff999999 : 0xffffffff);
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordDownLoadListener != null) {
                    wordDownLoadListener.onDownload(holder, repo.getUrl(), holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are dropped for a repository that got no progress bean; otherwise the
                // listener gets the same bean that progressMap holds.
                if (wordDownLoadListener != null && progress != null) {
                    wordDownLoadListener.onItemClick(progress, holder.getAdapterPosition(), repo.getRepoId());
                }
            }
        });
    }

    public interface WordDownLoadListener {
        void onDownload(WordItemViewHolder holder, String downLoadUrl, int position);

        void onItemClick(WordProgressBean wordProgressBean, int position, String key);
    }

    public static class WordItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvDownload is public while the other views are package-private, so a listener outside
         * this package that receives the holder through onDownload can reach the button.
         */
        public TextView tvDownload;
        TextView nameView;
        TextView messageView;
        private String repoId;

        WordItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_word_repo_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_word_repo_message);
            tvDownload = (TextView) itemView.findViewById(R.id.tv_word_repo_download);
        }

        public String getRepoId() {
            return repoId;
        }
    }
}
