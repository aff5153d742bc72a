/*
 * Robolectric tests that drive the messaging and push screens end to end: the message list's inbox
 * and sent box, reading and replying to a message, the message editor's checks and its kept draft,
 * the stored push list, the push and ringer switches, and the notification badge count. Every test
 * first passes through signedOut, and the tests that need a user call signIn themselves. The
 * helpers box and titles pick a MessageListFragment out of an activity by its "type" argument and
 * read the titles of its loaded rows. Several tests open a screen a second time to check that what
 * an earlier step wrote is read back on the new open.
 */
package com.zalsaro.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.MessageListActivity;
import com.zalsaro.activity.MessageManagerSettingActivity;
import com.zalsaro.activity.MessagePostActivity;
import com.zalsaro.activity.MessageViewActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.PushListActivity;
import com.zalsaro.activity.PushSettingActivity;
import com.zalsaro.fragment.MessageListFragment;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages and push: the message list, a message, sending one, the push list and settings. */
public class MessagesTest extends AppTestBase {

    /** The app keeps its preferences and user in statics across tests: each test starts signed out. */
    @Before
    public void signedOut() {
        // Several tests here assert signed-out behaviour, such as the inbox-only list and the
        // sign-in toast, so a user signed in by an earlier test must not carry over; the clear
        // only runs when someone is signed in.
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
    }

