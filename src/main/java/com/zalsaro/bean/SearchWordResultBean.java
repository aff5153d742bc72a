/*
 * One search result with a title and content to show, a show type, an action with its URL, and an
 * int marked flag. show_type and action_url map from snake_case keys through SerializedName, and
 * the other fields use their own names. It is Serializable with a fixed serialVersionUID.
 */
package com.zalsaro.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchWordResultBean implements Serializable {
    private static final long serialVersionUID = -3785674731600264144L;

    private String        action;
    @SerializedName("action_url")
    private String        actionUrl;
    @SerializedName("show_type")
    private String        showType;
    private String        title;
    private String        content;
    /**
     * A plain int rather than a boolean; it stays 0 when the key is absent.
     */
    private int           marked;

    public String getAction() {
        return action;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public int getMarked() {
        return marked;
    }

    public String getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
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

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
