package com.zalsaro.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.network.TagHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the page of one question-pager position. This base is the empty builder
 * QuestionShowActivity keeps for description pages, so that its builder list stays aligned with the
 * pages; ContentAdapter and ComplexContentAdapter fill their fragments.
 * <p>
 * load and setFontZoom may be called before the page's fragment has a view and from timer threads;
 * the subclasses bind on the main thread once the fragment's view exists, and again whenever the
 * fragment gets a new view.
 */
public class BaseComplexTextAdapter {

    private static final int BIND_RETRY_DELAY_MS = 100;
    private static final int BIND_RETRIES = 50;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View boundView;

    public BaseComplexTextAdapter() {
    }

    /**
     * Fills the page, if it is not filled yet.
     */
    public void load() {
    }

    /**
     * Applies a new zoom level (-3 to 2) to the page's text.
     */
    public void setFontZoom(int level) {
    }

    /**
     * Called on the main thread with the fragment's view in place.
     */
    protected void bind() {
    }

    /**
     * Runs bind on the main thread once fragment has a view: always when force is set, otherwise
     * only if that view has not been bound yet.
     */
    protected void postBind(final Fragment fragment, final boolean force) {
        mainHandler.post(new Runnable() {
            private int tries;

            @Override
            public void run() {
                View view = fragment.getView();
                if (view == null) {
                    if (++tries < BIND_RETRIES) {
                        mainHandler.postDelayed(this, BIND_RETRY_DELAY_MS);
                    }
                    return;
                }
                if (force || view != boundView) {
                    boundView = view;
                    bind();
                }
            }
        });
    }

    /**
     * The question text size in sp for a zoom level: the normal text size plus 5 px per level, as
     * the article pages size their text.
     */
    protected static int textSizeFor(Context context, int zoomLevel) {
        float px = context.getResources().getDimensionPixelSize(R.dimen.text_size_normal) + zoomLevel * 5;
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Splits question html into the blocks QuestionViewBuilder renders: text pieces and the
     * pictures between them. Empty html gives no blocks.
     */
    protected static List<Object> toBlocks(String html) {
        List<Object> blocks = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return blocks;
        }
        Spanned spanned = Html.fromHtml(Utils.convertImgTags(html), null, new TagHelper.BaseHtmlHandler());
        SpannableStringBuilder content = new SpannableStringBuilder(spanned);
        final SpannableStringBuilder spans = content;
        TagHelper.PictureSpan[] pictures = content.getSpans(0, content.length(), TagHelper.PictureSpan.class);
        Arrays.sort(pictures, new Comparator<TagHelper.PictureSpan>() {
            @Override
            public int compare(TagHelper.PictureSpan a, TagHelper.PictureSpan b) {
                return spans.getSpanStart(a) - spans.getSpanStart(b);
            }
        });
        // Each picture takes one character, so the text resumes one past its start.
        int begin = 0;
        for (TagHelper.PictureSpan picture : pictures) {
            int start = content.getSpanStart(picture);
            if (start > begin) {
                SpannableStringBuilder text = new SpannableStringBuilder(content.subSequence(begin, start));
                Utils.trimControlChars(text);
                blocks.add(text);
            }
            blocks.add(picture);
            begin = start + 1;
        }
        if (begin < content.length()) {
            SpannableStringBuilder text = new SpannableStringBuilder(content.subSequence(begin, content.length()));
            Utils.trimControlChars(text);
            blocks.add(text);
        }
        return blocks;
    }
}
