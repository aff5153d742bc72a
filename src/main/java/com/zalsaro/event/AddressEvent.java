/*
 * Immutable event that carries only the chosen address id as a string.
 */
package com.zalsaro.event;

/**
 * 选择了收货地址
 */
public class AddressEvent {

    private String addressId;

    public AddressEvent(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }
}
