/*
 * Builds a nested tab strip whose tabs are whatever the server's tab reply lists, and keeps its
 * pages, titles and overflow menu in step with that reply. onCreate makes the tabs request and
 * registers the subclass's receiver, and onCreateView builds the strip and pager; lazyLoad then
 * sends the request once the view is built, a load is still owed and the page is visible. Each
 * reply goes through onDataLoaded: with a pager it reaches showTabs, which rebuilds the pages only
 * when the list's text differs from the last one shown; without a pager the list is only stored
 * until onCreateView shows it. A subject asked for with selectTab waits in pendingSubjectId until
 * a tab with that subject_id is present.
 */
package com.zalsaro.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab page of the main screen that is itself a row of tabs over a pager. The tabs come from the
 * server: the reply of getTabsUrl lists them ("list", each with a "title", the "url" its page loads
 * and, for subject tabs, a "subject_id"); each tab's page is made by createListFragment(url). The
 * tabs load once the page is shown (the cached copy first), the subclass's receiver can ask for
 * them again, and the title bar holds the page title and an overflow menu.
 */
public abstract class CommonPagerFragment extends CommonLazyLoadFragment {

    /** The tabs request. */
    protected UrlHelper url;
    /** The page is in the foreground (between onResume and onPause). */
    protected boolean isActive = false;
    /** The tabs are to be asked for again when the page comes to the foreground. */
    protected boolean needReload = false;

    private ViewPager pager;
    private TabLayout tabLayout;
    /**
     * Must only be used after onCreateView has set it; showManageButton and setManageClickListener
     * use it directly.
     */
    private ImageView manageButton;
    private ImageView menuMore;
    /**
     * Shared with showTabs, which calls notifyDataSetChanged on it after replacing pages.
     */
    private PagesAdapter pagesAdapter;
    /**
     * The last tab list received, in server order. It outlives the view so a new view can show it
     * at once, and its indexes match pages and the tab titles.
     */
    private final List<JsonObject> tabs = new ArrayList<JsonObject>();
    /**
     * One page per entry of tabs, at the same index; replaced as a whole in showTabs.
     */
    private final List<Fragment> pages = new ArrayList<Fragment>();
    /**
     * Overflow entries in the order added; the popup lists them and a tapped row's position picks
     * the listener.
     */
    private final List<MenuItem> menuItems = new ArrayList<MenuItem>();
    /**
     * Text of the tab list now shown; showTabs skips rebuilding when a reply gives the same text,
     * for example a fresh reply equal to the cached one. It is reset in onCreateView so a new
     * view's pages are built rather than skipped as unchanged.
     */
    private String tabsJson = "";
    /**
     * Set by selectTab and set to null once a tab with a matching subject_id has been selected.
     */
    private String pendingSubjectId;
    /**
     * Non-null only while registered, so onDestroy unregisters exactly what onCreate registered.
     */
    private BroadcastReceiver receiver;

    /**
     * Called once per tab in showTabs with that tab's url. A "refreshable" argument may be set on
     * the result afterwards, so the fragment must not have been added yet.
     */
    protected abstract CommonFragment createListFragment(String url);

    /**
     * Read once, in onCreate, to build url.
     */
    protected abstract String getTabsUrl();

    /**
     * Used both for the title bar and for the header of the overflow popup.
     */
    protected abstract String getTitle();

    /**
     * May return null; the receiver is then neither registered nor kept.
     */
    protected abstract BroadcastReceiver createReceiver();

    /**
     * May return null; registration needs both this and createReceiver to be non-null.
     */
    protected abstract IntentFilter createIntentFilter();

    /**
     * The subclass's own views and menu, once the page is built.
     */
    protected void initViews() {
    }

    /**
     * Starts the overflow menu afresh; subclasses that build their menu here clear it first.
     */
    protected void initMenu() {
        // initMenu runs on every new view while menuItems outlives the view, so without this clear
        // each rebuild would append the same entries again.
        clearMenuItems();
    }

