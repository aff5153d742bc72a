/*
 * Exercises the forum screens against the sample server through AppTestBase: the forum tab on
 * MainActivity, the topic_detail and search_list routes, the posting and reply screens, and board
 * management. Most tests sign in, drive real views with click and Robolectric shadows, then
 * confirm each change with call(), which requests a server path directly instead of reading the
 * UI. The @Before hook clears the user kept in static state, so a test that skips signIn runs as a
 * visitor. The helpers at the end find the forum tab's view, a list screen's fragment, reply
 * texts, and texts or clickable views inside lists and view trees.
 */
package com.zalsaro.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.BoardManageActivity;
import com.zalsaro.activity.CommentPostActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.TopicPostActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.fragment.SearchListFragment;
import com.zalsaro.fragment.TopicFragment;
import com.zalsaro.network.JsonObject;

import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum: the forum tab, a topic with its replies, posting, replying, like/mark/delete. */
@Config(qualifiers = "w360dp-h1600dp")
public class ForumTest extends AppTestBase {

    /** The app keeps its preferences in statics across tests: each test starts signed out. */
    @Before
    public void startSignedOut() {
        HSApplication.getCurrentUser();
        // Clears whatever user an earlier test signed in, so the visitor test below really runs
        // signed out.
        HSApplication.clearCurrentUser();
    }

