package cn.sylatec.library.share.entity;

/**
 * Why a share failed: the platform's code, a message to show, and its detail.
 */
public class Error extends Exception {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public Error(int errorCode, String errorMessage, String errorDetail) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public Error(String errorMessage) {
        this(-1, errorMessage, "");
    }
}
