/*
 * Robolectric tests of the word features: repo list and download, the repo summary and its daily
 * plan, the drill pager, the word lists, the error word book, option settings, and backup and
 * restore. Word rows live in the LitePal table HS_dict_word under repo r1; seedRepo fills it from
 * the test server's dict/download answer, and update edits single rows. The plan size, chosen repo
 * and word options are PrefHelper keys that the @Before method removes, so every test sets the
 * ones it needs. Screens are opened by intent or route and driven by clicks, pager moves and a
 * synthetic touch, then checked through their texts, started intents, toasts and the stored rows.
 * The tall 360×1600dp screen gives lists room to lay out the rows that tests reach with
 * getChildAt.
 */
package com.zalsaro.word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.activity.word.EnglishWordsListActivity;
import com.zalsaro.activity.word.RememberActivity;
import com.zalsaro.activity.word.SetupPlanActivity;
import com.zalsaro.activity.word.WordErrorPageActivity;
import com.zalsaro.activity.word.WordSettingActivity;
import com.zalsaro.bean.WordListDataBean;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CommonSearchView;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Words: word repos, the repo summary, the drill, word lists, settings with backup/restore. */
@Config(qualifiers = "w360dp-h1600dp")
public class WordTest extends AppTestBase {

    /** The app keeps its preferences in statics across tests: each test starts signed out, with no plan. */
    @Before
    public void startSignedOutWithoutWordSettings() {
        HSApplication.getCurrentUser();
        HSApplication.clearCurrentUser();
        // These are all the preference keys the tests write; without plan_number, for example, the
        // summary must ask for a plan first, which one test relies on.
        for (String key : new String[]{"plan_number", "repo_id", "auto_play", "word_ad", "word_option_except"}) {
            PrefHelper.remove(key);
        }
    }

    @Test
    public void dictRouteListsReposAndDownloadsOneIntoTheWordTable() throws Exception {
        signIn();
        Activity repos = openRoute("dict", "dict/repos");
        assertTrue(String.valueOf(repos), repos instanceof EnglishWordsListActivity);
        // The first repo row shows its name, its word count of 25 and a download button until it
        // is stored.
        assertTrue(texts(repos).toString(), texts(repos).containsAll(java.util.Arrays.asList("考研英语核心词汇", "共25个单词", "下载")));

        RecyclerView list = repos.findViewById(R.id.rv_word_content);
        click(list.getChildAt(0).findViewById(R.id.tv_word_repo_download));
        assertEquals("下载词库成功", ShadowToast.getTextOfLatestToast());
        // The download stores every word of the repo in the local table: all 25 rows carry repo_id
        // r1.
        assertEquals(25, DataSupport.where("repo_id=?", "r1").count(HS_dict_word.class));
        assertTrue(texts(repos).contains("已下载"));

        // Tapping the row itself, not its button, opens that repo's summary with repo_id as an
        // extra.
        click(list.getChildAt(0));
        Intent started = shadowOf(repos).getNextStartedActivity();
        assertEquals(RememberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r1", started.getStringExtra("repo_id"));
    }

    @Test
    public void dictRouteAsksForLoginWhenSignedOut() throws Exception {
        Activity screen = openRoute("dict", "dict/repos");
        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        // While signed out, the dict route lands on the login screen with a toast instead of the
        // repo list.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repoSummaryAsksForAPlanFirstThenShowsLocalProgress() throws Exception {
        signIn();
        seedRepo();
        RememberActivity summary = openSummary();
        assertTrue(texts(summary).contains("学习建议：每天背20个新词，复习前一天的词"));
        // With no plan_number stored, opening the summary immediately asks SetupPlanActivity for a
        // result.
        Intent planIntent = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(SetupPlanActivity.class.getName(), planIntent.getComponent().getClassName());

        SetupPlanActivity plan = Robolectric.buildActivity(SetupPlanActivity.class, planIntent).setup().get();
        settle();
        assertEquals("25个", ((TextView) plan.findViewById(R.id.tv_word_count)).getText().toString());
        // 25 words at the default 10 per day need 3 days (25 / 10 rounded up); confirming stores
        // that default of 10 and closes the plan screen.
        assertEquals("预计3天背完", ((TextView) plan.findViewById(R.id.tv_days)).getText().toString());
        click(plan.findViewById(R.id.button_ok));
        assertEquals(10, PrefHelper.getInt("plan_number"));
        assertTrue(plan.isFinishing());

        // Answering the summary's request with RESULT_OK makes it show local progress: 0 of 25
        // done, 3 days left, and the start layout.
        shadowOf(summary).receiveResult(planIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals("已完成0/25", text(summary, R.id.tv_progress));
        assertEquals("预计3天背完", text(summary, R.id.tv_remain));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_start).getVisibility());
    }

