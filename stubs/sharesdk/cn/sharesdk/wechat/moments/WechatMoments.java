/*
 * ShareSDK (cn.sharesdk.wechat.moments) plain stand-in: the 微信朋友圈 platform (see Platform: no client, never signed in).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
