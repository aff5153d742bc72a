/*
 * Shows a swipe list of surveys from survey_list.php, filtered by an integer type read from the
 * fragment arguments. onCreateView parses the type, builds the request and starts the first load.
 * loadData sends the same UrlHelper through HttpHelper with this fragment as listener. getView
 * fills each row with a title and an edit time, and tapping a row opens SurveyViewActivity with
 * that row's uid. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.SurveyViewActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.umeng.analytics.MobclickAgent;

public class SurveyListFragment extends CommonListFragment {

    /**
     * Survey category parsed from the "type" argument in onCreateView and sent by both request
     * builders.
     */
    private int type;
    private UrlHelper urlHelper;

    public static SurveyListFragment newInstance(String commitId) {
        SurveyListFragment fragment = new SurveyListFragment();
        Bundle args = new Bundle();
        // The string is stored as given and parsed as an int in onCreateView, so a non-numeric
        // value makes Integer.parseInt throw there.
        args.putString("type", commitId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_swipe_fragment, container, false);
        // A missing "type" argument falls back to "0", giving type 0.
        type = Integer.parseInt(getArguments().getString("type", "0"));
        initListView(view);
        setEmptyMessage(R.string.empty_survey_message);
        urlHelper = new UrlHelper("survey_list.php", 300);
        urlHelper.addParam("type", type);
        loadData(urlHelper);
        return view;
    }

    @Override
    public void loadData(boolean showProgressDialog) {
        super.loadData(showProgressDialog);
        // When the progress dialog is shown, data_ver 0 is added to the urlHelper built in
        // onCreateView before the request goes out.
        if (showProgressDialog)
            urlHelper.addParam("data_ver", 0);
        new HttpHelper(getActivity()).request(urlHelper, this);
    }

    @Override
    public void onDataLoaded(JsonObject allObject) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, JsonObject jsonObject) {
        View survey = convertView;
        // A recycled row is reused only if it contains a title view; otherwise the survey row
        // layout is inflated fresh.
        if (survey == null || survey.findViewById(R.id.title) == null)
            survey = getInflater().inflate(R.layout.list_line_survey_list, parent, false);
        TextView title = (TextView) survey.findViewById(R.id.title);
        TextView editTime = (TextView) survey.findViewById(R.id.edit_time);
        title.setText(jsonObject.getString("title"));
        editTime.setText(jsonObject.getTimeString("edit_time"));
        return survey;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SurveyListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SurveyListFragment");
    }

    @Override
    public UrlHelper createUrlHelper() {
        UrlHelper urlHelper = new UrlHelper("survey_list.php");
        urlHelper.addParam("type", type);
        return urlHelper;
    }

    @Override
    public void onItemClick(View view, int position, long id, JsonObject listViewItem) {
        Intent intent = new Intent(getContext(), SurveyViewActivity.class);
        intent.putExtra("uid", listViewItem.getInt("uid"));
        startActivity(intent);
        onDataLoaded(listViewItem);
    }
}
