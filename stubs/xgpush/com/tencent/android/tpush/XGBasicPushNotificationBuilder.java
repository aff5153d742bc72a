/*
 * Tencent XG push (com.tencent.android.tpush) plain stand-in: how push notifications would look
 * (icon, flags); accepted and unused, as no notification ever arrives here.
 */
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder {

    public XGBasicPushNotificationBuilder setIcon(int icon) {
        return this;
    }

    public XGBasicPushNotificationBuilder setFlags(int flags) {
        return this;
    }
}
