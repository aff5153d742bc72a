package com.zalsaro.live;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LiveCourseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live class room (route live_room): the room the server gives, the login it needs, an unknown room. */
public class LiveCourseTest extends AppTestBase {

    @Test
    public void showsTheRoomOfTheServer() throws Exception {
        signIn();
        Activity room = openRoute("live_room", "live/view?room_id=lr1");
        assertTrue(room instanceof LiveCourseActivity);
        assertFalse(room.isFinishing());
        assertEquals("考研政治冲刺直播课", ((TextView) room.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.reload_view).getVisibility());
    }

    @Test
    public void signedOutTheRoomCloses() throws Exception {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        assertTrue(openRoute("live_room", "live/view?room_id=lr1").isFinishing());
    }

    @Test
    public void anUnknownRoomOffersToReload() throws Exception {
        signIn();
        Activity room = openRoute("live_room", "live/view?room_id=lr9");
        // the chat socket reports its own failure by a toast too, before or after the room's
        assertTrue(ShadowToast.showedToast("内容不存在或已下架"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.reload_view).getVisibility());
    }
}
