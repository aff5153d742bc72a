/*
 * ShareSDK (cn.sharesdk.tencent.qq) plain stand-in: the QQ platform (see Platform: no client, never signed in).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