    @Test
    public void studyingThePlanMarksWordsViewedBacksThemUpAndCompletesTheDay() throws Exception {
        signIn();
        seedRepo();
        PrefHelper.putInt("plan_number", 2);
        RememberActivity summary = openSummary();
        click(summary.findViewById(R.id.bt_study));
        RememberWordActivity drill = (RememberWordActivity) next(summary);
        // With plan_number 2 the drill title counts words as position/plan, starting at 1/2.
        assertEquals("1/2", text(drill, R.id.page_title));
        assertTrue(texts(drill).toString(), texts(drill).contains("v. 放弃；抛弃"));

        ViewPager pager = drill.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        settle();
        // Pages 0 and 1 hold the two words and page 2 is the completed page; reaching it changes
        // the title and marks both words viewed.
        pager.setCurrentItem(2);
        settle();
        assertEquals("任务完成", text(drill, R.id.page_title));
        // The yyyy-MM-dd pattern matches how view_Date is stored, so today's date can be compared
        // as a string.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<HS_dict_word> viewed = DataSupport.where("repo_id=? AND viewed=?", "r1", "1").find(HS_dict_word.class);
        assertEquals(2, viewed.size());
        assertEquals(today, viewed.get(0).getView_Date());
        // the completed page backs up the words learned (the last one may be saved just after)
        assertEquals("abandon", call("dict/restore").getList("data").get(0).getString("word"));

        drill.finish();
        // A reopened summary counts the two viewed rows: 2 of 25 done, 2 words today, and the
        // completed layout shown.
        summary = openSummary();
        assertEquals("已完成2/25", text(summary, R.id.tv_progress));
        assertEquals("2个", text(summary, R.id.tv_word_count));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_complete).getVisibility());
    }

    @Test
    public void wordPageShowsServerDetailMarksKillsAndOpensItsComments() throws Exception {
        signIn();
        seedRepo();
        PrefHelper.putString("repo_id", "r1");
        PrefHelper.putInt("plan_number", 2);
        RememberWordActivity drill = open(RememberWordActivity.class);
        ViewPager pager = drill.findViewById(R.id.view_pager);
        View page = page(pager, 0);
        List<String> texts = texts(page);
        // The page joins the local meaning with detail from the server: phonetic, the example
        // sentence header and the sentence itself.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("abandon", "[əˈbændən]", "v. 放弃；抛弃", "例句")));
        assertTrue(texts.toString(), texts.contains("Sample sentence with “abandon”."));

        click(page.findViewById(R.id.ll_bottom_mark));
        assertEquals(1, word("abandon").getMarked());
        click(page.findViewById(R.id.iv_kill));
        // Killing the word stores killed=1 and moves the pager on to the next word, index 1.
        assertEquals(1, word("abandon").getKilled());
        assertEquals(1, pager.getCurrentItem());

        // The comments link opens a topic screen titled after the word.
        click(page.findViewById(R.id.tv_comments));
        Activity comments = next(drill);
        assertTrue(String.valueOf(comments), comments instanceof TopicViewActivity);
        assertTrue(texts(comments).toString(), texts(comments).contains("单词 abandon 的讨论区"));
    }

    @Test
    public void wordListsShowLearnedUnlearnedKilledAndMarkedWords() throws Exception {
        signIn();
        seedRepo();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        update("abandon", "viewed", "1", "view_Date", today);
        update("ability", "killed", "1");
        update("abroad", "marked", "1");
        PrefHelper.putInt("plan_number", 10);
        RememberActivity summary = openSummary();
        click(summary.findViewById(R.id.tv_word_list));
        Activity lists = next(summary);
        ViewPager pager = lists.findViewById(R.id.view_pager);

        // Pages 0 to 3 are learned, unlearned, killed and marked words. With 25 words, one viewed
        // and one killed, 23 are unlearned; abroad is marked but still counts as unlearned.
        assertTrue(texts(page(pager, 0)).containsAll(java.util.Arrays.asList("单词个数：1", today, "abandon")));
        List<String> unlearned = texts(page(pager, 1));
        assertTrue(unlearned.toString(), unlearned.containsAll(java.util.Arrays.asList("单词个数：23", "abroad", "absence", "absolute")));
        assertTrue(texts(page(pager, 2)).containsAll(java.util.Arrays.asList("单词个数：1", "ability", "恢复")));
        assertTrue(texts(page(pager, 3)).containsAll(java.util.Arrays.asList("单词个数：1", "abroad")));

        RecyclerView rows = page(pager, 1).findViewById(R.id.recycler_view);
        // abandon and ability are out of the unlearned list, so row 0 is abroad. Killing it drops
        // the count to 22 and adds it to the killed page, which then counts 2.
        click(rows.getChildAt(0).findViewById(R.id.tv_word_item_kill));
        assertEquals(1, word("abroad").getKilled());
        assertTrue(texts(page(pager, 1)).contains("单词个数：22"));
        pager.setCurrentItem(2);
        settle();
        assertTrue(texts(page(pager, 2)).containsAll(java.util.Arrays.asList("单词个数：2", "abroad")));
    }

    @Test
    public void settingsKeepAutoPlayAndBackUpThenRestoreTheProgress() throws Exception {
        signIn();
        seedRepo();
        update("abandon", "viewed", "1", "view_Date", "2024-06-01", "marked", "1");
        PrefHelper.putInt("plan_number", 10);
        RememberActivity summary = openSummary();
        click(summary.findViewById(R.id.menu_text));
        Activity settings = next(summary);
        assertTrue(String.valueOf(settings), settings instanceof WordSettingActivity);

        // The switch is driven by a real touch, a down and then an up, and turning it off stores
        // auto_play=false.
        tap(settings.findViewById(R.id.switchButton));
        assertFalse(PrefHelper.getBoolean("auto_play", true));

        click(settings.findViewById(R.id.ll_backup));
        // Backup asks for confirmation in a dialog; its positive button sends the progress, which
        // the server's dict/restore then returns.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("备份成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("abandon", call("dict/restore").getList("data").get(0).getString("word"));

        // The row is reset locally, so the restore, also confirmed in a dialog, must bring back
        // viewed, marked and the date, and report 1 restored row.
        update("abandon", "viewed", "0", "view_Date", "", "marked", "0");
        click(settings.findViewById(R.id.ll_recovery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertEquals("恢复数据1条", ShadowToast.getTextOfLatestToast());
        HS_dict_word restored = word("abandon");
        assertEquals(1, restored.getViewed());
        assertEquals(1, restored.getMarked());
        assertEquals("2024-06-01", restored.getView_Date());
    }

    @Test
    public void errorWordBookListsMarkedWordsUnmarksOneAndSearchesThem() throws Exception {
        signIn();
        seedRepo();
        update("abandon", "marked", "1");
        update("ability", "marked", "1");
        PrefHelper.putInt("plan_number", 10);
        RememberActivity summary = openSummary();
        click(summary.findViewById(R.id.ll_word_error_page));
        Activity book = next(summary);
        assertTrue(texts(book).toString(), texts(book).containsAll(java.util.Arrays.asList("已收录单词数：2", "abandon", "ability", "下载生词本")));

        RecyclerView rows = book.findViewById(R.id.rv_word_error_list);
        // Row 1 is ability; its delete entry unmarks it (marked=0) and the count shown drops from
        // 2 to 1.
        click(rows.getChildAt(1).findViewById(R.id.tv_word_menu_delete));
        assertEquals(0, word("ability").getMarked());
        assertTrue(texts(book).contains("已收录单词数：1"));

        click(book.findViewById(R.id.tv_word_search));
        Activity search = next(book);
        CommonSearchView box = search.findViewById(R.id.search_content);
        // Typing "aban" leaves only abandon among the marked words, and tapping that result opens
        // it on its own page.
        box.setKeyword("aban");
        settle();
        RecyclerView results = search.findViewById(R.id.rv_search_content);
        assertEquals(1, results.getAdapter().getItemCount());
        click(results.getChildAt(0));
        Activity single = next(search);
        assertEquals("abandon", text(single, R.id.page_title));
        // a single word from the search (display mode 5) cannot be killed: its kill button is hidden
        assertEquals(View.INVISIBLE, page(single.<ViewPager>findViewById(R.id.view_pager), 0).findViewById(R.id.iv_kill).getVisibility());
    }

    @Test
    public void optionSettingsHideTheChosenTabsOfTheWordPage() throws Exception {
        signIn();
        seedRepo();
        PrefHelper.putString("repo_id", "r1");
        PrefHelper.putInt("plan_number", 2);
        RememberWordActivity drill = open(RememberWordActivity.class);
        ViewPager pager = drill.findViewById(R.id.view_pager);
        click(page(pager, 0).findViewById(R.id.ll_bottom_setting));
        Activity options = next(drill);
        assertTrue(texts(options).toString(), texts(options).containsAll(java.util.Arrays.asList("例句", "词根词缀")));

        RecyclerView rows = options.findViewById(R.id.rv_option_select);
        // Row 0 is the example-sentence option; confirming stores its key "sentence" in
        // word_option_except and closes the screen.
        click(rows.getChildAt(0));
        click(options.findViewById(R.id.btn_set_option_config));
        assertEquals("sentence", PrefHelper.getString("word_option_except"));
        assertTrue(options.isFinishing());
        // The drill page behind refreshes at once: the example tab is gone while the meaning
        // stays.
        assertFalse(texts(page(pager, 0)).contains("例句"));
        assertTrue(texts(page(pager, 0)).contains("v. 放弃；抛弃"));
    }

    @Test
    public void cancellingThePlanSetupClosesTheRepoSummary() throws Exception {
        signIn();
        seedRepo();
        RememberActivity summary = openSummary();
        Intent planIntent = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(SetupPlanActivity.class.getName(), planIntent.getComponent().getClassName());
        // Cancelling the plan screen closes the summary as well, since it cannot show progress
        // without a plan.
        shadowOf(summary).receiveResult(planIntent, Activity.RESULT_CANCELED, null);
        assertTrue(summary.isFinishing());
    }

    @Test
    public void planResumesAfterTodaysWordsAndReviewLeavesRecordsAlone() throws Exception {
        signIn();
        seedRepo();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        update("abandon", "viewed", "1", "view_Date", today);
        // the least plan that the plan screen offers
        PrefHelper.putInt("plan_number", 10);
        RememberActivity summary = openSummary();
        // One word viewed today with a plan of 10: the summary counts 1 word for today.
        assertEquals("1个", text(summary, R.id.tv_word_count));

        click(summary.findViewById(R.id.bt_study));
        Activity plan = next(summary);
        ViewPager pager = plan.findViewById(R.id.view_pager);
        // The pager holds the 10 plan words plus the completed page, 11 in all. It resumes past
        // the word already learned, at index 1, titled 2/10.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/10", text(plan, R.id.page_title));
        // Visiting every later page, up to index 10, reaches the completed page.
        for (int i = 2; i <= 10; i++) {
            pager.setCurrentItem(i);
            settle();
        }
        assertEquals("任务完成", text(plan, R.id.page_title));
        plan.finish();

        // review and study-again are offered once today's words reach the plan
        summary = openSummary();
        assertTrue(summary.findViewById(R.id.bt_study_again).isShown());
        click(summary.findViewById(R.id.bt_review));
        Activity review = next(summary);
        ViewPager reviewPager = review.findViewById(R.id.view_pager);
        // Review also shows 10 words plus the completed page. Finishing it leaves exactly 10
        // viewed rows, so review marks no more words.
        assertEquals(11, reviewPager.getAdapter().getCount());
        reviewPager.setCurrentItem(10);
        settle();
        assertEquals("任务完成", text(review, R.id.page_title));
        assertEquals(10, DataSupport.where("repo_id=? AND viewed=?", "r1", "1").count(HS_dict_word.class));
    }

    @Test
    public void aWordWithoutServerDetailKeepsItsLocalMeaningWithoutAnErrorToast() throws Exception {
        signIn();
        // A marked word that exists only locally, stored without seeding the repo, so the server
        // has no detail for it.
        HS_dict_word zebra = new HS_dict_word();
        zebra.setWord("zebra");
        zebra.setMean("n. 斑马");
        zebra.setRepo_id("r1");
        zebra.setMarked(1);
        zebra.save();
        PrefHelper.putString("repo_id", "r1");
        WordErrorPageActivity book = open(WordErrorPageActivity.class);
        RecyclerView rows = book.findViewById(R.id.rv_word_error_list);
        click(rows.getChildAt(0).findViewById(R.id.ll_content));
        Activity single = next(book);
        List<String> texts = texts(page(single.<ViewPager>findViewById(R.id.view_pager), 0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("zebra", "n. 斑马")));
        // The page falls back to the stored meaning, and no toast is shown for the missing detail.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredAdWithAnUnknownColorStillOpensTheWordPage() throws Exception {
        signIn();
        seedRepo();
        PrefHelper.putString("repo_id", "r1");
        PrefHelper.putInt("plan_number", 2);
        // The stored ad carries a color value that is not a color code; the page must still open
        // and show the ad's title.
        PrefHelper.putString("word_ad", "{\"title\":\"词汇课程限时优惠\",\"color\":\"sky\"}");
        RememberWordActivity drill = open(RememberWordActivity.class);
        List<String> texts = texts(page(drill.<ViewPager>findViewById(R.id.view_pager), 0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("abandon", "词汇课程限时优惠")));
    }

    // ------------------------------------------------------------------ helpers

    /** A finger tap (down, then up) in the middle of a view. */
    private static void tap(View view) throws InterruptedException {
        // Both events share the same down time, and the up event follows 50 ms later, at the
        // view's centre with no meta state, as one tap.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The view of a pager's page (its fragment). */
    private static View page(ViewPager pager, int position) {
        // The adapter's instantiateItem hands back the Fragment for that position, and the page's
        // content is that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static HS_dict_word word(String word) {
        // Returns the first r1 row with that word, or null when none matches.
        return DataSupport.where("repo_id=? AND word=?", "r1", word).findFirst(HS_dict_word.class);
    }

    /** Sets columns of one stored word of repo r1 (column, value pairs). */
    private static void update(String word, String... columnValues) {
        ContentValues values = new ContentValues();
        // Arguments are read as name, value pairs, so update("abandon", "viewed", "1",
        // "view_Date", today) sets two columns. Any unpaired trailing name is skipped because of
        // the i + 1 bound.
        for (int i = 0; i + 1 < columnValues.length; i += 2) {
            values.put(columnValues[i], columnValues[i + 1]);
        }
        // Only the row with that id is changed; a word that is not stored makes word() return null
        // here.
        DataSupport.update(HS_dict_word.class, values, word(word).getId());
    }

    /** The repo summary as the repo list opens it. */
    private static RememberActivity openSummary() throws InterruptedException {
        // The repo list opens the summary with just the repo_id extra, which this reproduces.
        Intent intent = new Intent(app(), RememberActivity.class).putExtra("repo_id", "r1");
        RememberActivity summary = Robolectric.buildActivity(RememberActivity.class, intent).setup().get();
        settle();
        return summary;
    }

    /** Stores repo r1 as the repo list's download does. */
    private static void seedRepo() throws InterruptedException {
        // The dict/download answer is parsed into WordListDataBean, and its rows are saved in one
        // batch, the same 25 words the download button stores.
        WordListDataBean repo = GsonUtils.fromJson(call("dict/download?repo_id=r1").toString(), WordListDataBean.class);
        DataSupport.saveAll(repo.list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
