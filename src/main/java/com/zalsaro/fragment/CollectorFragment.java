/*
 * Renders a form described by the server. onResume builds a UrlHelper from the "url" argument and
 * loads it. onDataLoaded stores the returned list in items and calls renderItems, which inflates
 * one row per entry. Each row's click handler edits its entry in items in place, through a text
 * dialog, a wheel picker, a routed action or a SearchActivity result held in pendingItem, and then
 * redraws the whole list. shouldReload is cleared before the search screen opens so the next
 * onResume keeps those edits. The save button, set up from the response's "submit" object, sends
 * each entry's name and value to the submit URL once none is empty.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:根据json对象内容
 * 显示传过来的信息列表，适用于信息采集界面，包括编辑框、单选框和文本
 */
public class CollectorFragment extends CommonFragment {

    /**
     * Set to false only just before SearchActivity opens, so the onResume that follows its return
     * skips the reload; onResume sets it back to true every time.
     */
    private boolean shouldReload = true;
    /**
     * Request for the form data; rebuilt from the "url" argument on each reloading onResume, and
     * loadData(true) adds version=0 to it.
     */
    private UrlHelper urlHelper;
    /**
     * Entry whose row last opened SearchActivity; onActivityResult writes the chosen id and name
     * into it.
     */
    private JsonObject pendingItem;
    private LinearLayout container;
    /**
     * Form entries from the last response; click handlers change these objects in place and the
     * save button reads name and value from them.
     */
    private List<JsonObject> items;
    private Button saveButton;
    private TextView noticeView;

    /**
     * 使用一条访问的URL来初始化界面对象
     */
    public static CollectorFragment newInstance(String url) {
        // The URL is kept in the arguments Bundle and read back in onResume, so it survives
        // recreation of the fragment.
        Bundle args = new Bundle();
        args.putString("url", url);
        CollectorFragment fragment = new CollectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绑定JSONObject对象
     */
    private void renderItems(List<JsonObject> items) {
        // Removes all rows first so each redraw after an edit rebuilds the form from items instead
        // of appending; index i is what the handlers later use to find their entry.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            JsonObject temp = items.get(i);
            // Any show_type other than text or radio, including a missing one, gets the default
            // row.
            String showType = temp.getString("show_type");
            //绑定内容数据，根据类型加载不同的布局
            if (TextUtils.equals(showType, "text")) {
                //编辑框类型
                container.addView(createTextItemView(temp, container, i));
            } else if (TextUtils.equals(showType, "radio")) {
                // 单选按钮，键值对类型
                container.addView(createRadioItemView(temp, container, i));
            } else {
                // 其他类型
                container.addView(createDefaultItemView(temp, container, i));
            }
        }
    }

    /**
     * 创建默认类型的item View
     */
    private View createDefaultItemView(JsonObject temp, ViewGroup parent, int position) {
        // All three row builders produce the same layout; only the click handler differs, and
        // buildItemView picks it from show_type.
        return buildItemView(temp, parent, position);
    }

    /**
     * 键值对类型的item View
     */
    private View createRadioItemView(JsonObject temp, ViewGroup parent, int position) {
        return buildItemView(temp, parent, position);
    }

    /**
     * 编辑框类型的item View
     */
    private View createTextItemView(JsonObject temp, ViewGroup parent, final int position) {
        return buildItemView(temp, parent, position);
    }

