/*
 * Describes one option section parsed from JSON: header, content, column count, image ratio and
 * show type, plus its entries as nested DataListBean objects. The SerializedName annotations map
 * the snake_case keys img_ratio, show_type and data_list, and action_url, option_key and show_type
 * in the entries, onto camel-case fields. The remaining fields use their own names as keys. Both
 * classes are Serializable with fixed serialVersionUID values.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OptionDetailBean implements Serializable {

    private String content;
    private String header;
    /**
     * Read from "img_ratio"; it stays 0.0 when the key is absent, so code scaling an image by it
     * gets zero.
     */
    @SerializedName("img_ratio")
    private double imgRatio;
    /**
     * Stays 0 when the JSON has no "columns" key.
     */
    private int columns;
    @SerializedName("show_type")
    private String showType;
    /**
     * Null, not an empty list, when "data_list" is absent, so getDataList can return null.
     */
    @SerializedName("data_list")
    private List<DataListBean> dataList;

    /**
     * Changing this value makes instances serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9136364446953674418L;

    public int getColumns() {
        return columns;
    }

    public String getContent() {
        return content;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getHeader() {
        return header;
    }

    public double getImgRatio() {
        return imgRatio;
    }

    public String getShowType() {
        return showType;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setImgRatio(double imgRatio) {
        this.imgRatio = imgRatio;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * One entry of the section. It has its own show type, header, content and image, plus an
     * action with its URL. Its option_key identifies it.
     */
    public static class DataListBean implements Serializable {

        private String action;
        @SerializedName("action_url")
        private String actionUrl;
        @SerializedName("option_key")
        private String optionKey;
        @SerializedName("show_type")
        private String showType;
        private String content;
        private String header;
        private String image;

        /**
         * Kept separate from the outer class's value; each Serializable class carries its own.
         */
        private static final long serialVersionUID = 353764721594016384L;

        public String getAction() {
            return action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getContent() {
            return content;
        }

        public String getHeader() {
            return header;
        }

        public String getImage() {
            return image;
        }

        public String getOptionKey() {
            return optionKey;
        }

        public String getShowType() {
            return showType;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setOptionKey(String optionKey) {
            this.optionKey = optionKey;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }
    }
}