    /**
     * Whether the tab pages can be pulled to refresh.
     */
    public boolean isRefreshable() {
        // When false, showTabs puts refreshable=false into each new page's arguments.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = new UrlHelper(getTabsUrl(), 300);
        receiver = createReceiver();
        IntentFilter filter = createIntentFilter();
        // Registering only when both are present, and nulling the receiver otherwise, keeps
        // onDestroy from unregistering a receiver that was never registered.
        if (receiver != null && filter != null) {
            getContext().registerReceiver(receiver, filter);
        } else {
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pager_fragment, container, false);
        TextView pageTitle = (TextView) view.findViewById(R.id.page_title);
        pageTitle.setText(getTitle());
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Scrollable, since the number of tabs is whatever the server sends.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pagesAdapter = new PagesAdapter();
        // The adapter is set before setupWithViewPager so the tabs are built from its page titles.
        pager.setAdapter(pagesAdapter);
        tabLayout.setupWithViewPager(pager);
        manageButton = (ImageView) view.findViewById(R.id.tab_manage);
        menuMore = (ImageView) view.findViewById(R.id.menu_more);
        menuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        // The tabs of an earlier view are shown again at once.
        tabsJson = "";
        // A copy is passed because showTabs clears tabs before adding the list; passing tabs
        // itself would empty it.
        if (!tabs.isEmpty()) {
            showTabs(new ArrayList<JsonObject>(tabs));
        }
        initMenu();
        initViews();
        // isPrepared is set only after every view exists, because lazyLoad may send the request at
        // once and its reply uses pager and pagesAdapter.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps lazyLoad from sending a request while there is no view to take the reply.
        isPrepared = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // A reload asked for while the page was in the background runs now that it is in the
        // foreground again.
        if (needReload) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void lazyLoad() {
        // needLoad is cleared before the request, so each owed load is sent at most once; url goes
        // to the inherited loadData overload that takes a UrlHelper.
        if (isPrepared && needLoad && isVisibleToUser) {
            needLoad = false;
            loadData(url);
        }
    }

    /**
     * Asks the server for the tabs; force asks for fresh data.
     */
    @Override
    public void loadData(boolean force) {
        super.loadData(force);
        if (force) {
            // The value stays in url, so later requests sent through url also carry data_ver 0.
            url.putInt("data_ver", 0);
        }
        new HttpHelper(getContext()).request(url, new HttpHelper.HttpListener() {
            @Override
            public boolean onFailure(int what) {
                // The loading state is ended even though no tabs arrived.
                finishLoading();
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                onDataLoaded(result);
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                return false;
            }
        });
    }

    /**
     * Asks for the tabs again.
     */
    @Override
    public void refresh() {
        // Cleared before loading so the next onResume does not send the request again.
        needReload = false;
        loadData(true);
    }

    /**
     * A tabs reply (cached or fresh): the pages are built again when the tabs changed.
     */
    @Override
    public void onDataLoaded(JsonObject result) {
        List<JsonObject> list = result.getList();
        // pager is set only in onCreateView; before the first view the list is just stored, and
        // onCreateView shows it.
        if (pager != null) {
            showTabs(list);
        } else {
            tabs.clear();
            tabs.addAll(list);
        }
    }

    private void showTabs(List<JsonObject> list) {
        // The list's text stands in for a deep comparison; when it matches, the pages already
        // built are kept along with their state, and only a pending subject is looked for.
        String json = list.toString();
        if (json.equals(tabsJson)) {
            selectPendingTab();
            return;
        }
        tabsJson = json;
        tabs.clear();
        tabs.addAll(list);
        pages.clear();
        for (JsonObject tab : tabs) {
            CommonFragment page = createListFragment(tab.getString("url"));
            if (!isRefreshable()) {
                // An existing Bundle is reused so arguments given by createListFragment, such as
                // its url, are kept; a new one is made only when there is none.
                Bundle arguments = page.getArguments() == null ? new Bundle() : page.getArguments();
                arguments.putBoolean("refreshable", false);
                page.setArguments(arguments);
            }
            pages.add(page);
        }
        // With getItemPosition returning POSITION_NONE, this makes the pager drop every old page
        // and take the new ones.
        pagesAdapter.notifyDataSetChanged();
        // Runs after the pages exist so the index passed to setCurrentItem is within the adapter's
        // count.
        selectPendingTab();
    }

    /**
     * Shows the tab of the given subject once the tabs are there.
     */
    public void selectTab(String subjectId) {
        // Stored first, so a subject asked for before the view or the tabs exist is still shown
        // once they arrive.
        pendingSubjectId = subjectId;
        if (pager != null) {
            selectPendingTab();
        }
    }

    private void selectPendingTab() {
        if (TextUtils.isEmpty(pendingSubjectId)) {
            return;
        }
        // Takes the first tab whose subject_id matches and jumps to it without animation; when
        // none matches, the subject stays pending for the next tab list.
        for (int i = 0; i < tabs.size(); i++) {
            if (pendingSubjectId.equals(tabs.get(i).getString("subject_id"))) {
                pager.setCurrentItem(i, false);
                pendingSubjectId = null;
                return;
            }
        }
    }

    public void showManageButton() {
        manageButton.setVisibility(View.VISIBLE);
    }

    public void setManageClickListener(View.OnClickListener listener) {
        manageButton.setOnClickListener(listener);
        manageButton.setVisibility(View.VISIBLE);
    }

    /**
     * The text is resolved now. Items belong in initMenu or later, because onCreateView calls
     * initMenu, whose base version clears the list.
     */
    public void addMenuItem(int textId, int imageId, View.OnClickListener listener) {
        menuItems.add(new MenuItem(getString(textId), imageId, listener));
        if (menuMore != null) {
            menuMore.setVisibility(View.VISIBLE);
        }
    }

    public void clearMenuItems() {
        menuItems.clear();
        if (menuMore != null) {
            // INVISIBLE rather than GONE, so the button keeps its place in the title bar.
            menuMore.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void showMenu() {
        // A new popup is built on each tap and lists menuItems as they are at that moment.
        final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_view, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The popup is closed first; the chosen item's listener then runs with the
                // overflow button as its view.
                popup.dismiss();
                menuItems.get(position).listener.onClick(menuMore);
            }
        });
        ((TextView) view.findViewById(R.id.text)).setText(getTitle());
        popup.setContentView(view);
        // Focusable and outside-touchable, so a tap outside the popup or the back key closes it.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(menuMore);
    }

    /**
     * One overflow entry; its text is already resolved from the string resource when it is added.
     */
    private static class MenuItem {
        final String text;
        final int imageRes;
        final View.OnClickListener listener;

        MenuItem(String text, int imageRes, View.OnClickListener listener) {
            this.text = text;
            this.imageRes = imageRes;
            this.listener = listener;
        }
    }

    /**
     * Reads menuItems directly, so its rows follow the list at the time the popup is shown.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflated only when no recycled row is offered; a recycled row has its text and
                // image overwritten below.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_line_menu_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.text)).setText(menuItems.get(position).text);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(menuItems.get(position).imageRes);
            return view;
        }
    }

    /**
     * Pages are kept in the child fragment manager, so they belong to this fragment and not to the
     * activity.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // New tabs replace the old pages, so no page keeps its place.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabs at the same index as the page from pages.
            return tabs.get(position).getString("title");
        }
    }
}
