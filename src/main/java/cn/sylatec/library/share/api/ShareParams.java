package cn.sylatec.library.share.api;

import java.io.Serializable;

/**
 * What to share through an IShare: type 1 text, 2 image, 3 web page.
 */
public class ShareParams implements Serializable {
    private final int type;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;

    public ShareParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
