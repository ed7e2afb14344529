package cn.sylatec.idxyer.model;

/**
 * 阅读历史的一条记录（read_history 表）。
 */
public class ReadHistory {

    private long postId;
    private int postType;
    private String postTitle;

    public ReadHistory(long postId, int postType, String postTitle) {
        this.postId = postId;
        this.postType = postType;
        this.postTitle = postTitle;
    }

    public long getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public String getPostTitle() {
        return postTitle;
    }
}
