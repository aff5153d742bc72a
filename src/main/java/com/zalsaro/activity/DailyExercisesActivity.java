/*
 * Shows the daily practice list and lets the user check in for the day with a top-bar menu item.
 * initViews adds the list fragment, loaded from daily/view, and wires the menu item to signIn,
 * which posts daily/sign and shows a loading indicator. On success, the reply's rank and sign_time
 * mark today in the list and the whole reply is broadcast on EventBus. Success and failure both
 * dismiss the indicator.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.fragment.DailyExercisesListFragment;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;

public class DailyExercisesActivity extends CommonActivity implements HttpHelper.HttpListener {

    private DailyExercisesListFragment listFragment;

    private void initViews() {
        setTitle("每日一练");
        listFragment = DailyExercisesListFragment.newInstance("daily/view");
        listFragment.setFromSearch(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, listFragment);
        ft.commit();

        // The menu tap is the only caller of signIn shown here, so each tap sends one more
        // daily/sign request.
        showMenuText("打卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }


    private void signIn() {
        UrlHelper urlHelper = new UrlHelper("daily/sign");
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request(urlHelper, this);
        showLoading();
    }

    @Override
    public boolean onRequestFailed(JsonObject data, int runWhat, boolean isDBData) {
        return false;
    }

    @Override
    public void onSuccess(JsonObject data, int runWhat) {
        // runWhat is not checked, because daily/sign is the only request this activity sends.
        dismissProgress();
        CustomToast.show(data.getString("msg"));

        String rank = data.getString("rank");
        String signTime = data.getString("sign_time");

        listFragment.markTodayChecked(rank, signTime);
        // Subscribers elsewhere receive the full reply, with 0 as the event's first argument.
        EventBus.getDefault().post(new EmptyEventWithResult(0, data));

    }

    @Override
    public boolean onFailure(int runWhat) {
        dismissProgress();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_exercises;
    }
}
