/*
 * Shows a pull-to-refresh list of exercises from exercise_list.php, filtered by the "type"
 * argument. Each row shows a title and an edit time, plus an add button that is visible only in
 * "read" mode. onCreateView reads the type, builds listUrl once and starts the first load.
 * loadData later re-sends that same listUrl with this fragment as the callback. Tapping a row
 * opens QuestionShowActivity with the item's uid and title. Tapping the add button sends a mark
 * request with tag 1, and onSuccess reports that request's server message before passing every
 * result on to the superclass.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.common.CommonListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.ImageTextView;
import com.umeng.analytics.MobclickAgent;

public class ExerciseListFragment extends CommonListFragment {


    /**
     * Read once from the arguments. It sets both the server filter and whether the add button
     * shows.
     */
    private String type;
    /**
     * Created in onCreateView and then reused and changed by loadData, so loadData must not run
     * before the view is created.
     */
    private UrlHelper listUrl;

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final JsonObject item) {
        // A recycled row is reused only if it has a title child. Any other layout handed in as
        // convertView is replaced by a fresh inflation.
        if (convertView == null || convertView.findViewById(R.id.title) == null) {
            convertView = getInflater().inflate(R.layout.list_line_exercise_list, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.title);
        TextView time = (TextView) convertView.findViewById(R.id.edit_time);
        tv.setText(item.getString("title"));
        time.setText(item.getTimeString("edit_time"));
        //每道试题的唯一ID叫做uid
        final int uid = item.getInt("uid");
        ImageTextView focuseView = (ImageTextView) convertView.findViewById(R.id.focuse);
        focuseView.setNormalState(R.drawable.suggest_item_add, getString(R.string.board_manage_suggest_add)
                , R.color.text_color_default, 2);
        focuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exercise with mark_id = uid, type 3 and value 1. Passing tag 1 to
                // HttpHelper is what makes onSuccess show the returned msg.
                UrlHelper urlHelper = new UrlHelper("HS_Mark/item");
                urlHelper.putInt("mark_id", uid);
                urlHelper.putInt("type", 3);
                urlHelper.putInt("value", 1);
                new HttpHelper(1, getActivity()).request(urlHelper, ExerciseListFragment.this);
            }
        });

        boolean enableFocuse = "read".equals(type); //只在查看模式下显示
        // INVISIBLE, not GONE, keeps the button's space, so rows line up in every mode.
        focuseView.setVisibility(enableFocuse ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    @Override
    public void onItemClick(View view, int position, long headerId, JsonObject data) {
        String uid = data.getString("uid");                  //这条数据的唯一标识码
        //跳转界面   QuestionShowActivity
        Intent intent = new Intent(getContext(), QuestionShowActivity.class);
        // The uid is passed as a String here, while getView reads the same key as an int.
        intent.putExtra("uid", uid);
        intent.putExtra("title", data.getString("title"));
        startActivity(intent);
    }


    @Override
    public void onSuccess(JsonObject result, int tag) {

        // Only the mark request uses tag 1. The superclass is still called for every tag, this one
        // included.
        if (tag == 1) {
            CustomToast.show(result.getString("msg"));
        }
        super.onSuccess(result, tag);
    }

    @Override
    public void loadData(boolean updateNow) {
        super.loadData(updateNow);
        if (updateNow) {
            // The data_ver value written here stays on the shared listUrl, so later non-forced
            // loads send 0 as well.
            listUrl.putInt("data_ver", 0);
        }
        HttpHelper helper = new HttpHelper(getActivity());
        //send the Url to Server ----> get the JsonObject
        helper.request(listUrl, this);
    }

    @Override
    public void onDataLoaded(JsonObject data) {
        // Only redraws the list. The loaded data itself is not read here.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initEmptyView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_swipe_fragment, container, false);
        // Requires arguments holding "type". A fragment created without arguments fails here.
        type = getArguments().getString("type");

        initListView(view);
        setEmptyMessage(R.string.empty_exercise_message);
        listUrl = new UrlHelper("exercise_list.php", 300);
        listUrl.put("type", type);
        // Calls the inherited overload that takes a UrlHelper, not loadData(boolean) above.
        loadData(listUrl);

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume so the analytics page view is paired.
        MobclickAgent.onPageEnd("ExerciseListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExerciseListFragment");
    }


    @Override
    public UrlHelper createUrlHelper() {
        // Builds a fresh helper with the same path and type as listUrl, but without the second
        // constructor argument and without any data_ver set by loadData.
        UrlHelper urlHelper = new UrlHelper("exercise_list.php");
        urlHelper.put("type", type);
        return urlHelper;

    }
}
