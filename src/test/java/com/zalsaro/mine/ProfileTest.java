/*
 * Checks the profile pages: the profile form's loaded fields, editing by dialog and by a search
 * pick, saving into the app's current user, the login redirect for a signed-out user, and both
 * ways to set an avatar. The profile helper routes to the form the way a server item would and
 * fails at once if another page opens instead. The two avatar tests sign in with their own phone
 * numbers, so their avatar changes land on different accounts.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.SearchActivity;
import com.zalsaro.activity.mine.ChangeAvatarActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }

    /**
     * The type check makes a redirect, such as to LoginActivity, fail here rather than in a later
     * step.
     */
    private static Activity profile() throws Exception {
        Activity profile = Ui.route("profile_setting", "user/info");
        assertTrue(profile instanceof ProfileSettingActivity);
        return profile;
    }

    @Test
    public void profileFormIsEditedAndSaved() throws Exception {
        signIn();
        Activity profile = profile();
        List<String> texts = texts(profile);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("头像", "昵称", "考研同学", "性别", "男",
                "考研年份", "2025", "本科院校", "北京大学")));

        Ui.tap(profile, "昵称");
        // Enters the new nickname into the open dialog and presses its confirm button.
        Ui.answerDialog("小明", "确定");
        assertTrue(texts(profile).contains("小明"));
        Ui.tap(profile, "本科院校");
        // The college row starts a SearchActivity for a result, and returnResult then hands the
        // search's chosen result back to the profile.
        Activity search = Ui.openForResult(profile);
        assertTrue(search instanceof SearchActivity);
        Ui.tap(search, "复旦大学");
        Ui.returnResult(profile, search);
        assertTrue(texts(profile).toString(), texts(profile).contains("复旦大学"));

        // Saving writes the form into the app's current user and closes the page; gender was not
        // edited, so it keeps its loaded value.
        Ui.tap(profile, "保存");
        User user = HSApplication.getCurrentUser();
        assertEquals("小明", user.getNickName());
        assertEquals("复旦大学", user.getCollege());
        assertEquals(1, user.getGender());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void signedOutProfileRouteAsksForLogin() throws Exception {
        // Signed out, the route opens LoginActivity in place of the profile.
        assertTrue(Ui.route("profile_setting", "user/info") instanceof LoginActivity);
        assertEquals("请先登录！", Ui.toast());
    }

    @Test
    public void defaultAvatarIsChosenFromTheServerList() throws Exception {
        Ui.signIn("13800000001");
        Activity profile = profile();
        Ui.tap(profile, "头像");
        Activity avatar = next(profile);
        assertTrue(avatar instanceof ChangeAvatarActivity);
        GridView grid = avatar.findViewById(R.id.default_avatar);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicks position 1, the second of the server's three avatars, whose file name ends in
        // avatar2.png.
        grid.performItemClick(null, 1, 1);
        // Lets the avatar request finish before the current user is read.
        settle();
        assertTrue(HSApplication.getCurrentUser().getAvatar(), HSApplication.getCurrentUser().getAvatar().endsWith("/files/avatar2.png"));
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void pickedPhotoIsUploadedAsAvatar() throws Exception {
        Ui.signIn("13800000002");
        // Opens the avatar page directly, without going through the profile form.
        ChangeAvatarActivity avatar = open(ChangeAvatarActivity.class);
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40x40 PNG into the cache directory so the pick hands the page an
            // existing image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick is made with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        avatar.onImagePicked(photo.getPath());
        settle();
        String url = HSApplication.getCurrentUser().getAvatar();
        // The uploaded URL must point at the local server's files path with a generated f-number
        // name; the latest toast goes into the message so an upload error shows up.
        assertTrue(url + " " + Ui.toast(), url.matches("http://127\\.0\\.0\\.1:\\d+/files/f\\d+"));
        assertTrue(avatar.isFinishing());
    }
}
