/*
 * A plain bean that Gson fills from the share JSON by field name, so field names must match the
 * JSON keys. ShareUtil reads it to build one WeChat request.
 */
package com.quaranor.zhaocaimao.share.model;

/**
 * One share target: where to share (shareto: weixin / wxgroup / wechat), what kind (type: webpage
 * by default, imgshare, miniprogram, file) and the content.
 */
public class ShareInfoBean {
    /**
     * The row label in the target picker; when it is empty, the picker shows shareto.
     */
    private String iconTitle;
    /**
     * "wxgroup" selects the timeline scene; any other value selects a chat.
     */
    private String shareto;
    /**
     * ShareUtil acts on "miniprogram" and "imgshare"; any other value, null included, shares a
     * webpage.
     */
    private String type;
    private String title;
    private String content;
    /**
     * The webpage link, and also the webpage url of a mini program share.
     */
    private String url;
    /**
     * Read only for imgshare, as a local file path that must exist.
     */
    private String picUrl;
    /**
     * wxMiniAppId and wxMiniAppPath become the mini program's userName and path, and are read only
     * for type miniprogram.
     */
    private String wxMiniAppId;
    private String wxMiniAppPath;
    /**
     * Stays false when the JSON has no such key.
     */
    private boolean withShareTicket;

    public String getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWxMiniAppId() {
        return wxMiniAppId;
    }

    public void setWxMiniAppId(String wxMiniAppId) {
        this.wxMiniAppId = wxMiniAppId;
    }

    public String getWxMiniAppPath() {
        return wxMiniAppPath;
    }

    public void setWxMiniAppPath(String wxMiniAppPath) {
        this.wxMiniAppPath = wxMiniAppPath;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }
}
