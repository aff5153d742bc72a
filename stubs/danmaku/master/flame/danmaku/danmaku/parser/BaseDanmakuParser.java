/*
 * DanmakuFlameMaster (master.flame.danmaku.danmaku.parser) plain stand-in: supplies the bullet
 * comments a DanmakuView starts with.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }
}
