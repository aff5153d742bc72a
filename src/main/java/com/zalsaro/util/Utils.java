/*
 * Static helpers used across the app, grouped around a few flows. Server-driven pages pass each
 * feed block (a JsonObject with show_type, data_list and action fields) to createShowTypeView,
 * which inflates the matching layout, fills it through bindShowTypeHeader and
 * createCourseItemView, and wires taps to openRoute. openRoute drops double taps and empty routes,
 * and buildRouteIntent turns an action string into an Intent for a screen, the dialer or a QQ
 * chat. Sharing runs from the bottom sheet of shareContent to the type-based shareContent, whose
 * completion callbacks report back through postShareRecord, while encodeText and decodeText are
 * mirror-image chains over charTable and the chunk-reversal helpers, so a change to one step needs
 * its inverse in the other. The rest converts values, formats sizes and times, resolves storage
 * folders, extracts zip files, decodes sampled bitmaps and downloads or installs the APK, mostly
 * through HSApplication's app context and PrefHelper settings.
 */
package com.zalsaro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.PieChart;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.PicRepeatAdapter;
import com.zalsaro.common.ApkDownloadListener;
import com.zalsaro.common.DividerGridItemDecoration;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.manager.ShareManager;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.activity.DailyExercisesActivity;
import com.zalsaro.ui.activity.ExerciseListActivity;
import com.zalsaro.activity.LeftTabActivity;
import com.zalsaro.activity.MessageViewActivity;
import com.zalsaro.ui.activity.MineMaterialActivity;
import com.zalsaro.activity.MockExamActivity;
import com.zalsaro.ui.activity.ProxyAccountActivity;
import com.zalsaro.ui.activity.ProxyShareActivity;
import com.zalsaro.ui.activity.StudyDataActivity;
import com.zalsaro.activity.TabListActivity;
import com.zalsaro.ui.activity.correct.CorrectBaseViewActivity;
import com.zalsaro.ui.activity.correct.CorrectTypeActivity;
import com.zalsaro.activity.ArticleViewActivity;
import com.zalsaro.ui.activity.general.ByStagesActivity;
import com.zalsaro.activity.CustomCaptureActivity;
import com.zalsaro.ui.activity.general.EmptyActivity;
import com.zalsaro.activity.FileDownloadActivity;
import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.LoginActivity;
import com.zalsaro.activity.NewsViewActivity;
import com.zalsaro.activity.QRCodeAnswerActivity;
import com.zalsaro.activity.ScanLoginActivity;
import com.zalsaro.ui.activity.general.SetPwdActivity;
import com.zalsaro.activity.SuggestionActivity;
import com.zalsaro.ui.activity.general.SuggestionBaseViewListActivity;
import com.zalsaro.activity.UpgradeActivity;
import com.zalsaro.ui.activity.general.WebBaseViewActivity;
import com.zalsaro.ui.activity.general.WebExternalViewActivity;
import com.zalsaro.activity.word.EnglishWordsListActivity;
import com.zalsaro.activity.word.RememberActivity;
import com.zalsaro.activity.mine.AboutUsActivity;
import com.zalsaro.ui.activity.mine.AccountDetailListActivity;
import com.zalsaro.activity.mine.AddressActivity;
import com.zalsaro.ui.activity.mine.AnswerMemmberBuyActivity;
import com.zalsaro.activity.mine.CollectorActivity;
import com.zalsaro.ui.activity.mine.CorrectResultActivity;
import com.zalsaro.ui.activity.mine.DistributionWithdrawActivity;
import com.zalsaro.ui.activity.mine.ExamLevelActivity;
import com.zalsaro.ui.activity.mine.ExamManageActivity;
import com.zalsaro.activity.mine.HelpCenterActivity;
import com.zalsaro.ui.activity.mine.MineAccountActivity;
import com.zalsaro.ui.activity.mine.MineAnswerCardActivity;
import com.zalsaro.ui.activity.mine.MineDistributionActivity;
import com.zalsaro.ui.activity.mine.MineProxyFriendActivity;
import com.zalsaro.activity.mine.ProfileSettingActivity;
import com.zalsaro.ui.activity.mine.ProxyFriendDetailActivity;
import com.zalsaro.ui.activity.mine.ProxyLookRecordActivity;
import com.zalsaro.activity.ScoreListActivity;
import com.zalsaro.ui.activity.mine.SelectMoneyActivity;
import com.zalsaro.activity.mine.ShippingAddressActivity;
import com.zalsaro.activity.mine.UserInfoActivity;
import com.zalsaro.activity.coupon.CouponActivity;
import com.zalsaro.ui.activity.question.ExamActivity;
import com.zalsaro.activity.MaterialManageActivity;
import com.zalsaro.ui.activity.question.PdfDisplayActivity;
import com.zalsaro.activity.QuestionListActivity;
import com.zalsaro.activity.QuestionShowActivity;
import com.zalsaro.ui.activity.question.StartExamActivity;
import com.zalsaro.ui.activity.study.ExamRecordActivity;
import com.zalsaro.activity.TeacherViewActivity;
import com.zalsaro.activity.UserCourseActivity;
import com.zalsaro.activity.course.ChapterActivity;
import com.zalsaro.activity.course.CourseDetailActivity;
import com.zalsaro.activity.course.GoodsDetailActivity;
import com.zalsaro.activity.course.GroupBookingListActivity;
import com.zalsaro.activity.course.GroupBuyDetailActivity;
import com.zalsaro.activity.LiveCourseActivity;
import com.zalsaro.activity.MealDetailActivity;
import com.zalsaro.activity.OneOnOneActivity;
import com.zalsaro.activity.OrderDetailActivity;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.PayFailActivity;
import com.zalsaro.ui.activity.study.course.PayOrderActivity;
import com.zalsaro.activity.PaySuccessActivity;
import com.zalsaro.activity.ReceiveCourseActivity;
import com.zalsaro.activity.SearchListActivity;
import com.zalsaro.activity.course.ShopCartActivity;
import com.zalsaro.activity.VideoDetailActivity;
import com.zalsaro.activity.studycenter.AppllyRepeatActivity;
import com.zalsaro.activity.studycenter.ApplyRepeatInfoActivity;
import com.zalsaro.activity.studycenter.SignCalendarActivity;
import com.zalsaro.activity.studycenter.StudyCenterActivity;
import com.zalsaro.activity.studycenter.StudyTaskActivity;
import com.zalsaro.activity.studycenter.WeekStudyActivity;
import com.zalsaro.ui.activity.topic.GoodsStepActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.widget.BannerView;
import com.zalsaro.widget.BarGraphView;
import com.zalsaro.widget.CircleImageView;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomNineGridAdapter;
import com.zalsaro.widget.CustomNineGridWrapper;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.LineChartView;
import com.zalsaro.widget.MarqueeViewV;
import com.zalsaro.widget.PriceView;
import com.zalsaro.widget.SlantedTextView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.devio.takephoto.uitl.TUriParse;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds no instance state: every member is static, and charTable is the only field. The array
 * reference is final but its entries can still be assigned, and encodeText, decodeText and both
 * mapping helpers read it, so changing any entry changes what previously encoded text decodes to.
 */
public class Utils {
    /**
     * 可打印字符（0x20~0x7e）的映射表
     */
    public static final char[] charTable = {
            'u',
            'v',
            '7',
            'z',
            '[',
            'S',
            '9',
            'c',
            'd',
            'Y',
            '0',
            'L',
            '2',
            '3',
            ':',
            'k',
            '\"',
            ',',
            ';',
            'f',
            'i',
            'm',
            'r',
            'H',
            '>',
            '?',
            '8',
            'T',
            's',
            'G',
            '^',
            'J',
            'j',
            '_',
            'w',
            '!',
            '-',
            '.',
            '/',
            '5',
            '6',
            'X',
            'b',
            '*',
            'y',
            'Z',
            '{',
            '|',
            '`',
            'A',
            '}',
            '~',
            'B',
            'p',
            'g',
            'l',
            't',
            'x',
            'E',
            '<',
            'I',
            'n',
            '@',
            'a',
            'e',
            'F',
            'K',
            'N',
            'o',
            ']',
            'O',
            '1',
            'Q',
            'W',
            ' ',
            'R',
            '=',
            'P',
            'M',
            '#',
            '$',
            '%',
            '4',
            '&',
            '\'',
            '(',
            ')',
            'h',
            'q',
            '\\',
            'C',
            'D',
            '+',
            'U',
            'V'
    };


