package com.zalsaro.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A page whose body is a list of the rows a server list reply carries ("list"). The subclass sends
 * the list request in loadData(boolean) with this page as listener (request id 0); the reply fills
 * the list, its "head" object goes to bindHeader and the whole reply to onDataLoaded. A cached reply
 * is shown first, the same way. When "has_more" is true and the list is scrolled to its end, the
 * next page is asked for with the helper getUrlHelper gives (field "page"); without one the list is
 * a single page. An empty list shows the empty text.
 */
public abstract class CommonListActivity extends CommonActivity implements HttpHelper.HttpListener {

    /** Request id of a next-page request. */
    private static final int WHAT_NEXT_PAGE = -2;

    private ListView listView;
    private TextView emptyView;
    private ListAdapter adapter;
    private final List<JsonObject> dataList = new ArrayList<JsonObject>();
    private String emptyText;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = false;
    private boolean loadingMore = false;
    private int page = 1;
    private int pageSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ListAdapter();
        emptyView = (TextView) findViewById(R.id.empty_text);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows come first, so the row index is the position less the headers.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < dataList.size()) {
                    CommonListActivity.this.onItemClick(view, index, id, dataList.get(index));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    /**
     * The view of one row.
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent, JsonObject item);

    public abstract void onItemClick(View view, int position, long id, JsonObject item);

    /**
     * A fresh request for the list, to which the page number is added for the next pages; null
     * means the list has one page only.
     */
    public UrlHelper getUrlHelper() {
        return null;
    }

    /**
     * Called with the rows of the first page before they are shown.
     */
    public void assignFloorNumbers(List<JsonObject> data) {
    }

    /**
     * Called with the "head" object of a reply that has one.
     */
    public void bindHeader(JsonObject head) {
    }

    /**
     * The first page of the list: rows, head and reply go to the hooks, the list is redrawn.
     */
    public void handleData(JsonObject result) {
        page = 1;
        loadingMore = false;
        dataList.clear();
        dataList.addAll(result.getList());
        assignFloorNumbers(dataList);
        hasMore = result.getBoolean("has_more");
        JsonObject head = result.getJsonObject("head");
        if (head != null && head.length() > 0) {
            bindHeader(head);
        }
        onDataLoaded(result);
        adapter.refreshData();
    }

    /**
     * Like CommonActivity's, but a cached reply fills the list too.
     */
    @Override
    public void loadCachedData(UrlHelper helper, boolean override) {
        LocalJsonCache.CacheData cacheData = LocalJsonCache.load(helper);
        JsonObject jo = new JsonObject(cacheData.getJson());
        if (jo.length() > 0 && !override) {
            helper.put("data_ver", jo.getString("data_ver"));
            handleData(jo);
            if (cacheData.isExpired()) {
                loadData(false);
            }
        } else {
            loadData(true);
        }
    }

    private void loadNextPage() {
        if (!loadMoreEnabled || !hasMore || loadingMore) {
            return;
        }
        UrlHelper helper = getUrlHelper();
        if (helper == null) {
            return;
        }
        loadingMore = true;
        helper.putInt("page", page + 1);
        if (pageSize > 0) {
            helper.putInt("page_size", pageSize);
        }
        new HttpHelper(WHAT_NEXT_PAGE, this).request(helper, this);
        // The request has taken its fields; the helper may be the subclass's own list request.
        helper.remove("page");
        helper.remove("page_size");
    }

    @Override
    public boolean onFailure(int what) {
        if (what == WHAT_NEXT_PAGE) {
            loadingMore = false;
        }
        onRefreshDone();
        return false;
    }

    @Override
    public void onSuccess(JsonObject result, int what) {
        if (what == 0) {
            handleData(result);
        } else if (what == WHAT_NEXT_PAGE) {
            page++;
            hasMore = result.getBoolean("has_more");
            dataList.addAll(result.getList());
            adapter.refreshData();
        }
    }

    @Override
    public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
        if (what == 0) {
            updateEmptyView();
        }
        return false;
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            if (emptyText != null) {
                emptyView.setText(emptyText);
            }
            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public List<JsonObject> getDataList() {
        return dataList;
    }

    public void setEmptyText(String text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    public void setEmptyText(int textId) {
        setEmptyText(getString(textId));
    }

    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    public boolean canRefresh() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isEnabled();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Rows asked for per next page (field "page_size"); 0 leaves it to the server.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDividerHeight(int dp) {
        listView.setDividerHeight(Utils.dpToPx(this, dp));
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        public JsonObject getItemData(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent, dataList.get(position));
        }

        /**
         * Redraws the rows after the data list changed, and the empty text with them.
         */
        public void refreshData() {
            notifyDataSetChanged();
            updateEmptyView();
        }
    }
}
