/*
 * Immutable message made of a tag string, an untyped data object that receivers must cast
 * according to the tag, and a string map. All three are stored exactly as passed, with no copying
 * or checks.
 */
package com.zalsaro.event;

import java.util.Map;

/**
 * 视频下载服务的通知：tag为"on_start"、"on_progress"、"on_finish"（完成或失败，任务结束），
 * on_progress时data为OnProgressEvent；params为任务id到视频id的对应
 */
public class DownloadEvent {

    private String tag;
    private Object data;
    private Map<String, String> params;

    public DownloadEvent(String tag, Object data, Map<String, String> params) {
        this.tag = tag;
        this.data = data;
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
