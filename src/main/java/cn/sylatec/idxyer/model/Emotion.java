/*
 * Describes one emoticon by a local drawable id, its text code, display text and drawable url,
 * plus a server id and url; values are stored as given, with no checks or conversions.
 */
package cn.sylatec.idxyer.model;

/**
 * 一个表情实体类
 */
public class Emotion {
    private String serverId;
    private String serverUrl;
    private String drawableId;
    private String drawableText;
    private String showText;
    private String drawableUrl;

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public Emotion() {
    }

    /**
     * Sets only the four drawable-side values; serverId and serverUrl stay null until their
     * setters run, so readers of them must handle null.
     */
    public Emotion(String drawableId, String drawableText, String showText, String drawableUrl) {
        this.drawableId = drawableId;
        this.drawableText = drawableText;
        this.showText = showText;
        this.drawableUrl = drawableUrl;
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
