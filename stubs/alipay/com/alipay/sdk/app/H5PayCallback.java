/*
 * Alipay SDK (com.alipay.sdk.app) plain stand-in: the result callback of an H5 payment taken over
 * by PayTask.payInterceptorWithUrl (which never happens here).
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
