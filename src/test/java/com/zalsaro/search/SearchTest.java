/*
 * Tests the search pickers and SearchListActivity. A picker test starts from a form screen that
 * launches SearchActivity for a result; the test builds the picker from that intent, taps its
 * rows, then hands the picker's result back to the form with returnResult, so picker must run
 * before returnResult. List tests open routes with Utils.openRoute and read rows from the
 * SearchListFragment adapter, hot words from the FlowViewGroup and history from the RecyclerView
 * adapter. Before each test the user is signed out and the search_history table is emptied, since
 * both outlast a test.
 */
package com.zalsaro.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.account.Ui;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.BasicSettingActivity;
import com.zalsaro.activity.BoardManageActivity;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.TopicPostActivity;
import com.zalsaro.activity.course.CourseDetailActivity;
import com.zalsaro.database.DBHelper;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.fragment.SearchListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.FlowViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the picker (SearchActivity) and the list with hot words and history (SearchListActivity). */
public class SearchTest extends AppTestBase {

    @Before
    public void signedOutNoHistory() {
        if (HSApplication.isLoggedIn()) {
            // Signed-out is the starting state; tests that need a user sign in themselves.
            HSApplication.clearCurrentUser();
        }
        // the app's database outlives a test: start with no search history
        DBHelper.getInstance().getWritableDatabase().delete("search_history", null, null);
    }

    /** The picker a screen started for its result, opened. */
    private static SearchActivity picker(Activity from) throws InterruptedException {
        // peek leaves the started-for-result entry in place, so returnResult can take the same
        // entry later.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull(started);
        // A request code of 0 or more means the screen asked for a result back.
        assertTrue("the picker is started for its result", started.requestCode >= 0);
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        settle();
        return search;
    }

    private static void returnResult(Activity from, Activity picker) {
        // get consumes the entry peeked earlier in picker, giving the request it was started with.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Delivers the picker's result code and intent to the form as an activity result.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View resultRow(SearchActivity search, int position) {
        ListView list = search.findViewById(R.id.result);
        // A null convert view makes the adapter inflate and bind a new row, so each call returns a
        // distinct view.
        return list.getAdapter().getView(position, null, list);
    }

