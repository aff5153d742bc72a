/*
 * Lists question material categories from the "question/markMat" endpoint and routes taps to a
 * section list or to an item-specific action. The list machinery comes from CommonListActivity;
 * this class supplies the request, builds each row from its JSON object and handles row clicks. A
 * row shows an optional header, a title, a question count and a round image that opens a
 * full-screen viewer. The export icon appears only when the row carries an action. Tapping the row
 * opens the sections of that material, passing a query URL built from the row's fields.
 */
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
    public int getLayoutId() {
        return R.layout.common_swipe_activity;
    }

    /**
     * Request shared by the first load and by pull refreshes; getUrlHelper hands out a separate
     * fresh instance on each call.
     */
    private UrlHelper urlHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyText(R.string.empty_forum_list_question);
        urlHelper = new UrlHelper("question/markMat");
        // The first load goes through the inherited loadData(UrlHelper) rather than
        // loadData(boolean).
        loadData(urlHelper);
    }

    @Override
    public void loadData(boolean isPull) {
        super.loadData(isPull);
        if (isPull) {
            this.urlHelper.addParam("", 0);
        }
        // The request goes out on every call, pulled or not; only the extra parameter depends on
        // isPull.
        new HttpHelper(this).request(this.urlHelper, this);
    }

    @Override
    public UrlHelper getUrlHelper() {
        return new UrlHelper("question/markMat");
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, final JsonObject json) {
        // A recycled row is reused only if it contains this layout's title view; any other
        // recycled view is replaced by a freshly inflated row.
        if (convertView == null || convertView.findViewById(R.id.title) == null) {
            convertView = getInflater().inflate(R.layout.list_line_mark, parent, false);
        }
        View headLayout = convertView.findViewById(R.id.head);
        TextView headView = (TextView) convertView.findViewById(R.id.header);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        TextView countView = (TextView) convertView.findViewById(R.id.count);
        ImageView exportText = (ImageView) convertView.findViewById(R.id.export);
        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.image);

        String header = json.getString("header");
        // Rows with an empty header hide the whole head block, not just the header text.
        if (TextUtils.isEmpty(header)) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
            headView.setText(header);
        }
        titleView.setText(json.getHtml("title"));
        // Concatenating with an empty string turns the int into text, so 12 becomes "12". Passing
        // the int alone would make setText read it as a resource id.
        countView.setText(json.getInt("question_count") + "");
        applyOutlineStyle(countView, R.drawable.stroke_corner_common_bg, getResources().getColor(R.color.material_question_count_color), false);
        final String imageUrl = json.getString("image");
        AppImageLoader.load(getContext(), imageView, imageUrl);
        // The viewer is launched with has_large_image set and the row's raw image URL, unlike the
        // scan result screen, which expands URLs first.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> image = new ArrayList<String>();
                image.add(imageUrl);
                Intent intent = new Intent(getContext(), FullImageViewActivity.class);
                intent.putExtra("has_large_image", true);
                intent.putStringArrayListExtra("image_urls", image);
                startActivity(intent);
            }
        });
        final String action = json.getString("action");
        // The export icon is shown and wired only when the row has an action; its click hands the
        // action, action_url and the row's JSON to the app router.
        if (TextUtils.isEmpty(action)) {
            exportText.setVisibility(View.GONE);
        } else {
            exportText.setVisibility(View.VISIBLE);
            final String actionUrl = json.getString("action_url");
            exportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openRoute(getContext(), action, actionUrl, json);
                }
            });
        }
        return convertView;
    }

    //题目分类标签下的章节
    @Override
    public void onItemClick(View view, int position, long id, JsonObject json) {
        String materialId = json.getString("material_id");
        Intent intent = new Intent(getContext(), MarkSectionListActivity.class);
        String type = json.getString("type");
        // For material_id 7 and type 2 this produces "question/markSec?material_id=7&type=2",
        // which the section list receives as its "url" extra.
        String url = "question/markSec" + "?material_id=" + materialId;
        intent.putExtra("url", url + "&type=" + type);
        intent.putExtra("title", json.getString("title"));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionListActivity");
        MobclickAgent.onPause(this);
    }
}
