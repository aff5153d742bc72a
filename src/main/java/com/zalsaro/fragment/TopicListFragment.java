/*
 * Topic list for one forum tab, built on ParentListFragment, with its URL passed in the "url"
 * argument. After each load it shows a new-topic button only when the response carries a post_info
 * object, and that button opens TopicPostActivity with the object as JSON text. Requests with
 * action code 5 are handled here: success opens TopicPostActivity with the returned post_url, and
 * failure triggers a refresh.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.activity.TopicPostActivity;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class TopicListFragment extends ParentListFragment
{
    public static TopicListFragment newInstance(String url) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assigned in initView, so it must be set before onDataLoaded runs.
     */
    private ImageView newTopicButton;

    @Override
    protected void initView(View view)
    {
        newTopicButton = (ImageView) view.findViewById(R.id.new_topic);
    }

    @Override
    public void onDataLoaded(JsonObject json)
    {
        super.onDataLoaded(json);

        // The button follows each response: a load without post_info hides it again even if an
        // earlier load showed it.
        final JsonObject postInfo = json.getJsonObject("post_info");
        if(postInfo != null)
        {
            newTopicButton.setVisibility(View.VISIBLE);
            newTopicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicPostActivity.class);
                    intent.putExtra("post_info", postInfo.toString());
                    startActivity(intent);
                }
            });
        }
        else
        {
            newTopicButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("TopicListFragment");
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("TopicListFragment");
    }

    @Override
    public void onSuccess(JsonObject json, int action)
    {
        // Only action 5 opens the post screen here; every other action falls through to the base
        // class.
        if(action == 5)
        {
            Intent intent = new Intent(getActivity(), TopicPostActivity.class);
            intent.putExtra("url", json.getString("post_url"));
            startActivity(intent);
        }
        else
            super.onSuccess(json, action);
    }

    @Override
    public boolean onFailure(int id)
    {
        // A failure of action 5 is answered with a refresh and true is returned; other ids return
        // whatever the base class decides.
        if(id == 5)
        {
            refresh();
        }
        else
            return super.onFailure(id);
        return true;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.topic_list_fragment_view;
    }

    @Override
    protected UrlHelper createUrlHelper()
    {
        return new UrlHelper(url, 300);
    }
}
