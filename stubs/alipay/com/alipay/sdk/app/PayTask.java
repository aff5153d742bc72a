/*
 * Alipay SDK (com.alipay.sdk.app) plain stand-in: no payment can be made here. pay() answers at
 * once that the order was not paid (resultStatus 4000, payment failed) and H5 pages are never
 * taken over as Alipay payments.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付宝支付不可用};result={}";
    }

    /**
     * Whether the url was an Alipay H5 payment taken over by the SDK; never, here.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
