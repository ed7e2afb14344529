/*
 * Holds one emoticon's identity, text, display text and image address, plus server-side id and
 * address. The four-argument constructor fills the local fields and leaves serverUrl and serverId
 * null until their setters run.
 */
package cn.sylatec.idxyer.api.model;

/**
 * 表情包model
 *
 */
public class Emotion {

    /**
     * 服务器表情包地址
     */
    private String serverUrl;
    /**
     * 表情包id
     */
    private String drawableId;
    /**
     * 表情代表的文字
     */
    private String drawableText;
    /**
     * 表情显示文本
     */
    private String showText;
    /**
     * 表情包图片地址
     */
    private String drawableUrl;
    /**
     * 服务器表情包id
     */
    private String serverId;

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public Emotion(){}

    /**
     * Arguments go to drawableId, drawableText, showText and drawableUrl, in that order.
     */
    public Emotion(String dId, String dText, String sText, String url) {
        this.drawableId = dId;
        this.drawableText = dText;
        this.showText = sText;
        this.drawableUrl = url;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(String drawableId) {
        this.drawableId = drawableId;
    }

    public String getDrawableText() {
        return drawableText;
    }

    public void setDrawableText(String drawableText) {
        this.drawableText = drawableText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }
}
