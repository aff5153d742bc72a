/*
 * Each test builds a UrlHelper, sends it with send, and compares the Recorder's ordered call log,
 * its last reply, the toasts and the cache with what is expected. send settles before it returns,
 * so every callback has already run when the test looks at the Recorder. The two handled flags
 * passed to Recorder are what its onFailure and onRequestFailed return, and tests flip them to see
 * when HttpHelper leaves out its toast. One test points the API host at a port where nothing
 * listens to force a network error and then restores it with pointAppAtServer.
 */
package com.zalsaro.network;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.util.PrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * HttpHelper's reply handling through real requests to the stand-in server:
 * onFailure first on every completion, then exactly one of onSuccess / onRequestFailed, the what
 * given to the constructor passed back, the toast rules and the cache of replies with a data_ver.
 */
public class HttpHelperTest extends AppTestBase {

    @Test
    public void successGoesToOnSuccessWithTheWhatAndRepliesWithDataVerAreCached() throws Exception {
        UrlHelper tabs = new UrlHelper("study/tabs");
        // Clears any earlier copy so the cache read below can only hold what this request wrote.
        LocalJsonCache.remove(tabs);
        Recorder r = send(7, tabs, false, false);
        // The "finished" entry comes from onFailure, so this order shows onFailure runs before
        // onSuccess on a successful reply as well.
        assertEquals(Arrays.asList("finished 7", "success 7"), r.calls);
        assertEquals("我的学习", r.result.getList().get(0).getString("title"));
        LocalJsonCache.CacheData cached = LocalJsonCache.load(tabs);
        assertEquals("1", cached.getJson().optString("data_ver"));
        assertEquals(2, cached.getJson().optJSONArray("list").length());
        assertFalse(cached.isExpired());

        // a reply without data_ver is not kept
        UrlHelper center = new UrlHelper("study/center");
        LocalJsonCache.remove(center);
        assertEquals(Arrays.asList("finished 0", "success 0"), send(0, center, false, false).calls);
        // A missing cache entry loads as an empty JSON object that counts as expired.
        assertEquals(0, LocalJsonCache.load(center).getJson().length());
        assertTrue(LocalJsonCache.load(center).isExpired());
    }

    @Test
    public void stateErrorGoesToOnRequestFailedWhoseMsgIsToastedUnlessHandled() throws Exception {
        UrlHelper login = new UrlHelper("user/login");
        login.addParam("phone", "13800000000");
        login.addParam("password", "wrong1");
        // Resets the toast shadow so the latest toast and the count come only from the next
        // request.
        ShadowToast.reset();
        Recorder r = send(3, login, false, false);
        // A wrong password comes back as a state error, reported with cache=false because login
        // has no cached copy.
        assertEquals(Arrays.asList("finished 3", "failed 3 cache=false"), r.calls);
        assertEquals(1, r.result.getInt("state"));
        assertEquals("账号或密码错误", r.result.getString("msg"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With onRequestFailed returning true, the server's message is not toasted.
        send(3, login, false, true);
        assertEquals(0, ShadowToast.shownToastCount());

        // not signed in: a path that needs a user answers a state error too
        HSApplication.clearCurrentUser();
        // With no current user the request carries no token, so the server rejects study/set.
        Recorder needLogin = send(0, new UrlHelper("study/set"), false, true);
        assertEquals("failed 0 cache=false", needLogin.calls.get(1));
        assertTrue(needLogin.result.getInt("state") != 0);
    }

    @Test
    public void serverDownOrNoEnvelopeIsANetworkErrorToastedOnlyWhenNeitherCallbackHandlesIt() throws Exception {
        // cache a copy first: a later network error reports fromCache
        UrlHelper tabs = new UrlHelper("study/tabs");
        // This earlier successful request leaves a cached copy, which makes the failure below
        // report cache=true.
        send(0, tabs, false, false);

        int closedPort;
        // Binding port 0 picks a free port, and the try block closes it at once, so nothing
        // listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PrefHelper.putString("api_host", "127.0.0.1:" + closedPort);
        // Makes the app read api_host from the prefs again, so the following requests go to the
        // closed port.
        HSApplication.setApiHost(false);
        ShadowToast.reset();
        Recorder down = send(5, tabs, false, false);
        assertEquals(Arrays.asList("finished 5", "failed 5 cache=true"), down.calls);
        // Network errors are reported with state -1 and a fixed message rather than a server
        // reply.
        assertEquals(-1, down.result.getInt("state"));
        assertEquals("网络连接失败，请稍后重试", down.result.getString("msg"));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Either callback returning true is enough to stop the toast: first onFailure, then
        // onRequestFailed.
        send(5, new UrlHelper("study/center"), true, false);
        assertEquals(0, ShadowToast.shownToastCount());
        send(5, new UrlHelper("study/center"), false, true);
        assertEquals(0, ShadowToast.shownToastCount());

        // back on the server: a path it does not know (HTTP 404, no envelope) is a network error too
        pointAppAtServer();
        Recorder unknown = send(2, new UrlHelper("no/such_path"), true, true);
        assertEquals(Arrays.asList("finished 2", "failed 2 cache=false"), unknown.calls);
        assertEquals(-1, unknown.result.getInt("state"));
    }

    @Test
    public void cancelledRequestGetsNoCallback() throws Exception {
        Recorder r = new Recorder(false, false);
        new HttpHelper(app()).request(new UrlHelper("study/tabs"), r);
        // Cancelling before settle drops the request, so neither onFailure nor any other callback
        // runs.
        HttpQueueHelper.getInstance().cancelAll(app());
        settle();
        assertTrue(r.calls.toString(), r.calls.isEmpty());
        assertNull(r.result);
    }

    // ------------------------------------------------------------------ helpers

    private static Recorder send(int what, UrlHelper url, boolean failureHandles, boolean failedHandles) throws Exception {
        Recorder r = new Recorder(failureHandles, failedHandles);
        new HttpHelper(what, app()).request(url, r);
        settle();
        return r;
    }

    /** Records the listener calls in order. */
    private static class Recorder implements HttpHelper.HttpListener {
        final List<String> calls = new ArrayList<>();
        final boolean failureHandles;
        final boolean failedHandles;
        /**
         * The reply from the last onSuccess or onRequestFailed; it stays null when neither was
         * called.
         */
        JsonObject result;

        Recorder(boolean failureHandles, boolean failedHandles) {
            this.failureHandles = failureHandles;
            this.failedHandles = failedHandles;
        }

        @Override
        public boolean onFailure(int what) {
            calls.add("finished " + what);
            return failureHandles;
        }

        @Override
        public void onSuccess(JsonObject result, int what) {
            calls.add("success " + what);
            this.result = result;
        }

        @Override
        public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
            calls.add("failed " + what + " cache=" + fromCache);
            this.result = result;
            return failedHandles;
        }
    }
}
