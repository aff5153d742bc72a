/*
 * ShareSDK (cn.sharesdk.wechat.friends) plain stand-in: the 微信 platform (see Platform: no client, never signed in).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