    private static SearchListFragment listOf(SearchListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchListFragment) {
                return (SearchListFragment) f;
            }
        }
        throw new AssertionError("no list");
    }

    /** The names of the rows a list shows. */
    private static List<String> names(SearchListFragment list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row item is a JsonObject, and its "name" field is what the row shows.
            names.add(((JsonObject) list.getAdapter().getItem(i)).getString("name"));
        }
        return names;
    }

    private static List<String> hotWords(SearchListActivity activity) {
        List<String> words = new ArrayList<>();
        FlowViewGroup group = activity.findViewById(R.id.hotwords);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the hot-word group is a TextView holding one word.
            words.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /** The history list's row at a position, created and bound by its adapter. */
    private static View historyRow(SearchListActivity activity, int position) {
        RecyclerView history = activity.findViewById(R.id.history);
        RecyclerView.Adapter adapter = history.getAdapter();
        // Creates and binds a detached row for the position, so any row can be read or clicked,
        // whether or not it is laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(history, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> history(SearchListActivity activity) {
        RecyclerView history = activity.findViewById(R.id.history);
        List<String> values = new ArrayList<>();
        // The last adapter item is the clear-all row, not a history entry, so it is left out: with
        // one entry the count is 2 and only position 0 is read.
        for (int i = 0; i < history.getAdapter().getItemCount() - 1; i++) {
            values.add(((TextView) historyRow(activity, i).findViewById(R.id.title)).getText().toString());
        }
        return values;
    }

    @Test
    public void collegePickerReturnsTheTappedCollegeToTheProfileForm() throws Exception {
        signIn();
        BasicSettingActivity form = open(BasicSettingActivity.class);
        click(form.findViewById(R.id.college));
        SearchActivity search = picker(form);
        List<String> texts = texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("北京大学", "清华大学", "复旦大学", "上海")));
        // Child 1 of the search box is its EditText, whose hint names what to type.
        assertEquals("输入院校名称", ((EditText) ((ViewGroup) search.findViewById(R.id.search)).getChildAt(1))
                .getHint().toString());

        // Row 1 is 清华大学, whose id cl2 is what the picker returns.
        click(resultRow(search, 1));
        assertTrue(search.isFinishing());
        ArrayList<SelectResult> picked = shadowOf(search).getResultIntent().getParcelableArrayListExtra("selectResult");
        assertEquals("cl2", picked.get(0).getId());
        returnResult(form, search);
        assertEquals("清华大学", ((TextView) form.findViewById(R.id.college)).getText().toString());
    }

    @Test
    public void boardPickerTakesSeveralBoardsBackToBoardManage() throws Exception {
        signIn();
        BoardManageActivity boards = open(BoardManageActivity.class);
        click(boards.findViewById(R.id.search_view));
        SearchActivity search = picker(boards);
        View confirm = search.findViewById(R.id.bt_confirm);
        // The confirm button stays hidden until at least one row is ticked.
        assertEquals(View.GONE, confirm.getVisibility());

        // several rows are ticked; ticking one again takes it back
        View first = resultRow(search, 0);
        // The rows are held so the same views are clicked and checked again below.
        View second = resultRow(search, 3);
        View third = resultRow(search, 2);
        click(first);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkbox).getVisibility());
        click(second);
        click(third);
        // A second click on row 2 unticks it, leaving rows 0 and 3 ticked.
        click(third);
        assertEquals(View.GONE, third.findViewById(R.id.checkbox).getVisibility());
        click(confirm);
        assertTrue(search.isFinishing());
        ArrayList<SelectResult> picked = shadowOf(search).getResultIntent().getParcelableArrayListExtra("selectResult");
        // Two boards come back: 政治交流 from row 0 and 复试调剂 from row 3.
        assertEquals(2, picked.size());
        assertEquals("政治交流", picked.get(0).getName());
        assertEquals("复试调剂", picked.get(1).getName());

        returnResult(boards, search);
        // Waits for the board list to refresh with the returned boards.
        settle();
        List<String> texts = texts(boards);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("政治交流", "复试调剂")));
    }

    @Test
    public void searchShowsHotWordsAndKeepsAHistoryPerList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putBoolean("search", true);
        extras.putString("title", "搜索课程");
        // The "search" extra asks for the search box and the "title" extra names the screen.
        Utils.openRoute(host, "search_list", "course/search", extras, null);
        SearchListActivity search = (SearchListActivity) next(host);
        assertTrue(texts(search).containsAll(Arrays.asList("搜索课程", "热门搜索")));
        // Hot words keep their given order.
        assertEquals(Arrays.asList("政治", "英语", "高等数学", "真题"), hotWords(search));
        assertTrue(history(search).isEmpty());
        CommonSearchView box = search.findViewById(R.id.search);
        assertTrue(box.isShown());

        // a hot word searches for itself: the list shows the courses whose name holds it, and it goes into the history
        click(((ViewGroup) search.findViewById(R.id.hotwords)).getChildAt(0));
        SearchListFragment results = listOf(search);
        // The tapped hot word becomes the keyword in the list fragment's URL.
        assertTrue(results.getArguments().getString("url"), results.getArguments().getString("url").contains("keyword=政治"));
        assertTrue(results.getView().isShown());
        // Hot words and history are hidden while results are showing.
        assertFalse(search.findViewById(R.id.hot_words_history).isShown());
        assertEquals(Arrays.asList("2025考研政治全程班", "考研政治导学课", "政治+英语联报套餐"), names(results));
        // a result opens its route
        click(results.getAdapter().getView(0, null, results.getListView()));
        Activity course = next(search);
        assertTrue(String.valueOf(course), course instanceof CourseDetailActivity);

        // another keyword gives its own rows
        EditText keyword = (EditText) box.getChildAt(1);
        keyword.setText("英语");
        // Sending IME_ACTION_SEARCH submits the keyword as the keyboard's search key does.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("考研英语一核心词汇精讲", "政治+英语联报套餐", "考研英语真题解析（2005-2024）"), names(listOf(search)));

        // the search box clears: hot words and the history come back
        click(box.getChildAt(2));
        assertTrue(search.findViewById(R.id.hot_words_history).isShown());
        // The newest search is listed first: 英语, then 政治.
        assertEquals(Arrays.asList("英语", "政治"), history(search));

        // a history row searches again; its cross deletes it; the last row clears all after a confirmation
        click(historyRow(search, 1));
        // Row 1, 政治, searches again with its own keyword.
        assertTrue(listOf(search).getArguments().getString("url").contains("keyword=政治"));
        // Deleting 政治 leaves only 英语.
        click(historyRow(search, 1).findViewById(R.id.delete));
        assertEquals(Arrays.asList("英语"), history(search));
        // With one entry left, position 1 is the clear-all row.
        click(historyRow(search, 1).findViewById(R.id.clear));
        // The clear only happens after the dialog's positive button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(history(search).isEmpty());
    }

    @Test
    public void listWithoutSearchShowsTheListAndItsPostButton() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject item = new JsonObject();
        item.put("title", "考研动态");
        // The item's title becomes the screen title, and the route carries no search flag.
        Utils.openRoute(host, "search_list", "news/list?board_id=11", item);
        settle();
        SearchListActivity list = (SearchListActivity) next(host);
        assertTrue(texts(list).contains("考研动态"));
        assertFalse(list.findViewById(R.id.search).isShown());
        assertFalse(list.findViewById(R.id.ll_move_layout).isShown());
        SearchListFragment rows = listOf(list);
        assertTrue(rows.getView().isShown());
        assertEquals(2, rows.getAdapter().getCount());
        // A news list has no post button.
        assertEquals(View.GONE, rows.getView().findViewById(R.id.new_topic).getVisibility());

        // a forum board's list carries post_info: its button opens the topic editor
        Utils.openRoute(host, "search_list", "topic/list?board_id=1");
        settle();
        list = (SearchListActivity) next(host);
        View post = listOf(list).getView().findViewById(R.id.new_topic);
        assertEquals(View.VISIBLE, post.getVisibility());
        click(post);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicPostActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets post_info as JSON whose url targets the same board.
        assertEquals("topic/post?board_id=1", new org.json.JSONObject(editor.getStringExtra("post_info")).getString("url"));
    }

    @Test
    public void aTopicWaitingToMoveIsCopiedIntoTheBoardListShown() throws Exception {
        // A signed-in user is needed for the move bar to offer copying.
        Ui.signIn("13800000001");
        // the topic screen keeps the topic to move, then opens the chosen board's list
        com.zalsaro.util.PrefHelper.putString("move_id", "t1");
        Intent board = new Intent(app(), SearchListActivity.class).putExtra("url", "topic/list?board_id=2");
        SearchListActivity list = open(SearchListActivity.class, board);
        View bar = list.findViewById(R.id.ll_move_layout);
        // A stored move_id makes the board list show the move bar.
        assertTrue(bar.isShown());
        int before = listOf(list).getAdapter().getCount();

        click(list.findViewById(R.id.copy_btn_id));
        assertEquals("复制成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(bar.isShown());
        // Copying clears move_id, so the bar does not come back.
        assertEquals("", com.zalsaro.util.PrefHelper.getString("move_id"));
        // The copied topic adds one row to the list.
        assertEquals(before + 1, listOf(list).getAdapter().getCount());

        // with nothing to move, the bar stays away
        list = open(SearchListActivity.class, board);
        // With move_id now empty, a new list shows no move bar.
        assertFalse(list.findViewById(R.id.ll_move_layout).isShown());
    }
}
