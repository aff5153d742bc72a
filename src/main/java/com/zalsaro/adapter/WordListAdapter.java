/*
 * The adapter never changes a word itself. A tap passes the word, a flag and the row's current
 * adapter position to the listener. New state reaches the screen only when the caller hands a list
 * back, through setWords (full redraw) or updateWord (one row redrawn). A null list is always
 * swapped for an empty one, so getItemCount never sees null.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.database.HS_dict_word;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the word lists (unlearned, learned or marked): each word with its meaning, a button that
 * marks it learned ("斩") or takes it back ("恢复") when it already is, and a mark button. Both
 * taps go to the OnWordItemClickListener, which updates the word and hands the list back.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {

    private Context context;
    private List<HS_dict_word> words;
    private OnWordItemClickListener onWordItemClickListener;

    public WordListAdapter(Context context, List<HS_dict_word> words) {
        this.context = context;
        this.words = words != null ? words : new ArrayList<HS_dict_word>();
    }

    public void setWords(List<HS_dict_word> words) {
        this.words = words != null ? words : new ArrayList<HS_dict_word>();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list but redraws only position; any other row whose data differs in the
     * new list keeps showing the old data until it is bound again.
     */
    public void updateWord(int position, List<HS_dict_word> words) {
        this.words = words != null ? words : new ArrayList<HS_dict_word>();
        notifyItemChanged(position);
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.onWordItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        final HS_dict_word word = words.get(position);
        holder.wordView.setText(word.getWord());
        holder.meanView.setText(word.getMean());
        // Only a value of exactly 1 counts as learned or marked; any other value shows the "斩"
        // label and the unmarked icon.
        final boolean killed = word.getKilled() == 1;
        holder.killView.setText(killed ? "恢复" : "斩");
        final boolean marked = word.getMarked() == 1;
        holder.markView.setImageResource(marked ? R.drawable.word_marked : R.drawable.word_no_mark);
        holder.killView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWordItemClickListener != null) {
                    // The flag passed is the state to switch to: a learned word (killed true)
                    // sends false.
                    onWordItemClickListener.onKillClick(word, !killed, holder.getAdapterPosition());
                }
            }
        });
        holder.markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWordItemClickListener != null) {
                    // Here the flag is the current mark state, not its opposite. The position is
                    // read at tap time, so it follows moved rows and is RecyclerView.NO_POSITION
                    // (-1) for a row being removed.
                    onWordItemClickListener.onMarkClick(word, marked, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnWordItemClickListener {
        void onKillClick(HS_dict_word word, boolean isLearned, int position);

        void onMarkClick(HS_dict_word word, boolean isMarked, int position);
    }

    /**
     * Holds the four views, found once per inflated row, so binding does no lookups.
     */
    static class WordViewHolder extends RecyclerView.ViewHolder {
        TextView wordView;
        TextView meanView;
        TextView killView;
        ImageView markView;

        WordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.tv_word_item_word);
            meanView = (TextView) itemView.findViewById(R.id.tv_word_item_mean);
            killView = (TextView) itemView.findViewById(R.id.tv_word_item_kill);
            markView = (ImageView) itemView.findViewById(R.id.iv_word_item_mark);
        }
    }
}