    /**
     * 对文字进行映射处理（映射表字符还原为可打印字符）
     */
    private static String mapChars(String s) {
        // Inverse of mapPrintableChars. Each character is looked up by a linear scan of charTable,
        // and a hit at index j yields the printable code j + 0x20, so a hit at index 0 restores a
        // space and a hit at index 94, the last of the 95 entries, restores '~'. A character found
        // nowhere in the table, such as a tab or any non-ASCII letter, is appended unchanged.
        char c;
        // Null and empty strings skip the loop and are returned exactly as they came in.
        if (!TextUtils.isEmpty(s)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                c = s.charAt(i);
                for (int j = 0; j < charTable.length; j++) {
                    if (charTable[j] == c) {
                        // The break keeps the first matching index; with no match c keeps its
                        // original value and is appended as it is.
                        c = (char) (j + 0x20);
                        break;
                    }
                }
                sb.append(c);
            }
            s = sb.toString();
        }
        return s;
    }
    /**
     * Forward mapping used by encodeText: a code c in 0x20..0x7e is replaced by charTable[c -
     * 0x20], so a space reads index 0 and '~' reads index 94. Control characters and anything
     * above 0x7e, Chinese text included, fall outside the range and are copied unchanged, which is
     * why mapChars can hand them back untouched.
     */
    private static String mapPrintableChars(String s) {
        if (!TextUtils.isEmpty(s)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                int c = (int) s.charAt(i);
                if (c >= 0x20 && c<= 0x7e) {
                    c = charTable[c - 0x20];
                }
                sb.append((char) c);
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * 将分块文字加密（从末尾按1、2、3...长度分块倒序拼接）
     */
    private static String reverseChunks(String s) {
        // Strings of length 0 or 1 come back unchanged. Otherwise chunks of growing size 1, 2, 3
        // and so on are cut from the end toward the start and appended in that order: for
        // "abcdefg" head starts at 6 and takes "g", moves to 4 for "ef", then to 1 for "bcd"; the
        // next chunk would need 4 characters but only "a" is left, so head goes negative and the
        // loop stops, giving "gefbcda".
        if (!TextUtils.isEmpty(s) && s.length() > 1) {
            int head = s.length() - 1;
            int tail = 1;
            StringBuilder sb = new StringBuilder();
            while (head >= 0) {
                sb.append(s.substring(head, head + tail));
                tail++;
                head -= tail;
            }
            // head + tail is the length of the leftover prefix that was too short for the next
            // chunk: for "abcdefg" head is -3 and tail 4, so substring(0, 1) appends "a"; for
            // "abcdef" the chunks use every character, the sum is 0 and nothing is appended.
            sb.append(s.substring(0, head+tail));
            s = sb.toString();
        }
        return s;
    }
    /**
     * 将分块文字解密
     */
    private static String unreverseChunks(String s) {
        // Rebuilds the order produced by reverseChunks by reading chunks of 1, 2, 3 and so on from
        // the front and inserting each before what was already rebuilt, so the last chunk read
        // lands first. Chunk sizes depend only on the length, which both directions share, so the
        // boundaries line up exactly.
        if (!TextUtils.isEmpty(s) && s.length() > 1) {
            int strLen = s.length();
            int head = 0;
            int tail = 1;
            StringBuilder sb = new StringBuilder();
            // A chunk is read only while it fits completely; for "gefbcda" (length 7) the reads
            // are "g", "ef" and "bcd", leaving head at 6, where a chunk of 4 would run past the
            // end.
            while ((head + tail) <= strLen) {
                sb.insert(0, s.substring(head, head + tail));
                head += tail;
                tail++;
            }
            // What is left after the last whole chunk is the prefix of the original text: here
            // s.substring(6, 7) is "a", inserted at the front to give "abcdefg" again. When the
            // chunks end exactly at the end of the string, this inserts an empty string.
            sb.insert(0, s.substring(head, strLen));
            s = sb.toString();
        }
        return s;
    }
    /**
     * 对文字进行加密
     */
    public static String encodeText(String s) {
        // Three steps in an order decodeText undoes backwards: chunk reversal, character mapping
        // through charTable, then reversal of the whole string. Null and empty text are returned
        // unencoded and without the marker.
        if (!TextUtils.isEmpty(s)) {
            s = reverseChunks(s);
            s = mapPrintableChars(s);
            // The ten-character "===HEAD===" marker is added after the reversal so it stays at the
            // front in readable form; decodeText recognises it and strips exactly ten characters
            // with substring(10).
            s = new StringBuilder(s).reverse().insert(0, "===HEAD===").toString();
        }
        return s;
    }
    /**
     * 对文字解密
     */
    public static String decodeText(String s) {
        // Text that starts with neither marker, including null and empty strings, is returned
        // unchanged, so both encoded and plain values can be handed to this method.
        if (!TextUtils.isEmpty(s)) {
            if (s.startsWith("===HEAD===")) {
                s = s.substring(10);
                s = new StringBuilder(s).reverse().toString();
                s = mapChars(s);
                s = unreverseChunks(s);
            } else if (s.startsWith("---HEAD---")) {
                s = s.substring(10);
                s = new StringBuilder(s).reverse().toString();
                s = unreverseChunks(s);
            }
        }
        return s;
    }



    /**
     * Converts one <img .../> tag into the app's own markup, chosen by its alt attribute. Each of
     * src, title and alt is read from the first occurrence of name=" up to the next double quote,
     * so single-quoted or unquoted attributes give empty values. A tag whose alt is absent or not
     * one of latex, image, video, blank or code becomes "", which makes convertImgTags drop it.
     */
    private static String convertImgTag(String imgTag) {
        String imgSrc = "";
        String imgTip = "";
        String altValue = "";
        if (imgTag.contains("src=\"")) {
            int start = imgTag.indexOf("src=\"") + "src=\"".length();
            int end = imgTag.indexOf("\"", start);
            if (end >= start) {
                imgSrc = imgTag.substring(start, end);
            }
        }
        if (imgTag.contains("title=\"")) {
            int start = imgTag.indexOf("title=\"") + "title=\"".length();
            int end = imgTag.indexOf("\"", start);
            if (end >= start) {
                imgTip = imgTag.substring(start, end);
            }
        }
        if (imgTag.contains("alt=\"")) {
            int start = imgTag.indexOf("alt=\"") + "alt=\"".length();
            int end = imgTag.indexOf("\"", start);
            if (end >= start) {
                altValue = imgTag.substring(start, end);
            }
        }
        if (!altValue.equals("")) {
            if (altValue.equals("latex")) {
                String[] array = imgSrc.split("/");
                // For formulas only the file name after the last "/" is kept: src "a/b/x1.png"
                // gives "<tex>x1.png</tex>". An empty src splits into one empty piece and gives
                // "<tex></tex>".
                return wrapTag("tex", true) + array[array.length - 1] + wrapTag("tex", false);
            } else if (altValue.equals("image")) {
                return wrapTag("pic", true) + imgSrc + wrapTag("pic", false);
            } else if (altValue.equals("video")) {
                // Video keeps both the source and the title, joined by "||", the separator
                // splitPipeList and wrapSeparators split on: src "v.mp4" with title "Intro" gives
                // "<vid>v.mp4||Intro</vid>".
                return wrapTag("vid", true) + imgSrc + "||" + imgTip + wrapTag("vid", false);
            } else if (altValue.equals("blank")) {
                // A blank carries only its title text; the src value is not used here.
                return wrapTag("blank", true) + imgTip + wrapTag("blank", false);
            } else if (altValue.equals("code")) {
                return wrapTag("code", true) + imgSrc + wrapTag("code", false);
            }
        }
        return "";
    }

    /**
     * Rounds half away from zero instead of truncating: at density 2.75, 5dp is 13.75 and becomes
     * 14, while -5dp is -13.75 and becomes -14. Zero takes the negative branch, and (int) -0.5
     * truncates back to 0.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue > 0 ? (dpValue * scale + 0.5f) : (dpValue * scale -0.5f));
    }
    /**
     * 计算bitmap加载的Options.inSampleSize
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateSampleSize(final BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // reqWidth becomes the minimum side length and reqHeight becomes the maximum pixel count,
        // not a height; decodeSampledBitmap therefore passes reqHeight * scale as a pixel budget.
        // Either value may be -1 to switch that limit off.
        int initialSize = computeSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        // Small factors are rounded up to a power of two and larger ones up to a multiple of 8: 3
        // becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24. An initial value of 0 or 1 never
        // enters the loop and yields 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    /**
     * Reads outWidth and outHeight, so the options must come from a bounds-only decode first.
     * lowerBound is the smallest factor that keeps width * height / factor² within maxNumOfPixels;
     * upperBound is the largest factor that keeps both sides at or above minSideLength. For a
     * 4000x3000 image with minSideLength 500 and 1,000,000 pixels, lowerBound is ceil(3.46) = 4
     * and upperBound is min(8, 6) = 6, so 6 is returned and calculateSampleSize rounds it to 8.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));
        // When the two limits conflict the pixel budget wins: with minSideLength 1000 on the same
        // image, upperBound is min(4, 3) = 3, below lowerBound 4, so 4 is returned and the short
        // side ends up at 750 pixels.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With both limits off the image is not reduced; with only the pixel limit set the
        // smallest sufficient factor is used; otherwise the largest factor that still respects the
        // side limit is returned, which gives the smallest bitmap meeting both limits.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Parses the object's toString() as a decimal long; null, blank text, fractional text such as
     * "12.5" and values beyond the long range all yield 0, so a real 0 cannot be told apart from a
     * failed parse.
     */
    public static long toLong(Object tb) {
        long l = 0;
        try {
            if (tb != null) {
                l = Long.parseLong(tb.toString());
            }
        } catch (Exception e) {
        }

        return l;
    }

    /**
     * Same rules as toLong within the int range: "42" gives 42, while "3000000000" overflows and
     * yields 0, as does "4.0". isNewerVersion relies on this to read non-numeric version segments
     * as 0.
     */
    public static int toInt(Object object) {
        int i = 0;
        try {
            if (object != null) {
                i = Integer.parseInt(object.toString());
            }
        } catch (Exception e) {
        }

        return i;
    }

    /**
     * Only the text "true" in any letter case and the exact text "1" count as true; "yes", "2",
     * "1.0" and null all give false.
     */
    public static boolean toBoolean(Object object) {
        return object != null && (object.toString().equalsIgnoreCase("true") || object.toString().equalsIgnoreCase("1"));
    }

    /**
     * Besides null, the literal text "null" in any letter case becomes "", which covers values
     * that arrived as the word null; any other object is returned through its toString().
     */
    public static String toStringOrEmpty(Object object) {
        if (object == null) {
            return "";
        }
        return object.toString().equalsIgnoreCase("null") ? "" : object.toString();
    }

    /**
     * usage:获取路由跳转intent
     * @param context
     * @param action
     * @param url
     * @param extras
     * @param newTask true:部分页面（内部/外部web页面、话题详情、消息详情）以FLAG_ACTIVITY_NEW_TASK启动
     */
    public static Intent buildRouteIntent(Context context, String action, String url, Bundle extras,
                                          boolean newTask) {
        // Maps the action string to a target through one if/else chain; most branches only set the
        // component class, and the shared tail attaches the url and extras. Branches that cannot
        // or should not start anything return null: qq, qq_group and phone with an empty url, the
        // qq branches without the client, payment branches without usable JSON, and unknown
        // actions. Only browser, external, topic_detail and news_detail honour newTask.
        Intent intent = new Intent();
        if ("browser".equals(action)) {// 内部web页面
            intent.setClass(context, WebBaseViewActivity.class);
            if (newTask) {
                // setFlags replaces whatever flags the intent had; openRoute adds caller flags
                // afterwards with addFlags, so both sets survive when combined.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("external".equals(action)) {// 外部web页面
            intent.setClass(context, WebExternalViewActivity.class);
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("material_detail".equals(action)) {
            intent.setClass(context, ChapterActivity.class);
        } else if ("topic_detail".equals(action)) {// 话题详情
            intent.setClass(context, TopicViewActivity.class);
            // Topic pages receive reload=true on every route to them, next to the url added by the
            // tail.
            intent.putExtra("reload", true);
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("news_detail".equals(action)) {// 消息详情
            intent.setClass(context, NewsViewActivity.class);
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if ("meal_detail".equals(action)) {// 套餐详情
            intent.setClass(context, MealDetailActivity.class);
        } else if ("cart".equals(action)) {// 课程购物车
            intent.setClass(context, ShopCartActivity.class);
        } else if ("goods_detail".equals(action)) {// 商品详情
            intent.setClass(context, GoodsDetailActivity.class);
        } else if ("course_detail".equals(action)) {// 课程详情
            intent.setClass(context, CourseDetailActivity.class);
        } else if ("purchase".equals(action)) {
            intent.setClass(context, PayCourseActivity.class);
        } else if ("test_manage".equals(action)) {// 考试管理
            intent.setClass(context, ExamManageActivity.class);
        } else if ("correct".equals(action)) {
            intent.setClass(context, CorrectResultActivity.class);
        } else if ("mycard".equals(action)) {// 我的答题卡
            intent.setClass(context, MineAnswerCardActivity.class);
        } else if ("card_buy".equals(action)) {// 购买答题卡
            intent.setClass(context, AnswerMemmberBuyActivity.class);
        } else if ("search_list".equals(action)) {// 内容搜索
            intent.setClass(context, SearchListActivity.class);
        } else if ("webview".equals(action)) {// 无标题内部web页面
            intent.setClass(context, WebBaseViewActivity.class);
            // Same activity as the browser action, with show_title set to false and without the
            // newTask flag even when the caller asks for it.
            intent.putExtra("show_title", false);
        } else if ("suggest_detail".equals(action)) {
            intent.setClass(context, SuggestionBaseViewListActivity.class);
        } else if ("correctList".equals(action)) {
            intent.setClass(context, CorrectTypeActivity.class);
        } else if ("correctView".equals(action)) {
            intent.setClass(context, CorrectBaseViewActivity.class);
        } else if ("my_course".equals(action)) {//我的课程
            intent.setClass(context, UserCourseActivity.class);
        } else if ("express_detail".equals(action)) {//物流详情
            intent.setClass(context, GoodsStepActivity.class);
        } else if ("study_data".equals(action)) {//学习数据
            intent.setClass(context, StudyDataActivity.class);
        } else if ("qq".equals(action)) {// qq
            // For qq the url carries the QQ number rather than a link. An empty number returns
            // null, and a missing QQ client shows a toast with the number inserted into the
            // chat_for_buy text and returns null, so the caller starts nothing.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (!isQqInstalled(context)) {
                CustomToast.show(
                        String.format(context.getResources().getString(R.string.chat_for_buy), url));
                return null;
            }
            // No component is set: the intent relies on the app that handles the mqqwpa scheme,
            // chat_type wpa for a single chat here and group for a group chat below. The tail
            // still adds the number as the url extra.
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + url));
        } else if ("qq_group".equals(action)) {// qq群
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (!isQqInstalled(context)) {
                CustomToast.show(
                        String.format(context.getResources().getString(R.string.chat_for_buy), url));
                return null;
            }
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=group&uin=" + url));
        } else if ("phone".equals(action)) {// phone
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no calling permission is involved; the url must be the bare number,
            // for example "123456" becomes tel:123456.
            intent.setData(Uri.parse("tel:" + url));
            intent.setAction(Intent.ACTION_DIAL);
        } else if ("material_manage".equals(action)) {
            intent.setClass(context, MaterialManageActivity.class);
        } else if ("article_detail".equals(action)) {
            intent.setClass(context, ArticleViewActivity.class);
        } else if ("question_detail".equals(action)) {
            intent.setClass(context, QuestionShowActivity.class);
        } else if ("playcode".equals(action)) {
            intent.setClass(context, ReceiveCourseActivity.class);
        } else if ("my_material_list".equals(action)) {//我的材料
            intent.setClass(context, MineMaterialActivity.class);
        } else if ("setPassword".equals(action)) {   //设置密码
            intent.setClass(context, SetPwdActivity.class);
        } else if ("qrcode".equals(action)) {   //二维码扫描
            intent.setClass(context, CustomCaptureActivity.class);
        } else if ("goodsBrowseType".equals(action)) {
            intent.setClass(context, ProxyLookRecordActivity.class);
        } else if ("myFriend".equals(action)) {   //我的好友
            intent.setClass(context, MineProxyFriendActivity.class);
        } else if ("myFriendDetail".equals(action)) {   //好友详情
            intent.setClass(context, ProxyFriendDetailActivity.class);
        } else if ("accountRecord".equals(action)) {   //提现记录
            // accountRecord and accountDetailType open the same activity; this branch adds
            // type=draw, while the other passes no type at all.
            intent.putExtra("type", "draw");
            intent.setClass(context, ProxyAccountActivity.class);
        } else if ("teacher_detail".equals(action)) {//教师详情
            intent.setClass(context, TeacherViewActivity.class);
        } else if ("my_distribution".equals(action)) {//我的分销
            intent.setClass(context, MineDistributionActivity.class);
        } else if ("ordersPay".equals(action)) {//订单支付
            intent.setClass(context, PayOrderActivity.class);
        } else if ("record".equals(action)) {
            intent.setClass(context, ExamRecordActivity.class);
        } else if ("guide".equals(action)) {//帮助中心
            intent.setClass(context, HelpCenterActivity.class);
        } else if ("suggest".equals(action)) {//意见反馈
            // The url holds parameters that SplitUtrls.parseParams turns into an object stored as
            // the message extra; the cast requires that object to be Serializable, otherwise it
            // throws at runtime.
            intent.putExtra("message", (Serializable) SplitUtrls.parseParams(url));
            intent.setClass(context, SuggestionActivity.class);
        } else if ("account".equals(action)) {//我的账户
            intent.setClass(context, MineAccountActivity.class);
        } else if ("mybill".equals(action)) {//账单记录
            intent.setClass(context, AccountDetailListActivity.class);
        } else if ("pay_order".equals(action)) {
            intent.setClass(context, PayOrderActivity.class);
        } else if ("video_detail".equals(action)) {//视频详情
            intent.setClass(context, VideoDetailActivity.class);
        } else if ("answer_detail".equals(action)) {
            intent.setClass(context, QRCodeAnswerActivity.class);
        } else if ("user_info".equals(action)) {//个人信息
            intent.setClass(context, UserInfoActivity.class);
        } else if ("upgrade".equals(action)) {//升级
            intent.setClass(context, UpgradeActivity.class);
        } else if ("profile_setting".equals(action)) {
            // profile_setting, dict and coupon are gated on HSApplication.isLoggedIn(): a
            // logged-out user sees a toast and is sent to LoginActivity instead, and that intent
            // still receives the url and extras from the tail.
            if(HSApplication.isLoggedIn()){
                intent.setClass(context, ProfileSettingActivity.class);//设置
            }else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        } else if ("login".equals(action)) {//登录
            intent.setClass(context, LoginActivity.class);
        } else if ("order_detail".equals(action)) {//订单详情
            intent.setClass(context, OrderDetailActivity.class);
        } else if ("web_login".equals(action)) {//web端登录（扫码登录）
            intent.setClass(context, ScanLoginActivity.class);
        } else if ("aboutus".equals(action)) {//关于我们
            intent.setClass(context, AboutUsActivity.class);
        } else if ("message_detail".equals(action)) {//消息列表详情
            intent.setClass(context, MessageViewActivity.class);
        } else if ("score".equals(action)) {//积分
            intent.setClass(context, ScoreListActivity.class);
        } else if (TextUtils.equals("self", action)) {
            intent.setClass(context, EmptyActivity.class);
        } else if (TextUtils.equals("file", action)) {//文件列表
            intent.setClass(context, FileDownloadActivity.class);
        } else if (TextUtils.equals("gbuying_detail", action)) {//拼团详情
            intent.setClass(context, GroupBuyDetailActivity.class);
        } else if (TextUtils.equals("dict", action)) {//背单词
            if(HSApplication.isLoggedIn()){
                intent.setClass(context, EnglishWordsListActivity.class);
            }else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        } else if (TextUtils.equals("remember_word", action)) {//单词记忆
            intent.setClass(context, RememberActivity.class);
        } else if (TextUtils.equals("daily", action)) {//每日一练
            intent.setClass(context, DailyExercisesActivity.class);
        } else if (TextUtils.equals("exercises", action)) {//练习列表
            intent.setClass(context, ExerciseListActivity.class);
        } else if (TextUtils.equals("address_list", action)) {
            intent.setClass(context, AddressActivity.class);
        } else if (TextUtils.equals("pay_success", action)) {//支付成功
            intent.setClass(context, PaySuccessActivity.class);
        } else if (TextUtils.equals("pay_fail", action)) {//支付失败，直接返回，不带url和extras
            // Here the url is a JSON string, not a link. Its status is passed on as the string
            // state_code and the intent returns early, so neither url nor extras are attached.
            // Text that is not valid JSON prints the error and returns null.
            try {
                JSONObject postObj = new JSONObject(url);
                JsonObject results = new JsonObject(postObj);
                String mStatus = String.valueOf(results.getInt("status"));
                intent.putExtra("state_code", mStatus);
                intent.setClass(context, PayFailActivity.class);
                return intent;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else if (TextUtils.equals("pay_result", action)) {//支付结果页面跳转，直接返回，不带url和extras
            // A negative status means failure: {"status":-2} opens PayFailActivity with state_code
            // "-2", while {"status":0} or any positive value opens PaySuccessActivity with no
            // extras. An empty url returns null and starts nothing.
            if (!TextUtils.isEmpty(url)) {
                try {
                    JSONObject postObj = new JSONObject(url);
                    JsonObject results = new JsonObject(postObj);
                    int status = results.getInt("status");
                    if (status < 0) {
                        intent.putExtra("state_code", String.valueOf(status));
                        intent.setClass(context, PayFailActivity.class);
                    } else {
                        intent.setClass(context, PaySuccessActivity.class);
                    }
                    return intent;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        } else if (TextUtils.equals("live_room", action)) {//直播课详情
            intent.setClass(context, LiveCourseActivity.class);
        } else if (TextUtils.equals("tab_list", action)) {
            intent.setClass(context, TabListActivity.class);
        } else if (TextUtils.equals("list_equestion", action)) {//错题本
            intent.setClass(context, QuestionListActivity.class);
            intent.putExtra("IS_ERROR_LIST", true);
        } else if (TextUtils.equals("exam_detail", action)) {
            intent.setClass(context, MockExamActivity.class);
        } else if (TextUtils.equals("collector", action)) {
            intent.setClass(context, CollectorActivity.class);
        } else if (TextUtils.equals("address_manage", action)) {//收货地址
            intent.setClass(context, ShippingAddressActivity.class);
        } else if (TextUtils.equals("reward_view", action)) {
            intent.setClass(context, SelectMoneyActivity.class);
        } else if (TextUtils.equals("learn", action)) {
            intent.setClass(context, OneOnOneActivity.class);
        } else if (TextUtils.equals("left_tab", action)) {
            intent.setClass(context, LeftTabActivity.class);
        } else if (TextUtils.equals("exam", action)) {
            intent.setClass(context, StartExamActivity.class);
        } else if (TextUtils.equals("appraiseList", action)) {
            intent.setClass(context, ExamActivity.class);
        } else if (TextUtils.equals("coupon", action)) {
            if(HSApplication.isLoggedIn()){
                intent.setClass(context, CouponActivity.class);
            }else {
                CustomToast.show(context, "请先登录！");
                intent.setClass(context, LoginActivity.class);
            }
        } else if ("sign".equals(action)) {//签到
            intent.setClass(context, SignCalendarActivity.class);
        } else if ("week_plan".equals(action)) {
            intent.setClass(context, WeekStudyActivity.class);
        } else if ("course_center".equals(action)) {//课程中心
            intent.setClass(context, StudyTaskActivity.class);
        } else if ("renew_view".equals(action)) {
            intent.setClass(context, ApplyRepeatInfoActivity.class);
        } else if ("renew_set".equals(action)) {
            intent.setClass(context, AppllyRepeatActivity.class);
        } else if ("gbuying".equals(action)) {//拼团列表
            intent.setClass(context, GroupBookingListActivity.class);
        } else if ("study_center".equals(action)) {//学习中心
            intent.setClass(context, StudyCenterActivity.class);
        } else if ("rankList".equals(action)) {//排名
            intent.setClass(context, ExamLevelActivity.class);
        } else if ("stages".equals(action)) {//分期付款
            intent.setClass(context, ByStagesActivity.class);
        } else if ("withdraw".equals(action)) {//提现
            intent.setClass(context, DistributionWithdrawActivity.class);
        } else if ("accountDetailType".equals(action)) {// 账户明细
            intent.setClass(context, ProxyAccountActivity.class);
        } else if ("invite".equals(action)) {
            intent.setClass(context, ProxyShareActivity.class);
        } else if ("pdfView".equals(action)) {//pdf
            intent.setClass(context, PdfDisplayActivity.class);
        } else {// 尚未支持的Activity
            // Fallback for actions this build does not know: a non-cancelable dialog asks the user
            // to upgrade, and its only button starts UpgradeActivity. Returning null tells
            // openRoute to start nothing else.
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("您的版本不支持该功能，请升级APP至最新版！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, UpgradeActivity.class);
                            context.startActivity(intent);
                        }
                    }).setCancelable(false);
            builder.create().show();
            return null;
        }
        // Shared tail for every branch that did not return early: url is put before the extras are
        // merged, so a "url" key inside extras replaces it.
        intent.putExtra("url", url);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }


    /**
     * 按目标宽度和像素数（reqHeight * scale）压缩加载本地图片
     * @param pathName
     * @param reqWidth
     * @param reqHeight
     * @param scale
     * @return
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight, int scale) {
        // Returns null when the file does not exist, when the decode fails, or when opening the
        // stream throws FileNotFoundException; the file is read twice, once for its bounds and
        // once for its pixels.
        Bitmap bitmap = null;
        try {
            File file = new File(pathName);
            if (file.exists()) {
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only pass fills outWidth and outHeight without allocating pixels;
                // calculateSampleSize needs those numbers before the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathName, opts);
                FileInputStream stream = new FileInputStream(pathName);
                // Calculate inSampleSize
                int optSize = calculateSampleSize(opts, reqWidth, reqHeight * scale);
                opts.inSampleSize =  optSize;
                MyLog.debug("test","opts.inSampleSize===>" + opts.inSampleSize);
                // RGB_565 stores 2 bytes per pixel and no alpha, so the 375x500 result above takes
                // 375,000 bytes and any transparent areas lose their transparency.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // inPurgeable and inInputShareable are deprecated options that newer Android
                // releases ignore; inJustDecodeBounds has to go back to false, or the second
                // decode would again return no bitmap.
                opts.inPurgeable = true;
                opts.inJustDecodeBounds = false;
                opts.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(stream, null, opts);
                closeQuietly(stream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes without measuring the image first: a fixed inSampleSize of 3, which the decoder may
     * round down to 2, a 100 KB temporary buffer and RGB_565. Returns null for a file that does
     * not exist or a failed decode.
     */
    public static Bitmap decodeBitmapFile(String pathName) {
        Bitmap bitmap = null;
        try {
            if (new File(pathName).exists()) {
                FileInputStream stream = new FileInputStream(pathName);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[102400];
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inSampleSize = 3;
                opts.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(stream, null, opts);
                closeQuietly(stream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 去掉首尾的控制字符
     */
    public static SpannableStringBuilder trimControlChars(SpannableStringBuilder ssb) {
        // Works in place on the given builder and returns the same object. Only characters below a
        // space (code under 0x20, such as \n, \r and \t) count, so spaces stay. For "\n\nab\n" the
        // leading pass stops at index 2 and deletes two characters, then the trailing pass removes
        // the final newline, leaving "ab".
        int length = ssb.length();
        int i = 0;
        int lastControlIndex = 0;
        while (true) {
            // If every character is a control character the scan runs off the end and i becomes
            // the last index, so the first delete leaves one character and the trailing loop
            // removes it, ending empty. An empty builder gives i = 0 and deletes nothing.
            if (i >= length) {
                i = lastControlIndex;
                break;
            }
            if (ssb.charAt(i) >= ' ') {
                break;
            }
            lastControlIndex = i;
            i++;
        }
        ssb.delete(0, i);

        int len = ssb.length();
        int lastNonControlIndex = len;
        // Walks back from the end while characters are below a space; lastNonControlIndex ends at
        // the first trailing control character, or stays at len when there is none, which makes
        // the delete a no-op.
        for (int j = len - 1; j >= 0 && ssb.charAt(j) < ' '; j--) {
            lastNonControlIndex = j;
        }
        ssb.delete(lastNonControlIndex, len);
        return ssb;
    }

    /**
     * Same as the five-argument form with no banner list, so a banner view built here is not
     * collected anywhere.
     */
    public static View createShowTypeView (final Context context, View contentView, ViewGroup parent, final JsonObject jsonObject) {
        return createShowTypeView(context, contentView, parent, jsonObject, null);
    }

    /**
     * Builds one feed block chosen by show_type and returns its root view. The contentView
     * argument is replaced in every case except chart, which returns it unchanged when chart_data
     * is absent or its type is not pie, bar or line; unknown types get an empty LinearLayout. Taps
     * inside the block lead to openRoute or postShareRecordAction, and bindShowTypeHeader sets the
     * common header and spacing for most types.
     */
    public static View createShowTypeView (final Context context, View contentView, ViewGroup parent, final JsonObject jsonObject, List<BannerView> bannerList) {
        String showType = jsonObject.getString("show_type");
        // img_ratio is width over height; zero, negative or absent values fall back to 1, so the
        // ratio used below is always positive.
        float ratio = jsonObject.getFloat("img_ratio")>0?jsonObject.getFloat("img_ratio") : 1f;
        List<JsonObject> dataList = jsonObject.getList("data_list");
        int columns = jsonObject.getInt("columns");
        int rows = 0;
        // rows is the ceiling of items over columns: 7 items in 3 columns give 3 rows, 6 items
        // give 2. With columns 0 or below, rows stays 0 and the grid types add no rows at all.
        if (columns > 0) {
            if (dataList.size() % columns > 0) {
                rows = dataList.size() / columns + 1;
            } else {
                rows = dataList.size() / columns;
            }
        }

        int itemCount = dataList.size();
        LinearLayout.LayoutParams matchWrapLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = Utils.getScreenWidth(context);
        // Leaves a 5dp gap at both edges and between items: on a 1080-pixel screen at density 3,
        // 5dp is 15 pixels and 4 columns give (1080 - 75) / 4 = 251 pixels per item. Without
        // columns an item spans the full width.
        int itemWidth = (columns > 0) ? (screenWidth - dpToPx(context, 5) * (columns + 1)) / columns : screenWidth;
        // Height follows the ratio only when it is above 0.1; with ratio 1.5 the 251-pixel item
        // above is 167 pixels tall, otherwise items are square.
        int itemHeight = (ratio > 0.1) ? (int) (itemWidth / ratio) : itemWidth;
        // One LayoutParams object: collect and images hand this same instance to every item and
        // spacer and set the same fields each time, so all of them share its width, margins and
        // weight.
        LinearLayout.LayoutParams wrapWrapLp = new LinearLayout.LayoutParams(itemWidth, ratio > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (showType) {
            case "banner": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_banner, parent, false);

                bindShowTypeHeader(context, contentView, jsonObject);
                BannerView bannerView = (BannerView) contentView.findViewById(R.id.bannerView);
                // One time_span per slide, read in data_list order, so BannerView receives its
                // update times in the same order as its slides.
                List<Integer> updateTimeList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    JsonObject itemObject = dataList.get(i);
                    updateTimeList.add(itemObject.getInt("time_span"));
                }
                bannerView.setUpdateTime(updateTimeList);
                bannerView.setAspectRatio(ratio == 0 ? 2 : ratio);
                bannerView.setDataList(dataList);
                // The banner reports the tapped item's content and url, which are used as the
                // action and url of the route, with the item itself passed along.
                bannerView.setOnItemClickListener(new BannerView.onItemClickListener() {
                    @Override
                    public void onClick(View v, int index, String content, String url, JsonObject jsonObject) {
                        Utils.openRoute(context, content, url, jsonObject);
                    }
                });
                // Added to the caller's list when one is supplied, which lets the caller reach
                // every banner built on its page later.
                if (bannerList != null) {
                    bannerList.add(bannerView);
                }
                break;
            }

            case "collect": { // show_collect.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                LinearLayout collectView = (LinearLayout) contentView.findViewById(R.id.container);
                // Margins are cleared because spacing here comes from the row padding and the
                // equal weights below.
                wrapWrapLp.leftMargin = 0;
                wrapWrapLp.rightMargin = 0;

                for (int i = 0; i < rows; i++) {
                    LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setPadding(0,
                            Utils.dpToPx(context, 5), 0,
                            Utils.dpToPx(context, 5));
                    // weightSum equals columns and each item weighs 1, so every item takes
                    // 1/columns of the row even when the last row is short and padded with
                    // spacers.
                    sectionLayout.setWeightSum(columns);
                    sectionLayout.setLayoutParams(matchWrapLp);
                    // itemCount counts the items not yet placed; each row takes min(itemCount,
                    // columns) of them, and item j of row i is data_list[i * columns + j].
                    for (int j = 0; j < (itemCount > columns ? columns: itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);

                        View collectItem = LayoutInflater.from(context)
                                .inflate(R.layout.show_type_collect, null, false);
                        TextView title = (TextView) collectItem.findViewById(R.id.tv_title);
                        title.setText(itemObject.getString("title"));
                        int color = itemObject.getColor("color");
                        if (color != 0) {
                            title.setTextColor(color);
                        }
                        collectItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Bundle extras = new Bundle();
                                extras.putString("title", itemObject.getString("title"));
                                Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), extras, itemObject);
                            }
                        });
                        // The ratio-based height is overridden with WRAP_CONTENT for collect
                        // items, and because the LayoutParams object is shared this also applies
                        // to the spacers below.
                        wrapWrapLp.weight = 1.0f;
                        wrapWrapLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        sectionLayout.addView(collectItem, wrapWrapLp);
                    }
                    // Only the last, partly filled row enters here: with 5 items in 3 columns,
                    // itemCount is 2 on the second row, so one empty ImageView fills the third
                    // column.
                    if (itemCount< columns) {
                        for (int k = itemCount; k < columns; k++) {
                            ImageView spaceView = new ImageView(context);
                            wrapWrapLp.weight = 1.0f;
                            spaceView.setLayoutParams(wrapWrapLp);
                            sectionLayout.addView(spaceView);
                        }
                    }
                    collectView.addView(sectionLayout);
                    // The loop also ends here once every item is placed; since rows was computed
                    // as a ceiling, both limits end on the same row.
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }
                }
                break;
            }

            case "images": { // show_img.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                LinearLayout showImgContainer = (LinearLayout) contentView.findViewById(R.id.container);
                for (int i = 0; i < rows; i++) {
                    LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setPadding(dpToPx(context, 10), 0, 0, 0);
                    sectionLayout.setLayoutParams(matchWrapLp);
                    for (int j = 0; j < (itemCount >= columns ? columns : itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);
                        String img = itemObject.getString("image");
                        ImageView imageView;
                        // Chosen by file name only: a URL ending exactly in lowercase .gif, with
                        // no query string, gets a GifImageView; anything else a RoundedImageView
                        // with 5dp corners. Both kinds are then loaded with
                        // AppImageLoader.loadGif.
                        if (img.endsWith(".gif")) {
                            imageView = new GifImageView(context);
                        } else {
                            imageView = new RoundedImageView(context);
                           ((RoundedImageView) imageView).setCornerRadius(dpToPx(context,5));
                        }
                        wrapWrapLp.rightMargin = dpToPx(context,10);
                        wrapWrapLp.bottomMargin = dpToPx(context,5);
                        wrapWrapLp.topMargin = dpToPx(context,5);
                        wrapWrapLp.weight = 1;
                        imageView.setLayoutParams(wrapWrapLp);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        AppImageLoader.loadGif(context, img, imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                            }
                        });
                        sectionLayout.addView(imageView);
                    }
                    if (itemCount < columns) {
                        for (int k = itemCount; k < columns; k++) {
                            ImageView imageView = new ImageView(context);
                            wrapWrapLp.rightMargin = dpToPx(context,10);
                            wrapWrapLp.bottomMargin = dpToPx(context,5);
                            wrapWrapLp.topMargin = dpToPx(context,5);
                            wrapWrapLp.weight = 1;
                            imageView.setLayoutParams(wrapWrapLp);
                            sectionLayout.addView(imageView);
                        }
                    }
                    showImgContainer.addView(sectionLayout);
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }

                }
                break;
            }

            case "icons": { // show_with_icon.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                // icons hide the border and divider before bindShowTypeHeader runs; the header
                // binding sets the border height but not its visibility, so it stays hidden.
                contentView.findViewById(R.id.border).setVisibility(View.GONE);
                contentView.findViewById(R.id.divider).setVisibility(View.GONE);
                bindShowTypeHeader(context, contentView, jsonObject);

                LinearLayout iconBar = (LinearLayout) contentView.findViewById(R.id.container);
                // Width 0 with weight 1 splits each row equally; this object is not changed inside
                // the loop, so every item gets the same share.
                LinearLayout.LayoutParams wrapSpanLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                for (int i = 0; i < rows; i++) {
                    LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setPadding(0,
                            Utils.dpToPx(context, 5),
                            0,
                            Utils.dpToPx(context, 5));
                    sectionLayout.setWeightSum(columns);
                    sectionLayout.setLayoutParams(matchWrapLp);

                    for (int j = 0; j < (itemCount > columns ? columns: itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);

                        View iconItem = LayoutInflater.from(context).inflate(R.layout.show_type_icon_text, null, false);
                        GifImageView imageView = (GifImageView) iconItem.findViewById(R.id.image);
                        TextView title = (TextView) iconItem.findViewById(R.id.text);
                        final TextView red_dot = (TextView) iconItem.findViewById(R.id.red_dot);
                        String icon = itemObject.getString("image");
                        String value = itemObject.getString("value1");
                        AppImageLoader.loadGif(context, icon, imageView);
                        title.setText(itemObject.getString("title"));
                        // The red badge shows value1 when it is present; the emptiness check right
                        // after hides the badge both for a null value1 and for an empty one, so
                        // only non-empty text stays visible.
                        if(value!=null) {
                            red_dot.setVisibility(View.VISIBLE);
                            red_dot.setText(value);
                        }
                        if(TextUtils.isEmpty(red_dot.getText())) {
                            red_dot.setVisibility(View.GONE);
                        }
                        iconItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Bundle extras = new Bundle();
                                extras.putString("title", itemObject.getString("title"));
                                Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), extras, itemObject);
                            }
                        });
                        sectionLayout.addView(iconItem, wrapSpanLp);

                    }
                    iconBar.addView(sectionLayout);
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }
                }
                break;
            }

            case "labels": { // show_labels.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                LinearLayout labelsContainer = (LinearLayout) contentView.findViewById(R.id.container);
                // Labels share one LayoutParams object with a fixed width of itemWidth and a 5dp
                // right margin.
                LinearLayout.LayoutParams countsLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < rows; i++) {
                    final LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setPadding(dpToPx(context,5), 0, 0, 0);
                    sectionLayout.setLayoutParams(matchWrapLp);
                    for (int j = 0; j < (itemCount >= columns ? columns : itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);
                        TextView label = new TextView(context);
                        countsLp.rightMargin = Utils.dpToPx(context, 5);
                        label.setLayoutParams(countsLp);
                        label.setGravity(Gravity.CENTER);//居中显示
                        label.setPadding(
                                Utils.dpToPx(context, 5),
                                Utils.dpToPx(context, 5),
                                Utils.dpToPx(context, 5),
                                Utils.dpToPx(context, 5));
                        label.setBackgroundResource(R.drawable.show_type_labels_selector);
                        label.setText(itemObject.getString("title"));
                        label.setSingleLine();
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        // The color text goes to Color.parseColor, which accepts forms like
                        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException for others, so
                        // the server has to send a valid color or leave the field empty.
                        String color = itemObject.getString("color");
                        if (!TextUtils.isEmpty(color)) {
                            label.setTextColor(Color.parseColor(color));
                        }
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle extras = new Bundle();
                                extras.putString("title", itemObject.getString("title"));
                                Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), extras, itemObject);
                            }
                        });
                        sectionLayout.addView(label);
                    }
                    // A 5dp spacer goes between rows: before each row after the first, never
                    // before the first row or after the last.
                    if(i>0 && i<rows) {
                        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 5));
                        labelsContainer.addView(new LinearLayout(context), textLp);
                    }
                    labelsContainer.addView(sectionLayout);
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }
                }
                break;
            }

            case "texts": {
                // Inflated without a parent, so the layout's root LayoutParams are not applied and
                // the container that adds this view decides its size.
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_texts, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                LinearLayout llTestsContainer = (LinearLayout) contentView.findViewById(R.id.ll_texts_container);
                RecyclerView mTextShowTypeRV = (RecyclerView) contentView.findViewById(R.id.rv_text_show_type);

                List<JsonObject> textList = jsonObject.getList("data_list");
                // Span count follows the item count: three or more items use 3 columns, exactly 2
                // use 2, a single item uses 1, and an empty list keeps 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, textList.size() > 2 ? 3 : 2);
                if (textList.size() == 1) {
                    gridLayoutManager.setSpanCount(1);
                }
                mTextShowTypeRV.setLayoutManager(gridLayoutManager);
                DividerGridItemDecoration tDecoration = new DividerGridItemDecoration(R.drawable.divider_rv_line);
                mTextShowTypeRV.invalidateItemDecorations();
                mTextShowTypeRV.addItemDecoration(tDecoration);

                //适配数据
                mTextShowTypeRV.setAdapter(new BaseQuickAdapter(R.layout.item_showtype_texts, textList) {
                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, Object o) {
                        bindItem(baseViewHolder, (JsonObject) o);
                    }

                    protected void bindItem(final BaseViewHolder baseViewHolder, final JsonObject jsonObject) {
                        TextView tvShowTypeText = (TextView) baseViewHolder.getView(R.id.tv_showtype_text);
                        tvShowTypeText.setText(jsonObject.getString("title"));

                        //获取设置的字体颜色
                        tvShowTypeText.setTextColor(Utils.getColor(R.color.color_999999)); //默认
                        String textColor = jsonObject.getString("color");
                        // Only seven-character values such as #33AA66 replace the default gray;
                        // short forms like #FFF and nine-character colors with alpha are ignored.
                        if (!TextUtils.isEmpty(textColor) && textColor.length() == 7) {
                            tvShowTypeText.setTextColor(Color.parseColor(textColor)); //设置的
                        }
                        //跳转连接
                        tvShowTypeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                            }
                        });
                    }
                });
                break;
            }

            case "marquee": { //"show_marquee.png"
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_marquee, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                // marquee passes the whole data_list to MarqueeViewV, routing fields included; no
                // click handler is set on the block here.
                List<JsonObject> marqueeList = jsonObject.getList("data_list");

                MarqueeViewV marqueeViewV = (MarqueeViewV) contentView.findViewById(R.id.tv_marquee_v);
                marqueeViewV.setSelected(true);
                marqueeViewV.startWithList(marqueeList);
                marqueeViewV.setInterval(3000);

                break;
            }

            case "across": { // show_across.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_across, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                TextView tvAcross = (TextView) contentView.findViewById(R.id.tv_title);
                // Only the first data_list item is shown, and a tap anywhere on the block routes
                // with that item's action; an empty list leaves the layout's default text and no
                // click handler.
                if (dataList.size() > 0) {
                    final JsonObject itemObject = dataList.get(0);
                    tvAcross.setText(itemObject.getString("title"));
                    //跑马灯效果需要textview处于选中状态
                    tvAcross.setSelected(true);
                    int color = itemObject.getColor("color");
                    if (color != 0) {
                        tvAcross.setTextColor(color);
                    }
                    contentView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                }
                break;
            }

            case "blocks": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                final LinearLayout blocksContainerLL = (LinearLayout) contentView.findViewById(R.id.container);
                LinearLayout.LayoutParams blocksLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                blocksLp.weight = 1;
                blocksLp.rightMargin = dpToPx(context, 10);
                for (int i = 0; i < rows; i++) {
                    LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setPadding(dpToPx(context, 10), 0, 0, 0);
                    sectionLayout.setLayoutParams(matchWrapLp);
                    for (int j = 0; j < (itemCount >= columns ? columns : itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);

                        View blocksItem = LayoutInflater.from(context).inflate(R.layout.showtype_block_item, null);
                        blocksItem.setPadding(0, Utils.dpToPx(context, 5), 0, Utils.dpToPx(context, 10));
                        blocksItem.setLayoutParams(blocksLp);

                        RoundedImageView imageView = (RoundedImageView) blocksItem.findViewById(R.id.iv_block_img);
                        // The image is itemWidth - 20 raw pixels wide, not 20dp, while its height
                        // keeps the ratio computed from the full itemWidth, so its width-to-height
                        // ratio comes out slightly below img_ratio.
                        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(itemWidth - 20, ratio > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(imgLp);
                        TextView nameTextView = (TextView) blocksItem.findViewById(R.id.tv_block_name);

                        TextView teamTextView = (TextView) blocksItem.findViewById(R.id.tv_block_team);
                        TextView priceView = (TextView) blocksItem.findViewById(R.id.tv_block_price);
                        AppImageLoader.load(context, imageView, itemObject.getString("image"));
                        nameTextView.setText(itemObject.getString("title"));
                        String textColor = itemObject.getString("color");
                        if (!TextUtils.isEmpty(textColor) && textColor.length() == 7) {
                            nameTextView.setTextColor(Color.parseColor(textColor));
                        }
                        teamTextView.setText(itemObject.getString("message"));
                        // value1 is read as HTML, so tags in it are rendered as styled text in the
                        // price view.
                        priceView.setText(itemObject.getHtml("value1"));
                        sectionLayout.addView(blocksItem);

                        blocksItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postShareRecordAction(context, itemObject.getString("action"), itemObject.getString("action_url"));
                            }
                        });
                    }
                    blocksContainerLL.addView(sectionLayout);
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }
                }
                break;
            }

            case "scroll": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                // columns is re-read as a float so a block can show a fractional number of images
                // per screen: with 2.5 columns on a 1080-pixel screen at density 3, the gap is 15
                // * 2 = 30 pixels and each image is (1080 - 30) / 2.5 = 420 pixels wide.
                float scrollColumns = jsonObject.getFloat("columns");
                if (scrollColumns <= 0) {
                    scrollColumns = 1;
                }
                final LinearLayout scrollShowcase = (LinearLayout) contentView.findViewById(R.id.container);
                final LinearLayout scrollLayout = new LinearLayout(context);
                scrollLayout.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
                scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                int singleWidth = (int) ((screenWidth - dpToPx(context,5) * ((int) scrollColumns)) / scrollColumns);
                // Height is width over ratio, so 420 / 1.5 gives 280 pixels; one LayoutParams
                // object serves every image in the row.
                final LinearLayout.LayoutParams scrollImgLp = new LinearLayout.LayoutParams(singleWidth, (int) (singleWidth / ratio));
                scrollImgLp.rightMargin = Utils.dpToPx(context, 5);
                for (final JsonObject itemObject : dataList) {
                    RoundedImageView scrollImg = new RoundedImageView(context);
                    scrollImg.setCornerRadius(dpToPx(context,5));
                    scrollImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    scrollImg.setLayoutParams(scrollImgLp);
                    AppImageLoader.load(context, scrollImg, itemObject.getString("image"));
                    scrollImg.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                    scrollLayout.addView(scrollImg);
                }

                // The image row sits in a HorizontalScrollView with its scroll bar hidden, so the
                // row can be wider than the screen and scrolled sideways.
                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.addView(scrollLayout);
                scrollShowcase.addView(scrollView);
                break;
            }

            case "list_discover": { // show_card.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_list_discover, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                // list_discover shows a single card built from the block's own fields (image,
                // title, color, summary), not from data_list.
                ImageView cardImg = (ImageView) contentView.findViewById(R.id.imageView);
                AppImageLoader.load(context, cardImg, jsonObject.getString("image"));

                TextView textView = (TextView) contentView.findViewById(R.id.tv_title);
                TextView talkView = (TextView) contentView.findViewById(R.id.tv_message);

                textView.setText(jsonObject.getString("title"));
                int color = jsonObject.getColor("color");
                if (color != 0) {
                    textView.setTextColor(color);
                }
                talkView.setText(jsonObject.getString("summary"));
                contentView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                    }
                });
                break;
            }

            case "square": { // show_grid.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                contentView.findViewById(R.id.divider).setVisibility(View.GONE);
                bindShowTypeHeader(context, contentView, jsonObject);

                final LinearLayout showSquare = (LinearLayout) contentView.findViewById(R.id.container);
                showSquare.setPadding(0,0,0,0);
                showSquare.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));//透明
                LinearLayout.LayoutParams squareLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // Margins of 10 and 5 are raw pixels, not dp, so they look smaller on denser
                // screens.
                squareLp.leftMargin = 10;
                squareLp.rightMargin = 10;
                squareLp.topMargin = 5;
                squareLp.bottomMargin = 5;
                for (int i = 0; i < rows; i++) {
                    LinearLayout sectionLayout = new LinearLayout(context);
                    sectionLayout.setWeightSum(columns);
                    sectionLayout.setLayoutParams(matchWrapLp);
                    for (int j = 0; j < (itemCount > columns ? columns: itemCount); j++) {
                        int index = i * columns + j;
                        final JsonObject itemObject = dataList.get(index);

                        View squareItem = LayoutInflater.from(context)
                                .inflate(R.layout.show_type_square, null, false);
                        final ImageView squareImgIV = (ImageView)squareItem.findViewById(R.id.imageView);
                        final float finalRatio = ratio;
                        // Posting waits until the image view has been laid out and has a width;
                        // the height is then width / ratio, so a 300-pixel-wide cell with ratio
                        // 1.5 becomes 200 pixels tall. Run earlier, getWidth would still be 0.
                        squareImgIV.post(new Runnable() {
                            @Override
                            public void run() {
                                //按宽高比设置图片高度
                                int squareImgHeightPX = (int) (squareImgIV.getWidth() / finalRatio);
                                squareImgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, squareImgHeightPX));
                            }
                        });
                        AppImageLoader.load(context, squareImgIV, itemObject.getString("image"));

                        TextView squareValue = (TextView) squareItem.findViewById(R.id.tv_title);
                        TextView squareMsg = (TextView) squareItem.findViewById(R.id.tv_message);
                        TextView squareVal1 = (TextView) squareItem.findViewById(R.id.tv_value1);
                        PriceView squareVal2 = (PriceView) squareItem.findViewById(R.id.tv_value2);

                        squareValue.setText(itemObject.getString("title"));
                        int _color = itemObject.getColor("color");
                        if (_color != 0) {
                            squareValue.setTextColor(_color);
                        }
                        squareMsg.setText(itemObject.getString("message"));
                        squareVal1.setText(itemObject.getString("value1"));
                        // toString() keeps only the plain text of the HTML value before it reaches
                        // the PriceView.
                        squareVal2.setText(itemObject.getHtml("value2").toString());

                        squareItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                            }
                        });
                        sectionLayout.addView(squareItem, squareLp);

                    }
                    showSquare.addView(sectionLayout);
                    itemCount -= columns;
                    if (itemCount <= 0) {
                        break;
                    }
                }
                break;
            }

            case "course_cross": { // show_course.png
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_common, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                LinearLayout courseCross = (LinearLayout) contentView.findViewById(R.id.container);
                courseCross.setPadding(dpToPx(context, 6),
                        dpToPx(context, 5), dpToPx(context, 10),
                        dpToPx(context, 5)
                );
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every item gets a 7dp right gap, converted with the application's
                        // display metrics rather than the activity's.
                        outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                7, HSApplication.getAppContext().getResources().getDisplayMetrics());
                    }
                });

                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                BaseQuickAdapter adapter = new BaseQuickAdapter(
                        R.layout.item_scroll_layout,dataList) {

                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindItem(helper, (JsonObject) item);
                    }

                    protected void bindItem(final BaseViewHolder baseViewHolder, final JsonObject itemObject) {
                        //加载图片
                        AppImageLoader.load(context, (ImageView) baseViewHolder.getView(R.id.iv_scroll_item_icon),
                                itemObject.getString("image"));
                        //价格
                        baseViewHolder.setText(R.id.tv_scroll_item_price, itemObject.getHtml("show_price"))
                                .setText(R.id.tv_scroll_item_title, itemObject.getString("name"));
                        //原价
                        PriceView priceView = (PriceView) baseViewHolder.getView(R.id.pv_origin_price);
                        priceView.setText(itemObject.getHtml("price_origin").toString());
                        priceView.requestLayout();

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postShareRecordAction(mContext, itemObject.getString("action"), itemObject.getString("action_url"));
                            }
                        });
                    }
                };
                recyclerView.setAdapter(adapter);
                courseCross.addView(recyclerView);
                break;
            }

            case "list_topic": {
                //是否显示置顶通告
                boolean ontop = jsonObject.getBoolean("ontop");
                 if(ontop){
                    contentView = LayoutInflater.from(context).inflate(R.layout.show_type_ontop, parent, false);
                    bindShowTypeHeader(context, contentView, jsonObject);

                    TextView ontopText = (TextView) contentView.findViewById(R.id.ontop);
                    setStrokeBackground(context,ontopText, R.drawable.stroke_corner_common_bg,
                            context.getResources().getColor(R.color.color_00ccff), false);
                    TextView titleView = ((TextView) contentView.findViewById(R.id.title));
                    titleView.setText(jsonObject.getHtml("title"));

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                        }
                    });
                } else {
                     contentView = LayoutInflater.from(context).inflate(R.layout.item_topic_pic_content, parent, false);
                     CircleImageView cIVHeadView = ((CircleImageView) contentView.findViewById(R.id.civ_head_icon));
                     TextView tvNickNameView = ((TextView) contentView.findViewById(R.id.tv_user_name));
                     TextView tvAddPayMoney = (TextView) contentView.findViewById(R.id.tv_add_pay_money);
                     ImageView ivTopicPay = (ImageView) contentView.findViewById(R.id.iv_topic_pay);
                     TextView tvTitleContentView = ((TextView) contentView.findViewById(R.id.tv_content_title));
                     ImageView ivQuesHot = ((ImageView) contentView.findViewById(R.id.iv_ques_hot));
                     TextView tvContetnView = ((TextView) contentView.findViewById(R.id.tv_content_ques));
                     final TextView tvShareNumView = (TextView) contentView.findViewById(R.id.tv_ques_share); //分享数量
                     TextView tvQuesTimeView = (TextView) contentView.findViewById(R.id.tv_ques_reply); //评论数量
                     TextView tvQuesBackTime = (TextView) contentView.findViewById(R.id.tv_ques_back_time); //答复时间
                     final TextView tvQuesGood = (TextView) contentView.findViewById(R.id.tv_ques_good);//点赞
                     final ImageView ivLike = (ImageView) contentView.findViewById(R.id.iv_topic_like_state);//点赞状态
                     TextView tvUserCollege = (TextView) contentView.findViewById(R.id.tv_user_college);
                    //图片列表显示
                    RecyclerView rvPicListView = (RecyclerView) contentView.findViewById(R.id.rv_pic_list);
                    NineGridView nineGridView = (NineGridView) contentView.findViewById(R.id.nine_grid_view);
                    //回复区域点击
                     ((ViewGroup) tvQuesTimeView.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                        }
                    });

                    //分享点击
                    ((ViewGroup) tvShareNumView.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> params = new HashMap<>();
                            params.put("topic_id", jsonObject.getString("uid"));
                            ShareManager.getInstance().share(context, params, tvShareNumView, jsonObject.getString("uid"), "topic", "");
                        }
                    });

                      // Zero likes show the word 点赞 instead of a count, and is_liked picks the
                      // filled or the default like icon.
                      int likeCount = jsonObject.getInt("like_count");
                      tvQuesGood.setText(likeCount > 0 ? String.valueOf(likeCount) : "点赞");
                      ivLike.setImageResource(jsonObject.getBoolean("is_liked") ? R.drawable.like_blue : R.drawable.ic_topic_like_default);
                     //点赞
                      ((ViewGroup) tvQuesGood.getParent()).setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {

                             // Fast double taps are ignored. The request sends the opposite of the
                             // current is_liked, and onSuccess flips the cached JsonObject so the
                             // next tap sends the new opposite: with 4 likes and is_liked false,
                             // success stores 5 and true; tapping again sends false and returns to
                             // 4. Reaching 0 shows 点赞 again.
                             if(!ViewUtils.isFastDoubleClick()) {
                                 final CustomProgress progress = new CustomProgress.Builder(context).create();
                                 progress.show();
                                 UrlHelper urlHelper = new UrlHelper("topic/likeTopic");
                                 urlHelper.put("topic_id",jsonObject.getString("uid"));
                                 urlHelper.putBoolean("value",!jsonObject.getBoolean("is_liked"));
                                 new HttpHelper(HSApplication.getAppContext()).request(urlHelper, new HttpHelper.HttpListener() {
                                     @Override
                                     public boolean onRequestFailed(JsonObject result, int requestId, boolean flag) {
                                         return false;
                                     }

                                     @Override
                                     public void onSuccess(JsonObject result, int requestId) {
                                         // likeCount is read before the update, so the text set
                                         // below is computed from the old count rather than read
                                         // back from the JsonObject.
                                         int likeCount = jsonObject.getInt("like_count");
                                         jsonObject.put("like_count", likeCount + (jsonObject.getBoolean("is_liked") ? -1 : 1));
                                         if (jsonObject.getBoolean("is_liked")) {
                                             tvQuesGood.setText(likeCount - 1 > 0 ? String.valueOf(likeCount - 1) : "点赞");
                                         } else {
                                             tvQuesGood.setText(String.valueOf(likeCount + 1));
                                         }
                                         jsonObject.put("is_liked", jsonObject.getBoolean("is_liked") ? false : true);
                                         ivLike.setImageResource(jsonObject.getBoolean("is_liked") ? R.drawable.like_blue : R.drawable.ic_topic_like_default);
                                     }

                                     @Override
                                     public boolean onFailure(int requestId) {
                                         if (progress != null) progress.dismiss();
                                         return false;
                                     }
                                 });
                             }

                         }
                     });

                     // Reward display has three outcomes: a rewarded topic shows its amount to
                     // everyone with no click action; an unrewarded topic shows the amount to its
                     // author as a link to reward_action with the topic id in the extras; anyone
                     // else sees neither the icon nor the amount. Authorship means pub_user equals
                     // the current user id.
                     final boolean is_reward = jsonObject.getBoolean("is_reward");
                     //金额
                     final CharSequence reward_amount = jsonObject.getHtml("reward_amount");
                     tvUserCollege.setVisibility(TextUtils.isEmpty(jsonObject.getString("college"))?View.GONE:View.VISIBLE);
                     tvUserCollege.setText(jsonObject.getString("college"));
                     //当前用户id
                     String localUerId = HSApplication.getCurrentUser().getUserId();
                    //发布的用户id
                     String pubId = jsonObject.getString("pub_user");
                     boolean isAuthor = pubId.equals(localUerId);
                     if(is_reward) {
                        ivTopicPay.setVisibility(View.VISIBLE);
                        tvAddPayMoney.setVisibility(View.VISIBLE);
                        tvAddPayMoney.setText(reward_amount);
                     } else if(isAuthor) {
                        ivTopicPay.setVisibility(View.VISIBLE);
                        tvAddPayMoney.setVisibility(View.VISIBLE);
                        tvAddPayMoney.setText(reward_amount);
                        tvAddPayMoney.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("topic_id", jsonObject.getString("uid"));
                                Utils.openRoute(context, jsonObject.getString("reward_action"), jsonObject.getString("reward_action_url"), bundle, null);
                            }
                        });
                     }else{
                        ivTopicPay.setVisibility(View.GONE);
                        tvAddPayMoney.setVisibility(View.GONE);
                     }
                     jsonObject.getString("note_type");
                   //评论数量
                     tvQuesTimeView.setText(jsonObject.getString("reply_count"));
                   //头像显示
                     AppImageLoader.load(context, cIVHeadView, jsonObject.getString("avatar"), R.drawable.default_profile);
                     tvNickNameView.setText(jsonObject.getString("nick_name"));
                     tvQuesBackTime.setText(jsonObject.getTimeString("last_time"));
                     tvTitleContentView.setText(jsonObject.getHtml("title"));
                     // 内容显示
                     tvContetnView.setVisibility(TextUtils.isEmpty(jsonObject.getString("content")) ? View.GONE : View.VISIBLE);
                     tvContetnView.setText(jsonObject.getHtml("content"));
                     ivQuesHot.setVisibility(jsonObject.getBoolean("is_hot") ? View.VISIBLE : View.GONE);
                     //处理图片数据
                     final ArrayList<String> imageList = splitImageUrls(jsonObject.getString("images"));
                     // The images field is a "||"-separated list made absolute with
                     // IMAGE_BASE_URL; the same list feeds this three-column grid, the full-screen
                     // viewer and the nine-grid below.
                     rvPicListView.setLayoutManager(new GridLayoutManager(context, 3));
                     rvPicListView.setHasFixedSize(true);
                     rvPicListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                         @Override
                         public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                             super.getItemOffsets(outRect, view, parent, state);
                             outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                     1, HSApplication.getAppContext().getResources().getDisplayMetrics());
                             outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                     1, HSApplication.getAppContext().getResources().getDisplayMetrics());
                         }
                     });
                     PicRepeatAdapter picAdapter = new PicRepeatAdapter(R.layout.item_pic_nine);
                     picAdapter.setNewData(imageList);
                     rvPicListView.setAdapter(picAdapter);
                     picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                         @Override
                         public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                             int id = view.getId();
                             String imageName = (String) adapter.getItem(position);
                             if (id == R.id.iv_pic_repeat_show) {//放大图片
                                 if(imageName != null && !TextUtils.isEmpty(imageName)) {
                                     Intent intent = new Intent(context, FullImageViewActivity.class);
                                     intent.putExtra("has_large_image", true);
                                     intent.putExtra("image_name", imageName);
                                     intent.putStringArrayListExtra("image_urls", imageList);
                                     context.startActivity(intent);
                                 }
                             }
                         }
                     });

                     contentView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             Utils.postShareRecordAction(context,jsonObject.getString("action"),jsonObject.getString("action_url"));
                         }
                     });
                     //显示多张图片
                     List<ImageInfo> imageInfoList = new ArrayList<>();
                     for(String imageUrl : imageList) {
                         ImageInfo imageInfo = new ImageInfo();
                         imageInfo.setBigImageUrl(toLargeImageUrl(imageUrl));
                         imageInfo.setThumbnailUrl(toFullUrl(imageUrl));
                         imageInfoList.add(imageInfo);
                     }
                     // setImageLoader is called on the NineGridView class, so it replaces the
                     // loader for every nine-grid view, and each topic card built here installs a
                     // new one that captures this card's context.
                     NineGridView.setImageLoader(new NineGridView.ImageLoader() {
                         @Override
                         public Bitmap getCacheImage(String url) {
                             // getCacheImage returns whatever bitmap the loader delivered before
                             // loadBitmap returned; if the bitmap arrives later through the
                             // callback, null is returned.
                             final Bitmap[] bitmaps ={null};
                             AppImageLoader.loadBitmap(context, Utils.toFullUrl(url), R.drawable.default_image,
                                     new AppImageLoader.OnGetBitmap() {
                                         @Override
                                         public boolean onBitmapLoaded(Bitmap bitmap) {
                                             bitmaps[0] = bitmap;
                                             return false;
                                         }

                                         @Override
                                         public boolean onLoadFailed(Drawable errorDrawable) {
                                             return false;
                                         }
                                     });
                             return bitmaps[0];
                         }

                         @Override
                         public void onDisplayImage(Context context, ImageView imageView, String url) {
                             if (url.endsWith(".gif")) {//动图加标签
                                 ((CustomNineGridWrapper) imageView).setTagText("动图");
                             }
                             else{
                                 ((CustomNineGridWrapper) imageView).setTagText("");
                             }
                             AppImageLoader.load(context, imageView, url, R.drawable.default_image);
                         }
                     });
                    //设置适配器
                     nineGridView.setAdapter(new CustomNineGridAdapter(context, imageInfoList));
                     // A single picture is sized to a third of the screen width in pixels.
                     nineGridView.setSingleImageSize(HSApplication.screenWidthPx() / 3);
                }
                break;
            }

            case "list_goods":
            case "list_meal":
            case "list_course": {
                contentView = createCourseItemView(context, parent, jsonObject);
                break;
            }

            case "list_news": { // 资讯，系统通告
                // Pinned news uses the compact notice layout with its stroke in
                // topic_ontop_text_color; other news gets the full card with image, summary, type
                // label and comment count.
                if (jsonObject.getBoolean("ontop")) {
                    contentView = LayoutInflater.from(context).inflate(R.layout.show_type_ontop, parent, false);
                    bindShowTypeHeader(context, contentView, jsonObject);
                    TextView ontopText = (TextView) contentView.findViewById(R.id.ontop);
                    setStrokeBackground(context, ontopText, R.drawable.stroke_corner_common_bg,
                            context.getResources().getColor(R.color.topic_ontop_text_color), false);
                    TextView titleView = ((TextView) contentView.findViewById(R.id.title));
                    titleView.setText(jsonObject.getHtml("title"));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                        }
                    });

                } else {
                    contentView = LayoutInflater.from(context).inflate(R.layout.show_type_news, parent, false);
                    bindShowTypeHeader(context, contentView, jsonObject);
                    //图片显示
                    ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
                    AppImageLoader.load(context, imageView, jsonObject.getString("image"),
                            R.drawable.default_image, R.drawable.news_fail);

                    ((TextView) contentView.findViewById(R.id.title)).setText(jsonObject.getHtml("title"));

                    ((TextView) contentView.findViewById(R.id.summary))
                            .setText(Utils.ellipsize(jsonObject.getString("summary"), 35, "..."));

                    // The summary above is cut to 35 characters plus "...". The type label shows
                    // only when type is non-empty; its background is filled with type_color, and
                    // setSolidBackground falls back to a default color when that text cannot be
                    // parsed.
                    final String type = jsonObject.getString("type");
                    TextView typeView = (TextView) contentView.findViewById(R.id.type);

                    if (!TextUtils.isEmpty(type)) {
                        typeView.setVisibility(View.VISIBLE);
                        typeView.setText(type);
                        Utils.setSolidBackground(context, typeView, R.drawable.solid_corner_common_bg, jsonObject.getString("type_color"), true);
                        // The empty listener makes the label clickable, so a tap on it is consumed
                        // there and does not open the article through the card's click handler.
                        typeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        typeView.setVisibility(View.GONE);
                    }

                    ((TextView) contentView.findViewById(R.id.comment)) //评论
                            .setText(String.format(context.getString(R.string.news_list_comment_count), jsonObject.getInt("reply_count")));//评论数

                    // Card taps add uid and reply_url as extras; unlike the grid types, no title
                    // is passed for news.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("uid", jsonObject.getString("uid"));
                            extras.putString("reply_url", jsonObject.getString("reply_url"));//评论url
                            Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), extras, jsonObject);
                        }
                    });
                }
                break;
            }

            case "list_video": {
                contentView = createCourseItemView(context, parent, jsonObject);
                break;
            }

            case "list_teacher": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_list_teacher, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                int errResID = R.drawable.default_teacher_head;
                AppImageLoader.load(context, (ImageView) contentView.findViewById(R.id.image), jsonObject.getString("image"), errResID);
                TextView name = ((TextView) contentView.findViewById(R.id.name));
                TextView title = ((TextView) contentView.findViewById(R.id.title));
                ((TextView) contentView.findViewById(R.id.gender)).setText(jsonObject.getGender());
                ((TextView) contentView.findViewById(R.id.guide)).setText(jsonObject.getString("guide"));
                ((TextView) contentView.findViewById(R.id.school)).setText(jsonObject.getString("school"));
                ((TextView) contentView.findViewById(R.id.college)).setText(jsonObject.getString("college"));
                name.setText(jsonObject.getString("name"));
                title.setText(jsonObject.getString("title"));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                    }
                });
                break;
            }

            //圆形广告位
           case "ad_round": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_ad_round, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                List<JsonObject> adRoundList = jsonObject.getList("data_list");
                // ad_round, ad_square, video, ad_corner, search and manage use only the first
                // data_list item; an empty list leaves the inflated layout unfilled and without a
                // click handler, except manage, which hides itself.
                if( adRoundList.size() > 0) {
                    final JsonObject itemObject = adRoundList.get(0);
                    ImageView ivImage = (ImageView) contentView.findViewById(R.id.iv_image);
                    TextView tvCourseName = (TextView) contentView.findViewById(R.id.tv_course_name);
                    TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
                    TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
                    TextView tvBuyNum = (TextView) contentView.findViewById(R.id.tv_buy_num);

                    AppImageLoader.load(context, ivImage, itemObject.getString("image"));
                    tvCourseName.setText(itemObject.getString("title"));
                    tvMessage.setText(itemObject.getString("message"));
                    tvPrice.setText(itemObject.getHtml("value1"));
                    tvBuyNum.setText(itemObject.getString("value2"));//XX人已购买

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                }
                break;
            }
            //矩形广告
            case "ad_square": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_ad_square, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                List<JsonObject> adSquareList = jsonObject.getList("data_list");
                if( adSquareList.size() > 0) {
                    final JsonObject itemObject = adSquareList.get(0);

                    ImageView ivImage = (ImageView) contentView.findViewById(R.id.iv_image);
                    TextView tvCourseName = (TextView) contentView.findViewById(R.id.tv_course_name);
                    TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
                    TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
                    TextView tvBuyNum = (TextView) contentView.findViewById(R.id.tv_buy_num);

                    AppImageLoader.load(context, ivImage, itemObject.getString("image"));
                    tvCourseName.setText(itemObject.getString("title"));
                    tvMessage.setText(itemObject.getString("message"));
                    tvPrice.setText(itemObject.getHtml("value1"));
                    tvBuyNum.setText(itemObject.getString("value2"));//XX人已购买

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                }
                break;
            }

            case "video": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_video, null);
                bindShowTypeHeader(context, contentView, jsonObject);

                FrameLayout frameLayoutVideo = (FrameLayout) contentView.findViewById(R.id.container);
                ViewGroup.LayoutParams vlp = frameLayoutVideo.getLayoutParams();
                // The video frame height is itemHeight: without columns itemWidth is the screen
                // width, so a 1080-pixel screen with ratio 1.5 gives a 720-pixel-tall frame.
                vlp.height = itemHeight;
                frameLayoutVideo.setLayoutParams(vlp);

                List<JsonObject> videoList = jsonObject.getList("data_list");
                if (videoList.size() > 0) {
                    final JsonObject itemObject = videoList.get(0);
                    ImageView image = (ImageView) contentView.findViewById(R.id.imageView);
                    TextView videoTitle = (TextView) contentView.findViewById(R.id.title);
                    TextView message = (TextView) contentView.findViewById(R.id.message);
                    AppImageLoader.load(context, image, itemObject.getString("image"));
                    videoTitle.setText(itemObject.getString("title"));
                    String textColor = itemObject.getString("color");
                    if (!TextUtils.isEmpty(textColor)) {
                        videoTitle.setTextColor(Color.parseColor(textColor));
                        message.setTextColor(Color.parseColor(textColor));
                    }
                    message.setText(itemObject.getString("message"));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                }
                break;
            }


            case "list_order": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_order_list, null);
                bindShowTypeHeader(context, contentView, jsonObject);

                //订单列表布局
                ImageView orderImgIV = (ImageView) contentView.findViewById(R.id.iv_order_img);
                TextView tvOrderNameTV = (TextView) contentView.findViewById(R.id.tv_order_name);
                TextView tvOrderPriceTV = (TextView) contentView.findViewById(R.id.tv_order_price);
                TextView tvOrderStateTV = (TextView) contentView.findViewById(R.id.tv_order_state);
                final TextView tvOrderTime = (TextView) contentView.findViewById(R.id.tv_order_menu);
                TextView tvDivider = (TextView) contentView.findViewById(R.id.tv_divider);
                //右上角分期角标
                SlantedTextView stvOrderTag = (SlantedTextView) contentView.findViewById(R.id.stv_order_tag_right);

                //设置-图片容器
                AppImageLoader.load(context, orderImgIV, jsonObject.getString("image"));
                //显示名称
                String name = jsonObject.getString("name");
                //显示价格
                String money = jsonObject.getHtml("money").toString();
                //显示状态
                String statusMsg = jsonObject.getString("pay_status");

                //显示名称布局
                if(!TextUtils.isEmpty(name)){
                    tvOrderNameTV.setText(name);
                    tvOrderNameTV.setVisibility(View.VISIBLE);
                } else {
                    tvOrderNameTV.setVisibility(View.GONE);
                }
                //物流入口是否显示
                final JsonObject getExpress = jsonObject.getJsonObject("get_express");
                // The delivery entry and its divider appear only when get_express is an object;
                // its title and route come from that object, not from the order itself.
                int menuVisition = getExpress != null ? View.VISIBLE : View.GONE;
                tvOrderTime.setVisibility(menuVisition);
                tvDivider.setVisibility(menuVisition);

                if (getExpress != null) { //物流入口详情
                    tvOrderTime.setText(getExpress.getString("title"));
                    tvOrderTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.postShareRecordAction(context, getExpress.getString("action"), getExpress.getString("action_url"));
                        }
                    });
                }

                //显示标签角标
                String key = jsonObject.getString("stages");
                stvOrderTag.setText(key);
                // The corner tag is red by default and hidden when stages is empty; its text is
                // set either way.
                stvOrderTag.setSlantedBackgroundColor(getColor(R.color.color_f23030)); //默认红色
                stvOrderTag.setVisibility(TextUtils.isEmpty(key) ? View.GONE: View.VISIBLE);

                //显示-价格
                if(!TextUtils.isEmpty(money)) {
                    tvOrderPriceTV.setText(money);
                    tvOrderPriceTV.setVisibility(View.VISIBLE);
                } else {
                    tvOrderPriceTV.setVisibility(View.GONE);
                }
                //显示支付状态
                if(!TextUtils.isEmpty(statusMsg)) {
                    tvOrderStateTV.setText(statusMsg);
                    tvOrderStateTV.setVisibility(View.VISIBLE);
                } else{
                    tvOrderStateTV.setVisibility(View.GONE);
                }

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                    }
                });
                break;
            }

            case "search": { //"show_search"

                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_search, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                CommonSearchView csv = (CommonSearchView) contentView.findViewById(R.id.searchView);

                List<JsonObject> searchList = jsonObject.getList("data_list");
                if (searchList.size() > 0) {
                    final JsonObject itemObject = searchList.get(0);
                    csv.setHint(itemObject.getString("title"));
                    final Bundle extras = new Bundle();
                    // search=true and the hint text as title go into the extras; the item is
                    // passed as null, so openRoute's own search_list title copying does not run.
                    extras.putBoolean("search", true);
                    extras.putString("title", itemObject.getString("title"));
                    csv.setClickMode(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"),
                                    extras, null);
                        }
                    });
                }
                break;
            }


            case "chart": {
                // chart binds no header and assigns no contentView when chart_data is absent or of
                // an unknown type, so the caller's contentView comes back as passed in.
                JsonObject chartDataObject = jsonObject.getJsonObject("chart_data");
                if (chartDataObject != null) {
                    String chartType = chartDataObject.getString("type");
                    if (TextUtils.equals(chartType, "pie")) {
                        contentView = LayoutInflater.from(context).inflate(R.layout.show_type_chart_pie, parent, false);
                        TextView titleTV = (TextView) contentView.findViewById(R.id.tv_chart_pie_title);
                        titleTV.setText(jsonObject.getString("header"));

                        //显示图表
                        PieChart pieChart = (PieChart) contentView.findViewById(R.id.pie_chart_item);
                        //饼状图工具类
                        PieChartManager pieChartManager = new PieChartManager(pieChart);
                        pieChartManager.setData(chartDataObject);
                        //条目点击事件
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                            }
                        });

                    } else if (TextUtils.equals(chartType, "bar")) {
                        contentView = LayoutInflater.from(context).inflate(R.layout.show_type_chart_bar, parent, false);
                        //头部标题
                        TextView tvBarTitle = (TextView) contentView.findViewById(R.id.tv_chart_bar_title);
                        tvBarTitle.setText(jsonObject.getString("header"));
                        //显示图表和图例
                        BarGraphView barGraphView = (BarGraphView) contentView.findViewById(R.id.bar_chart_graph);
                        RecyclerView recyclerViewLegend = (RecyclerView) contentView.findViewById(R.id.rv_legend);
                        //柱状图工具类
                        BarChartManager barChartManager = new BarChartManager(barGraphView, recyclerViewLegend);
                        barChartManager.setData(chartDataObject);
                        //条目点击事件
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                            }
                        });


                    } else if (TextUtils.equals(chartType, "line")) {
                        contentView = LayoutInflater.from(context).inflate(R.layout.show_type_chart_line, parent, false);

                        //since we use line chart and bar chart in one model, we have to separate ids.
                        LineChartView lineChartView = (LineChartView) contentView.findViewById(R.id.line_chart_item);
                        RecyclerView recyclerViewLegend = (RecyclerView) contentView.findViewById(R.id.rv_line_chart_legend);
                        TextView tvBarTitle = (TextView) contentView.findViewById(R.id.tv_chart_line_title);
                        tvBarTitle.setText(jsonObject.getString("header"));

                        //折线图工具类-设置数据
                        LineChartManager lineChartManager = new LineChartManager(lineChartView, recyclerViewLegend);
                        lineChartManager.setData(chartDataObject);
                        //条目点击事件
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.postShareRecordAction(context, jsonObject.getString("action"), jsonObject.getString("action_url"));
                            }
                        });
                    }
                }
                break;
            }


            case "ad_corner": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_ad_corner, null);
                bindShowTypeHeader(context, contentView, jsonObject);
                List<JsonObject> cornerList = jsonObject.getList("data_list");
                if( cornerList.size() > 0) {
                    final JsonObject itemObject = cornerList.get(0);
                    TextView title = (TextView) contentView.findViewById(R.id.title);
                    TextView message = (TextView) contentView.findViewById(R.id.message);
                    ImageView image = (ImageView) contentView.findViewById(R.id.image);
                    TextView value1TV = (TextView) contentView.findViewById(R.id.value1);
                    TextView value2TV = (TextView) contentView.findViewById(R.id.value2);

                    title.setText(itemObject.getString("title"));
                    String textColor = itemObject.getString("color");
                    if (!TextUtils.isEmpty(textColor)) {
                        title.setTextColor(Color.parseColor(textColor));
                    }
                    AppImageLoader.load(context, image, itemObject.getString("image"), R.drawable.default_profile,
                            R.drawable.default_profile);
                    message.setText(itemObject.getString("message"));
                    String key = itemObject.getString("value1");
                    String money = itemObject.getString("value2");
                    value1TV.setText(key);
                    value2TV.setText(money);

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                }
                break;
            }
            case "word": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_word, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);

                TextView t_title = (TextView) contentView.findViewById(R.id.title);
                TextView t_value = (TextView) contentView.findViewById(R.id.value);
                TextView t_content = (TextView) contentView.findViewById(R.id.content);

                t_title.setText(jsonObject.getString("title"));
                String textColor = jsonObject.getString("color");
                if (!TextUtils.isEmpty(textColor)) {
                    t_title.setTextColor(Color.parseColor(textColor));
                }
                t_value.setText(jsonObject.getString("value"));

                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content)) {
                    t_content.setVisibility(View.GONE);
                } else {
                    t_content.setVisibility(View.VISIBLE);
                    t_content.setText(content);
                }

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                    }
                });
                break;
            }

            case "manage": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_manage, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);
                TextView footText = (TextView)contentView.findViewById(R.id.foot_text);
                List<JsonObject> footerList = jsonObject.getList("data_list");
                if (footerList.size() > 0) {
                    final JsonObject itemObject = footerList.get(0);
                    String textColor2 = itemObject.getString("color");
                    if (!TextUtils.isEmpty(textColor2)) {
                        footText.setTextColor(Color.parseColor(textColor2));
                    }
                    String value = itemObject.getString("title");
                    footText.setText(value);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty action only produces the message toast: openRoute returns at
                        // once when action or url is empty, so nothing is opened.
                        if (TextUtils.isEmpty(itemObject.getString("action"))) {
                            CustomToast.show(itemObject.getString("message"));
                        }
                        Utils.openRoute(context, itemObject.getString("action"), itemObject.getString("action_url"), itemObject);
                        }
                    });
                } else {
                        // With no data_list items the manage block is inflated but hidden.
                        contentView.setVisibility(View.GONE);
                }
                    break;
            }

            //反馈消息和系统通知
            case "attach": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_attach, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);
                final ImageView attachImg = (ImageView) contentView.findViewById(R.id.iv_attach);//图标
                TextView attachName = (TextView) contentView.findViewById(R.id.tv_attach_name); //来源
                TextView attachMsg = (TextView) contentView.findViewById(R.id.tv_attach_message);  //气泡信息
                TextView attachTitle = (TextView) contentView.findViewById(R.id.tv_attach_title);  //标题
                LinearLayout llAttachIcon = (LinearLayout) contentView.findViewById(R.id.ll_material_head);
                View llAttachView = contentView.findViewById(R.id.ll_attach_view); //布局容器

                String attachImgImg = jsonObject.getString("image");
                String attachNameStr = jsonObject.getString("name");
                String attachMsgStr = jsonObject.getString("message");  //气泡显示
                String attachTitleStr = jsonObject.getString("title");

                AppImageLoader.load(context, attachImg, attachImgImg);
                attachName.setText(attachNameStr);
                attachMsg.setText(attachMsgStr);
                attachTitle.setText(attachTitleStr);
                // Only the inner ll_attach_view reacts to taps, not the whole block.
                llAttachView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                    }
                });
                break;
            }
            //材料解析
            case "list_material": {
                contentView = LayoutInflater.from(context).inflate(R.layout.show_type_material, parent, false);
                bindShowTypeHeader(context, contentView, jsonObject);
                //控件
                ImageView ivLiteral = (ImageView) contentView.findViewById(R.id.iv_icon);
                TextView materialTitle = ((TextView) contentView.findViewById(R.id.title));
                TextView materialSummary = ((TextView) contentView.findViewById(R.id.summary));
                TextView materialCount = ((TextView) contentView.findViewById(R.id.count));
                ImageView materialImg = ((ImageView) contentView.findViewById(R.id.image));
                LinearLayout llTopic = (LinearLayout) contentView.findViewById(R.id.ll_material_topic_area);
                //关注状态
                final LinearLayout llMark = (LinearLayout) contentView.findViewById(R.id.ll_status_mark);
                final ImageView ivMark = (ImageView) contentView.findViewById(R.id.iv_material_mark);

                materialTitle.setText(jsonObject.getHtml("title"));
                String notice = jsonObject.getString("notice");
                // notice takes precedence over summary, and the text view is hidden when the
                // chosen text is blank after trimming.
                materialSummary.setText(TextUtils.isEmpty(notice) ? jsonObject.getString("summary") : notice);//内容概述

                if (TextUtils.isEmpty(materialSummary.getText().toString().trim())) {//隐藏空白
                    materialSummary.setVisibility(View.GONE);
                }

                boolean hasVideo = jsonObject.getBoolean("has_video");
                ivLiteral.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                //题目数量，设置字体颜色和背景
                int questionCount = jsonObject.getInt("question_count");
                // The question count is formatted into the show_material_count string and then
                // parsed as HTML, so that resource may carry markup.
                materialCount.setText(Html.fromHtml(String.format(context.getString(R.string.show_material_count), questionCount)));
                materialCount.setBackgroundResource(R.drawable.stroke_corner_common_bg_large);
                materialCount.setTextColor(getColor(R.color.color_606060));
                //是否已关注的背景设置
                boolean isAttached = jsonObject.getBoolean("is_attention");
                llMark.setBackgroundResource(isAttached ? R.drawable.bg_gray_radius : R.drawable.blue_bg_shape_radius);
                ivMark.setImageResource(isAttached ? R.drawable.ic_complete_icon : R.drawable.ic_add_icon);
                // Disabling the follow button once followed blocks a second follow request;
                // onSuccess below does the same after a successful request.
                llMark.setEnabled(!isAttached);
                //图片显示
                final String imageUrl = jsonObject.getString("image");
                AppImageLoader.load(context, materialImg, imageUrl, R.drawable.material_fail);
                // The material image opens the full-screen viewer with a one-item list; unlike the
                // topic grid, no image_name extra is passed.
                materialImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到大图显示
                        ArrayList<String> imageUrlList = new ArrayList<>();
                        imageUrlList.add(imageUrl);
                        Intent intent = new Intent(context, FullImageViewActivity.class);
                        intent.putExtra("has_large_image", true);
                        intent.putStringArrayListExtra("image_urls",imageUrlList);
                        context.startActivity(intent);
                    }
                });
                //标签提示
                TextView tvExamTipText = (TextView) contentView.findViewById(R.id.tv_topic_text);
                String topicTips = jsonObject.getString("topic_info");
                tvExamTipText.setText(topicTips);
                llTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.postShareRecordAction(context, jsonObject.getString("topic_action"), jsonObject.getString("topic_action_url"));
                    }
                });
                //关注请求
                llMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomProgress progress = new CustomProgress.Builder(context).create();
                        progress.show();
                        // Follows the material by its uid; the reply body is not read, the button
                        // switches to the followed look on success, and a failed request shows the
                        // server's msg.
                        UrlHelper urlHelper = new UrlHelper("material/setAttention");
                        urlHelper.put("material_id", jsonObject.getString("uid"));
                        HttpHelper httpHelper = new HttpHelper(context);
                        httpHelper.request(urlHelper, new HttpHelper.HttpListener() {
                            @Override
                            public boolean onFailure(int requestId) {
                                //网络请求结束，不管成功失败都回调该方法
                                progress.dismiss();
                                return false;
                            }

                            @Override
                            public void onSuccess(JsonObject result, int requestId) {
                                llMark.setBackgroundResource(R.drawable.bg_gray_radius);
                                ivMark.setImageResource(R.drawable.ic_complete_icon);
                                llMark.setEnabled(false);
                            }
                            @Override
                            public boolean onRequestFailed(JsonObject result, int requestId, boolean flag) {
                                CustomToast.show(result.getString("msg"));
                                return false;
                            }
                        });
                    }
                });

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openRoute(context, jsonObject.getString("action"), jsonObject.getString("action_url"), jsonObject);
                    }
                });
                break;
            }

            default:
                // Unknown show types produce an empty LinearLayout instead of null.
                contentView = new LinearLayout(context);
                break;
        }

        return contentView;
    }

    /**
     * 课程列表条目
     * @param context
     * @param parent
     * @param jsonObject
     * @return
     */
    private static View createCourseItemView(final Context context, ViewGroup parent, final JsonObject jsonObject) {
        // Shared by list_goods, list_meal, list_course and list_video. Expects the
        // show_type_course layout's ids; fills title, image, up to three price views, the info
        // line, package contents, buyer count and two value badges, then routes on tap.
        View contentView;
        //处理课程列表
        contentView = LayoutInflater.from(context).inflate(R.layout.show_type_course, parent, false);
        bindShowTypeHeader(context, contentView, jsonObject);
        //原价
        PriceView tvCourseOldPriceView = (PriceView)contentView.findViewById(R.id.pv_origin_price);
        //折扣
        TextView tvCourseOldDis = (TextView) contentView.findViewById(R.id.tv_course_discount);
        //现价
        PriceView tvCourseNewPriceView = (PriceView) contentView.findViewById(R.id.tv_course_price);
        //标题
        TextView tvCourseNameView = (TextView) contentView.findViewById(R.id.tv_course_name);
        //图片
        ImageView ivCourseImgView = (ImageView) contentView.findViewById(R.id.iv_course_img);
        TextView tvCourseTimeView = (TextView) contentView.findViewById(R.id.tv_course_time);
        TextView tvCourseAmountView = (TextView) contentView.findViewById(R.id.tv_course_amount);
        //课程包显示，默认隐藏
        View llVideoCount = contentView.findViewById(R.id.ll_video_count);
        TextView itemGroupView = (TextView) contentView.findViewById(R.id.tv_course_common_item);
        TextView itemBookVersionView = (TextView) contentView.findViewById(R.id.tv_course_value1);
        TextView itemTeacherView = (TextView) contentView.findViewById(R.id.tv_course_value2);

        // Only one of these fills the info line, by priority: message as orange HTML, then the
        // teacher name, then expire_days as a day count, then expire_time as a date, then summary;
        // with all empty the line is hidden. expire_days 365 shows 有效期：365天 even when expire_time
        // is also set.
        String message = jsonObject.getString("message");
        String courseTeacherName = jsonObject.getString("team_name");  //主讲名称
        int validDays = jsonObject.getInt("expire_days");//有效天数
        int validTime = jsonObject.getInt("expire_time");//有效期截止时间
        String summary =  jsonObject.getString("summary");

        //依次显示 message、主讲、有效天数、有效期截止时间、概要
        if (!TextUtils.isEmpty(message)) {
            itemGroupView.setText(Html.fromHtml(message));
            itemGroupView.setTextColor(context.getResources().getColor(R.color.buy_price_orange));
            itemGroupView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(courseTeacherName)) {  //课程主讲区域
            itemGroupView.setText("主讲：" + courseTeacherName);
            itemGroupView.setTextColor(context.getResources().getColor(R.color.gray));
            itemGroupView.setVisibility(View.VISIBLE);
        } else if (validDays > 0) {  //课程有效期
            itemGroupView.setText("有效期：" + validDays + "天");
            itemGroupView.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            itemGroupView.setVisibility(View.VISIBLE);
        } else if (validTime > 0) { //到时间有效期
            // expire_time is a timestamp in seconds; formatTimestamp multiplies it by 1000 and
            // formats it as yyyy-MM-dd HH:mm:ss.
            itemGroupView.setText("有效期至：" + Utils.formatTimestamp(String.valueOf(validTime)));
            itemGroupView.setTextColor(context.getResources().getColor(R.color.common_header_bg));
            itemGroupView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(summary)) {
            itemGroupView.setText(summary);
            itemGroupView.setVisibility(View.VISIBLE);
        } else {
            itemGroupView.setVisibility(View.GONE);
        }

        //课程包包含内容
        String mContain = jsonObject.getString("contain");
        if(TextUtils.isEmpty(mContain)) {
            llVideoCount.setVisibility(View.GONE);
        }else {
            tvCourseTimeView.setText(mContain);
            llVideoCount.setVisibility(View.VISIBLE);
        }
        //购买人数
        tvCourseAmountView.setVisibility(TextUtils.isEmpty(jsonObject.getString("buy_count")) ? View.GONE : View.VISIBLE);
        // buy_count visibility is decided from the plain string, while its displayed text comes
        // from the HTML form.
        tvCourseAmountView.setText(jsonObject.getHtml("buy_count"));
        //价格
        String priceStr = jsonObject.getHtml("show_price").toString();
        //现价
        if (!TextUtils.isEmpty(priceStr)) {
            // The ￥ sign is removed from the current price before display; discount and original
            // price keep theirs and are only looked at when a current price exists.
            tvCourseNewPriceView.setText(priceStr.replace("￥",""));
            tvCourseNewPriceView.setVisibility(View.VISIBLE);
            //折扣和原价
            String priceDiscount =  jsonObject.getHtml("price_discount").toString();
            String priceOrigin =  jsonObject.getHtml("price_origin").toString();
            //折扣
            if(!TextUtils.isEmpty(priceDiscount)) {
                tvCourseOldDis.setText(priceDiscount);
                tvCourseOldDis.setVisibility(View.VISIBLE);
            }else {
                tvCourseOldDis.setVisibility(View.GONE);
            }
            //原价
            if(!TextUtils.isEmpty(priceOrigin)) {
                tvCourseOldPriceView.setText(priceOrigin);
                tvCourseOldPriceView.requestLayout();
                tvCourseOldPriceView.setVisibility(View.VISIBLE);
            }else {
                tvCourseOldPriceView.setVisibility(View.GONE);
            }

        } else {
            // Without show_price, discount and original price are hidden too, even when the server
            // sent them.
            tvCourseNewPriceView.setVisibility(View.GONE);
            tvCourseOldDis.setVisibility(View.GONE);
            tvCourseOldPriceView.setVisibility(View.GONE);
        }
        //显示课程标题
        String nameStr = jsonObject.getString("name");
        if (!TextUtils.isEmpty(nameStr)) {
            tvCourseNameView.setText(nameStr);
            tvCourseNameView.setVisibility(View.VISIBLE);
        } else {
            tvCourseNameView.setVisibility(View.GONE);
        }

        //图片显示
        String courseImgOldV = jsonObject.getString("image");
        // Relative image paths are made absolute with toFullUrl before loading.
        AppImageLoader.load(context, ivCourseImgView, Utils.toFullUrl(courseImgOldV));

        String value1 = jsonObject.getString("value1");
        String valueColor1 = jsonObject.getString("color_v1");    //value1背景颜色
        String value2 = jsonObject.getString("value2");
        String valueColor2 = jsonObject.getString("color_v2");  //value2字体颜色

        if (!TextUtils.isEmpty(value1)) {
            itemBookVersionView.setText(value1);
            // color_v1 fills the value1 badge background, whereas color_v2 colours the value2
            // text; both go through Color.parseColor.
            if (!TextUtils.isEmpty(valueColor1)) { itemBookVersionView.setBackgroundColor(Color.parseColor(valueColor1));}
            itemBookVersionView.setVisibility(View.VISIBLE);
        } else{
            itemBookVersionView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(value2)) {
            itemTeacherView.setText(value2);
            if (!TextUtils.isEmpty(valueColor2)) { itemTeacherView.setTextColor(Color.parseColor(valueColor2));}
            itemTeacherView.setVisibility(View.VISIBLE);
        } else{
            itemTeacherView.setVisibility(View.GONE);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // context must be an Activity here, since it is cast before each instanceof test.
                // When the card sits on a video or course detail page, that page finishes after
                // the route starts, so Back skips the old detail page.
                Utils.openRoute(context,jsonObject.getString("action"),jsonObject.getString("action_url"),jsonObject);
                //从视频详情或课程详情进入时关闭当前页面
                if((Activity)context instanceof VideoDetailActivity || (Activity)context instanceof CourseDetailActivity ) {
                    ((Activity) context).finish();
                }
            }
        });
         return contentView;
    }
    /**
     * Returns the last element of the array getSpans returns for the whole text and the given
     * type, or null when there is none.
     */
    public static Object getLastSpan(Spanned spanned, Class<?> tClz) {
        Object[] spans = spanned.getSpans(0, spanned.length(), tClz);
        return spans.length == 0 ? null : spans[spans.length - 1];
    }

    /**
     * Turns pairs of hex digits into bytes, first digit as the high nibble, then decodes the bytes
     * with the platform default charset: "4a6B" gives bytes 0x4A and 0x6B, which read as "Jk".
     * Input is lowercased first so both cases work; its length must be even, since each step reads
     * position i + 1.
     */
    @SuppressLint("DefaultLocale")
    public static String hexToString(String paramString) {
        paramString = paramString.toLowerCase();
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(paramString.length() / 2);
        for (int i = 0; i < paramString.length(); i += 2) {
            localByteArrayOutputStream.write("0123456789abcdef".indexOf(paramString.charAt(i + 1))
                    | "0123456789abcdef".indexOf(paramString.charAt(i)) << 4);
        }
        return new String(localByteArrayOutputStream.toByteArray());
    }

    /**
     * 获取SD卡上的临时路径
     *
     * @return
     */
    public static String getVolumeTempPath() {
        // Builds <first mounted volume>/<package>/.temp/. getMountedVolumePaths falls back to the
        // external storage directory when nothing is reported, so volumePaths has at least one
        // entry and this branch is taken on every call.
        SparseArray<String> volumePaths = getMountedVolumePaths();
        String path = "";
        if (volumePaths.size() >= 1) {
            path += (volumePaths.valueAt(0) + "/" + HSApplication.getAppContext().getPackageName())
                    + File.separator + ".temp" + File.separator;
        }
        return path;
    }

    /**
     * Needs at least two mounted volumes and uses the one stored under key 1, which is position 1
     * in the system's volume list; with a single volume the result is "". The path points into
     * Android/data/<package>/files/.temp/ on that volume.
     */
    public static String getExternalTempPath() {
        SparseArray<String> volumePaths = getMountedVolumePaths();
        String path = "";
        if (volumePaths.size() > 1) {
            path += (getMountedVolumePaths().get(1) + "/Android/data/" + HSApplication.getAppContext().getPackageName()
                    + "/files") + File.separator + ".temp" + File.separator;
        }
        return path;
    }

    /**
     * StorageManager's getVolumePaths and getVolumeState are looked up by reflection, as they are
     * not part of the public API. Each mounted path is stored under its index in the system list,
     * so keys can have gaps: if position 0 is unmounted and 1 is mounted, only key 1 exists.
     * Reflection errors are printed and keep whatever was collected so far.
     */
    public static SparseArray<String> getMountedVolumePaths() {
        SparseArray<String> volumePaths = new SparseArray<>();
        StorageManager storageManager = (StorageManager) HSApplication.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        Class<?> volumeClass = storageManager.getClass();
        Method getVolumePaths;
        try {
            getVolumePaths = volumeClass.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storageManager);
            for (int i = 0; i < paths.length; i++) {
                Method getVolumeState = volumeClass.getMethod("getVolumeState", String.class);
                String state = (String) getVolumeState.invoke(storageManager, paths[i]);
                if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
                    volumePaths.append(i, paths[i]);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // 没有报告已挂载的存储卷时退回到外部存储目录，存储目录不会成为相对路径 "null/包名"
        if (volumePaths.size() == 0) volumePaths.append(0, Environment.getExternalStorageDirectory().getAbsolutePath());
        return volumePaths;
    }

    /**
     * 时长格式化，参数单位为分钟
     */
    public static String formatDuration(int minutes) {
        // 125 minutes give 时长：2小时5分, 45 give 时长：45分钟, and from 30 hours on only hours are shown,
        // so 1830 minutes give 时长：30小时.
        StringBuilder builder = new StringBuilder();
        builder.append("时长：");
        int hours = minutes / 60;
        if (hours >= 30) {
            builder.append(hours).append("小时");
        } else if (hours > 0) {
            builder.append(hours).append("小时").append(minutes % 60).append("分");
        } else {
            builder.append(minutes % 60).append("分钟");
        }

        return builder.toString();
    }

    public static String formatFileSize(long bytes) {
        // Bytes are divided by 1024 as longs first, so kilobytes are whole numbers: 1536 bytes
        // give 1 KB, not 1.5. For 5,000,000 bytes kb is 4882 and mb 4.7676, printed as 4.77 MB.
        // Below 1024 bytes the raw count is shown, as in 900 B.
        double kb = (double) (bytes / 1024L);
        if (kb < 1.0D) {
            return bytes + " B";
        }
        double mb = kb / 1024.0D;
        if (mb < 1.0D) {
            // Double.toString feeds BigDecimal so rounding works on the shortest decimal form of
            // the value, with halves rounded up.
            return new BigDecimal(Double.toString(kb)).setScale(0, RoundingMode.HALF_UP).toPlainString() + " KB";
        }
        double gb = mb / 1024.0D;
        if (gb < 1.0D) {
            return new BigDecimal(Double.toString(mb)).setScale(2, RoundingMode.HALF_UP).toPlainString() + " MB";
        }
        return new BigDecimal(Double.toString(gb)).setScale(2, RoundingMode.HALF_UP).toPlainString() + " GB";
    }

    /**
     * Sums file lengths recursively; null or a path that does not exist gives 0. file must be a
     * directory, since listFiles returns null for a plain file.
     */
    public static long getFolderSize(File file) {
        long size = 0L;
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFolderSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * Divides the width by fraction, so fraction 3 gives a third: 1080 / 3 = 360 pixels. Zero or
     * negative fractions return 0.
     */
    public static int screenWidthFraction(Context context, float fraction) {
        if (fraction <= 0) {
            return 0;
        } else {
            return (int) (Utils.getScreenWidth(context) / fraction);
        }
    }

    /**
     * Underscores replace dashes, spaces and colons, so the text works as a file name; getFileName
     * falls back to it for empty paths.
     */
    public static String getTimestampFileName() {
        return formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss");
    }

    public static String getNowString() {
        return formatDateTime(new Date());
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, and adds 0.5 before
     * truncating: 44 pixels at scaledDensity 3 give 14.67, then 15.
     */
    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    /**
     * Pads only 0 to 9: 7 gives "07", 12 gives "12", 123 stays three digits and -5 becomes "-5".
     */
    private static String padTwoDigits(int num) {
        if (num < 10 && num >=0)
            return "0" + Integer.toString(num);
        else
            return num + "";
    }

    /**
     * 将秒数拆分为时、分、秒（两位数字）
     */
    public static String[] splitHourMinuteSecond(long seconds) {
        // 3725 seconds give 62 minutes, so hour 1, minute 2 and second 3725 - 3600 - 120 = 5,
        // returned as {"01", "02", "05"}. Under an hour the hour slot is "00", and zero or
        // negative input gives three "00" values.
        String[] result = new String[3];
        if (seconds <= 0L) {
            result[0] = "00";
            result[1] = "00";
            result[2] = "00";
        } else {
            int minutes = (int) (seconds / 60L);
            if (minutes < 60) {
                int second = (int) (seconds % 60L);
                result[0] = "00";
                result[1] = padTwoDigits(minutes);
                result[2] = padTwoDigits(second);
            } else {
                int hour = minutes / 60;
                int minute = minutes % 60;
                result[0] = padTwoDigits(hour);
                result[1] = padTwoDigits(minute);
                result[2] = padTwoDigits((int) (seconds - hour * 3600 - minute * 60));
            }
        }
        return result;
    }

    /**
     * Picks a phrase by elapsed minutes: 0 is now, 1 to 59 minutes ago, 60 to 1440 whole hours ago
     * (90 gives 1, 1440 gives 24), 1441 to 4320 whole days ago (1500 gives 1). Beyond three days,
     * or for a negative value from a future time, fallback is returned unchanged.
     */
    private static String formatRelativeMinutes(long minutes, String fallback) {
        if (minutes >= 0L) {
            if (minutes == 0L) {
                fallback = HSApplication.getAppContext().getString(R.string.show_minute_now);
            } else if (minutes <= 59L) {
                fallback = minutes + HSApplication.getAppContext().getString(R.string.show_minute_before);
            } else if (minutes <= 1440L) {
                fallback = (minutes / 60L) + HSApplication.getAppContext().getString(R.string.show_hour_before);
            } else if (minutes <= 4320L) {
                fallback = ((int) minutes / 1440) + HSApplication.getAppContext().getString(R.string.show_day_before);
            }
        }
        return fallback;
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间转换为相对时间，超过三天显示日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(String time) {
        // Null and empty become "". The text is parsed in the device's default time zone; text
        // that does not match yyyy-MM-dd HH:mm:ss is returned unchanged after the stack trace, and
        // anything older than three days becomes its yyyy-MM-dd date.
        if (TextUtils.isEmpty(time)) {
            time = "";
        } else {
            Date now = new Date();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                time = formatRelativeMinutes((now.getTime() - date.getTime()) / 60000L, formatDate(date, "yyyy-MM-dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Minutes are not capped at 59: 65,000 ms give "01:05" and 3,723,000 ms give "62:03". The Long
     * is unboxed, so null cannot be passed.
     */
    public static String formatMinuteSecond(Long millis) {
        String minute = String.valueOf(millis / 1000 / 60);
        String second = String.valueOf(millis / 1000 % 60);
        String timeStr;
        if (minute.length() >= 2) {
            timeStr = minute + ":";
        } else {
            timeStr = "0" + minute + ":";
        }
        if (second.length() < 2) {
            timeStr = timeStr + ("0" + second);
        } else {
            timeStr = timeStr + second;
        }
        return timeStr;
    }

    /**
     * Hex MD5 of the text's default-charset bytes, 32 lowercase characters, with each byte below
     * 0x10 padded by a leading 0. Any exception, including one from a null argument, returns the
     * input itself, so null comes back as null.
     */
    @SuppressLint("DefaultLocale")
    public static String md5(String string) {
        String hash = string;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(string.getBytes());
            byte[] bytes = mDigest.digest();
            final StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (final byte b : bytes) {
                if ((b & 0xFF) < 0x10)
                    builder.append("0");
                builder.append(Integer.toHexString(b & 0xFF));
            }
            hash = builder.toString().toLowerCase();
        } catch (final Exception e) {

        }
        return hash;
    }

    /**
     * First len characters of the 32-character hash; len must lie between 0 and 32, otherwise
     * substring throws.
     */
    public static String md5Head(String string, int len) {
        return md5(string).substring(0, len);
    }

    /**
     * Puts one slash at the joint for the usual cases: ("a/", "/b"), ("a", "b") and ("a/", "b")
     * all give "a/b". Only the first slash of child is removed, so ("a/", "//b") gives "a//b".
     * Both arguments must be non-null.
     */
    public static String joinPath(String parent, String child) {
        if (parent.endsWith("/") && child.startsWith("/")) {
            return parent + child.replaceFirst("/", "");
        } else if (!parent.endsWith("/") && !child.startsWith("/")) {
            return parent + "/" + child;
        } else {
            return parent + child;
        }
    }

    /**
     * Cuts to length characters and appends the suffix, so the result is length plus the suffix
     * length: ("abcdef", 4, "...") gives "abcd...". Text at or under the limit, empty text and
     * non-positive lengths are returned unchanged.
     */
    public static String ellipsize(String string, int length, String suffix) {
        if (!TextUtils.isEmpty(string) && length > 0 && string.length() > length) {
            string = string.substring(0, length) + suffix;
        }
        return string;
    }

    /**
     * Cut without a suffix: ("abcdef", 4) gives "abcd".
     */
    public static String truncate(String string, int length) {
        return ellipsize(string, length, "");
    }

    /**
     * 将bitmap存储为filePath路径下的本地PNG文件
     */
    public static String saveBitmap(String filePath, Bitmap bitmap) {
        // Returns filePath on success and null for a null bitmap, an empty path, a failed compress
        // or any IOException. The parent directory must already exist, and an existing file is
        // overwritten.
        String saveAbsoluteFilePath = filePath;
        if (null != bitmap && !TextUtils.isEmpty(filePath)) {
            File bitmapFile = new File(saveAbsoluteFilePath);
            OutputStream outStream = null;
            try {
                bitmapFile.createNewFile();
                outStream = new FileOutputStream(bitmapFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                    saveAbsoluteFilePath = null;
                }
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                saveAbsoluteFilePath = null;
            } finally {
                closeQuietly(outStream);
            }
        }else {
            saveAbsoluteFilePath = null;
        }
        return saveAbsoluteFilePath;
    }

    /**
     * 解密服务器下发的密钥（Encrypter，密钥key）
     */
    public static String decrypt(String key, String content) {
        return Encrypter.decrypt(key, content);
    }

    /**
     * Returns "" unless paramString2 is at least 16 characters long and
     * Encrypter.encrypt(paramString1, paramString2) yields exactly 32 characters after trimming,
     * other than "0". Those characters are then read in a fixed column order: for each i from 0 to
     * 7 it takes positions i, i+8, i+16, i+24 and then i+4, i+12, i+20, i+28, all modulo 32,
     * building 64 characters.
     */
    public static String scrambleDigest(String paramString1, String paramString2) {
        String str1 = "";
        if ((!TextUtils.isEmpty(paramString2)) && (paramString2.length() >= 16)) {
            String str2 = Encrypter.encrypt(paramString1, paramString2);
            if ((!TextUtils.isEmpty(str2)) && (str2.trim().length() == 32)
                    && (!TextUtils.isEmpty(str2.trim())) && (!TextUtils.equals("0", str2.trim()))) {
                // For i = 0 this reads 0, 8, 16, 24, 4, 12, 20, 28; from i = 4 on, i + 4 + 24
                // reaches 32 and wraps to 0, so the 64-character result repeats positions instead
                // of using each one once.
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 4; j++) {
                        int k = (j * 8 + i) % 32;
                        str1 = str1 + str2.substring(k, k + 1);
                    }
                    for (int j = 0; j < 4; j++) {
                        int k = (j * 8 + i + 4) % 32;
                        str1 = str1 + str2.substring(k, k + 1);
                    }
                }
            }
        }
        return str1;
    }

    /**
     * 按"||"拆分，并给每一项加上前缀
     */
    public static ArrayList<String> splitWithPrefix(String content, String separator, String prefix) {
        // Splits on the literal "||" and drops empty pieces, so "a.png||||b.png||" yields two
        // items; each kept piece gets the prefix, if any: with prefix "P" the result is ["Pa.png",
        // "Pb.png"]. Null or empty content gives an empty list, never null.
        ArrayList<String> processedList = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            String[] items = content.split("\\|\\|");
            String processedItem;
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    processedItem = (TextUtils.isEmpty(prefix) ? "" : prefix) + item;
                    processedList.add(processedItem);
                }
            }
        }
        return processedList;
    }

    /**
     * 获取形如-> [ , ]的数组
     *
     * @param content
     * @return ArrayList<String>
     */
    public static ArrayList<String> splitPipe(String content, String delimiter) {
        return splitWithPrefix(content, delimiter, "");
    }

    /**
     * Split without a prefix: "x||y" gives ["x", "y"].
     */
    public static ArrayList<String> splitPipeList(String content) {
        return splitPipe(content,"\\|\\|");
    }

    /**
     * ("pic", true) gives "<pic>" and ("pic", false) gives "</pic>"; builds the tags that
     * convertImgTag and wrapSeparators emit.
     */
    public static String wrapTag(String tag, boolean isStart) {
        return isStart ? "<" + tag + ">" : "</" + tag + ">";
    }

    /**
     * Wraps each "||"-separated piece in sep tags: "a||b" becomes "<sep>a</sep><sep>b</sep>".
     * Empty pieces in the middle are kept as "<sep></sep>", while trailing ones disappear in
     * split.
     */
    public static String wrapSeparators(String content) {
        if (!TextUtils.isEmpty(content)) {
            String[] items = content.split("\\|\\|");
            // Text made only of separators, such as "||", splits into an empty array, and this
            // check returns it unchanged instead of as "".
            if (items.length != 0) {
                content = "";
                for (String item : items) {
                    content = content + wrapTag("sep", true) + item + wrapTag("sep", false);
                }
            }
        }
        return content;
    }

    /**
     * 将内容中的<img .../>标签转换为自定义标签
     */
    public static String convertImgTags(String content) {
        // Replaces each <img .../> tag through convertImgTag until no "<img" is left. replace()
        // swaps every copy of the same tag text at once, so repeated identical tags take one pass.
        if (!TextUtils.isEmpty(content)) {
            while (content.contains("<img")) {
                int start = content.indexOf("<img");
                int end = content.indexOf("/>", start) + 2;
                // No "/>" after the tag makes indexOf return -1 and end 1, below start + 2; then
                // every "<img" is deleted, leaving its attributes as plain text, and the loop ends
                // because no "<img" remains.
                if (end < start + 2) {
                    content = content.replace("<img", "");
                    continue;
                }
                String imgTag = content.substring(start, end);
                content = content.replace(imgTag, convertImgTag(imgTag));
            }
        }
        return content;
    }

    /**
     * IMAGE_BASE_URL is prepended as it is, with no slash handling, unlike toFullUrl, which joins
     * through joinPath.
     */
    public static ArrayList<String> splitImageUrls(String content) {
        return splitWithPrefix(content, "\\|\\|", Const.IMAGE_BASE_URL);
    }

    /**
     * Cache file names for a video id: withHsExtension adds .hs and withHsHsExtension adds .hs.hs;
     * deleteVideoCache and cleanMissingDownloads look up both forms.
     */
    public static String withHsHsExtension(String name) {
        return name + ".hs.hs";
    }

    public static String withHsExtension(String name) {
        return name + ".hs";
    }

    public static String formatDateTime(Date date) {
        return Utils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A new SimpleDateFormat is built on each call with the default locale and time zone, so no
     * formatter instance is shared between threads.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Returns [total, free] for external storage as localized text from Formatter, or an empty
     * list when it is not mounted. The int block getters are multiplied as longs, and free means
     * blocks available to the app.
     */
    public static ArrayList<String> getStorageSizes(Context context) {
        ArrayList<String> sizeList = new ArrayList<>();
        if (Utils.isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long freeBlocks = stat.getAvailableBlocks();
            String totalSize = Formatter.formatFileSize(context, totalBlocks*blockSize);
            String freeSize = Formatter.formatFileSize(context, freeBlocks*blockSize);
            sizeList.add(totalSize);
            sizeList.add(freeSize);
        }
        return sizeList;
    }

    /**
     * Available bytes at path. From JELLY_BEAN_MR2 the long getters are used, earlier ones return
     * int; the product is long either way, since 1,000,000 blocks of 4096 bytes make 4,096,000,000
     * bytes, beyond the int range.
     */
    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * Same pattern as getAvailableSize, counting all blocks instead of the available ones.
     */
    public static long getTotalSize(String path) {
        StatFs stat = new StatFs(path);
        long blockSize;
        long blockCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            blockCount = stat.getBlockCount();
        }
        return blockCount * blockSize;
    }

    /**
     * 秒级时间戳格式化为"yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTimestamp(String seconds) {
        // seconds is a Unix time in seconds as text; anything toLong cannot parse becomes 0 and
        // formats as the epoch in local time.
        return formatDateTime(new Date(toLong(seconds) * 1000L));
    }

    @SuppressLint("DefaultLocale")
    public static String getFileExtension(String url) {
        String ext = null;
        if (!TextUtils.isEmpty(url)) {
            int i = url.lastIndexOf(".");
            if (i >= 0) {
                ext = url.substring(i+1).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * Empty input gets a timestamp name. Otherwise the last segment after the separator is
     * returned: "/a/b/c.pdf" gives "c.pdf", and "/a/b/" gives "b" because split drops trailing
     * empty pieces.
     */
    public static String getFileName(String fp) {
        if (TextUtils.isEmpty(fp)) {
            return getTimestampFileName();
        } else {
            String[] array =fp.split(File.separator);
            return array[array.length - 1];
        }

    }

    /**
     * 以图片扩展名结尾的地址（可带查询参数）
     */
    public static boolean isImageUrl(String url) {
        // The query string is cut off before the extension check: "p/photo.JPG?w=100" gives "jpg"
        // and counts as an image, while "p/file.pdf" does not.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String ext = getFileExtension(url.split("\\?")[0]);
        return Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext);
    }

    public static String getMimeType(String fileName) {
        String mime;
        String ext = getFileExtension(fileName);
        if (ext == null)
            mime = "file/*";
        else {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mime = mimeTypeMap.getMimeTypeFromExtension(ext);
            if (TextUtils.isEmpty(mime)) {
                mime = "file/*";
            }
        }
        return mime;
    }

    /**
     * Opens the system page where the user allows this app to install packages; request code 1000
     * lets the activity's onActivityResult detect the return. The action text is the value of
     * Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.
     */
    private static void openUnknownSourceSettings(Activity activity) {
        Intent detailsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(detailsIntent, 1000);
    }

    public static boolean fileExists(String fp) {
        return new File(fp).exists();
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display in its current orientation, so the value changes
        // when the device rotates.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 设置Header标题栏显示
     */
    public static void bindShowTypeHeader(final Context context, View contentView, final JsonObject jsonObject) {
        // The layout must contain border, head, header and more views; these ids are looked up
        // without null checks.
        View border = contentView.findViewById(R.id.border);
        LinearLayout head = (LinearLayout)contentView.findViewById(R.id.head);
        final TextView tvHeader = (TextView)contentView.findViewById(R.id.header);
        final View more = contentView.findViewById(R.id.more);//右侧跳转区域
        // Spacing is space_type * 1.5 dp: space_type 4 gives 6dp, 18 pixels at density 3, and 0
        // collapses the border to height 0.
        int space = Utils.dpToPx(context, jsonObject.getInt("space_type") * 1.5f);
        //边框大小设置
        border.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, space));
        //是否隐藏标题区域
        final String header = jsonObject.getString("header");
        // Without a header text the whole head row is hidden and no more-link is wired.
        if(TextUtils.isEmpty(header)) {
            head.setVisibility(View.GONE);
        }else {
            //标题区域-设置值
            tvHeader.setText(header);
            //右侧点击区域设置
            final String more_url = jsonObject.getString("more_url");
            final String more_action = jsonObject.getString("more_action");
            // The head row becomes a link only when both more_url and more_action are set, routing
            // with the header text as title; otherwise only the more arrow is hidden and the title
            // stays.
            if(!TextUtils.isEmpty(more_url) && !TextUtils.isEmpty(more_action)) {
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle(); //带参数跳转使用
                        extras.putString("title", header);
                        openRoute(context,more_action, more_url, extras, jsonObject);
                    }
                });
            }else {
                more.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 图片地址格式化为大图地址，相对路径加上图片地址前缀
     */
    public static String toLargeImageUrl(String image) {
        // Inserts _large before the last dot, then adds the base URL: "b.jpg" becomes
        // IMAGE_BASE_URL + "/b_large.jpg", "/img/b.jpg" becomes IMAGE_BASE_URL +
        // "/img/b_large.jpg", and a value that contains but does not start with the separator,
        // such as a full URL, gets no prefix.
        if(!TextUtils.isEmpty(image)) {
            int index ;
            if(image.contains(".")) {
                index = image.lastIndexOf(".");
                image = image.substring(0,index) + "_large" + image.substring(index);
            }
            StringBuilder sb = new StringBuilder();
            if(!image.contains(File.separator)) {
                sb.append(Const.IMAGE_BASE_URL);
                sb.append(File.separator);
            }else if(image.startsWith(File.separator)) {
                sb.append(Const.IMAGE_BASE_URL);
            }
            sb.append(image);
            image = sb.toString();
        }
        return image;
    }

    /**
     * Scans all installed packages for the QQ client's package name; buildRouteIntent checks this
     * before building mqqwpa chat links.
     */
    public static boolean isQqInstalled(Context context) {
        boolean installed = false;
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                if (pkgList.get(i).packageName.equals("com.tencent.mobileqq")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Any text starting with http counts as absolute and is returned as is; other non-empty paths
     * are joined to IMAGE_BASE_URL with one slash, so "img/a.png" and "/img/a.png" give the same
     * URL. Null and empty are returned unchanged.
     */
    public static String toFullUrl(String path) {
        if(!TextUtils.isEmpty(path) && !path.startsWith("http") && !path.startsWith("https")) {
            return Utils.joinPath(Const.IMAGE_BASE_URL, path);
        }
        return path;
    }

    /**
     * Same pattern as toInt for floats: "1e3" gives 1000.0, while "abc" and null give 0.
     */
    public static float toFloat(Object object) {
        float f = 0;
        try {
            if (object != null)
                f = Float.parseFloat(object.toString());
        } catch (Exception ex) {

        }

        return f;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * -1 means no connected network, 0 Wi-Fi and 1 mobile; a connected network of any other type,
     * such as Ethernet, also gives -1.
     */
    public static int getNetworkType(Context context) {
        int netType = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Uses isConnected, whereas isNetworkAvailable above only asks isAvailable.
        if(info !=null && info.isConnected()) {
            String typeName = info.getTypeName();
            if(typeName.equalsIgnoreCase("WIFI"))
                netType = 0;
            else if(typeName.equalsIgnoreCase("MOBILE"))
                netType = 1;
        }
        return netType;
    }

    /**
     * 是否允许下载：未开启仅WiFi下载、当前为WiFi或今天已允许移动网络下载
     */
    public static boolean canDownloadNow() {
        // && binds tighter than ||, so the result is: Wi-Fi-only mode off, or the active network
        // is Wi-Fi, or key_network_temp_download_date holds today's yyyy-MM-dd. That last
        // permission is compared as a date string, so it lapses at local midnight.
        NetworkInfo info = ((ConnectivityManager) HSApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean onlyWifi = PrefHelper.getBoolean("key_only_wifi_download", false);
        boolean allowedToday = formatDate(new Date(), "yyyy-MM-dd")
                .equals(PrefHelper.getString("key_network_temp_download_date"));
        return !onlyWifi || info != null && info.getType() == ConnectivityManager.TYPE_WIFI || allowedToday;
    }

    /**
     * Only the type of the active network is checked, not whether it reports connected.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = ((ConnectivityManager) HSApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Any non-null active network counts, whether or not it reports connected.
     */
    public static boolean hasActiveNetwork() {
        return ((ConnectivityManager) HSApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * 第三方平台授权并获取用户信息
     */
    public static void showPlatformUser(String platfromName, PlatformActionListener platformActionListener) {
        // Platform names are ShareSDK constants such as QQ.NAME. An account that is still
        // authorized is removed first, so each call asks the user to authorize again; the listener
        // then receives the outcome of showUser.
        Platform platfrom = ShareSDK.getPlatform(platfromName);
        if (platfrom.isAuthValid()) {
            platfrom.removeAccount(true);
        }
        platfrom.setPlatformActionListener(platformActionListener);
        platfrom.showUser(null);
    }

    /**
     * Shows the share sheet with no extra types and no top tip.
     */
    public static void shareContent(Context context, View clickView, final JsonObject jsonObject, HttpHelper.HttpListener listener, String cate, String childCate) {
        shareContent(context, clickView,jsonObject,listener,cate, childCate,"","");
    }

    public static void shareContent(Context context, View clickView, final JsonObject jsonObject, HttpHelper.HttpListener listener, String cate, String childCate,String topTip) {
        shareContent(context, clickView,jsonObject,listener,cate, childCate,"",topTip);
    }

    /**
     * 底部分享对话框
     * @param extraTypes 额外显示的分享类型，逗号分隔
     * @param topTip 顶部提示（html）
     */
    public static void shareContent(final Context context, View clickView, final JsonObject jsonObject,
                                    final HttpHelper.HttpListener listener, final String cate, final String childCate, String extraTypes, String topTip) {
        //从底部弹出对话框
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwin_share_layout, null);
        // Builds a bottom share sheet. Four fixed rows share to QQ, QZone, WeChat and Moments
        // directly; a grid lists the types named in the share_visible preference plus extraTypes.
        // Every choice closes the dialog, and shares go through the type-based shareContent with
        // the same listener, cate and childCate.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        final CustomDialog dialog = new CustomDialog(context, R.style.DialogTheme);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//设置底部弹出效果
            window.setWindowAnimations(R.style.main_menu_animStyle);//设置底部进入效果
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();

        TextView tvShareTop = (TextView) contentView.findViewById(R.id.tv_share_notice);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_share_list);
        //取消
        contentView.findViewById(R.id.tv_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //QQ
        contentView.findViewById(R.id.ll_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("QQ正在唤起");
                Utils.shareContent(context, jsonObject, 1, listener, cate, childCate);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_share_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("QQ正在唤起");
                Utils.shareContent(context, jsonObject, 2, listener, cate, childCate);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("微信正在唤起");
                Utils.shareContent(context, jsonObject, 3, listener, cate, childCate);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_share_wechatmm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomToast.show("微信正在唤起");
                Utils.shareContent(context, jsonObject, 4, listener, cate, childCate);
                dialog.dismiss();
            }
        });

        // An empty topTip hides the tip row; the text is parsed as HTML in both cases.
        TextView tvTopTip = (TextView) contentView.findViewById(R.id.tv_top_tip);
        tvTopTip.setVisibility(TextUtils.isEmpty(topTip) ? View.GONE : View.VISIBLE);
        tvTopTip.setText(Html.fromHtml(topTip));

        // Arrays.asList gives a fixed-size list, so the copy into an ArrayList is what lets addAll
        // append extraTypes. TextUtils.split returns an empty array for empty text: preference
        // "1,3,4" with extraTypes "101" gives ["1", "3", "4", "101"].
        List<String> index = new ArrayList<>(Arrays.asList(TextUtils.split(PrefHelper.getString("share_visible", ""), ",")));
        List<String> indexChild = Arrays.asList(TextUtils.split(extraTypes, ","));
        index.addAll(indexChild);
        // Columns follow the number of raw entries, between 1 and 5: four entries give 4 columns,
        // seven give 5 over two rows, none give 1. Duplicate or unknown codes widen the grid
        // without adding items.
        recyclerView.setLayoutManager(new GridLayoutManager(context, index.size()<=5? Math.max(index.size(), 1):5));
        final List<JsonObject> shareList = new ArrayList<>();
        // Items appear in this fixed order, whatever order the preference lists them in, and a
        // repeated code still adds one item. Codes: 1 QQ, 2 QZone, 3 WeChat, 4 Moments, 7 Weibo,
        // 101 collect, 102 report.
        if (index.contains("1")) {
            JsonObject json = new JsonObject();
            // image stores a drawable resource id that bindItem reads back with getInt for
            // setImageResource; text is the app name shown in the launching toast.
            json.put("image", R.drawable.qq_icon);
            json.put("title", "QQ");
            json.put("type", 1);
            json.put("text", "QQ");
            shareList.add(json);
        }
        if (index.contains("2")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.qzone_icon);
            json.put("title", "QQ空间");
            json.put("text", "QQ");
            json.put("type", 2);
            shareList.add(json);
        }
        if (index.contains("3")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.wechat_icon);
            json.put("title", "微信");
            json.put("type", 3);
            json.put("text", "微信");
            shareList.add(json);
        }
        if (index.contains("4")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.wechat_moment_icon);
            json.put("title", "朋友圈");
            json.put("type", 4);
            json.put("text", "微信");
            shareList.add(json);
        }
        if (index.contains("7")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.ic_sina_icon);
            json.put("title", "新浪微博");
            json.put("type", 7);
            json.put("text", "新浪微博");
            shareList.add(json);
        }
        if (index.contains("101")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.qq_icon);
            json.put("title", "收藏");
            json.put("type", 101);
            shareList.add(json);
        }
        if (index.contains("102")) {
            JsonObject json = new JsonObject();
            json.put("image", R.drawable.qq_icon);
            json.put("title", "举报");
            json.put("type", 102);
            shareList.add(json);
        }

        recyclerView.setAdapter(new BaseQuickAdapter(R.layout.item_share_view, shareList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Object o) {
                bindItem(baseViewHolder, (JsonObject) o);
            }

            protected void bindItem(BaseViewHolder baseViewHolder, final JsonObject item) {
                baseViewHolder.setText(R.id.tv_item_share, item.getString("title"))
                        .setImageResource(R.id.iv_item_share, item.getInt("image"));
                // type is read once per bound item and captured by its click handler.
                final int type = item.getInt("type");
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Codes below 8 are share platforms and go to the type-based shareContent
                        // after a toast; 101 and 102 only close the dialog here.
                        if (type < 8) {
                            CustomToast.show(String.format("%s正在唤起", item.getString("text")));
                            Utils.shareContent(context, jsonObject, type, listener, cate, childCate);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same as the seven-argument form with no video id; only type -1 reads it.
     */
    public static void shareContent(Context context, JsonObject jsonObject, int type, HttpHelper.HttpListener listener,
                                    String category, String referId) {
        shareContent(context, jsonObject, type, listener, category, referId, null);
    }

    /**
     * 分享到指定平台：-1 获取分享信息，1 QQ，2 QQ空间，3 微信，4 朋友圈，7 新浪微博
     */
    public static void shareContent(final Context context, JsonObject jsonObject, int type,
                                    final HttpHelper.HttpListener listener, final String category,
                                    final String referId, String videoId) {
        // A null item only shows an error toast. Otherwise share_title, share_text, share_image
        // and share_url are read once and the type code selects the platform; on completion
        // postShareRecord reports the share with that same code.
        if (jsonObject == null) {
            CustomToast.show("分享所必需的数据有误，请返回重试！");
        } else {
            String title = jsonObject.getString("share_title");
            String text = jsonObject.getString("share_text");
            String image = jsonObject.getString("share_image");
            String url = jsonObject.getString("share_url");
            switch (type) {
                // -1 shares nothing: it requests share/shareInfo for videoId and hands the reply
                // to the caller's listener.
                case -1: {
                    UrlHelper urlHelper = new UrlHelper("share/shareInfo");
                    urlHelper.put("video_id", videoId);
                    new HttpHelper(7, context).request(urlHelper, listener);
                    break;
                }
                case 1: {
                    Platform platform = ShareSDK.getPlatform(QQ.NAME);
                    // Stops with a toast when the QQ client is absent or too old, before any
                    // parameters are built; the QZone, WeChat, Moments and Weibo branches open
                    // with the same check.
                    if (!platform.isClientValid()) {
                        CustomToast.show("未安装QQ或QQ版本低，无法使用QQ分享，请升级QQ后重试");
                        break;
                    }
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    params.setText(text);
                    params.setImageUrl(image);
                    params.setComment("");
                    params.setUrl(url);
                    if (platform != null) {
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap map) {
                                // Only completion reports the share; cancellation shows a toast
                                // and errors are ignored in this branch.
                                Utils.postShareRecord(context, listener, category, 1, referId);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable e) {
                            }
                        });
                        platform.share(params);
                    }
                    break;
                }
                case 2: {
                    // QZone and Weibo check the client on a new platform object, then fetch the
                    // registered one with getPlatform for sharing.
                    if (!new QZone().isClientValid()) {
                        CustomToast.show("未安装QQ或QQ版本低，无法使用QQ空间分享，请升级QQ后重试");
                        break;
                    }
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    params.setText(text);
                    params.setImageUrl(image);
                    params.setComment("");
                    params.setUrl(url);
                    Platform platform = ShareSDK.getPlatform(QZone.NAME);
                    if (platform != null) {
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap map) {
                                Utils.postShareRecord(context, listener, category, 2, referId);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable e) {
                            }
                        });
                        platform.share(params);
                    }
                    break;
                }
                case 3: {
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    if (!platform.isClientValid()) {
                        CustomToast.show("未安装微信或微信版本低，无法使用微信分享，请升级微信后重试");
                        break;
                    }
                    Platform.ShareParams params = new Platform.ShareParams();
                    //只有图片时按图片分享，否则按网页分享
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(url)
                            && !TextUtils.isEmpty(image)) {
                        params.setShareType(2);
                    } else {
                        params.setShareType(4);
                    }
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    params.setText(text);
                    params.setImageUrl(image);
                    // Image data and image path are cleared so the URL is the only image field set
                    // for WeChat.
                    params.setImageData(null);
                    params.setImagePath(null);
                    params.setComment("");
                    params.setUrl(url);
                    if (platform != null) {
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap map) {
                                Utils.postShareRecord(context, listener, category, 3, referId);
                                // WeChat and Moments also show a success toast after reporting;
                                // the QQ, QZone and Weibo branches report without one.
                                CustomToast.show("分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable e) {
                                MyLog.debug("share", platform + e.getMessage());
                            }
                        });
                        platform.share(params);
                    }
                    break;
                }
                case 4: {
                    Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (!platform.isClientValid()) {
                        CustomToast.show(context,
                                "未安装微信或微信版本低，无法使用朋友圈分享，请升级微信后重试");
                        break;
                    }
                    Platform.ShareParams params = new Platform.ShareParams();
                    // Same rule as for WeChat: share type 2 when only an image is given, otherwise
                    // 4.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(url)
                            && !TextUtils.isEmpty(image)) {
                        params.setShareType(2);
                    } else {
                        params.setShareType(4);
                    }
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    params.setText(text);
                    params.setImageUrl(image);
                    params.setComment("");
                    params.setUrl(url);
                    if (platform != null) {
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap map) {
                                Utils.postShareRecord(context, listener, category, 4, referId);
                                CustomToast.show("分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable e) {
                            }
                        });
                        platform.share(params);
                    }
                    break;
                }
                case 7: {
                    if (!new SinaWeibo().isClientValid()) {
                        CustomToast.show("未安装新浪微博或新浪微博版本低，无法使用新浪微博分享，请升级新浪微博后重试");
                        break;
                    }
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.setTitle(title);
                    params.setTitleUrl(url);
                    params.setText(text);
                    params.setImageUrl(image);
                    params.setComment("");
                    params.setUrl(url);
                    Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (platform != null) {
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int i) {
                                CustomToast.show("分享已取消");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap map) {
                                Utils.postShareRecord(context, listener, category, 7, referId);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable e) {
                                // Weibo is the only branch that shows the error message to the
                                // user.
                                CustomToast.show(e.getMessage());
                            }
                        });
                        platform.share(params);
                    }
                    break;
                }
                // Any other code, including 101, 102 and unknown values, shows an error toast.
                default:
                    CustomToast.show("分享功能异常，请联系我们！");
                    break;
            }
        }
    }

    /**
     * 上报分享记录
     */
    private static void postShareRecord(Context context, HttpHelper.HttpListener listener, String category,
                                        int shareType, String referId) {
        // Reports a finished share to share/post with the category, the platform code (1, 2, 3, 4
        // or 7) and referId; the caller's listener receives the reply.
        UrlHelper urlHelper = new UrlHelper("share/post");
        urlHelper.put("category", category);
        urlHelper.putInt("share_type", shareType);
        urlHelper.put("refer_id", referId);
        new HttpHelper(123456, context).request(urlHelper, listener);
    }

    public static void setSolidBackground(Context context, TextView textView, int resourceID, String colorString, boolean enablePressedState) {
        // A null or unparsable color leaves val at 0, which the int overload treats as unset and
        // replaces with solid_default_text_color; fully transparent black, #00000000, also parses
        // to 0 and gets the default.
        int val = 0;
        try {
            val = Color.parseColor(colorString);
        } catch (Exception ex) {
            MyLog.warn("log_network", "invalid color value: " + colorString);
        }

        setSolidBackground(context, textView, resourceID, val, enablePressedState);
    }
    /**
     * 设置实心背景
     */
    public static void setSolidBackground(Context context, TextView textView, int resourceID, int color, boolean enablePressedState) {

        //未指定颜色时使用默认颜色
        if (color == 0) {
            color = context.getResources().getColor(R.color.solid_default_text_color);
        }
        // mutate() gives this view its own drawable state, so setColor does not recolor other
        // views using the same resource. The resource must be a shape drawable, since it is cast
        // to GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(resourceID).mutate();
        //设置填充色
        drawable.setColor(color);
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed drawable has to be added before the normal one or it would
        // never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (enablePressedState) {
            //增加按下去的状态（按压态）
            GradientDrawable drawableT = (GradientDrawable) context.getResources().getDrawable(R.drawable.touch_feedback_pressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableT);
        }
        //控件的正常状态
        stateListDrawable.addState(new int[]{}, drawable);
        textView.setBackgroundDrawable(stateListDrawable);
        // Text is white over the solid fill, whatever color the caller passed.
        textView.setTextColor(Color.WHITE);
    }

    /**
     * 设置描边背景，文字颜色与描边颜色一致
     */
    public static void setStrokeBackground(Context context, TextView textView, int resourceID, int color, boolean enablePressedState) {
        // 0 means no color was given and takes stroke_default_text_color; the stroke width comes
        // from the common_stroke_width dimension.
        if (color == 0) {
            color = context.getResources().getColor(R.color.stroke_default_text_color);
        }
        // As in setSolidBackground, mutate() keeps the stroke change local to this view, and the
        // pressed state goes in before the catch-all state.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(resourceID).mutate();
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.common_stroke_width), color);
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (enablePressedState) {
            GradientDrawable drawableT = (GradientDrawable) context.getResources().getDrawable(R.drawable.touch_feedback_pressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableT);
        }
        stateListDrawable.addState(new int[]{}, drawable);
        textView.setBackgroundDrawable(stateListDrawable);
        // Unlike the solid variant, the text takes the stroke color.
        textView.setTextColor(color);
    }


    /**
     * 从资源获取色值
     */
    public static int getColor(int colorRes) {
        // Reads the color through the application context with the single-argument getColor, so no
        // activity theme is applied.
        return HSApplication.getAppContext().getResources().getColor(colorRes);
    }

    /**
     * Multiplies by scaledDensity, the density including the user's font scale, and adds 0.5
     * before truncating: 10 at scaledDensity 3.3 gives 33.5, then 33.
     */
    public static int dpToSp(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding away from zero: 100 pixels at density 3 give 33.83,
     * truncated to 33, and -100 gives -33.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue > 0 ? (pxValue / scale + 0.5f) : (pxValue / scale -0.5f));
    }

    /**
     * Creates the folder and any absent parents; the path is returned whether or not creation
     * succeeded.
     */
    private static String ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * These folders sit under HSApplication's storage directory, end with a separator and are
     * created if absent on every call, so callers can append a file name directly.
     */
    public static String getAppTempPath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + ".temp" + File.separator);
    }

    public static String getLatexPath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "latexs" + File.separator);
    }

    public static String getAdPath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "ad" + File.separator);
    }

    public static String getCapturePath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "capture" + File.separator);
    }

    public static String getImagesPath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "images" + File.separator);
    }
    public static String getLogsPath() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "logs" + File.separator);
    }

    /**
     * 下载文件（安装包、压缩包、词库等）的目录
     */
    public static String getDownloadDir() {
        return ensureDir(HSApplication.getStorageDirWithSeparator() + "download" + File.separator);
    }
    /**
     * The external storage root with a trailing separator; nothing is created. downloadApk saves
     * APK files here.
     */
    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }


    /**
     * <external root>/<package>/, created if absent.
     */
    public static String getExternalAppPath() {
        return ensureDir(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + HSApplication.getAppContext().getPackageName() + File.separator);
    }

    public static String getDocsRootPath() {
        return getDocsPath((String)null);
    }
    /**
     * docs/ under the storage directory, plus dirname/ when given; getDocsRootPath passes null for
     * the bare docs folder. The folder is created when absent.
     */
    public static String getDocsPath(String dirname) {
        String path = HSApplication.getStorageDirWithSeparator() + "docs" + File.separator;
        if (!TextUtils.isEmpty(dirname)) {
            path += dirname + File.separator;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static void deleteFiles(File file) {
        deleteFiles(file, null);
    }

    /**
     * 删除应用存储目录下的文件，suffix不为空时只删除以其结尾的文件
     */
    public static void deleteFiles(File file, String suffix) {
        // Touches only files whose absolute path contains the app storage directory text; other
        // files, and null, are ignored.
        String storagePath = HSApplication.getStorageDirWithSeparator();
        if (file != null && file.getAbsolutePath().contains(storagePath)) {
            // Folders are walked recursively but never removed themselves, only the files inside;
            // with suffix ".latex" only files ending in .latex go, while an empty suffix deletes
            // every file in the tree.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    deleteFiles(child, suffix);
                }
            } else if (TextUtils.isEmpty(suffix) || file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    /**
     * 解压zip，每个条目保存为destDir下的"条目名.latex"
     */
    public static void unzipLatex(File zipFile, String destDir) {
        // Every entry is written to destDir + name + ".latex", so destDir must end with a
        // separator. Only destDir itself is created, so an entry inside a subfolder cannot be
        // opened and is skipped by the inner catch, like any other failing entry.
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                BufferedOutputStream bos = null;
                try {
                    byte[] buffer = new byte[4096];
                    String fileName = entry.getName() + ".latex";
                    File outFile = new File(destDir + fileName);
                    File dir = new File(destDir);
                    // Entries whose resolved path lands outside destDir, for example through ../
                    // in the name, are skipped; the finally block still runs for them.
                    if (!isInsideDir(dir, outFile)) {
                        continue;
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    bos = new BufferedOutputStream(fos, 4096);
                    while (true) {
                        int read = zis.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        bos.write(buffer, 0, read);
                    }
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    // An error on one entry is printed and the loop goes on with the next entry;
                    // errors opening the archive end the whole extraction.
                    e.printStackTrace();
                } finally {
                    closeQuietly(bos);
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(zis);
        }
    }

    /**
     * 解压zip：zip条目保存到destDir，其他条目以"条目名.latex"保存到图片目录
     */
    public static void unzipFiles(File zipFile, String destDir) {
        // Routes each entry by name: names ending in zip keep their name and go to destDir,
        // everything else goes to the images folder with .latex appended. An archive holding
        // "pack.zip" and "f1" yields destDir + "pack.zip" and images/f1.latex.
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                try {
                    byte[] buffer = new byte[4096];
                    String name = entry.getName();
                    String dirPath;
                    if (!entry.getName().endsWith("zip")) {
                        dirPath = getImagesPath();
                        name = entry.getName() + ".latex";
                    } else {
                        dirPath = destDir;
                    }
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File outFile = new File(dirPath + name);
                    // The containment test is made against the folder chosen for this entry, after
                    // that folder has been created.
                    if (!isInsideDir(dir, outFile)) {
                        continue;
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    while (true) {
                        int read = zis.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        bos.write(buffer, 0, read);
                    }
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压zip文件到指定目录，失败返回空字符串
     */
    public static String unzipTo(String zipPath, String destDir) {
        // Returns destDir when the whole archive is extracted and "" on any exception; because the
        // catch wraps the loop, one failing entry stops the remaining ones, and files already
        // written stay.
        ZipFile zipFile = null;
        try {
            File file = new File(zipPath);
            zipFile = new ZipFile(file);
            // mkdir creates only the last folder level, so the parent of destDir must already
            // exist.
            new File(destDir).mkdir();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File outFile = new File(destDir, name);
                // Entries resolving outside destDir are skipped rather than written.
                if (!isInsideDir(new File(destDir), outFile)) {
                    continue;
                }
                // Parent folders are made for every entry; a directory entry such as "img/"
                // creates only its parent, and the img folder appears when its first file is
                // written.
                outFile.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        bis = new BufferedInputStream(zipFile.getInputStream(entry));
                        byte[] buffer = new byte[2048];
                        FileOutputStream fos = new FileOutputStream(outFile);
                        bos = new BufferedOutputStream(fos, 2048);
                        while (true) {
                            int read = bis.read(buffer, 0, 2048);
                            if (read == -1) {
                                break;
                            }
                            bos.write(buffer, 0, read);
                        }
                        bos.flush();
                        bos.close();
                        bis.close();
                    } finally {
                        closeQuietly(bos);
                        closeQuietly(bis);
                    }
                }
            }
        } catch (Exception e) {
            destDir = "";
        } finally {
            closeQuietly(zipFile);
        }
        return destDir;
    }

    /**
     * Ignores null and prints, without rethrowing, any IOException from close, so it can run in
     * finally blocks after an explicit close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator appended to the
     * base keeps a sibling such as /d/out2 from matching /d/out, and means dir itself does not
     * count as inside. For dir /d/out the entry ../x resolves to /d/x and is rejected.
     * getCanonicalPath can throw IOException, which the callers catch.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 后台删除视频缓存文件
     * @param hsFile true:删除".hs"文件并清除对应配置；false:删除".hs.hs"文件
     */
    public static void deleteVideoCache(final String videoId, final boolean hsFile) {
        // Deletes on a new thread and returns at once; the cache file is looked for both in the
        // first volume's temp folder and in the second volume's Android/data temp folder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // hsFile true removes the .hs files and also the PrefHelper entry stored under
                // videoId; false removes only the .hs.hs files.
                if (hsFile) {
                    File file = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
                    Logger.e("primaryVideoCache.path  ==  " + file.getPath());
                    if (file.exists()) {
                        file.delete();
                        Logger.e("primaryVideoCache   delete");
                    }
                    File file1 = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
                    Logger.e("secondaryVideoCache.path  ==  " + file1.getPath());
                    if (file1.exists()) {
                        file1.delete();
                        Logger.e("secondaryVideoCache   delete");
                    }
                    PrefHelper.remove(videoId);
                } else {
                    File file = new File(Utils.getVolumeTempPath() + Utils.withHsHsExtension(videoId));
                    Logger.e("primaryVideoCache.path  ==  " + file.getPath());
                    if (file.exists()) {
                        file.delete();
                        Logger.e("primaryVideoCache   delete");
                    }
                    File file1 = new File(Utils.getExternalTempPath() + Utils.withHsHsExtension(videoId));
                    Logger.e("secondaryVideoCache.path  ==  " + file1.getPath());
                    if (file1.exists()) {
                        file1.delete();
                        Logger.e("secondaryVideoCache   delete");
                    }
                }
            }
        }).start();
    }

    /**
     * 后台清理下载记录中缓存文件已不存在的视频
     */
    public static void cleanMissingDownloads() {
        // Runs on a new thread: reads every videoId in VideoDownloadList and deletes the record
        // when none of the four cache files exists, neither .hs nor .hs.hs on either volume.
        // Cursor and database are closed in finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBHelperVideoDownload download = DBHelperVideoDownload.getInstance();
                SQLiteDatabase readableDatabase = download.getReadableDatabase();
                Cursor cursor = readableDatabase.rawQuery(" SELECT videoId  FROM VideoDownloadList", null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                        File file = new File(Utils.getVolumeTempPath() + Utils.withHsExtension(videoId));
                        File file1 = new File(Utils.getVolumeTempPath() + Utils.withHsHsExtension(videoId));
                        // The second volume is checked only when both files are absent from the
                        // first.
                        if (!file.exists() && !file1.exists()) {
                            File file2 = new File(Utils.getExternalTempPath() + Utils.withHsExtension(videoId));
                            File file3 = new File(Utils.getExternalTempPath() + Utils.withHsHsExtension(videoId));
                            if (!file2.exists() && !file3.exists()) {
                                download.deleteVideo(videoId);
                            }
                        }
                    }
                } finally {
                    download.close(cursor, readableDatabase);
                }
            }
        }).start();
    }

    /**
     * Content is lowercased before matching but KEYWORDS are used as stored, so only lowercase
     * keywords can match; any keyword found as a substring returns true.
     */
    @SuppressLint("DefaultLocale")
    public static boolean containsKeyword(String content) {
        if (!TextUtils.isEmpty(content)) {
            String lower = content.toLowerCase();
            for (int i = 0; i < Const.KEYWORDS.length; i++) {
                if (lower.contains(Const.KEYWORDS[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares against the installed version name taken from HSApplication.
     */
    public static boolean isNewerThanCurrent(String version) {
        return isNewerVersion(version, HSApplication.getVersionName());
    }

    /**
     * 按"."分段比较版本号，version比baseVersion新时返回true
     */
    public static boolean isNewerVersion(String version, String baseVersion) {
        // Compares dot-separated segments as integers from the left, and the first differing
        // segment decides: "1.10.0" is newer than "1.9.5" since 10 > 9. Text segments read as 0
        // through toInt, so "1.2-beta" compares its second segment as 0.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(baseVersion)) {
            String[] baseParts = baseVersion.split("\\.");
            String[] parts = version.split("\\.");
            for (int i = 0; i < baseParts.length && i < parts.length; i++) {
                if (toInt(parts[i]) != toInt(baseParts[i])) {
                    return toInt(parts[i]) > toInt(baseParts[i]);
                }
            }
            // When all shared segments match, the longer version wins: "1.2.0" counts as newer
            // than "1.2", while "1.2" against "1.2.0" is false. Empty or null input on either side
            // gives false.
            return parts.length > baseParts.length;
        }
        return false;
    }

    /**
     * 打开Apk
     */
    public static void openApkFile(Context context, String fp) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(fp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = TUriParse.convertFileUriToFileProviderUri(context, Uri.fromFile(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(fp)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
    /**
     * 安装Apk
     */
    public static void installApk(Context context, String fp) {
        //Android 8.0及以上需要允许安装未知来源应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canInstallPackages(context)) {
            // From Android O the app needs the user's permission to install packages; without it
            // the settings page opens and the APK is not opened, so the caller has to call
            // installApk again after the user returns. context must be an Activity in that case.
            openUnknownSourceSettings((Activity) context);
        } else {
            openApkFile(context, fp);
        }
    }
        /**
         * canRequestPackageInstalls exists only from Android O, which is why installApk calls this
         * only behind its version check; a null context gives false.
         */
        private static boolean canInstallPackages(Context context) {
            return context != null && context.getPackageManager().canRequestPackageInstalls();
        }

    /**
     * Defaults: not silent, and install once the download finishes.
     */
    public static void downloadApk(Context context, String url, String versionCode) {
        downloadApk(context, url, versionCode, false, true);
    }

    public static void downloadApk(Context context, String url, String versionCode, boolean silent) {
        downloadApk(context, url, versionCode, silent, true);
    }

    /**
     * 下载apk
     * @param silent true:不设置下载监听
     */
    public static void downloadApk(Context context, String url, String versionCode, boolean silent, boolean installWhenDone) {
        // The APK is saved in the external storage root as <app_name>_<versionCode>.apk. The
        // version is stored in preferences and the request is registered under its file name in
        // HSApplication before it is queued; silent mode passes no listener, so nothing reacts to
        // progress or completion, installWhenDone included.
        DownloadQueue downloadQueue = NoHttp.getDownloadQueueInstance();
        String fileName = context.getString(R.string.app_name) + "_" + versionCode + ".apk";
        DownloadRequest request = NoHttp.createDownloadRequest(url, getExternalRootPath(), fileName, true, true);
        request.setCancelSign(context);
        PrefHelper.putString("apk_version_code", versionCode);
        HSApplication.getDownloadRequests().put(fileName, request);
        downloadQueue.add(1, request, silent ? null : new ApkDownloadListener(context, fileName, url, installWhenDone));
    }

    /**
     * 路由跳转
     */
    public static void openRoute(Context context, String action, String url, Bundle extras, JsonObject item,
                                 boolean forResult, int requestCode, Integer... flags) {
        // Does nothing on a fast double tap or when action or url is empty; actions that ignore
        // the url, such as login or close, still need a non-empty url to get past this check.
        if (!ViewUtils.isFastDoubleClick() && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(url)) {
            // close finishes the current activity when context is one, and otherwise does nothing.
            if ("close".equals(action)) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else {
                // For search_list the item's title goes into the extras, creating them if needed;
                // a Bundle supplied by the caller is changed in place.
                if ("search_list".equals(action) && item != null) {
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    String title = item.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        extras.putString("title", title);
                    }
                }
                Intent intent = buildRouteIntent(context, action, url, extras, false);
                if (intent != null) {
                    // flags may be null when passed explicitly; each flag is added on top of those
                    // buildRouteIntent set.
                    if (flags != null) {
                        for (int i = 0; i < flags.length; i++) {
                            intent.addFlags(flags[i]);
                        }
                    }
                    // forResult requires an Activity context because of the cast; the overloads
                    // below always pass false.
                    if (forResult) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Logs the call at info level, then starts without a result, with request code -1; flags is
     * printed as an array reference, not as its values.
     */
    public static void openRoute(Context context, String action, String url, Bundle extras, JsonObject item, Integer... flags) {
        Log.i("smlllll", "扫码，action：" + action + "，url：" + url + "，flags：" + flags);
        openRoute(context, action, url, extras, item, false, -1, flags);
    }

    /**
     * No extras and no flags; the item still lets search_list routes pick up its title.
     */
    public static void openRoute(Context context, String action, String url, JsonObject item) {
        openRoute(context, action, url, null, item, new Integer[0]);
    }

    public static void openRoute(Context context, String action, String url) {
        openRoute(context, action, url, null, null, new Integer[0]);
    }

    public static void openRouteWithFlags(Context context, String action, String url, Integer[] flags) {
        openRoute(context, action, url, null, null, flags);
    }

    /**
     * Opens the route with no extras, item or flags; no share record is sent from here.
     */
    public static void postShareRecordAction(Context context, String mAction, String mURL) {
        Utils.openRoute(context, mAction, mURL, null, null, new Integer[0]);
    }

}
