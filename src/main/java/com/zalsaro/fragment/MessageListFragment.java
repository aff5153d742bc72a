/*
 * Lists messages of one type, taken from the "type" argument, from the "message/list" endpoint.
 * onCreateView reads the type, builds the urlHelper field with that type and starts the first
 * load. Later loadData calls reuse that field and add data_ver 0 on refresh. Each row shows
 * sender, title, time and an unread dot. Tapping the avatar opens the sender's profile, and
 * tapping the row opens its route and marks it read in memory. lazyLoad is empty, so loading does
 * not wait for visibility.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MessageListFragment extends CommonListFragment {

    private String messageType;
    /**
     * Set in onCreateView and reused by loadData, so loadData relies on onCreateView having run
     * first.
     */
    private UrlHelper urlHelper;

    /**
     * Stores type and is_marked as arguments. Of these, onCreateView reads back only "type".
     */
    public static MessageListFragment newInstance(Boolean isMarked, String type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("is_marked", isMarked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public UrlHelper createUrlHelper() {
        // Builds a fresh helper each call; the local name shadows the field, which stays
        // unchanged.
        UrlHelper urlHelper = new UrlHelper("message/list");
        urlHelper.addParam("type", messageType);
        return urlHelper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final JsonObject object) {
        // A recycled view without R.id.title came from another layout, so a new row is inflated
        // instead of reusing it.
        if (convertView == null || convertView.findViewById(R.id.title) == null) {
            convertView = getInflater().inflate(R.layout.list_line_message, parent, false);
        }
        TextView nick = (TextView) convertView.findViewById(R.id.name);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        final ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        TextView editTime = (TextView) convertView.findViewById(R.id.edit_time);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // Listeners are reset on every bind so that they capture this row's object, not the one
        // the recycled view showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                intent.putExtra("url", "user/userInfo?user_id=" + object.getString("user_id"));
                startForResult(intent);
            }
        });
        title.setText(object.getString("title"));
        // The dot shows only while is_read is false. For example, is_read false leaves it VISIBLE.
        indicator.setVisibility(object.getBoolean("is_read") ? View.GONE : View.VISIBLE);
        editTime.setText(object.getTimeString("edit_time"));
        // The placeholder goes in before the asynchronous load so a recycled row never briefly
        // shows the previous sender's avatar.
        image.setImageResource(R.drawable.default_profile);
        final String nickName = object.getString("nick_name");
        String avatar = object.getString("avatar");
        // The visible prefix "来自：" means "From:" and is put in front of the sender's nick name.
        nick.setText("来自：" + nickName);
        AppImageLoader.load(getContext(), image, Utils.toFullUrl(avatar), R.drawable.default_profile);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openRoute(getContext(), object.getString("action"), object.getString("action_url"), object);
                // The item is marked as read and this row's dot is hidden.
                object.put("is_read", true);
                indicator.setVisibility(View.GONE);
            }
        });

        return convertView;
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Only a refresh adds data_ver 0, and it is added to the shared urlHelper, not to a new
        // helper.
        if (isRefresh)
            urlHelper.addParam("data_ver", 0);
        HttpHelper httpHelper = new HttpHelper(getActivity());
        httpHelper.request(urlHelper, this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_swipe_fragment, container, false);
        // messageType must be read before the helper below is built, otherwise the type parameter
        // would be null.
        messageType = getArguments().getString("type");
        initListView(contentView);
        setEmptyMessage(R.string.empty_message_message);
        // The second argument, 5 * 60, is passed only here; createUrlHelper builds its helper
        // without it.
        urlHelper = new UrlHelper("message/list", 5 * 60);
        urlHelper.addParam("type", messageType);
        loadData(urlHelper);

        return contentView;
    }

    @Override
    public void bindHeader(JsonObject object) {
        // The header object is marked read and the adapter is told to redraw, so rows bound to
        // that object lose their dot.
        object.put("is_read", true);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject object) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageListFragment");
    }
}
