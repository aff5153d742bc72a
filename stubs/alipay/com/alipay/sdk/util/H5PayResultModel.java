/*
 * Alipay SDK (com.alipay.sdk.util) plain stand-in: the outcome of an H5 payment (result code and
 * the page to return to).
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String resultCode;

    private String returnUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
