/*
 * WeChat SDK, legacy package (com.tencent.mm.sdk.modelpay) plain stand-in: a payment request with
 * the fields the server signs.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;

    public String partnerId;

    public String prepayId;

    public String nonceStr;

    public String timeStamp;

    public String packageValue;

    public String sign;
}
