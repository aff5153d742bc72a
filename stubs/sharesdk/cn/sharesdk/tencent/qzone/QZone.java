/*
 * ShareSDK (cn.sharesdk.tencent.qzone) plain stand-in: the QQ空间 platform (see Platform: no client, never signed in).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
