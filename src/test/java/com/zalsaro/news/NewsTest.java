/*
 * Robolectric tests for the news feature: the news tab inside MainActivity, the article screen
 * with its body, related items and comment page, marking an article, and commenting, replying,
 * liking and deleting. Articles are opened by routing a news_detail route from a bare host
 * Activity, so each check passes through the same route handling the app uses. Overflow menu
 * entries sit in private lists, so menuItem and tapMenu reach them by reflection on the menuItems
 * field of the declaring class and on each item's text, listener and imageRes. What the server
 * keeps is checked by opening the article again and reading the reloaded comment rows.
 */
package com.zalsaro.news;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.CommentPostActivity;
import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.common.CommonPagerFragment;
import com.zalsaro.common.ParentListFragment;
import com.zalsaro.fragment.NewsCommentFragment;
import com.zalsaro.fragment.NewsFragment;
import com.zalsaro.fragment.NewsListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the news tab, the article screen with its comments, marks. */
public class NewsTest extends AppTestBase {

    /** The app keeps its preferences and user in statics across tests: each test starts signed out. */
    @Before
    public void signedOut() {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        // The last config time is also set back to 0, so a value stored by an earlier test does
        // not carry over.
        HSApplication.setLastConfigTime(0L);
    }

    private static NewsViewActivity article(String newsId) throws InterruptedException {
        // A plain Activity is built to host the route. The activity it starts next must be a
        // NewsViewActivity, and on failure the assertion message shows what was started instead.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openRoute(host, "news_detail", "news/view?news_id=" + newsId);
        Activity news = next(host);
        assertTrue(String.valueOf(news), news instanceof NewsViewActivity);
        return (NewsViewActivity) news;
    }

