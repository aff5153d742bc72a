/*
 * ShareSDK (cn.sharesdk.sina.weibo) plain stand-in: the 新浪微博 platform (see Platform: no client, never signed in).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
