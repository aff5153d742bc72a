/*
 * Holds the data model for a two-column page; the outer class has no state and only groups the
 * nested types. Each LeftListEntity is one entry of the left column, with layout and metadata
 * fields plus a dataList of RightListEntity items for the right column. Many fields have setters
 * only, so callers can read back just columns, header and dataList on the left side, and action,
 * actionUrl, title, message, image and color on the right side.
 */
package com.zalsaro.entity;

import java.util.ArrayList;

/**
 * 左右两栏页面的数据：左栏每项一个LeftListEntity，其data_list为右栏各项
 */
public class LeftTabeEntity {

    /**
     * Static nested class, so it can be created without an outer LeftTabeEntity instance, for
     * example by a JSON mapper.
     */
    public static class LeftListEntity {

        /**
         * Column count for laying out this entry's right-side items.
         */
        private int columns;
        /**
         * Write-only, like most fields below; nothing in this class reads them back.
         */
        private int editTime;
        private String header;
        /**
         * Stored as a float with no unit or default applied here; it stays 0 until set.
         */
        private float imgRatio;
        private String uid;
        private String tabId;
        private int status;
        private int spaceType;
        private String showType;
        private String remark;
        /**
         * priority and nextPos are plain ints with no ordering or range enforced by this class.
         */
        private int priority;
        private int nextPos;
        private String moreUrl;
        private String moreAction;
        /**
         * Null until setDataList is called; callers iterating over it must check for null.
         */
        private ArrayList<RightListEntity> dataList;

        public int getColumns() {
            return columns;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        public void setEditTime(int editTime) {
            this.editTime = editTime;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImgRatio(float imgRatio) {
            this.imgRatio = imgRatio;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSpaceType(int spaceType) {
            this.spaceType = spaceType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setNextPos(int nextPos) {
            this.nextPos = nextPos;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public void setMoreAction(String moreAction) {
            this.moreAction = moreAction;
        }

        /**
         * Returns the stored list itself, so changes made by the caller show up in this entity.
         */
        public ArrayList<RightListEntity> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<RightListEntity> dataList) {
            this.dataList = dataList;
        }

        /**
         * Static nested type for one right-column item; its fields mirror Image's action,
         * actionUrl, title and timeSpan, plus values, a message, an image and a color.
         */
        public static class RightListEntity {

            private String action;
            private String actionUrl;
            /**
             * value1 and value2 have setters only and are never read back through this class.
             */
            private String value1;
            private String value2;
            private String title;
            /**
             * Write-only here; no unit is applied by this class.
             */
            private int timeSpan;
            private String message;
            private String image;
            /**
             * Kept as the raw string given to the setter; nothing here parses it into a color
             * value.
             */
            private String color;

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

            public void setValue1(String value1) {
                this.value1 = value1;
            }

            public void setValue2(String value2) {
                this.value2 = value2;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTimeSpan(int timeSpan) {
                this.timeSpan = timeSpan;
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

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }
}
