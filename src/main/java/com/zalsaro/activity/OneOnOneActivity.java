/*
 * Shows a horizontal carousel of scaled cards, one per learning entry, and tapping a card opens
 * TeachDetailActivity with that entry's uid. onCreate builds the list and adapter first, then
 * chooses the url extra or the default "learn/view" path and starts loading through the base
 * class. The overridden loadData(boolean) sends the request and passes a successful reply to
 * onDataLoaded, which replaces the adapter's items. Each card's background and label colour cycle
 * by position through fixed resource tables.
 */
package com.zalsaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.leochuan.CenterScrollListener;
import com.leochuan.ScaleLayoutManager;

import java.util.List;

public class OneOnOneActivity extends CommonActivity {

    /**
     * Built in initRecyclerView, which must run before any data arrives, because onDataLoaded
     * writes straight into the adapter.
     */
    private RecyclerView recyclerView;
    private UrlHelper urlHelper;
    private MyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_on_one;
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The builder argument and move speed tune the card spacing and the drag speed of the
        // scaling layout.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(20)
                .setMoveSpeed(1.2f)
                .build();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        // PagerSnapHelper makes each fling settle on a single card, alongside the centring scroll
        // listener.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Setting the callback after setAdapter is enough, because the adapter reads it only when
        // a card is clicked.
        adapter.setCallback(new Callback() {
            @Override
            public void onItemClick(JsonObject item) {
                TeachDetailActivity.start(getContext(), item.getString("uid"));
            }
        });
    }

    @Override
    public void onDataLoaded(JsonObject jsonObject) {
        super.onDataLoaded(jsonObject);
        // Replaces the whole list with the reply's list; a null list shows no cards, since
        // getItemCount returns 0 for it.
        adapter.setItems(jsonObject.getList());
    }

    @Override
    public void loadData(boolean forceRefresh) {
        super.loadData(forceRefresh);

        if (forceRefresh) {
            // A forced refresh adds version=0 to the request on the shared urlHelper.
            urlHelper.addParam("version", 0);
        }

        HttpHelper httpHelper = new HttpHelper(this);
        // A success feeds onDataLoaded; a transport failure shows the error view instead.
        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public boolean onRequestFailed(JsonObject jsonObject, int errCode, boolean isError) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int requestCode) {
                onDataLoaded(jsonObject);
            }

            @Override
            public boolean onFailure(int errCode) {
                showErrorView();
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the url is chosen and loading starts, so the adapter exists when the reply
        // comes back.
        initRecyclerView();
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            urlHelper = new UrlHelper("learn/view");
        } else {
            urlHelper = new UrlHelper(url);
        }
        loadData(urlHelper);
    }

    /**
     * A raw adapter whose create and bind overrides only cast and delegate to the typed helper
     * methods below.
     */
    private static class MyAdapter extends RecyclerView.Adapter {

        /**
         * The 5 backgrounds and 4 colours cycle independently by position, so the pairing repeats
         * every 20 cards. For example, position 6 gets background index 1 (6 % 5) and colour index
         * 2 (6 % 4).
         */
        private static final int[] backgroundRes = new int[5];
        /**
         * Parsed once in the static block below as ARGB ints.
         */
        private static final int[] colors = new int[4];

        static {
            backgroundRes[0] = R.drawable.oneonone_background_01;
            backgroundRes[1] = R.drawable.oneonone_background_02;
            backgroundRes[2] = R.drawable.oneonone_background_03;
            backgroundRes[3] = R.drawable.oneonone_background_04;
            backgroundRes[4] = R.drawable.oneonone_background_05;

            colors[0] = Color.parseColor("#0dc708");
            colors[1] = Color.parseColor("#499ef3");
            colors[2] = Color.parseColor("#ff8400");
            colors[3] = Color.parseColor("#ff1213");
        }

        /**
         * Caches the card's child views once per inflated card so that binding does not search the
         * layout again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            FrameLayout frameLayout;
            View labelView;
            TextView subjectView;
            TextView classesCountView;
            TextView doneHoursView;
            TextView teachTypeView;
            TextView teacherNameView;

            public ViewHolder(View itemView) {
                super(itemView);
                frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
                labelView = itemView.findViewById(R.id.label_view);
                subjectView = (TextView) itemView.findViewById(R.id.tv_subject);
                classesCountView = (TextView) itemView.findViewById(R.id.tv_classes_count);
                doneHoursView = (TextView) itemView.findViewById(R.id.tv_done_hours);
                teachTypeView = (TextView) itemView.findViewById(R.id.tv_teach_type);
                teacherNameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            }
        }

        /**
         * Null until the first load; the list is held as given, not copied.
         */
        private List<JsonObject> items;
        private Callback callback;

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_on_one, parent, false);
            return new ViewHolder(view);
        }

        public JsonObject getItem(int position) {
            return items.get(position);
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void bindItemViewHolder(ViewHolder viewHolder, final int position) {
            final JsonObject item = getItem(position);
            viewHolder.frameLayout.setBackgroundResource(backgroundRes[position % backgroundRes.length]);
            viewHolder.labelView.setBackgroundColor(colors[position % colors.length]);
            viewHolder.subjectView.setText(item.getString("subject"));
            // The "total_hours" value fills the classes-count view.
            viewHolder.classesCountView.setText(item.getString("total_hours"));
            viewHolder.doneHoursView.setText(item.getString("done_hours"));
            viewHolder.teachTypeView.setText(item.getString("type"));
            viewHolder.teacherNameView.setText(item.getString("teacher"));
            // A new click listener is set on each bind, and it captures the position that was
            // bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a callback is set are ignored.
                    if (callback != null) {
                        callback.onItemClick(items.get(position));
                    }
                }
            });
        }

        public void setItems(List<JsonObject> items) {
            this.items = items;
            // Rebinds every visible card, because the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Receives the clicked card's JSON; the activity uses only its "uid".
     */
    public interface Callback {
        void onItemClick(JsonObject item);
    }
}
