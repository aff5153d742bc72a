package com.zalsaro.common;

import android.view.LayoutInflater;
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
 * A fragment whose body is the list of rows a server list reply carries ("list"), drawn by the
 * subclass's getView. The subclass calls initListView with its view, starts with loadData(UrlHelper)
 * (the cached reply first) and sends the list request in loadData(boolean) with this fragment as
 * listener (request id 0). A reply's rows go to onDataLoaded(List) before they are shown, its "head"
 * object to bindHeader and the reply itself to onDataLoaded(JsonObject). When "has_more" is true, the
 * next page is asked for with createUrlHelper (field "page") once the list is scrolled to its end.
 */
public abstract class CommonListFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {

    /** Request id of a next-page request. */
    private static final int WHAT_NEXT_PAGE = -2;

    private View contentView;
    private ListView listView;
    private TextView emptyView;
    private ListAdapter adapter;
    private final List<JsonObject> dataList = new ArrayList<JsonObject>();
    private String emptyText;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = false;
    private boolean loadingMore = false;
    /** The next page's reply also goes to onReplyAdded. */
    private boolean notifyNextPage = false;
    private int page = 1;

    public abstract View getView(int position, View convertView, ViewGroup parent, JsonObject item);

    public abstract void onItemClick(View view, int position, long id, JsonObject item);

    /**
     * A fresh request for the list, to which the page number is added for the next pages; null
     * means the list has one page only.
     */
    public UrlHelper createUrlHelper() {
        return null;
    }

    /**
     * Sets up the pull-to-refresh layout, the list (id list) and the empty text (id empty_text) of
     * the fragment's view.
     */
    public void initListView(View view) {
        contentView = view;
        setupBaseView(view);
        adapter = new ListAdapter();
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < dataList.size()) {
                    CommonListFragment.this.onItemClick(view, index, id, dataList.get(index));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (loadMoreEnabled && scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onLoadMore(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        initEmptyView();
    }

    /**
     * Binds the empty text shown when the list has no rows; a list without one overrides this.
     */
    protected void initEmptyView() {
        emptyView = (TextView) contentView.findViewById(R.id.empty_text);
        if (emptyView != null && emptyText != null) {
            emptyView.setText(emptyText);
        }
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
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

    public void setEmptyMessage(int textId) {
        emptyText = getString(textId);
        if (emptyView != null) {
            emptyView.setText(emptyText);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLastPage() {
        return !hasMore;
    }

    /**
     * Shows the cached reply at once, then asks the server (see CommonFragment).
     */
    @Override
    public void loadData(UrlHelper helper) {
        LocalJsonCache.CacheData cacheData = LocalJsonCache.load(helper);
        JsonObject jo = new JsonObject(cacheData.getJson());
        if (jo.length() > 0) {
            helper.put("data_ver", jo.getString("data_ver"));
            onListResponse(jo);
            if (cacheData.isExpired()) {
                loadData(false);
            }
        } else {
            loadData(true);
        }
    }

    /**
     * The first page of the list.
     */
    public void onListResponse(JsonObject result) {
        page = 1;
        loadingMore = false;
        dataList.clear();
        List<JsonObject> rows = result.getList();
        onDataLoaded(rows);
        dataList.addAll(rows);
        hasMore = result.getBoolean("has_more");
        JsonObject head = result.getJsonObject("head");
        if (head != null && head.length() > 0) {
            bindHeader(head);
        }
        onDataLoaded(result);
        if (adapter != null) {
            adapter.refreshData();
        }
        finishLoading();
    }

    /**
     * Called with the rows of a first page before they are shown.
     */
    public void onDataLoaded(List<JsonObject> rows) {
    }

    public void bindHeader(JsonObject head) {
    }

    /**
     * Called with the reply of a next page asked for with loadNextPage(true).
     */
    public void onReplyAdded(JsonObject result) {
    }

    /**
     * Asks for the next page when there is one; true when the request went out.
     */
    public boolean onLoadMore(int page) {
        if (!hasMore || loadingMore) {
            return false;
        }
        loadNextPage(false);
        return true;
    }

    /**
     * Asks for the page after the last one loaded; with notify, its reply also goes to
     * onReplyAdded.
     */
    public void loadNextPage(boolean notify) {
        UrlHelper helper = createUrlHelper();
        if (helper == null || loadingMore) {
            return;
        }
        loadingMore = true;
        notifyNextPage = notify;
        helper.putInt("page", page + 1);
        new HttpHelper(WHAT_NEXT_PAGE, getContext()).request(helper, this);
    }

    @Override
    public boolean onFailure(int what) {
        if (what == WHAT_NEXT_PAGE) {
            loadingMore = false;
        }
        finishLoading();
        return false;
    }

    @Override
    public void onSuccess(JsonObject result, int what) {
        if (what == 0) {
            onListResponse(result);
        } else if (what == WHAT_NEXT_PAGE) {
            List<JsonObject> rows = result.getList();
            page++;
            hasMore = result.getBoolean("has_more");
            dataList.addAll(rows);
            if (adapter != null) {
                adapter.refreshData();
            }
            if (notifyNextPage) {
                notifyNextPage = false;
                onReplyAdded(result);
            }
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
            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A label with a solid background of the given colour ("#RRGGBB") and white text.
     */
    public void applyLabelStyle(TextView textView, int backgroundId, String color, boolean pressedState) {
        Utils.setSolidBackground(getContext(), textView, backgroundId, color, pressedState);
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

        public JsonObject getJsonItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return CommonListFragment.this.getView(position, convertView, parent, dataList.get(position));
        }

        public void refreshData() {
            notifyDataSetChanged();
            updateEmptyView();
        }
    }
}
