/*
 * Each option block is bound by rebuilding its entry views from scratch. The holder keeps only the
 * block's header, text and entry container; every bind clears the container and inflates one entry
 * view per DataListBean. bindText hides any text view whose text is empty, so blocks and entries
 * without a header or text take no space. setData swaps the list and redraws everything.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.bean.OptionDetailBean;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of one word option tab (examples, phrases, related words...): each block's header and
 * text, followed by its entries with image, header and text. An entry with an action opens it
 * when tapped.
 */
public class WordOptionListAdapter extends RecyclerView.Adapter<WordOptionListAdapter.OptionViewHolder> {

    private Context context;
    private List<OptionDetailBean> options = new ArrayList<>();

    public WordOptionListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OptionDetailBean> options) {
        this.options = options != null ? options : new ArrayList<OptionDetailBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_word_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        OptionDetailBean option = options.get(position);
        bindText(holder.headerView, option.getHeader());
        bindText(holder.contentView, option.getContent());
        // Recycled holders still carry the previous block's entries, so those are removed before
        // this block's are added; without this, entries would pile up.
        holder.entriesLayout.removeAllViews();
        List<OptionDetailBean.DataListBean> entries = option.getDataList();
        // A block without entries shows just its header and text, with the container left empty.
        if (entries == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final OptionDetailBean.DataListBean entry : entries) {
            View entryView = inflater.inflate(R.layout.adapter_item_word_option_entry, holder.entriesLayout, false);
            ImageView imageView = (ImageView) entryView.findViewById(R.id.iv_word_option_entry_image);
            // Entries without an image hide it; each entry view is freshly inflated, so no earlier
            // visibility needs resetting.
            if (TextUtils.isEmpty(entry.getImage())) {
                imageView.setVisibility(View.GONE);
            } else {
                AppImageLoader.load(context, imageView, entry.getImage());
            }
            bindText((TextView) entryView.findViewById(R.id.tv_word_option_entry_header), entry.getHeader());
            bindText((TextView) entryView.findViewById(R.id.tv_word_option_entry_content), entry.getContent());
            // Only entries with a non-empty action get a click listener, so plain entries do not
            // react to taps.
            if (!TextUtils.isEmpty(entry.getAction())) {
                entryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No item object is passed to the route, only the action and its URL; the
                        // cast selects the openRoute overload that takes a JsonObject.
                        Utils.openRoute(context, entry.getAction(), entry.getActionUrl(), (JsonObject) null);
                    }
                });
            }
            holder.entriesLayout.addView(entryView);
        }
    }

    /**
     * Sets the text and hides the view when the text is null or empty; for example, a block with
     * no header shows only its content.
     */
    private static void bindText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;
        TextView contentView;
        LinearLayout entriesLayout;

        OptionViewHolder(View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.tv_word_option_header);
            contentView = (TextView) itemView.findViewById(R.id.tv_word_option_content);
            entriesLayout = (LinearLayout) itemView.findViewById(R.id.ll_word_option_entries);
        }
    }
}
