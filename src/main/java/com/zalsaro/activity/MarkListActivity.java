/*
 * Shows the menu for marked items, with one row for marked questions, one for topics and one for
 * news. Each row opens a list screen and passes a title and a relative request "url" for that
 * screen to load. Questions open QuestionListActivity, while topics and news open
 * SearchListActivity. The resume and pause hooks start and end Umeng page tracking under this
 * activity's name.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.widget.RedirectView;
import com.umeng.analytics.MobclickAgent;

public class MarkListActivity extends CommonActivity {

    @Override
    public int getLayoutId() {
        return R.layout.mark_type_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_mark_list);
        showNotice(getString(R.string.notice_mark_list), false);

        RedirectView questionRedirectView = (RedirectView) findViewById(R.id.mark_question);
        RedirectView topicRedirectView = (RedirectView) findViewById(R.id.mark_topic);
        RedirectView newsRedirectView = (RedirectView) findViewById(R.id.mark_news);
        // Looked up like the other rows but never set up, so it gets no label or click handler
        // here.
        RedirectView classRedirectView = (RedirectView) findViewById(R.id.mark_class);

        questionRedirectView.setup(getString(R.string.setting_item_mark_question), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QuestionListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark_question));
                StringBuilder url = new StringBuilder();
                // Passed as a bare path with no query, unlike the topic and news rows, which add a
                // my_mark flag.
                url.append("question/markMat");
                Log.d("murllllllllll", url + "");
                intent.putExtra("url", url.toString());
                startActivity(intent);
            }
        });

        topicRedirectView.setup(getString(R.string.setting_item_mark_topic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark_topic));
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("topic/list");
                // Produces "topic/list?my_mark=1"; the news row builds "news/list?my_mark=1" the
                // same way.
                urlBuilder.append("?").append("my_mark=1");
                intent.putExtra("url", urlBuilder.toString());
                startActivity(intent);
            }
        });

        newsRedirectView.setup(getString(R.string.setting_item_mark_news), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("title", getString(R.string.setting_item_mark_news));
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("news/list");
                urlBuilder.append("?").append("my_mark=1");
                intent.putExtra("url", urlBuilder.toString());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng measures the time the page is visible.
        MobclickAgent.onPageStart("MarkListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MarkListActivity");
        MobclickAgent.onPause(this);
    }
}
