/*
 * Read-only result of a post request: message, error code, topic id, type, board id, success flag
 * and url. It has no setters and no constructor that takes values, so its fields keep their
 * defaults unless something fills them by reflection.
 */
package cn.sylatec.idxyer.model;

public class BbsPostPlead {


    private String message;


    private int idxyer_error;


    private long topicId;


    private String type;


    private int bid;


    private boolean success;


    private String url;

    public String getMessage() {
        return message;
    }

    public int getIdxyer_error() {
        return idxyer_error;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }

    public int getBid() {
        return bid;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }


}
