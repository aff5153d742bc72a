/*
 * Mutable bean for one payment option in a chooser list: display text and an image, a payType
 * string that identifies the option, and a selected flag for the current choice.
 */
package com.zalsaro.entity;

/**
 * 支付方式
 */
public class PayMethodEntity {

    private String title;
    private String message;
    private String image;
    /**
     * Opaque string; this class does not check it against any set of values.
     */
    private String payType;
    /**
     * Nothing in this class keeps the selections exclusive; the caller must clear the flag on the
     * other options.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
