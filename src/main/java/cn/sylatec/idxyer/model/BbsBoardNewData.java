/*
 * Carries per-board figures for a forum board, keyed by an int id: topic count, post count,
 * new-post count and a lastPostName string. It is Serializable, so instances can travel as a byte
 * stream. Every field holds zero or null until its setter runs.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class BbsBoardNewData implements Serializable {
    /**
     * Fixed serial version so serialized instances stay readable after recompiling; changing it
     * makes data written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6117483265831725497L;

    private int id;
    private int topicNum;
    private int postNum;
    private int newPostNum;
    private String lastPostName;

    public int getId() {
        return id;
    }

    public String getLastPostName() {
        return lastPostName;
    }

    public int getNewPostNum() {
        return newPostNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPostName(String lastPostName) {
        this.lastPostName = lastPostName;
    }

    public void setNewPostNum(int newPostNum) {
        this.newPostNum = newPostNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

}
