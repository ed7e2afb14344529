package cn.sylatec.library.feedback.model;

/**
 * How many replies of the service the user has not read.
 */
public class FeedbackNewReply {
    private boolean success;
    private String message;
    private int data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
