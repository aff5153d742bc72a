/*
 * Holds a JSON payload and a default flag; only the flag can be read back, and it is false until
 * setDefaultStatus is called.
 */
package com.zalsaro.bean;

import com.zalsaro.network.JsonObject;

public class DefaultAddressStatusBean  {
   private JsonObject payload;
   private boolean  defaultStatus;

    public void setPayload(JsonObject payload) {
        this.payload = payload;
    }

    public void setDefaultStatus(boolean defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public boolean getDefaultStatus() {
        return  defaultStatus;
    }
}
