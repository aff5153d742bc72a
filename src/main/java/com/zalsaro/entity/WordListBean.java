/*
 * Read-only Gson model of one entry in the word-list list, holding four string fields.
 */
package com.zalsaro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 词库列表中的一个词库（服务器"list"中的一项：repo_id、name、message、url）
 */
public class WordListBean {

    /**
     * Maps the JSON key repo_id to this camelCase field; the other three fields use their own
     * names as keys.
     */
    @SerializedName("repo_id")
    private String repoId;
    private String name;
    private String message;
    private String url;

    public String getRepoId() {
        return repoId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
