package com.zalsaro.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
 * A server-driven list page, the body of most tabs: it loads the address in its "url" argument,
 * shows each row of the reply's "list" with the app's row views (Utils.createShowTypeView, chosen by
 * the row's show_type), opens a tapped row's route (action, action_url), pages on while "has_more"
 * is true (field "page") and is pulled to refresh. It loads once it is shown; a page opened on its
 * own (setFromSearch) skips the cached copy.
 */
public class ParentListFragment extends CommonLazyLoadFragment implements HttpHelper.HttpListener {

    /** Request id of a next-page request. */
    private static final int WHAT_NEXT_PAGE = -2;
    /** Request id of requestPost's request. */
    private static final int WHAT_POST = 5;

    /** The list address, from the "url" argument. */
    protected String url;
    protected UrlHelper listUrlHelper;

    private ListView listView;
    private TextView emptyView;
    private ListAdapter adapter;
    private final List<JsonObject> dataList = new ArrayList<JsonObject>();
    private String emptyText;
    private boolean fromSearch = false;
    private boolean hasMore = false;
    private boolean loadingMore = false;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
        }
        // Subclasses' receivers (MaterialListFragment) drop this list's cache before its first load.
        listUrlHelper = createUrlHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setupBaseView(view);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            // A pager whose pages cannot be pulled says so in the "refreshable" argument.
            Bundle arguments = getArguments();
            if (arguments != null && !arguments.getBoolean("refreshable", true)) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        if (emptyView != null && emptyText != null) {
            emptyView.setText(emptyText);
        }
        adapter = new ListAdapter();
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < dataList.size()) {
                    ParentListFragment.this.onItemClick(view, index, id, dataList.get(index));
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
        initView(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        needLoad = true;
    }

    protected int getLayoutId() {
        return R.layout.common_swipe_fragment;
    }

    /**
     * The subclass's own views, once the list is set up.
     */
    protected void initView(View view) {
    }

    /**
     * The request for the list (and, with "page" added, for its next pages).
     */
    protected UrlHelper createUrlHelper() {
        return new UrlHelper(url, 300);
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && needLoad && isVisibleToUser) {
            needLoad = false;
            listUrlHelper = createUrlHelper();
            if (fromSearch) {
                loadData(true);
            } else {
                loadData(listUrlHelper);
            }
        }
    }

    /**
     * Sends the list request; force (a first load or a pull) asks for fresh data (data_ver 0).
     */
    @Override
    public void loadData(boolean force) {
        super.loadData(force);
        if (listUrlHelper == null) {
            listUrlHelper = createUrlHelper();
        }
        if (force) {
            listUrlHelper.putInt("data_ver", 0);
        }
        new HttpHelper(getContext()).request(listUrlHelper, this);
    }

    /**
     * Reloads the list from the server.
     */
    @Override
    public void refresh() {
        loadData(true);
    }

    /**
     * The first page of the list (a cached or a fresh reply). Subclasses read their own fields of
     * the reply after calling this.
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        page = 1;
        loadingMore = false;
        hasMore = result.getBoolean("has_more");
        dataList.clear();
        dataList.addAll(result.getList());
        if (listView != null) {
            // Set again, since a subclass may have taken it off to add a header.
            listView.setAdapter(adapter);
            adapter.refreshData();
        }
        finishLoading();
    }

    private void loadNextPage() {
        if (!hasMore || loadingMore) {
            return;
        }
        UrlHelper helper = createUrlHelper();
        loadingMore = true;
        helper.putInt("page", page + 1);
        new HttpHelper(WHAT_NEXT_PAGE, getContext()).request(helper, this);
    }

    /**
     * Asks the list address again for the data to open the post editor with (request id 5).
     */
    public void requestPost() {
        new HttpHelper(WHAT_POST, getContext()).request(createUrlHelper(), this);
    }

    /**
     * A tapped row opens its route.
     */
    public void onItemClick(View view, int position, long id, JsonObject item) {
        Utils.openRoute(getContext(), item.getString("action"), item.getString("action_url"), item);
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
            onDataLoaded(result);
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
            emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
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

    public void setEmptyText(String text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * For a list opened on its own (search results, the daily list): it always loads fresh data
     * instead of first showing the cached copy. Set before the fragment is added.
     */
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return Utils.createShowTypeView(getContext(), convertView, parent, dataList.get(position));
        }

        /**
         * Puts a view above the rows.
         */
        public void addHeaderView(View view) {
            listView.addHeaderView(view);
        }

        public void refreshData() {
            notifyDataSetChanged();
            updateEmptyView();
        }
    }
}
