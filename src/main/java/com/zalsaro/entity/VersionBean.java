/*
 * Holds the version picker on the course detail page: a column count and a list of versions kept
 * as JsonObject. The nested ListBean describes one version with typed fields, but the list itself
 * holds JsonObject values, not ListBean.
 */
package com.zalsaro.entity;

import com.zalsaro.network.JsonObject;

import java.util.List;

/**
 * 课程详情中的版本选择区：列数和各版本
 */
public class VersionBean {

    private int columns;
    /**
     * Items stay raw JsonObject values; no conversion to ListBean happens in this class.
     */
    private List<JsonObject> list;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }

    /**
     * Static nested bean with an action, actionUrl, color and title; nothing in VersionBean
     * creates it or converts to it.
     */
    public static class ListBean {

        private String action;
        private String actionUrl;
        private String color;
        private String title;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
