/*
 * Lets the user pick word options and saves the choice. On start it sets the day or night theme,
 * builds the list, then loads options from "dict/options" and parses the reply's "list" field with
 * Gson into OptionsBean items for the adapter. The confirm button joins the selected options with
 * commas, stores the result under the "word_option_except" pref and posts it in an
 * OptionSettingEvent on EventBus. If no options have loaded, confirm only closes the screen.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.OptionSelectAdapter;
import com.zalsaro.bean.OptionsBean;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionSelectActivity extends CommonActivity {

    private Button confirmButton;
    private RecyclerView recyclerView;
    private UrlHelper urlHelper;
    private OptionSelectAdapter adapter;
    private List<OptionsBean> options;
    /**
     * Log tag for the request debug and error output.
     */
    public static final String TAG = OptionSelectActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_option_select;
    }

    public Activity getActivity() {
        return OptionSelectActivity.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate inflates the layout, or the views would
        // keep the default theme.
        setTheme(ThemePref.getThemeMode(this) == ThemePref.MODE_NIGHT ? R.style.word_night_theme : R.style.word_day_theme);
        super.onCreate(savedInstanceState);

        // Views, and so the adapter, are created before the request starts, so the reply always
        // finds an adapter to fill.
        initViews();
        initTitleBar();
        loadOptions();
    }

    private void initTitleBar() {
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.page_title);
        titleTextView.setText("扩展项设置");
    }

    private void loadOptions() {
        // The spinner is hidden again on success or on a request failure.
        showLoading();

        urlHelper = new UrlHelper("dict/options");
        HttpHelper httpHelper = new HttpHelper(this.getContext());
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int errCode, boolean isError) {
                hideLoading();
                MyLog.error(TAG, jsonObject.toString());
                return false;
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int requestCode) {
                hideLoading();
                MyLog.debug(TAG, jsonObject.toString());
                // Kept in the field so the confirm button can tell whether any options were
                // loaded.
                options = GsonUtils.jsonToList(jsonObject.getString("list"), OptionsBean.class);
                adapter.setOptions(options);
            }

            @Override
            public boolean onFailure(int errCode) {
                return false;
            }
        });
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_set_option_config);
        recyclerView = (RecyclerView) findViewById(R.id.rv_option_select);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10 dp gap, converted to pixels for the screen density, below every item,
                // including the last one.
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            }
        });

        adapter = new OptionSelectAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, selected options "a" and "b" are stored and posted as "a,b"; loaded
                // options with none selected store an empty string.
                if (options != null && options.size() > 0) {
                    String optionString = TextUtils.join(",", adapter.getSelectedOptions());
                    PrefHelper.putString("word_option_except", optionString);
                    EventBus.getDefault().post(new OptionSettingEvent(optionString));
                }
                // The screen closes on every click, whether or not anything was saved.
                finish();
            }
        });
    }
}
