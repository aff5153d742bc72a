/*
 * One home tab. It is the list from ParentListFragment plus a header view built from the "head"
 * object of each loaded response. onDataLoaded fills the header before the superclass handles the
 * rest of the data. bindHead inflates the header and binds it with Butter Knife once per view. On
 * later loads it removes the header, refills it and re-adds it. The header holds a notice, the
 * exam year, a message, a countdown circle, a week strip and a promo image. The notice and circle
 * open server-given routes. The exam year opens BasicSettingActivity, and an OK result from it
 * forces a reload. onSuccess handles share and message responses by tag. onDestroyView unbinds and
 * drops the header so the next view builds a fresh one.
 */
package com.zalsaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.adapter.CalendarAdapter;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.entity.CalendarEntity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CountdownView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainListFragment extends ParentListFragment {


    /**
     * The fields below are bound from the header view, not the fragment layout. They are null
     * until the first bindHead and again after onDestroyView.
     */
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_exam_year)
    TextView tvExamYear;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_count_title)
    TextView tvCountTitle;
    @BindView(R.id.tv_count_num)
    TextView tvCountNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.ll_circular)
    RelativeLayout llCircular;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.countDownView)
    CountdownView countDownView;
    /**
     * Inflated once per view lifecycle. Null means the next bindHead must inflate and bind it.
     */
    private View headView;
    /**
     * Passed to the share call as its view argument.
     */
    private View parentView;


    public static MainListFragment newInstance(String url) {
        MainListFragment fragment = new MainListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        parentView = view.findViewById(R.id.parent);
    }

    private void bindHead(JsonObject data) {
        // The first call inflates and binds. Later calls remove the existing header first, so
        // re-adding it at the end never adds it twice.
        if (headView == null) {
            headView = getInflater().inflate(R.layout.main_head_view, null);
            unbinder = ButterKnife.bind(this, headView);
        } else {
            getListView().removeHeaderView(headView);
        }

        // With null data the header stays off the list. On the very first call it is inflated and
        // bound but never added.
        if (data != null) {
            // The adapter is detached before the header is re-added below.
            getListView().setAdapter(null);
            String promoteImgId = data.getString("image");
            final JsonObject note = data.getJsonObject("note");
            String examYear = data.getString("exam_year");
            String message = data.getString("message");
            final JsonObject circular = data.getJsonObject("circular");

            if (note != null) {
                tvNotice.setText(note.getString("title"));

                int color = note.getColor("color");
                // A color of 0 is treated as unset and keeps the current text color.
                if (color != 0) {
                    tvNotice.setTextColor(color);
                }

                tvNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openRoute(getContext(), note.getString("action"), note.getString("action_url"), note);
                    }
                });
            }

            tvExamYear.setText(examYear);
            tvMessage.setText(message);
            if (circular != null) {
                tvCountTitle.setText(circular.getString("title"));
                String msg = circular.getString("msg");
                tvCountNum.setText(msg);
                // Longer counts get smaller text and a top margin of 10 px. For example, "120"
                // shows at 30sp with margin 0, and "1200" shows at 24sp with margin 10. Both
                // branches set the margin, so a value from an earlier load never lingers.
                if (msg.length() > 3) {
                    tvCountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvCountNum.getLayoutParams();
                    layoutParams.topMargin = 10;
                    tvCountNum.setLayoutParams(layoutParams);
                } else {
                    tvCountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvCountNum.getLayoutParams();
                    layoutParams.topMargin = 0;
                    tvCountNum.setLayoutParams(layoutParams);
                }
                int color = circular.getColor("color");
                if (color != 0) {
                    countDownView.setCircleColor(color);
                }
                llCircular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(getContext(), circular.getString("action"), circular.getString("action_url"), circular);
                    }
                });
            }

            tvExamYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BasicSettingActivity.class);
                    // The request code is 0, but onActivityResult reloads on RESULT_OK whatever
                    // the code.
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 0);
                }
            });

            List<JsonObject> weekarray = data.getList("weekarray");
            // The week strip is rebuilt only when the list is non-empty. Otherwise the previous
            // adapter stays.
            if (weekarray != null && weekarray.size() > 0) {
                // A grid with one span laid out horizontally gives a single scrolling row.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
                List<CalendarEntity> calendarEntityList = new ArrayList<>();
                for (JsonObject jsonObject : weekarray) {
                    String week = jsonObject.getString("week");
                    String day = jsonObject.getString("day");
                    String color = jsonObject.getString("color");
                    calendarEntityList.add(new CalendarEntity(week, day, color));
                }
                recyclerView.setAdapter(new CalendarAdapter(calendarEntityList));
            }
            AppImageLoader.load(getContext(), imageView, promoteImgId);

            //等布局完成后再获取高度
            llContainer.post(new Runnable() {
                @Override
                public void run() {
                    // The height comes from the laid-out container. The image is sized to it at
                    // full width, so the image's parent must be a FrameLayout.
                    int height = llContainer.getHeight();
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            });

            getListView().addHeaderView(headView);
        }
    }


    @Override
    public void onDataLoaded(JsonObject data) {
    
        // A missing "head" passes null, which leaves the header removed.
        JsonObject headData = data.getJsonObject("head");
        bindHead(headData);
        super.onDataLoaded(data);
    }

    @Override
    public void onSuccess(JsonObject result, int tag) {
        // Tag 123 carries a share payload, shared with its uid. Tag 123456 only shows its msg.
        // Only other tags reach the superclass.
        if (tag == 123) {
            Utils.shareContent(getContext(), parentView, result, this, "app", result.getString("uid"));
        } else if (tag == 123456) {
            CustomToast.show(result.getString("msg"));
        } else {
            super.onSuccess(result, tag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload with updateNow true, so the header is rebuilt from fresh data.
        if (resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // headView is cleared together with the unbinder. The next view then re-inflates and
        // re-binds it instead of reusing a view whose fields were nulled.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
            headView = null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainListFragment");
    }


}
