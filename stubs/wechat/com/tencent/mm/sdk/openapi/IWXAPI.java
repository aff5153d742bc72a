/*
 * WeChat SDK, legacy package (com.tencent.mm.sdk.openapi) plain stand-in: the link to the WeChat
 * app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * The API level of the installed WeChat, 0 when none is installed.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
