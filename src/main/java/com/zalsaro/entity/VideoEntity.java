/*
 * Mutable model for one course video, covering both server data and local UI state. It holds the
 * pre-roll, main and post-roll playback addresses, watermark and preview settings, like counts,
 * author and series details, and a set of fields for playback position, download progress and list
 * selection. The three address setters turn an empty JsonObject into null, so the player can test
 * each address with a simple null check. The other setters store values as given.
 */
package com.zalsaro.entity;

import com.zalsaro.network.JsonObject;

import java.util.List;

/**
 * 课程视频：播放地址（前贴片、正片、后贴片）、水印、试看、点赞，以及下载和列表编辑状态
 */
public class VideoEntity {

    private String videoId;
    private String name;
    /**
     * preUrl, normalUrl and sufUrl are JsonObjects rather than strings, so each can carry several
     * entries; they are null when absent.
     */
    private JsonObject preUrl;
    private JsonObject normalUrl;
    private JsonObject sufUrl;
    /**
     * An int flag, not a boolean; this class gives no meaning to its values.
     */
    private int isLive;
    /**
     * 试看时长（毫秒），0为不可试看
     */
    private int auditionTime;
    /**
     * waterShow and waterHide are stored as given; this class does not check them against each
     * other.
     */
    private int waterShow;
    private int waterHide;
    /**
     * May be null; the list passed in is stored as is.
     */
    private List<String> waterColors;
    private int likeCount;
    private int dislikeCount;
    /**
     * An int rather than a boolean, set separately from likeCount and dislikeCount.
     */
    private int hasLike;
    private String message;
    private String action;
    private String actionUrl;
    /**
     * extendAction, extendActionUrl and extendTitle have setters only.
     */
    private String extendAction;
    private String extendActionUrl;
    private String extendTitle;
    private String uid;
    private String userName;
    private String userImage;
    private String teamName;
    private int videoCount;
    private String videoImage;
    /**
     * 上次观看到的位置（秒）
     */
    private int endPos;
    /**
     * A long kept apart from endPos; no unit is applied in this class.
     */
    private long playPosition;
    private int playState;
    private int progress;
    /**
     * The download fields are written by the caller; only progress, downloadState and videoSize
     * can be read back here.
     */
    private int downloadState;
    private int downloadSpeed;
    private long downloadedSize;
    private boolean downloadable;
    private long videoSize;
    private String fileKey;
    /**
     * Stored as given, with no empty-to-null step like the address fields.
     */
    private JsonObject extraData;
    private boolean selected;
    /**
     * selected and editing are list UI flags, set separately from each other.
     */
    private boolean editing;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonObject getPreUrl() {
        return preUrl;
    }

    /**
     * 服务器没有给出的地址读作空对象，记为没有（null），页面按 null 判断有无广告和视频地址
     */
    public void setPreUrl(JsonObject preUrl) {
        // Example: a server response with "preUrl": {} sets this field to null, while a non-empty
        // object is stored as given.
        this.preUrl = preUrl == null || preUrl.length() == 0 ? null : preUrl;
    }

    public JsonObject getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(JsonObject normalUrl) {
        // Same rule as setPreUrl: null or an empty object is stored as null.
        this.normalUrl = normalUrl == null || normalUrl.length() == 0 ? null : normalUrl;
    }

    public JsonObject getSufUrl() {
        return sufUrl;
    }

    public void setSufUrl(JsonObject sufUrl) {
        // Same rule as setPreUrl for the post-roll address.
        this.sufUrl = sufUrl == null || sufUrl.length() == 0 ? null : sufUrl;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getAuditionTime() {
        return auditionTime;
    }

    public void setAuditionTime(int auditionTime) {
        // 0 means the video has no preview, according to the field comment.
        this.auditionTime = auditionTime;
    }

    public int getWaterShow() {
        return waterShow;
    }

    public void setWaterShow(int waterShow) {
        this.waterShow = waterShow;
    }

    public int getWaterHide() {
        return waterHide;
    }

    public void setWaterHide(int waterHide) {
        this.waterHide = waterHide;
    }

    public List<String> getWaterColors() {
        return waterColors;
    }

    public void setWaterColors(List<String> waterColors) {
        this.waterColors = waterColors;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    public void setExtendAction(String extendAction) {
        this.extendAction = extendAction;
    }

    public void setExtendActionUrl(String extendActionUrl) {
        this.extendActionUrl = extendActionUrl;
    }

    public void setExtendTitle(String extendTitle) {
        this.extendTitle = extendTitle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public JsonObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JsonObject extraData) {
        this.extraData = extraData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
