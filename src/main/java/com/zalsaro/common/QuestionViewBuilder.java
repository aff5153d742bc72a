/*
 * build walks the blocks in order and appends one view per block to the container, handing text to
 * createTextView and spans to createSpanView, which picks a view by the span's type. Pictures go
 * through AppImageLoader. Taps start VideoPlayActivity or FullImageViewActivity, with the address
 * completed by Utils.toFullUrl. The builder holds only the context and the size, so one instance
 * can fill several containers, as QuestionChoiceGroup does for each choice.
 */
package com.zalsaro.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.activity.FullImageViewActivity;
import com.zalsaro.activity.VideoPlayActivity;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.network.TagHelper;
import com.zalsaro.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the blocks of a question or article (text pieces and the TagHelper.PictureSpan items
 * between them) into views added to a container, in order: text at the given size (sp), pictures
 * that open full screen when tapped, formulas (the unpacked ".latex" picture when the chapter's
 * formulas were downloaded, else from the image host), videos as a line that plays the video, and
 * code in a fixed-width font.
 */
public class QuestionViewBuilder {

    private final Context context;
    private final int textSize;

    public QuestionViewBuilder(Context context, int textSize) {
        this.context = context;
        this.textSize = textSize;
    }

    public void build(LinearLayout container, List<Object> blocks) {
        // With no container or no list, nothing is added.
        if (container == null || blocks == null) {
            return;
        }
        for (Object block : blocks) {
            if (block instanceof TagHelper.PictureSpan) {
                container.addView(createSpanView((TagHelper.PictureSpan) block));
            } else if (block != null) {
                container.addView(createTextView(textOf(block)));
            }
        }
    }

    private CharSequence textOf(Object block) {
        // A CharSequence is kept as it is so its spans (links, styles) survive; any other object
        // is shown through toString.
        return block instanceof CharSequence ? (CharSequence) block : block.toString();
    }

    private TextView createTextView(CharSequence text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A size of zero or less leaves the TextView's default text size.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Line height is 1.3 times normal, with no extra fixed spacing.
        textView.setLineSpacing(0, 1.3f);
        textView.setText(text);
        // Only text with links takes touches; a link movement method makes the view eat every tap.
        if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return textView;
    }

    private View createSpanView(final TagHelper.PictureSpan span) {
        String type = span.getType();
        if ("vid".equals(type)) {
            // The line shows the tip, or the source when the tip is empty; for example, tip "" and
            // source "a.mp4" give "▶ a.mp4".
            TextView videoView = createTextView("▶ " + (span.getTip().length() > 0 ? span.getTip() : span.getSource()));
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // The source may be a relative path, so the player gets the full address as
                    // "url" and the tip as "name".
                    intent.putExtra("url", Utils.toFullUrl(span.getSource()));
                    intent.putExtra("name", span.getTip());
                    context.startActivity(intent);
                }
            });
            return videoView;
        }
        if ("code".equals(type)) {
            // Code keeps the text size and line spacing set by createTextView; only the font
            // changes.
            TextView codeView = createTextView(span.getSource());
            codeView.setTypeface(Typeface.MONOSPACE);
            return codeView;
        }
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.dpToPx(context, 4);
        lp.bottomMargin = lp.topMargin;
        imageView.setLayoutParams(lp);
        // Together with wrap-content sizing, adjustViewBounds keeps the picture's aspect ratio,
        // and FIT_START aligns it to the top-left.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        if ("tex".equals(type)) {
            // The local formula file is named by appending the source and ".latex" to the latex
            // directory path.
            File latex = new File(Utils.getLatexPath() + span.getSource() + ".latex");
            if (latex.exists()) {
                // The File overload goes straight to Glide, so a downloaded formula shows even
                // when the Wi-Fi-only image setting would block network pictures.
                AppImageLoader.load(context, imageView, latex);
            } else {
                // Without the local file, the source is loaded as an address and is subject to the
                // Wi-Fi-only setting.
                AppImageLoader.load(context, imageView, span.getSource());
            }
        } else {
            // Every type other than "vid", "code" and "tex", including unknown ones, is shown as a
            // picture that can be tapped.
            AppImageLoader.load(context, imageView, span.getSource());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen viewer gets a one-item list with this picture's full
                    // address; formulas get no tap handler at all.
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(Utils.toFullUrl(span.getSource()));
                    Intent intent = new Intent(context, FullImageViewActivity.class);
                    intent.putStringArrayListExtra("image_urls", urls);
                    context.startActivity(intent);
                }
            });
        }
        return imageView;
    }
}
