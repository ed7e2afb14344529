/*
 * Holds the result of one image upload: a text success value, two numeric file ids, a card id and
 * a thumbnail link, all kept in plain fields with Serializable support.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class UploadActiveImage implements Serializable {

    /**
     * Kept as a String, unlike the boolean in UploadImage, so callers test its text rather than a
     * flag.
     */
    private String success;
    /**
     * int here, while UploadImage stores its file-center id as a long.
     */
    private int fileCenterId;
    private int localFileId;
    private String identifyCardId;
    private String thumbnailsUrl;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }


    public int getFileCenterId() {
        return fileCenterId;
    }

    public void setFileCenterId(int fileCenterId) {
        this.fileCenterId = fileCenterId;
    }

    public int getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(int localFileId) {
        this.localFileId = localFileId;
    }

    public String getIdentifyCardId() {
        return identifyCardId;
    }

    public void setIdentifyCardId(String identifyCardId) {
        this.identifyCardId = identifyCardId;
    }

    public String getThumbnailsUrl() {
        return thumbnailsUrl;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }
}
