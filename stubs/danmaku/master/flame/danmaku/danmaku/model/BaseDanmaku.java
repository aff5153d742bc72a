/*
 * DanmakuFlameMaster (master.flame.danmaku.danmaku.model) plain stand-in: one bullet comment.
 */
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
}
