/*
 * Opens the cache manager from the mine settings screen over a prepared device state. It checks
 * the sizes shown, the clearing of videos and documents, and the offer to delete an old leftover
 * folder. The first test seeds three videos, a document and a leftover folder; the second seeds
 * one video and no leftover, then cancels a clear.
 */
package com.zalsaro.video;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.zalsaro.activity.CacheManageActivity;
import com.zalsaro.activity.mine.MineSettingActivity;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.util.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cache manager (mine settings → 清除缓存): cache sizes, clearing, an old version's leftover folder. */
@Config(qualifiers = "w360dp-h1600dp")
public class CacheManageTest extends VideoTestBase {

    @Test
    public void cacheManagerShowsTheCacheSizesAndClearsThem() throws Exception {
        // External storage is set to mounted before the leftover folder is written under its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn();
        bindableDownloadService();
        downloadCourse("c1", 3);
        File latex = write(new File(Utils.getLatexPath(), "f1.latex"), 10 * 1024);
        File leftover = write(new File(Environment.getExternalStorageDirectory(), "vyanke_DownFile2/old.apk"), 1024);

        Activity cache = openFromMineSettings();
        // an old version's leftover folder is offered for deletion
        assertTrue(dialogTexts().toString(), dialogTexts().contains("检测到您的手机上残留本APP旧版本的无用缓存数据，建议删除！"));
        confirm();
        assertFalse(leftover.exists());
        assertEquals("残留数据删除完成！", ShadowToast.getTextOfLatestToast());

        // The three videos of c1 show as 768 KB, 256 KB each, and the 10 * 1024-byte document
        // shows as 10 KB.
        assertEquals("768 KB", value(cache, "清除视频缓存"));
        assertEquals("10 KB", value(cache, "清除资料缓存"));
        click(view(cache, "清除视频缓存"));
        assertEquals("是否确定删除？", dialogTexts().get(0));
        confirm();
        assertEquals("0 B", value(cache, "清除视频缓存"));
        assertFalse(videoFile("v1").exists() || videoFile("v2").exists() || videoFile("v3").exists());
        // Clearing also removes the course's download rows, not only the files.
        assertEquals(0, DBHelperVideoDownload.getInstance().queryVideosByCourse("c1").getCount());

        click(view(cache, "清除资料缓存"));
        confirm();
        assertEquals("0 B", value(cache, "清除资料缓存"));
        assertFalse(latex.exists());
    }

    @Test
    public void withoutLeftoversNothingIsOfferedAndACancelledClearKeepsTheVideos() throws Exception {
        signIn();
        bindableDownloadService();
        downloadCourse("c2", 1);

        Activity cache = openFromMineSettings();
        // With no leftover folder, no dialog appears when the screen opens.
        assertEquals(null, dialog());
        assertEquals("256 KB", value(cache, "清除视频缓存"));
        click(view(cache, "清除视频缓存"));
        // The negative button cancels: the file, its finished row and the shown size all stay.
        click(dialog().findViewById(com.zalsaro.R.id.negative));
        assertTrue(videoFile("v4").exists());
        assertEquals(1, DBHelperVideoDownload.getInstance().queryFinishedVideos("c2").getCount());
        assertEquals("256 KB", value(cache, "清除视频缓存"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openFromMineSettings() throws InterruptedException {
        Activity settings = open(MineSettingActivity.class);
        click(view(settings, "清除缓存"));
        Activity cache = next(settings);
        assertTrue(String.valueOf(cache), cache instanceof CacheManageActivity);
        return cache;
    }

    /** The value shown beside a setting row's title. */
    private static String value(Activity activity, String title) {
        // The row is the title view's parent, and the value is the text right after the title; a
        // title with no text after it makes get throw.
        List<String> row = texts((View) view(activity, title).getParent());
        return row.get(row.indexOf(title) + 1);
    }

    private static File write(File file, int size) throws IOException {
        // Parent folders are made first, and the file then holds exactly size zero bytes, which is
        // what the size labels count.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
