/*
 * A response model with getters only. Unlike the list models, it does not extend BaseState and
 * keeps its own idxyer_error, message and success fields alongside a board id, topic id, type and
 * url.
 */
package cn.sylatec.idxyer.api.model;

public class BbsPostPlead {
    private int bid;
    private int idxyer_error;
    private String message;
    private boolean success;
    private long topicId;
    private String type;
    private String url;

    public String getMessage() {
        return this.message;
    }

    public int getIdxyer_error() {
        return this.idxyer_error;
    }

    public long getTopicId() {
        return this.topicId;
    }

    public String getType() {
        return this.type;
    }

    public int getBid() {
        return this.bid;
    }

    /**
     * Returns the raw flag, without BaseState's fallback of treating idxyer_error 0 as success.
     */
    public boolean isSuccess() {
        return this.success;
    }

    public String getUrl() {
        return this.url;
    }
}
