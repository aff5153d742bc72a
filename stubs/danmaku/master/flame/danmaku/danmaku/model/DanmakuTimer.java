/*
 * DanmakuFlameMaster (master.flame.danmaku.danmaku.model) plain stand-in: the play clock of a
 * DanmakuView.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
