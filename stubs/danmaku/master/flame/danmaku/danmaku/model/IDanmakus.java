/*
 * DanmakuFlameMaster (master.flame.danmaku.danmaku.model) plain stand-in: a collection of bullet
 * comments.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();
}
