/*
 * Parcelable result of one choice on the search page, so it can be returned in an Intent. The
 * public constructor sets id, name and value1; value2 and selected are set later. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, which is what makes a
 * round trip give the same values.
 */
package com.zalsaro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索选择页返回的一项（Intent extra "selectResult"）
 */
public class SelectResult implements Parcelable {

    private String id;
    private String name;
    private String value1;
    private String value2;
    /**
     * 0 or 1 according to the getter's comment; it starts at 0 from the public constructor.
     */
    private int selected;

    /**
     * value2 stays null and selected stays 0 until their setters are called.
     */
    public SelectResult(String id, String name, String value1) {
        this.id = id;
        this.name = name;
        this.value1 = value1;
    }

    /**
     * Reads back in the same order writeToParcel writes: id, name, value1, value2, selected.
     * Reordering either side alone would put values into the wrong fields.
     */
    protected SelectResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        value1 = in.readString();
        value2 = in.readString();
        selected = in.readInt();
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SelectResult> CREATOR = new Creator<SelectResult>() {
        @Override
        public SelectResult createFromParcel(Parcel in) {
            return new SelectResult(in);
        }

        @Override
        public SelectResult[] newArray(int size) {
            return new SelectResult[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    /**
     * 1为选中，0为未选中
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(value1);
        dest.writeString(value2);
        dest.writeInt(selected);
    }
}