    /**
     * Returns the first fragment that is an instance of cls, so a subclass also matches; when none
     * matches, the test fails and the message lists every fragment.
     */
    private static <T> T fragment(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + fragments);
    }

    /** The overflow menu item with this text (the menu lists are private: read by reflection). */
    private static Object menuItem(Object owner, Class<?> declaring, String text) throws Exception {
        // getDeclaredField only sees fields declared on declaring itself, so callers pass the
        // class that declares menuItems (CommonActivity or CommonPagerFragment) rather than the
        // runtime class of owner.
        Field items = declaring.getDeclaredField("menuItems");
        items.setAccessible(true);
        for (Object item : (List<?>) items.get(owner)) {
            // Each item's text field is looked up on the item's own class, and the first item
            // whose text equals text is returned.
            Field t = item.getClass().getDeclaredField("text");
            t.setAccessible(true);
            if (text.equals(t.get(item))) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void tapMenu(Object owner, Class<?> declaring, String text, View anchor) throws Exception {
        // Calls the item's listener directly with anchor as the clicked view (the tab's menus are
        // tapped with null), then settles pending work so the effects can be asserted.
        Object item = menuItem(owner, declaring, text);
        Field listener = item.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((View.OnClickListener) listener.get(item)).onClick(anchor);
        settle();
    }

    private static int menuIcon(CommonActivity<?> activity, String text) throws Exception {
        // The found item is cast to CommonActivity.MenuItem so that its imageRes, the drawable
        // currently set for that entry, can be read.
        return ((CommonActivity.MenuItem) menuItem(activity, CommonActivity.class, text)).imageRes;
    }

    private static List<String> uids(List<JsonObject> rows) {
        List<String> uids = new ArrayList<>();
        for (JsonObject row : rows) {
            uids.add(row.getString("uid"));
        }
        return uids;
    }

    private static List<String> rows(ParentListFragment list) {
        // Reads the rows through the adapter rather than through a data list, so the result is
        // what the list would show, then maps them to their uid values.
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((JsonObject) list.getAdapter().getItem(i));
        }
        return uids(rows);
    }

    /** The list's row for a comment, as its adapter binds it. */
    private static View commentRow(NewsCommentFragment comments, String uid) {
        // Finds the data index of the comment with this uid and binds the adapter's view for that
        // index, so tests can inspect one row's buttons.
        List<JsonObject> rows = comments.getDataList();
        for (int i = 0; i < rows.size(); i++) {
            if (uid.equals(rows.get(i).getString("uid"))) {
                return comments.getAdapter().getView(i, null, comments.getListView());
            }
        }
        throw new AssertionError("no comment row " + uid);
    }

    @Test
    public void newsTabShowsTheBoardsAndAnArticleOpensFromTheList() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The tab row is taken as the last child of the view pager's parent; clicking that row's
        // child at index 4 must bring up NewsFragment.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.view_pager).getParent();
        click(((ViewGroup) column.getChildAt(column.getChildCount() - 1)).getChildAt(4));
        NewsFragment news = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class);
        List<String> texts = texts(news.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("资讯", "考研动态", "院校资讯")));
        NewsListFragment board = fragment(news.getChildFragmentManager().getFragments(), NewsListFragment.class);
        // The first board's list must load rows n1 and then n2.
        assertEquals(Arrays.asList("n1", "n2"), rows(board));

        ListView list = board.getListView();
        // performItemClick with a null view at position 1 opens the second row, n2, through its
        // route.
        list.performItemClick(null, 1, 1);
        settle();
        Activity article = next(main);
        assertTrue(String.valueOf(article), article instanceof NewsViewActivity);
        assertEquals("news/view?news_id=n2", article.getIntent().getStringExtra("url"));

        // the manage button opens the news boards (type 1), the menu the news help
        click(news.getView().findViewById(R.id.tab_manage));
        // getNextStartedActivity consumes the intent it returns, so the help check that follows
        // sees only what the menu tap started.
        android.content.Intent manage = shadowOf(main).getNextStartedActivity();
        assertEquals(com.zalsaro.activity.BoardManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(1, manage.getIntExtra("type", 0));
        tapMenu(news, CommonPagerFragment.class, main.getString(R.string.help_center), null);
        assertEquals("article/guide?type=news", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // boards saved elsewhere (board/select, then the update broadcast) come back as the tabs
        signIn();
        // The boards are saved with a direct request to board/select, type 1, holding a single
        // board 13. The listener ignores the outcome, and settle lets the request complete before
        // the broadcast is sent.
        com.zalsaro.network.UrlHelper save = new com.zalsaro.network.UrlHelper("board/select");
        save.addParam("type", 1);
        save.addParam("list", "[{\"board_id\":\"13\"}]");
        new com.zalsaro.network.HttpHelper(app()).request(save, new com.zalsaro.network.HttpHelper.HttpListener() {
            public boolean onFailure(int what) {
                return false;
            }

            public void onSuccess(JsonObject result, int what) {
            }

            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                return false;
            }
        });
        settle();
        // After the update broadcast the tab must show the saved board's name and no longer the
        // earlier first board.
        app().sendBroadcast(new android.content.Intent("com.zalsaro.anim_broadcast.update_forum_news_top"));
        settle();
        texts = texts(news.getView());
        assertTrue(texts.toString(), texts.contains("招生简章"));
        assertFalse(texts.contains("考研动态"));
    }

    @Test
    public void articleShowsItsBodyRelatedNewsAndComments() throws Exception {
        // The article is opened through its route; the texts read below cover the body, its author
        // and date, the related list and the loaded comments.
        NewsViewActivity news = article("n1");
        // the comment page loads once it is shown
        news.switchPage(1);
        settle();
        List<String> texts = texts(news);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2025年全国硕士研究生招生考试报名公告发布",
                "考研学堂编辑部", "2024-06-02", "相关推荐", "考研倒计时100天，如何安排冲刺复习？",
                "终于等到了，准备报名！")));
        NewsCommentFragment comments = fragment(news.getSupportFragmentManager().getFragments(), NewsCommentFragment.class);
        // The first two comments must be nr1 and nr2, in that order.
        assertEquals(Arrays.asList("nr1", "nr2"), uids(comments.getDataList().subList(0, 2)));
        // a comment without an ad shows no ad line
        assertEquals(View.GONE, commentRow(comments, "nr1").findViewById(R.id.ll_ad).getVisibility());
        // The count label follows the number of loaded rows; with two rows it reads "2条评论".
        assertTrue(texts.contains(comments.getDataList().size() + "条评论"));

        // back on the comment page returns to the article
        news.switchPage(1);
        // onKeyDown is called directly with a back key while page 1 is shown; the activity must
        // not finish, and the pager must be back on page 0.
        news.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(news.isFinishing());
        assertEquals(0, ((android.support.v4.view.ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void markingNeedsSignInAndTheMarkShowsInMyMarks() throws Exception {
        // Signed out, tapping the mark entry only raises the sign-in toast, and the entry keeps
        // the empty star icon.
        NewsViewActivity news = article("n3");
        String mark = news.getString(R.string.news_menu_item_mark);
        tapMenu(news, CommonActivity.class, mark, news.findViewById(R.id.menu_more));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.menu_image_star, menuIcon(news, mark));

        signIn();
        // Signed in, a fresh article instance is marked: the toast confirms it, and the same
        // entry's icon becomes the filled star.
        news = article("n3");
        tapMenu(news, CommonActivity.class, mark, news.findViewById(R.id.menu_more));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.menu_image_stared, menuIcon(news, mark));
        // opened again, the article comes marked from the server
        news = article("n3");
        assertEquals(R.drawable.menu_image_stared, menuIcon(news, mark));

        // the news tab's "my marks" lists it
        MainActivity main = open(MainActivity.class);
        NewsFragment tab = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class);
        // The tab's menu list is declared on CommonPagerFragment, so that class is passed to the
        // reflection. Its my-marks entry must open a SearchListActivity whose list holds only n3.
        tapMenu(tab, CommonPagerFragment.class, main.getString(R.string.setting_item_mark), null);
        Activity marks = next(main);
        assertTrue(String.valueOf(marks), marks instanceof SearchListActivity);
        ParentListFragment list = fragment(((SearchListActivity) marks).getSupportFragmentManager().getFragments(),
                ParentListFragment.class);
        assertEquals(Arrays.asList("n3"), rows(list));
    }

    private static NewsCommentFragment comments(NewsViewActivity news) throws InterruptedException {
        // The fragment is looked up before the page switch and returned after the load settles;
        // later calls for the same article therefore return the same instance that the tests hold.
        NewsCommentFragment comments = fragment(news.getSupportFragmentManager().getFragments(), NewsCommentFragment.class);
        // the comment page loads once it is shown
        news.switchPage(1);
        settle();
        return comments;
    }

    /** Writes a comment in the editor the article started for its result, and hands the result back. */
    private static void post(NewsViewActivity news, String text) throws InterruptedException {
        // The article must have started the editor for a result, and the editor is built from that
        // very intent, so extras such as url or refer_id reach it.
        ShadowActivity.IntentForResult started = shadowOf(news).getNextStartedActivityForResult();
        assertNotNull("the comment editor is started for its result", started);
        CommentPostActivity post = Robolectric.buildActivity(CommentPostActivity.class, started.intent).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText(text);
        click(post.findViewById(R.id.menu_text));
        assertTrue(post.isFinishing());
        // Hands the editor's result code and data back to the article under the original request
        // intent, as on a real return; the count is checked afterwards by the caller.
        shadowOf(news).receiveResult(started.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        settle();
    }

    @Test
    public void signedInUserCommentsRepliesLikesAndDeletesOwnComment() throws Exception {
        // Starting from two comments, each post raises the count by one: 2, then 3 after the new
        // comment, then 4 after the reply.
        signIn();
        NewsViewActivity news = article("n1");
        NewsCommentFragment comments = comments(news);
        assertTrue(texts(news).contains("2条评论"));

        // the bottom bar's editor posts to this article; the count follows
        click(((ViewGroup) news.findViewById(R.id.comment)).getChildAt(0));
        // peek leaves the started intent in place for post to consume; its url must be the reply
        // path for this article.
        assertEquals("news/reply?news_id=n1", shadowOf(news).peekNextStartedActivityForResult().intent.getStringExtra("url"));
        post(news, "我也准备好了");
        assertTrue(texts(news).contains("3条评论"));
        // a reply to a comment quotes it
        click(commentRow(comments, "nr1").findViewById(R.id.reply));
        // The reply editor must receive the quoted comment's uid as refer_id.
        assertEquals("nr1", shadowOf(news).peekNextStartedActivityForResult().intent.getStringExtra("refer_id"));
        post(news, "谢谢提醒");
        assertTrue(texts(news).contains("4条评论"));
        // a like
        click(commentRow(comments, "nr1").findViewById(R.id.like));

        // all of it is kept by the server
        news = article("n1");
        comments = comments(news);
        List<JsonObject> rows = comments.getDataList();
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).getBoolean("is_liked"));
        assertEquals(1, rows.get(0).getInt("like_count"));
        assertEquals("我也准备好了", rows.get(2).getString("content"));
        assertEquals("谢谢提醒", rows.get(3).getString("content"));
        assertEquals("政治小能手：终于等到了，准备报名！", rows.get(3).getString("refer_text"));

        // only one's own comment can be deleted, after a confirmation
        assertEquals(View.GONE, commentRow(comments, "nr1").findViewById(R.id.delete).getVisibility());
        // The uid of the comment posted in this test marks the user's own row; nr1 belongs to
        // someone else and must show no delete button.
        String mine = rows.get(2).getString("uid");
        click(commentRow(comments, mine).findViewById(R.id.delete));
        // Only the dialog's positive button removes the row. The count drops from 4 to 3, and the
        // row stays gone when the article is opened once more.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.positive));
        assertFalse(uids(comments.getDataList()).contains(mine));
        assertTrue(texts(news).contains("3条评论"));
        assertFalse(uids(comments(article("n1")).getDataList()).contains(mine));
    }

    @Test
    public void anImageTagWithoutSlashKeepsTheArticlesOtherTags() {
        // An img tag without a closing slash must not swallow the markup that follows it: the
        // paragraph after it must survive the conversion.
        String html = Utils.convertImgTags("<img src=\"a.png\"><p>正文</p>");
        assertTrue(html, html.contains("<p>正文</p>"));
    }
}
