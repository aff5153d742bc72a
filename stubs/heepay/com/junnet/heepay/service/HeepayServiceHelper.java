/*
 * Heepay payment SDK (com.junnet.heepay.service) plain stand-in: the Heepay service app is never
 * installed here. isHeepayServiceInstalled says so (and sends nothing to the handler); pay answers
 * at once with a result that the bill was not paid.
 */
package com.junnet.heepay.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class HeepayServiceHelper {

    /**
     * The "what" of the payment result message.
     */
    private static final int PAY_RESULT = 0x100003;

    public HeepayServiceHelper(Activity activity) {
    }

    public boolean isHeepayServiceInstalled(Handler handler) {
        return false;
    }

    public void pay(Bundle payInfo, Handler handler, int requestCode) {
        if (handler == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("bill_status", 0);
            result.put("pay_amt", "0");
            result.put("third_status", "汇付宝支付不可用");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(PAY_RESULT, result.toString()).sendToTarget();
    }
}
