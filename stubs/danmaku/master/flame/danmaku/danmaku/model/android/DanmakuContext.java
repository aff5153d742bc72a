/*
 * DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android) plain stand-in: the display
 * settings of a DanmakuView (style, line limits, overlapping); accepted, and unused since the
 * stand-in view draws no comments.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }
}
