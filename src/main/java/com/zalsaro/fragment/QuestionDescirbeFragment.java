/*
 * Shows a fixed title and description text taken from its arguments, and reports page views to
 * Umeng on resume and pause.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.umeng.analytics.MobclickAgent;

public class QuestionDescirbeFragment extends CommonFragment {
    private TextView titleView;
    private TextView describeView;

    /**
     * Stores the title and text under "title" and "content", the keys that onCreateView reads
     * back.
     */
    public static QuestionDescirbeFragment newInstance(String title, String text) {
        QuestionDescirbeFragment fragment = new QuestionDescirbeFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", text);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_describe_fragment, container, false);
        // Expects the arguments set by newInstance; the two stored strings are copied into the
        // title and description views.
        Bundle bundle = getArguments();
        titleView = (TextView) view.findViewById(R.id.title);
        describeView = (TextView) view.findViewById(R.id.describe);
        titleView.setText(bundle.getString("title"));
        describeView.setText(bundle.getString("content"));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionDescirbeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionDescirbeFragment");
    }
}
