/*
 * Turns the custom pic, tex, vid and code tags in HTML text into single placeholder characters
 * that carry a PictureSpan, and is meant to be used as the tag handler of Html.fromHtml. On an
 * opening tag, the handler leaves a zero-width TagStart mark at the current end of the output. On
 * the closing tag, it finds a mark with the same name, takes all text written since that mark as
 * the tag's content, and replaces the content with one object character that bears the span. Any
 * other tag is ignored here.
 */
package com.zalsaro.network;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * 解析Utils.convertImgTags生成的自定义标签（pic、tex、vid、code）
 */
public class TagHelper {

    /**
     * 图片、公式、视频、代码块：在文本中只占一个字符（\uFFFC），由页面单独显示为一个控件。
     * type为标签名，source为地址（vid为"地址||说明"中的地址，tip为说明）
     */
    public static class PictureSpan {
        private final String type;
        private final String source;
        private final String tip;

        public PictureSpan(String type, String source, String tip) {
            this.type = type;
            this.source = source;
            this.tip = tip;
        }

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public String getTip() {
            return tip;
        }
    }

    /**
     * 记录自定义标签开始的位置
     */
    private static class TagStart {
        final String tag;

        TagStart(String tag) {
            this.tag = tag;
        }
    }

    public static class BaseHtmlHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            String name = tag.toLowerCase();
            if (!"pic".equals(name) && !"tex".equals(name) && !"vid".equals(name)
                    && !"code".equals(name)) {
                return;
            }
            if (opening) {
                // SPAN_MARK_MARK on an empty range keeps the mark in place while text is appended
                // after it, so its start still points at the place where the tag's content began.
                output.setSpan(new TagStart(name), output.length(), output.length(),
                        Spanned.SPAN_MARK_MARK);
                return;
            }
            TagStart[] starts = output.getSpans(0, output.length(), TagStart.class);
            TagStart startMark = null;
            for (int i = starts.length - 1; i >= 0; i--) {
                if (starts[i].tag.equals(name)) {
                    startMark = starts[i];
                    break;
                }
            }
            // A closing tag that has no matching mark leaves the output unchanged.
            if (startMark == null) {
                return;
            }
            int start = output.getSpanStart(startMark);
            output.removeSpan(startMark);
            String text = output.subSequence(start, output.length()).toString();
            String source = text;
            String tip = "";
            // Only vid splits its content, at the first "||": "a.mp4||Intro" gives source "a.mp4"
            // and tip "Intro". Other tags keep the whole text as the source with an empty tip.
            if ("vid".equals(name) && text.contains("||")) {
                int index = text.indexOf("||");
                source = text.substring(0, index);
                tip = text.substring(index + 2);
            }
            // The content is replaced by one U+FFFC character, so the span set below covers
            // exactly start to start + 1.
            output.replace(start, output.length(), "\uFFFC");
            output.setSpan(new PictureSpan(name, source, tip), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
