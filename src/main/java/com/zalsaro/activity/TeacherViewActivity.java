/*
 * Shows a teacher's profile fetched from the URL in the intent's "url" extra. Every request goes
 * through the single HttpListener, and the flag selects the handling: 2 fills the profile, 1 opens
 * sharing, 123456 shows the reply's msg. teacherId stays empty until the first profile arrives,
 * and both menu actions refuse to run before then. The empty and content views are swapped
 * according to whether the profile request succeeded.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

/*
 * 教师信息的View
 * */
public class TeacherViewActivity extends CommonActivity implements HttpHelper.HttpListener {

    private View parentView;
    private UrlHelper dataUrl;
    private View contentView;
    private View emptyView;
    private CircleImageView headImage;
    private TextView nameView, genderView, bornDateView, schoolView,
            collegeView, emailView, phoneView, locationView, guideView,
            titleView, introduceView;
    private String teacherId, url;

    @Override
    public int getLayoutId() {
        return R.layout.teacher_view;
    }

    private void initViews() {
        setTitle(R.string.title_teacher_info);
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty_view);
        parentView = findViewById(R.id.ll_parent_view);
        nameView = (TextView) findViewById(R.id.name);
        genderView = (TextView) findViewById(R.id.gender);
        bornDateView = (TextView) findViewById(R.id.born_date);
        schoolView = (TextView) findViewById(R.id.school);
        collegeView = (TextView) findViewById(R.id.college);
        emailView = (TextView) findViewById(R.id.email);
        phoneView = (TextView) findViewById(R.id.phone);
        locationView = (TextView) findViewById(R.id.location);
        guideView = (TextView) findViewById(R.id.guide);
        titleView = (TextView) findViewById(R.id.title);
        introduceView = (TextView) findViewById(R.id.introduce);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        headImage.setImageResource(R.drawable.default_profile);
        // The share action is added only when the stored preference show_share_teacher is true. It
        // defaults to false.
        if (PrefHelper.getBoolean("show_share_teacher", false)) {
            addMenuItem(R.string.share_teacher, R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // teacherId is filled only by onDataLoaded, so sharing before the profile
                    // loads shows a wait hint instead of sending a request.
                    if (TextUtils.isEmpty(teacherId)) {
                        CustomToast.show("请耐心等待数据加载完毕！");
                        return;
                    }
                    UrlHelper url = new UrlHelper("share/shareInfo");
                    url.put("teacher_id", teacherId);
                    // Flag 1 routes the share-info reply to Utils.shareContent in onSuccess.
                    new HttpHelper(1, TeacherViewActivity.this).request(url, TeacherViewActivity.this);
                }
            });
        }
        addMenuItem(R.string.news_menu_item_error, R.drawable.menu_image_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(teacherId)) {
                    CustomToast.show("请耐心等待数据加载完毕！");
                    return;
                }
                Intent intent = new Intent(getContext(), SuggestionActivity.class);
                // The error-report screen receives type "23" and this teacher's id as refer_id.
                intent.putExtra("type", "23");
                intent.putExtra("refer_id", teacherId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDataLoaded(JsonObject obj) {
        // A successful load hides the empty view and shows the content, reversing what
        // onRequestFailed does.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
        }

        nameView.setText(obj.getString("name"));
        genderView.setText(obj.getGender());
        bornDateView.setText(obj.getString("born_date"));
        schoolView.setText(obj.getString("school"));
        collegeView.setText(obj.getString("college"));
        guideView.setText(obj.getString("guide"));
        titleView.setText(obj.getString("title"));
        emailView.setText(obj.getString("email"));
        phoneView.setText(obj.getString("office_tel"));
        locationView.setText(obj.getString("location"));
        introduceView.setText(obj.getHtml("introduce"));
        // This uid is the id that both menu actions check and send.
        teacherId = obj.getString("uid");
        String image = obj.getString("image");
        // The image path is expanded to a full URL. default_profile is passed as the fallback
        // image.
        String imageUrl = Utils.toFullUrl(image);
        AppImageLoader.load(getContext(), headImage, imageUrl, R.drawable.default_profile);
    }

    @Override
    public void onSuccess(JsonObject result, int flag) {
        // Flag 1 is the share request, flag 2 is the profile load, and 123456 only shows the
        // reply's msg. Other flags are ignored.
        if (1 == flag) {
            //分享
            Utils.shareContent(getContext(), parentView, result, this, "teacher", teacherId);
        } else if (2 == flag) {
            // 导师信息
            onDataLoaded(result);
        }else if(123456 == flag){
            CustomToast.show(result.getString("msg"));
        }
    }

    @Override
    public void loadData(boolean forceRefresh) {
        super.loadData(forceRefresh);

        // A forced refresh resets data_ver to 0 on the same URL object.
        if (forceRefresh)
            dataUrl.putInt("data_ver", 0);

        // Flag 2 sends the reply to onDataLoaded through onSuccess, and to the empty-view handling
        // in onRequestFailed.
        new HttpHelper(2, this).request(dataUrl, this);
    }

    @Override
    public boolean onFailure(int flag) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int flag, boolean isOK) {
        // Only a failed profile load (flag 2 with isOK false) switches to the empty view. Failed
        // share requests leave the page as it is.
        if (2 == flag) {
            if (!isOK) {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and menu items are set up before the URL is built and the first load starts.
        initViews();
        url = getIntent().getStringExtra("url");
        dataUrl = new UrlHelper(url, 300);
        loadData(dataUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TeacherViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeacherViewActivity");
        MobclickAgent.onPause(this);
    }

}
