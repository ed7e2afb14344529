/*
 * A serializable value object for one board: an id, a lastPostName string, and the new-post, post
 * and topic counts, each with a getter and a setter.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class BbsBoardNewData implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6117483265831725497L;
    private int id;
    private String lastPostName;
    private int newPostNum;
    private int postNum;
    private int topicNum;

    public int getId() {
        return this.id;
    }

    public String getLastPostName() {
        return this.lastPostName;
    }

    public int getNewPostNum() {
        return this.newPostNum;
    }

    public int getPostNum() {
        return this.postNum;
    }

    public int getTopicNum() {
        return this.topicNum;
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
