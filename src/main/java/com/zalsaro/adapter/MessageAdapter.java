/*
 * Holds the chat messages and binds each one to a single layout that contains both a system line
 * and a name/content pair, showing one set or the other by message type. New messages are appended
 * one at a time through addMessage, and clear empties the list. Both notify the RecyclerView so it
 * stays in step with the list, which is the caller's own list, changed in place.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.SayMessageBean;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;

/**
 * The live-course chat. Type 1 messages are system notices shown centred; the others show the
 * sender's name over the text, the user's own messages (same client id as stored under
 * "chat_client_id") with the name in blue.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context context;
    private ArrayList<SayMessageBean> messages;

    public MessageAdapter(Context context, ArrayList<SayMessageBean> messages) {
        this.context = context;
        // A null list is replaced by an empty one, so addMessage and getItemCount never meet null.
        this.messages = messages != null ? messages : new ArrayList<SayMessageBean>();
    }

    public void addMessage(SayMessageBean message) {
        messages.add(message);
        // After the add, the new item sits at size minus one: with 3 messages it is inserted at
        // index 3, and only that row is bound.
        notifyItemInserted(messages.size() - 1);
    }

    public void clear() {
        messages.clear();
        // Every row is gone, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, and the two looks are switched by visibility in
        // onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_live_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        SayMessageBean message = messages.get(position);
        // All three visibilities are set in each branch because a holder may be reused between
        // system and ordinary messages.
        if (message.type == 1) {
            holder.systemView.setVisibility(View.VISIBLE);
            holder.systemView.setText(message.content);
            holder.nameView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.systemView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            // An empty client id never counts as the user's own, even when the stored id is empty
            // too.
            boolean mine = !TextUtils.isEmpty(message.clientId)
                    && TextUtils.equals(message.clientId, PrefHelper.getString("chat_client_id"));
            // A missing sender name shows the fixed label "匿名" (anonymous).
            holder.nameView.setText(TextUtils.isEmpty(message.clientName) ? "匿名" : message.clientName);
            holder.nameView.setTextColor(mine ? 0xff05c0fd : 0xff999999);
            holder.contentView.setText(message.content);
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView systemView;
        TextView nameView;
        TextView contentView;

        MessageViewHolder(View itemView) {
            super(itemView);
            systemView = (TextView) itemView.findViewById(R.id.tv_live_message_system);
            nameView = (TextView) itemView.findViewById(R.id.tv_live_message_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_live_message_content);
        }
    }
}
