/*
 * Holds one picture-picker cell: an item type fixed at construction and a path that can change
 * later.
 */
package com.zalsaro.bean;

/**
 * 图片选择格子：itemType区分已选的图片和"添加"格
 */
public class SelectPicBean {

    private int itemType;
    private String path;

    public SelectPicBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path stays null until this is called.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
