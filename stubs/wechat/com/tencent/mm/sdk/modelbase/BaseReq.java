/*
 * WeChat SDK, legacy package (com.tencent.mm.sdk.modelbase) plain stand-in: a request to the
 * WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
