package com.zalsaro;

import android.app.Activity;

import com.zalsaro.activity.MainActivity;

import org.junit.Test;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start, as the README's start command runs it: launcher to the main screen, against the stand-in server. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesMainScreenWithServerTabsAndFirstList() throws Exception {
        Activity main = AppHost.runToMain(new PrintStream(OutputStream.nullOutputStream()));
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        // the bottom tabs come from config/tabs, the home pager's tabs from main/tabs,
        // and the first tab's list (its head) from that tab's url
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "学习", "题库", "论坛", "资讯", "我的")));
        assertTrue(texts.toString(), texts.contains("推荐"));
        assertTrue(texts.toString(), texts.contains("公告：2025考研预报名即将开始"));
    }
}