    @Test
    public void forumTabListsBoardTopicsAndPostsANewTopic() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        // The tab is found by its label: clickableWithText climbs from the matching TextView to
        // the nearest ancestor that has a click listener.
        click(clickableWithText(main.getWindow().getDecorView(), "论坛"));
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("政治交流", "英语交流", "数学答疑")));
        assertTrue(texts.toString(), texts.contains("马原的“物质与意识”部分怎么背比较快？"));

        // The new-topic button is looked up inside the TopicFragment's own view, which forumTab
        // finds among MainActivity's fragments.
        View newTopic = forumTab(main).findViewById(R.id.new_topic);
        assertEquals(View.VISIBLE, newTopic.getVisibility());
        click(newTopic);
        // next() gives the activity started from the main screen, which must be the posting
        // screen.
        Activity post = next(main);
        assertTrue(String.valueOf(post), post instanceof TopicPostActivity);
        ((EditText) post.findViewById(R.id.title)).setText("新帖：政治选择题怎么刷");
        ((EditText) post.findViewById(R.id.content)).setText("每天刷多少题合适？");
        ((RadioButton) post.findViewById(R.id.rb_talk)).setChecked(true);
        // Title, content and the talk type are all set, so this commit passes the three checks
        // that the refusal test trips one by one, and the posting screen finishes.
        click(post.findViewById(R.id.bt_commit));
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());

        // The new topic is read back from board 1 and must come first, with note_type talk
        // matching the rb_talk choice.
        JsonObject list = call("topic/list?board_id=1");
        assertEquals("新帖：政治选择题怎么刷", list.getList().get(0).getString("title"));
        assertEquals("talk", list.getList().get(0).getString("note_type"));

        // the tab's menu: "my topics" lists what was just posted
        click(forumTab(main).findViewById(R.id.menu_more));
        // The menu lives in a PopupWindow, not in the activity's views, so it is reached through
        // the application shadow's latest popup; item 0 is the my-topics entry.
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        menu.performItemClick(null, 0, 0);
        // The menu item starts a list screen whose url extra carries the my_pub filter, and the
        // same url is then requested directly to check its first row.
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals("topic/list?my_pub=1", mine.getStringExtra("url"));
        assertEquals("新帖：政治选择题怎么刷", call(mine.getStringExtra("url")).getList().get(0).getString("title"));
    }

    @Test
    public void myRepliesListOthersTopicsAndABoardPagesOn() throws Exception {
        signIn();
        // One reply on topic t3 is posted first, so the my-replies list must hold exactly that one
        // topic.
        call("topic/reply?topic_id=t3", "content", "试试泰勒展开");
        // the list screen sends the signed-in user's user_id with every list
        SearchListFragment mine = listOf(openRoute("search_list", "topic/list?my_reply=1"));
        assertEquals(1, mine.getAdapter().getCount());
        // A row's uid is the topic id, so it reads t3.
        assertEquals("t3", ((JsonObject) mine.getAdapter().getItem(0)).getString("uid"));

        // a board with more topics than one page loads the next page at the end of its list
        SearchListFragment board = listOf(openRoute("search_list", "topic/list?board_id=4"));
        // The first page of board 4 holds 10 topics.
        assertEquals(10, board.getAdapter().getCount());
        ListView list = board.getListView();
        // Selecting row 9 moves to the last loaded row. The idle scroll state is then sent by hand
        // through the listener the shadow exposes, which makes the list load its next page.
        list.setSelection(9);
        settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // 10 rows plus the 2 of the next page gives 12; index 11 is the last row loaded, and its
        // board_name is checked.
        assertEquals(12, board.getAdapter().getCount());
        assertEquals("复试调剂", ((JsonObject) board.getAdapter().getItem(11)).getString("board_name"));
    }

    @Test
    public void topicRouteShowsTopicWithRepliesAndAReplyIsReadBack() throws Exception {
        signIn();
        Activity view = openRoute("topic_detail", "topic/view?topic_id=t1");
        assertTrue(view instanceof TopicViewActivity);
        // listTexts builds every adapter row, so replies below the visible part of the list are
        // checked too.
        List<String> texts = listTexts(((TopicViewActivity) view).getListView());
        assertTrue(texts.toString(), texts.contains("马原的“物质与意识”部分怎么背比较快？"));
        assertTrue(texts.toString(), texts.contains("先理解再背，画一张思维导图，把原理、方法论、例子对应起来。"));
        assertTrue(texts.toString(), texts.contains("谢谢学长，我试试！"));
        // The quoted-reply prefix is matched as a substring of the joined texts, not as a whole
        // list entry.
        assertTrue(texts.toString(), texts.toString().contains("英语学长：先理解再背"));

        ViewGroup bar = view.findViewById(R.id.comment);
        // The first child of the comment bar opens the reply screen.
        click(bar.getChildAt(0));
        Activity reply = next(view);
        assertTrue(String.valueOf(reply), reply instanceof CommentPostActivity);
        ((EditText) reply.findViewById(R.id.content)).setText("用思维导图确实好记");
        click(reply.findViewById(R.id.menu_text));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());
        // The reply screen returns the new reply count in its result intent; 0 is the fallback
        // when the extra is absent, and 3 is expected after this reply.
        assertEquals(3, shadowOf(reply).getResultIntent().getIntExtra("reply_count", 0));

        // A fresh topic route fetches the topic again, showing the reply was stored on the server
        // and not only added to the old screen.
        Activity again = openRoute("topic_detail", "topic/view?topic_id=t1");
        assertTrue(listTexts(((TopicViewActivity) again).getListView()).contains("用思维导图确实好记"));
    }

    @Test
    public void ownTopicIsLikedMarkedAndDeleted() throws Exception {
        signIn();
        // The topic is created through the server so the signed-in user owns it; its topic_id
        // drives every later request in this test.
        JsonObject posted = call("topic/post?board_id=2", "title", "我的帖子", "content", "内容", "note_type", "talk");
        String id = posted.getString("topic_id");
        Activity view = openRoute("topic_detail", "topic/view?topic_id=" + id);

        click(view.findViewById(R.id.like));
        assertTrue(call("topic/view?topic_id=" + id).getJsonObject("head").getBoolean("is_liked"));

        click(view.findViewById(R.id.menu_more));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.list);
        // Item 0 of the topic's more menu marks the topic; settle() lets that request finish
        // before the toast is read.
        menu.performItemClick(null, 0, 0);
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id, call("topic/list?my_mark=1").getList().get(0).getString("uid"));

        click(view.findViewById(R.id.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deletion goes through the confirm dialog's positive button.
        click(confirm.findViewById(R.id.positive));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
        // The deleted topic can still be fetched by id, and its state must read 1.
        assertEquals(1, call("topic/view?topic_id=" + id).getInt("state"));
    }

    @Test
    public void followingATopicIsKeptApartFromItsMark() throws Exception {
        signIn();
        TopicViewActivity view = (TopicViewActivity) openRoute("topic_detail", "topic/view?topic_id=t2");
        TextView follow = view.findViewById(R.id.notify);
        assertEquals("+ 关注本帖", follow.getText().toString());
        click(follow);
        // Following changes the button label at once.
        assertEquals("已关注", follow.getText().toString());
        JsonObject head = call("topic/view?topic_id=t2").getJsonObject("head");
        // is_notify turns on while is_marked stays false, so following and marking are separate
        // flags.
        assertTrue(head.getBoolean("is_notify"));
        assertFalse(head.getBoolean("is_marked"));
        // A newly opened page shows the followed label again, so the state comes from the server
        // when the page loads.
        assertEquals("已关注", ((TextView) openRoute("topic_detail", "topic/view?topic_id=t2").findViewById(R.id.notify)).getText().toString());
    }

    @Test
    public void postingRefusesAnEmptyTitleAMissingTypeAndAPostWithoutBoard() throws Exception {
        signIn();
        // post_info gives only the post url and no board, which is why the last attempt below asks
        // for a board.
        Intent intent = new Intent(app(), TopicPostActivity.class).putExtra("post_info", "{\"url\":\"topic/post\"}");
        TopicPostActivity post = open(TopicPostActivity.class, intent);
        // With nothing filled in, the empty-title check fires first.
        click(post.findViewById(R.id.bt_commit));
        assertEquals(app().getString(R.string.post_empty_title), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.title)).setText("没有版块的帖子");
        ((EditText) post.findViewById(R.id.content)).setText("内容");
        click(post.findViewById(R.id.bt_commit));
        // With a title and content but no type chosen, a dialog asks for the type.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请根据界面提示选择正确的帖子类别"));
        ShadowDialog.getLatestDialog().dismiss();

        ((RadioButton) post.findViewById(R.id.rb_talk)).setChecked(true);
        // With title, content and type set, the missing board is the only check left.
        click(post.findViewById(R.id.bt_commit));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("请先选择要发帖的版块"));
        assertFalse(post.isFinishing());
        // The screen stays open, and the refusal dialog's positive button starts the board picker
        // on board/search.
        click(refused.findViewById(R.id.positive));
        Intent picker = shadowOf(post).getNextStartedActivity();
        assertEquals("board/search", picker.getStringExtra("url"));
    }

    @Test
    public void ownTopicIsEditedAndOwnReplyDeleted() throws Exception {
        signIn();
        // A reply goes on the user's own topic and another on t3; only the first belongs on this
        // page.
        String id = call("topic/post?board_id=3", "title", "旧标题", "content", "内容", "note_type", "talk").getString("topic_id");
        call("topic/reply?topic_id=" + id, "content", "我的回复");
        call("topic/reply?topic_id=t3", "content", "别人帖子里的回复");
        TopicViewActivity view = (TopicViewActivity) openRoute("topic_detail", "topic/view?topic_id=" + id);

        // The edit button opens the posting screen prefilled with the old title.
        click(view.findViewById(R.id.itv_edit_btn));
        Activity edit = next(view);
        assertEquals("旧标题", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("新标题");
        ((RadioButton) edit.findViewById(R.id.rb_talk)).setChecked(true);
        click(edit.findViewById(R.id.bt_commit));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results between activities, so the test hands RESULT_OK
        // back to the topic page, which then reloads and shows the new title.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(listTexts(view.getListView()).contains("新标题"));

        // Row 1 is built straight from the adapter; with the topic at row 0, it holds the user's
        // own reply.
        View reply = view.getListView().getAdapter().getView(1, null, view.getListView());
        click(reply.findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(listTexts(view.getListView()).contains("我的回复"));
        // The count hint formatted with 0 must appear, since the only reply is gone.
        assertTrue(texts(view).contains(String.format(app().getString(R.string.topic_comment_count_hint), 0)));
    }

    @Test
    public void visitorsReadTopicsButLikingAsksThemToSignIn() throws Exception {
        // There is no signIn here: the @Before hook leaves this test as a visitor.
        TopicViewActivity view = (TopicViewActivity) openRoute("topic_detail", "topic/view?topic_id=t1");
        assertTrue(listTexts(view.getListView()).contains("谢谢学长，我试试！"));
        // Delete and edit stay hidden from a visitor, and like asks them to sign in.
        assertEquals(View.GONE, view.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.itv_edit_btn).getVisibility());
        click(view.findViewById(R.id.like));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheAuthorAndReverseOrderReloadTheReplies() throws Exception {
        signIn();
        TopicViewActivity view = (TopicViewActivity) openRoute("topic_detail", "topic/view?topic_id=t1");
        // replies() reads the page's data list rather than its views, so the order can be compared
        // directly before and after each toggle.
        List<String> inOrder = replies(view);
        click(view.findViewById(R.id.reverse));
        java.util.Collections.reverse(inOrder);
        // Reverse reloads the replies, and they must equal the first order reversed.
        assertEquals(inOrder, replies(view));
        click(view.findViewById(R.id.only_author));
        assertTrue(replies(view).contains("谢谢学长，我试试！"));
        // After only-author, every remaining reply must have pub_user "2".
        for (JsonObject reply : view.getDataList()) {
            assertEquals("2", reply.getString("pub_user"));
        }
    }

    @Test
    public void boardManageAddsASuggestedBoardAndTheForumTabsFollow() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        click(clickableWithText(main.getWindow().getDecorView(), "论坛"));
        View forum = forumTab(main);
        // The manage button on the forum tab opens BoardManageActivity.
        click(forum.findViewById(R.id.tab_manage));
        Activity manage = next(main);
        assertTrue(String.valueOf(manage), manage instanceof BoardManageActivity);
        List<String> texts = texts(manage);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("政治交流", "英语交流", "数学答疑", "复试调剂")));

        ListView suggestions = manage.findViewById(R.id.suggest_list);
        // The first suggestion's add button is built from the adapter and clicked; leaving through
        // back then asks whether to save.
        click(suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.suggest_add));
        click(manage.findViewById(R.id.back_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Confirming the save closes the manage screen and leaves 4 selected boards on the server.
        assertTrue(manage.isFinishing());
        assertEquals(4, call("board/select?type=0").getList().size());
        settle();
        // After settle the forum tab's own view lists the added board, so the tab follows the
        // saved selection.
        assertTrue(texts(forum).toString(), texts(forum).contains("复试调剂"));
    }

    @Test
    public void anUnsentReplyIsKeptAsADraftUntilItIsSent() throws Exception {
        signIn();
        Intent intent = new Intent(app(), CommentPostActivity.class).putExtra("url", "topic/reply?topic_id=t3");
        // setup() creates and resumes the reply screen on topic t3.
        ActivityController<CommentPostActivity> first = Robolectric.buildActivity(CommentPostActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.content)).setText("还没写完的回复");
        // The back key comes before teardown; the unsent text must then be restored into a later
        // screen opened with the same intent.
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.pause().stop().destroy();

        ActivityController<CommentPostActivity> second = Robolectric.buildActivity(CommentPostActivity.class, intent).setup();
        EditText content = second.get().findViewById(R.id.content);
        assertEquals("还没写完的回复", content.getText().toString());
        // Sending the restored text succeeds.
        click(second.get().findViewById(R.id.menu_text));
        assertTrue(ShadowToast.showedToast("回复成功"));
        second.pause().stop().destroy();

        CommentPostActivity third = open(CommentPostActivity.class, intent);
        // A reply that has been sent no longer leaves a draft, so a third screen opens empty.
        assertEquals("", ((EditText) third.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void editingAReplyKeepsTheDraftOfANewOne() throws Exception {
        signIn();
        Intent intent = new Intent(app(), CommentPostActivity.class).putExtra("url", "topic/reply?topic_id=t3");
        ActivityController<CommentPostActivity> draft = Robolectric.buildActivity(CommentPostActivity.class, intent).setup();
        ((EditText) draft.get().findViewById(R.id.content)).setText("还没写完的回复");
        // This time no back key is sent, and the draft still survives destroy.
        draft.pause().stop().destroy();

        // An edit screen for an existing reply, built from the same url plus is_edit and value, is
        // opened and closed; it must not overwrite the new-reply draft.
        Intent edit = new Intent(intent).putExtra("is_edit", true).putExtra("value", "改过的旧回复");
        Robolectric.buildActivity(CommentPostActivity.class, edit).setup().pause().stop().destroy();

        CommentPostActivity again = open(CommentPostActivity.class, intent);
        assertEquals("还没写完的回复", ((EditText) again.findViewById(R.id.content)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** The view of the main screen's forum tab (TopicFragment). */
    private static View forumTab(Activity main) {
        // Scans MainActivity's fragments for the TopicFragment and returns its view, failing the
        // test if the forum tab was never added.
        for (Fragment tab : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof TopicFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no forum tab");
    }

    /** The list of a list screen (SearchListActivity). */
    private static SearchListFragment listOf(Activity activity) {
        // Scans the list screen's fragments for its SearchListFragment, failing the test when none
        // is attached.
        for (Fragment f : ((SearchListActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchListFragment) {
                return (SearchListFragment) f;
            }
        }
        throw new AssertionError("no list");
    }

    /** The reply texts of a topic page, in list order. */
    private static List<String> replies(TopicViewActivity view) {
        // Reads the content of each reply in the page's data list, keeping list order.
        List<String> contents = new java.util.ArrayList<>();
        for (JsonObject reply : view.getDataList()) {
            contents.add(reply.getString("content"));
        }
        return contents;
    }


    /** The texts of every row of a list (headers included), laid out or not. */
    private static List<String> listTexts(ListView list) {
        // getView with a null convertView builds each row afresh, so rows outside the screen are
        // included.
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Searches the tree depth-first in child order for a TextView whose whole text equals the
     * given text, then walks up its parents to the first view with a click listener. A match with
     * no clickable ancestor lets the search go on, and null means no clickable match was found.
     */
    private static View clickableWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aModeratorMovesATopicToTheBoardPickedOnTheMoveScreen() throws Exception {
        signIn();
        // The first signed-in user sees no move button on t4.
        assertEquals(View.GONE, openRoute("topic_detail", "topic/view?topic_id=t4").findViewById(R.id.itv_move_btn).getVisibility());
        // Signing in as another account shows the move button on the same topic.
        com.zalsaro.account.Ui.signIn("13800000003");
        Activity view = com.zalsaro.account.Ui.route("topic_detail", "topic/view?topic_id=t4");
        click(view.findViewById(R.id.itv_move_btn));
        // The move button starts a board picker for result; tapping a board and returnResult hand
        // the choice back, and the topic page then opens that board's list.
        Activity picker = com.zalsaro.account.Ui.openForResult(view);
        com.zalsaro.account.Ui.tap(picker, "英语交流");
        com.zalsaro.account.Ui.returnResult(view, picker);
        Activity board = next(view);
        assertEquals("topic/list?board_id=2", board.getIntent().getStringExtra("url"));
        // cut_btn_id on the board list performs the move; the server then reports board 2 and its
        // name for t4.
        click(board.findViewById(R.id.cut_btn_id));
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        JsonObject moved = call("topic/view?topic_id=t4").getJsonObject("head");
        assertEquals("2", moved.getString("board_id"));
        assertEquals("英语交流", moved.getString("board_name"));
    }
}
