/*
 * Serializable holder for one uploaded image record: a success value kept as a string, int
 * file-center and local file ids, an identity card id string and a thumbnail url. Each field has a
 * plain getter and setter with no checks.
 */
package cn.sylatec.library.dxycore.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and changing the
 * fields changes it for data already serialized.
 */
public class UploadActiveImage implements Serializable {

    /**
     * Kept as a String, unlike the boolean success in UploadImageBean.
     */
    private String success;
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
