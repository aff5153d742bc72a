package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonListActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuestionListActivity extends CommonListActivity {
    @Override
    public int a() {
        return R.layout.common_swipe_activity;
    }

    private UrlHelper urlHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(R.string.empty_forum_list_question);
        urlHelper = new UrlHelper("question/markMat");
        b(urlHelper);
    }

    @Override
    public void a(boolean isPull) {
        super.a(isPull);
        if (isPull) {
            this.urlHelper.a("", 0);
        }
        new HttpHelper(this).a(this.urlHelper, this);
    }

    @Override
    public UrlHelper c() {
        return new UrlHelper("question/markMat");
    }

    @Override
    public View a(int position, View convertView, ViewGroup parent, final JsonObject json) {
        if (convertView == null || convertView.findViewById(R.id.title) == null) {
            convertView = i().inflate(R.layout.list_line_mark, parent, false);
        }
        View headLayout = convertView.findViewById(R.id.head);
        TextView headView = (TextView) convertView.findViewById(R.id.header);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView countView = (TextView) convertView.findViewById(R.id.count);
        ImageView exportText = (ImageView) convertView.findViewById(R.id.export);
        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.image);

        String header = json.b("header");
        if (TextUtils.isEmpty(header)) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
            headView.setText(header);
        }
        titleView.setText(json.c("title"));
        countView.setText(json.d("question_count") + "");
        a(countView, R.drawable.stroke_corner_common_bg, getResources().getColor(R.color.material_question_count_color), false);
        final String imageUrl = json.b("image");
        AppImageLoader.load(h(), imageView, imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> image = new ArrayList<String>();
                image.add(imageUrl);
                Intent intent = new Intent(h(), FullImageViewActivity.class);
                intent.putExtra("has_large_image", true);
                intent.putStringArrayListExtra("image_urls", image);
                startActivity(intent);
            }
        });
        final String action = json.b("action");
        if (TextUtils.isEmpty(action)) {
            exportText.setVisibility(View.GONE);
        } else {
            exportText.setVisibility(View.VISIBLE);
            final String actionUrl = json.b("action_url");
            exportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(h(), action, actionUrl, json);
                }
            });
        }
        return convertView;
    }

    //题目分类标签下的章节
    @Override
    public void a(View view, int position, long id, JsonObject json) {
        String materialId = json.b("material_id");
        Intent intent = new Intent(h(), MarkSectionListActivity.class);
        String type = json.b("type");
        String url = "question/markSec" + "?material_id=" + materialId;
        intent.putExtra("url", url + "&type=" + type);
        intent.putExtra("title", json.b("title"));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("QuestionListActivity");
        MobclickAgent.b(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("QuestionListActivity");
        MobclickAgent.a(this);
    }
}
