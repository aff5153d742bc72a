/*
 * Shows word search results and passes a tapped result's fields to a registered listener. setData
 * replaces the list, treating null as empty, and redraws. Each bind fills the title and content
 * and installs a click handler that looks up the listener at tap time.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.SearchWordResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Word search hits: the word and its meaning. A tap hands the hit's fields to the listener, which
 * opens the word. setData(null) clears the list.
 */
public class SearchWordAdapter extends RecyclerView.Adapter<SearchWordAdapter.WordViewHolder> {

    private Context context;
    /**
     * Starts empty, so the list shows nothing before the first setData.
     */
    private List<SearchWordResultBean> results = new ArrayList<>();
    private OnItemClickLitener onItemClickListener;

    public SearchWordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SearchWordResultBean> results) {
        // A null result list empties the list.
        this.results = results != null ? results : new ArrayList<SearchWordResultBean>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_search_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        final SearchWordResultBean result = results.get(position);
        holder.titleView.setText(result.getTitle());
        holder.contentView.setText(result.getContent());
        // The handler captures this bind's result and is replaced when the holder is rebound to
        // another result.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The argument order is title as word, content as translate, then marked, and
                    // then actionUrl before action, the reverse of RightListAdapter's
                    // action-then-url order.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), result.getTitle(),
                            result.getContent(), result.getMarked(), result.getActionUrl(), result.getAction());
                }
            }
        });
    }

    public interface OnItemClickLitener {
        /**
         * position comes from getAdapterPosition and may be -1 if the row was removed before the
         * tap was handled.
         */
        void onItemClick(int position, String word, String translate, int marked, String actionUrl, String action);
    }

    static class WordViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        WordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_search_word_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_search_word_content);
        }
    }
}
