/*
 * Binds the selected left tab's entries into a RecyclerView grid and forwards taps to a listener.
 * setData replaces the whole list and redraws it. Each bind hides the image or the message when it
 * is empty and colours the title from the entry. The click handler passes the entry's action
 * fields on and does nothing while no listener is set.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.LeftTabeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-hand grid of LeftTabActivity: the entries of the selected left tab, each with its
 * image, title (in its colour, when it has one) and message. A tap is handed to the listener with
 * the entry's action and action_url.
 */
public class RightListAdapter extends RecyclerView.Adapter<RightListAdapter.RightViewHolder> {

    private List<LeftTabeEntity.LeftListEntity.RightListEntity> entries;
    private Context context;
    /**
     * Optional: while it is null, taps are ignored.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public RightListAdapter(List<LeftTabeEntity.LeftListEntity.RightListEntity> entries, Context context) {
        // A null list becomes empty, so getItemCount and the binds never meet null.
        this.entries = entries != null ? entries : new ArrayList<LeftTabeEntity.LeftListEntity.RightListEntity>();
        this.context = context;
    }

    public void setData(List<LeftTabeEntity.LeftListEntity.RightListEntity> entries) {
        // The same null rule as the constructor, followed by a full redraw because the whole tab's
        // contents change.
        this.entries = entries != null ? entries : new ArrayList<LeftTabeEntity.LeftListEntity.RightListEntity>();
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.onRecyclerItemClickListener = listener;
    }

    /**
     * Every entry takes one column of the grid.
     */
    public int getSpanSize(int position, int spanCount) {
        // Both arguments are ignored: with spanCount 4, each entry still takes 1 span, so four fit
        // in a row.
        return 1;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_right_tab, parent, false);
        return new RightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RightViewHolder holder, int position) {
        final LeftTabeEntity.LeftListEntity.RightListEntity entry = entries.get(position);
        // An empty image collapses the view, and the else branch makes it visible again for
        // recycled holders.
        if (TextUtils.isEmpty(entry.getImage())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            AppImageLoader.load(context, holder.imageView, entry.getImage());
        }
        holder.titleView.setText(entry.getTitle());
        // The title colour comes from the entry's colour string through
        // CalendarAdapter.parseColor, with 0xff333333 passed as the default. It is set on each
        // bind so a recycled row does not keep another entry's colour.
        holder.titleView.setTextColor(CalendarAdapter.parseColor(entry.getColor(), 0xff333333));
        holder.messageView.setText(entry.getMessage());
        // An empty message is removed from the layout rather than left as a blank line.
        holder.messageView.setVisibility(TextUtils.isEmpty(entry.getMessage()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects later list changes.
                    // It can be RecyclerView.NO_POSITION (-1) if the item is gone.
                    onRecyclerItemClickListener.onItemClick(v, holder.getAdapterPosition(),
                            entry.getAction(), entry.getActionUrl());
                }
            }
        });
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position, String action, String url);
    }

    static class RightViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView messageView;

        RightViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_right_tab_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_right_tab_title);
            messageView = (TextView) itemView.findViewById(R.id.tv_right_tab_message);
        }
    }
}