    /**
     * 通过加载布局文件来构建Item View
     */
    private View buildItemView(final JsonObject temp, ViewGroup parent, final int position) {
        //显示信息采集子布局，有箭头的显示信息布局
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.show_type_collector, parent, false);
        // has_space adds a 15dp top margin above the row.
        if (temp.getBoolean("has_space")) {
            //如果接口设置有间隔，则设置上边距
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Casting works because inflate with a LinearLayout parent and attachToRoot false
            // gives LinearLayout.LayoutParams; the caller adds the view itself.
            params.topMargin = Utils.dpToPx(getContext(), 15f);
            itemView.setLayoutParams(params);
        }
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);
        ImageView arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        //增加标题
        final String title = temp.getString("title");
        titleView.setText(title);
        //增加预显示内容和内容显示
        valueView.setHint(temp.getString("place_holder"));
        // The row shows display, not value; for radio and search rows they differ, e.g. value
        // holds an option id while display holds its text.
        final String display = temp.getString("display");
        if (!TextUtils.isEmpty(display)) {
            valueView.setText(display);
        }
        //设置子布局点击事件的回调
        String showType = temp.getString("show_type");
        if (TextUtils.equals(showType, "text")) {
            //纯文本信息编辑类型
            arrowView.setVisibility(View.GONE); //设置不可见
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置子布局点击事件，是文本的话显示打开文本编辑框
                    new CustomEditDialog.Builder(getActivity(), display).setTitle(title)
                            .setMaxLength(temp.getInt("max_length"))
                            .setListener(new CustomEditDialog.Builder.EditDialogListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // Finds the entry by position in the current items list, then
                                    // redraws so the row shows the new text.
                                    JsonObject temp = items.get(position);
                                    // Text entries store the same string as both value and
                                    // display.
                                    temp.put("value", text);
                                    temp.put("display", text);
                                    renderItems(items);
                                }
                            }).create().show();
                }
            });
        } else if (TextUtils.equals(showType, "radio")) {
            //滚轮类型选择
            final List<JsonObject> options = temp.getList("options");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View wheelView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view, null);
                    TextView tv = (TextView) wheelView.findViewById(R.id.tv_title);
                    tv.setText(title);
                    WheelPickerView pickerView = (WheelPickerView) wheelView.findViewById(R.id.wheel_view_wv);
                    List<String> strings = new ArrayList<>();
                    // Starts with the raw value as the preselection and swaps in the matching
                    // option's text, so an unmatched value is passed to the wheel unchanged.
                    String selected = temp.getString("value");
                    for (JsonObject object : options) {
                        strings.add(object.getString("text"));
                        // E.g. value "2" with options {value "1", text "A"} and {value "2", text
                        // "B"} preselects "B".
                        if (TextUtils.equals(object.getString("value"), temp.getString("value"))) {
                            selected = object.getString("text");
                        }
                    }
                    pickerView.setItems(strings);
                    pickerView.setSelectedItem(selected);
                    // Every scroll writes the option under the wheel into the entry at once; the
                    // OK button only redraws to show it.
                    pickerView.setOnScrollListener(new WheelPickerView.OnScrollListener() {
                        @Override
                        public void onScroll(int index, String text) {
                            JsonObject temp = items.get(position);
                            // index lines up with options because strings was filled in the same
                            // order.
                            temp.put("value", options.get(index).getString("value"));
                            temp.put("display", text);
                        }
                    });
                    // The dialog has only a positive button, which redraws the form.
                    new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .setView(wheelView)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    renderItems(items);
                                }
                            }).show();
                }
            });
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //有action时执行action，否则打开搜索页面
                    String action = temp.getString("action");
                    String actionUrl = temp.getString("action_url");
                    // Routes through Utils.openRoute only when both action and action_url are
                    // non-empty; otherwise it opens SearchActivity in single-select mode with
                    // action_url as its data source.
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionUrl)) {
                        Utils.openRoute(getContext(), action, actionUrl, temp);
                    } else {
                        // Stops the onResume after returning from SearchActivity from refetching
                        // and wiping the selection.
                        shouldReload = false;
                        pendingItem = temp; //记录上次点击的item
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("url", actionUrl);
                        startForResult(intent);
                    }
                }
            });
        }
        return itemView;
    }

    /**
     * 数据加载后的回调接口
     */
    private OnCustomCallBack callBack;

    /**
     * The listener receives every loaded response.
     */
    public void setOnCustomCallBack(OnCustomCallBack listener) {
        callBack = listener;
    }

    /**
     * 利用Json数据初始化界面视图
     */
    @Override
    public void onDataLoaded(JsonObject response) {
        super.onDataLoaded(response);
        // Called before items is replaced, so the listener sees the whole raw response.
        if (callBack != null) {
            callBack.onCallBack(response);
        }
        // The response's list replaces items entirely, dropping any edits not yet saved.
        items = response.getList();
        //设置接口返回的items信息集合，在UI中展示
        renderItems(items);
        //是否显示Notice提示信息
        String notice = response.getString("notice");
        if (TextUtils.isEmpty(notice)) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(notice);
        }
        //保存按钮初始化
        final JsonObject submit = response.getJsonObject("submit");
        if (submit == null) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(submit.getString("title"));
            MyLog.debug("CollectorFragment", submit.getString("title"));
            //点击保存按钮，所有信息都已填写时提交数据
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts true and becomes false when any entry has an empty value; false
                    // blocks the request and shows a toast.
                    Boolean isInputEmpty = true;
                    // A new UrlHelper on each click, so repeated taps do not pile up parameters on
                    // one object.
                    UrlHelper urlHelper = new UrlHelper(submit.getString("action_url"));
                    for (int i = 0; i < items.size(); i++) {
                        JsonObject jsonObject = items.get(i);
                        if (TextUtils.isEmpty(jsonObject.getString("value"))) {
                            //文件编辑框输入信息为空
                            isInputEmpty = false;
                        }
                        // Every entry's name and value is added, but the request is sent only if
                        // none was empty.
                        urlHelper.addParam(jsonObject.getString("name"), jsonObject.getString("value"));
                    }
                    if (isInputEmpty == false) {
                        CustomToast.show(getContext(), "请输入正确的信息，输入的信息不能为空");
                    } else {
                        MyLog.debug("CollectorFragment", urlHelper.getUrl());
                        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
                            @Override
                            public boolean onRequestFailed(JsonObject response, int requestCode, boolean fromCache) {
                                return false;
                            }

                            @Override
                            public void onSuccess(JsonObject response, int requestCode) {
                                // getActivity can be null if the fragment was detached while the
                                // request ran.
                                Activity activity = getActivity();
                                // When save is true the user info is updated, the activity is
                                // finished and ActivityStack.popAll is called; otherwise only the
                                // activity is finished.
                                if (response.getBoolean("save")) {
                                    HSApplication.updateUserInfo((response));
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    ActivityStack.popAll();
                                } else if (activity != null) {
                                    activity.finish();
                                }
                            }

                            @Override
                            public boolean onFailure(int requestCode) {
                                return false;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 从网络请求数据
     *
     * @param cancelCache 为true时将version置0
     */
    @Override
    public void loadData(boolean cancelCache) {
        super.loadData(cancelCache);
        // version=0 is sent only when cancelCache is true.
        if (cancelCache) {
            urlHelper.addParam("version", 0);
        }
        MyLog.debug("CollectorFragment", urlHelper.getUrl());
        // A successful response goes through onDataLoaded, the same path as the initial render.
        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject response, int requestCode, boolean fromCache) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject response, int requestCode) {
                onDataLoaded(response);
            }

            @Override
            public boolean onFailure(int requestCode) {
                // In this listener finishLoading is called only when the request fails.
                finishLoading();
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data is applied; a cancelled search leaves pendingItem
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<SelectResult> results = data.getParcelableArrayListExtra("selectResult");
            if (results != null && results.size() > 0) {
                // Every result overwrites the same pendingItem, so with several results the last
                // one remains; the search screen is opened with isSingle true.
                for (SelectResult result : results) {
                    pendingItem.put("value", result.getId());
                    pendingItem.put("display", result.getName());
                }
                // Redraws from items so the picked row shows the new display text.
                renderItems(items);
            }
        }
    }

    /**
     * 数据加载后的回调接口
     */
    public interface OnCustomCallBack {
        /**
         * Receives the full response each time onDataLoaded runs.
         */
        void onCallBack(JsonObject jsonObject);
    }

    /**
     * 加载布局文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the views in fields used by renderItems and onDataLoaded; the field is written as
        // this.container because the parameter has the same name.
        View view = inflater.inflate(R.layout.fragment_collector, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.container);
        saveButton = (Button) view.findViewById(R.id.bt_save);
        noticeView = (TextView) view.findViewById(R.id.tv_notice);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless a search was just opened; resetting the flag afterwards
        // means only one resume is skipped.
        if (shouldReload) {
            String url = getArguments().getString("url");
            urlHelper = new UrlHelper(url);
            //请求接口数据
            loadData(urlHelper);
        }
        shouldReload = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