    /**
     * Scans the fragments held by the activity's support fragment manager and returns the first
     * MessageListFragment whose "type" argument equals type; below, "read" selects the inbox and
     * "send" the sent box. If no fragment matches, the test fails with an AssertionError naming
     * the type.
     */
    private static MessageListFragment box(MessageListActivity messages, String type) {
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageListFragment && type.equals(f.getArguments().getString("type"))) {
                return (MessageListFragment) f;
            }
        }
        throw new AssertionError("no box " + type);
    }

    /**
     * Collects the "title" field of every loaded row in list order, so a test can compare the
     * whole list with an expected order in one assertion.
     */
    private static List<String> titles(MessageListFragment box) {
        List<String> titles = new ArrayList<>();
        for (JsonObject row : box.getDataList()) {
            titles.add(row.getString("title"));
        }
        return titles;
    }

    /**
     * The inbox must hold exactly two messages in this order: index 0 is from another user and can
     * be answered, index 1 is the system welcome message, which starts unread.
     */
    @Test
    public void signedInUserReadsAMessageAndRepliesAndTheReplyIsInTheSentBox() throws Exception {
        signIn();
        MessageListActivity messages = open(MessageListActivity.class);
        assertTrue(texts(messages).containsAll(Arrays.asList("我的消息", "收件箱", "发件箱")));
        MessageListFragment inbox = box(messages, "read");
        assertEquals(Arrays.asList("一起组队学习吗？", "欢迎来到考研学堂"), titles(inbox));

        // a row opens the message through its route, and its unread dot goes; a system message has no reply
        View unread = inbox.getAdapter().getView(1, null, inbox.getListView());
        // The row at position 1 is bound straight from the adapter; its indicator must be VISIBLE
        // before the click and GONE afterwards on the same view instance.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.indicator).getVisibility());
        click(unread);
        assertEquals(View.GONE, unread.findViewById(R.id.indicator).getVisibility());
        // The opened screen must be a MessageViewActivity showing the title and the system-message
        // label, and it must offer no reply text.
        Activity message = next(messages);
        assertTrue(String.valueOf(message), message instanceof MessageViewActivity);
        assertTrue(texts(message).containsAll(Arrays.asList("欢迎来到考研学堂", "系统消息")));
        assertFalse(texts(message).contains("回复"));

        // Position 0 is bound again and clicked; its message screen must show the title, the
        // sender's name and the body.
        click(inbox.getAdapter().getView(0, null, inbox.getListView()));
        message = next(messages);
        assertTrue(texts(message).containsAll(Arrays.asList("一起组队学习吗？", "政治小能手", "看到你也在准备政治，要不要一起打卡？")));

        // reply: the editor is addressed to the sender, with the title marked as a reply
        click(message.findViewById(R.id.menu_text));
        // The editor started by the reply menu has its title field prefilled with the reply prefix
        // followed by the original title.
        Activity post = next(message);
        assertTrue(String.valueOf(post), post instanceof MessagePostActivity);
        assertEquals("回复：一起组队学习吗？", ((TextView) post.findViewById(R.id.title)).getText().toString());
        ((EditText) post.findViewById(R.id.content)).setText("好呀，一起打卡");
        // Sending must show the success toast and finish the editor; the sent box is checked
        // afterwards on a fresh list.
        click(post.findViewById(R.id.menu_text));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());

        // A new MessageListActivity reloads both boxes, so the reply and the read flag are checked
        // as stored rather than as held by the old fragments. The reply must be the first sent
        // row, carrying the typed content.
        messages = open(MessageListActivity.class);
        MessageListFragment sent = box(messages, "send");
        assertEquals("回复：一起组队学习吗？", titles(sent).get(0));
        assertEquals("好呀，一起打卡", sent.getDataList().get(0).getString("content"));
        // the message that was read has no dot any more
        assertTrue(box(messages, "read").getDataList().get(1).getBoolean("is_read"));
    }

    /**
     * Signed out, the list must show the inbox label but not the sent-box label, load no rows,
     * show the empty text and raise the sign-in toast.
     */
    @Test
    public void signedOutTheMessageListHasOnlyTheInboxAndItIsEmpty() throws Exception {
        MessageListActivity messages = open(MessageListActivity.class);
        List<String> texts = texts(messages);
        assertTrue(texts.toString(), texts.contains("收件箱"));
        assertFalse(texts.contains("发件箱"));
        MessageListFragment inbox = box(messages, "read");
        assertTrue(inbox.getDataList().isEmpty());
        assertEquals(View.VISIBLE, inbox.getView().findViewById(R.id.empty_text).getVisibility());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageNeedsTitleAndContentAndADraftIsKept() throws Exception {
        signIn();
        // The editor is built directly with a user_read extra naming the recipient, so no list
        // screen is involved; the same intent is reused below to build the editor again.
        Intent intent = new Intent(app(), MessagePostActivity.class).putExtra("user_read", "2");
        ActivityController<MessagePostActivity> controller = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        MessagePostActivity post = controller.get();
        EditText title = post.findViewById(R.id.title);
        EditText content = post.findViewById(R.id.content);
        // The title is checked before the content: the first send, with both fields empty, names
        // the title, and only once a title is set does the toast name the content. The editor
        // stays open after these failed sends.
        click(post.findViewById(R.id.menu_text));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("资料");
        click(post.findViewById(R.id.menu_text));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // left unsent, the text is there when the editor opens again
        content.setText("能分享一下笔记吗");
        // Pause, stop and destroy run the editor's whole teardown without a send. A new instance
        // built from the same intent must show both texts, and sending them now finishes it.
        controller.pause().stop().destroy();
        post = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
        assertEquals("资料", ((EditText) post.findViewById(R.id.title)).getText().toString());
        assertEquals("能分享一下笔记吗", ((EditText) post.findViewById(R.id.content)).getText().toString());
        click(post.findViewById(R.id.menu_text));
        assertTrue(post.isFinishing());
    }

    @Test
    public void pushListShowsTheKeptPushesAndOpensTheirRoutes() throws Exception {
        // With nothing stored, the push list shows its empty text.
        PushListActivity empty = open(PushListActivity.class);
        assertTrue(texts(empty).contains("暂时没有推送记录！"));

        // A kept push is stored as a JSON array under "messages" in the push_message_cache
        // preferences, and its "json" field is itself a JSON string that carries the route action
        // and URL. commit() writes synchronously, so the list opened next can read it.
        JSONObject push = new JSONObject().put("title", "报名提醒").put("name", "考研学堂").put("time", "2024-06-02 10:00:00")
                .put("json", new JSONObject().put("action", "news_detail").put("action_url", "news/view?news_id=n1").toString());
        app().getSharedPreferences("push_message_cache", Context.MODE_PRIVATE).edit()
                .putString("messages", new JSONArray().put(push).toString()).commit();
        PushListActivity pushes = open(PushListActivity.class);
        // The row must show the title, the name and the date part of the stored time.
        assertTrue(texts(pushes).containsAll(Arrays.asList("报名提醒", "考研学堂", "2024-06-02")));
        ListView list = pushes.findViewById(R.id.lv_pushList);
        // Clicking the first row follows the stored route: the news_detail action must open
        // NewsViewActivity with action_url as its url extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        Activity news = next(pushes);
        assertTrue(String.valueOf(news), news instanceof NewsViewActivity);
        assertEquals("news/view?news_id=n1", news.getIntent().getStringExtra("url"));
    }

    @Test
    public void pushAndRingSwitchesAreKept() throws Exception {
        // Each switch writes its preference when clicked, so the values are read straight from
        // PrefHelper. The default passed to getBoolean is the opposite of the expected value, so a
        // key that was never written fails the check; message_reply was not clicked and must still
        // read true.
        PushSettingActivity push = open(PushSettingActivity.class);
        click(push.findViewById(R.id.topic_reply));
        click(push.findViewById(R.id.news_vibrate));
        assertFalse(PrefHelper.getBoolean("key_topic_reply", true));
        assertFalse(PrefHelper.getBoolean("key_news_vibrate", true));
        assertTrue(PrefHelper.getBoolean("key_message_reply", true));
        click(push.findViewById(R.id.topic_reply));
        assertTrue(PrefHelper.getBoolean("key_topic_reply", false));

        // The ringer is set to normal first so that the first switch on the ring settings screen
        // starts checked; toggling it must put the device into silent mode.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MessageManagerSettingActivity ring = open(MessageManagerSettingActivity.class);
        List<SwitchButton> switches = new ArrayList<>();
        // Walks the layout under ll_msg_manager; exactly two SwitchButtons must be found, in
        // layout order.
        collect(ring.findViewById(R.id.ll_msg_manager), switches);
        assertEquals(2, switches.size());
        assertTrue(switches.get(0).isChecked());
        switches.get(0).toggle();
        settle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /**
     * Depth-first walk that appends each SwitchButton in child order. It does not descend into a
     * SwitchButton and skips other views that are not groups.
     */
    private static void collect(View view, List<SwitchButton> into) {
        if (view instanceof SwitchButton) {
            into.add((SwitchButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void pushNotificationCountsOnTheBadgeUntilItIsDismissed() throws Exception {
        // The ref count lives in a static, so it is reset first; the two notifications, ids 7 and
        // 8, must then bring it to 2.
        HSApplication.resetRefCount();
        com.zalsaro.util.NotificationUtils notifications = new com.zalsaro.util.NotificationUtils(app());
        // Both notifications share one PendingIntent that opens the push list.
        android.app.PendingIntent open = android.app.PendingIntent.getActivity(app(), 0,
                new Intent(app(), PushListActivity.class), android.app.PendingIntent.FLAG_IMMUTABLE);
        notifications.showNotification(7, "报名提醒", "2025考研预报名即将开始", open);
        notifications.showNotification(8, "新私信", "政治小能手给你发了私信", open);
        android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns the notification posted under id 7; it must have
        // the app's channel id and the given title in its extras.
        android.app.Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("com.vyanke", shown.getChannelId());
        assertEquals("报名提醒", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(2, HSApplication.getRefCount());

        // swiping it away resets the badge count
        shown.deleteIntent.send();
        // The deleteIntent of notification 7 alone is sent. After settle the count must be 0
        // rather than 1, so one dismissal clears the whole count: 2 becomes 0.
        settle();
        assertEquals(0, HSApplication.getRefCount());
    }
}
