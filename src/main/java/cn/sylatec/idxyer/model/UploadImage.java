/*
 * Holds one uploaded image's ids and addresses in several forms, a success flag and a set of snap
 * fields. It is Serializable and has no logic. Each getter returns its field as stored, and
 * nothing here derives one address from another.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class UploadImage implements Serializable{

    /**
     * Primitive long, so an unset id reads as 0 and not as null; the same holds for id.
     */
    private long fileCenterId;
    private String fileCenterUrl;
    private String uri;
    private String url;
    private String fullUrl;
    private boolean success;
    /**
     * Set only through its setter; nothing here ties it to whether snapUri or the sized snap URLs
     * are filled.
     */
    private boolean snapped;
    private String snapUri;
    /**
     * Separate from snap120Url; each sized URL is set on its own and may be null while the other
     * is filled.
     */
    private String snap640Url;
    private String snap120Url;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getUri() {
        return uri;
    }

    public long getFileCenterId() {
        return fileCenterId;
    }

    public void setFileCenterId(long fileCenterId) {
        this.fileCenterId = fileCenterId;
    }

    public String getFileCenterUrl() {
        return fileCenterUrl;
    }

    public void setFileCenterUrl(String fileCenterUrl) {
        this.fileCenterUrl = fileCenterUrl;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public String getSnapUri() {
        return snapUri;
    }

    public void setSnapUri(String snapUri) {
        this.snapUri = snapUri;
    }

    public String getSnap640Url() {
        return snap640Url;
    }

    public void setSnap640Url(String snap640Url) {
        this.snap640Url = snap640Url;
    }

    public String getSnap120Url() {
        return snap120Url;
    }

    public void setSnap120Url(String snap120Url) {
        this.snap120Url = snap120Url;
    }
}
