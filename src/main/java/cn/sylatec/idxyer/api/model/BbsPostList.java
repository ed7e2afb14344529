/*
 * A response model for a list of BbsPost items, plus flags and counts that apply to the whole
 * topic: archived, locked, limit, canVote, whether the current user favorited it, its favorite
 * count, its subject and its top value. Each field is a plain getter and setter pair with no
 * checks, so unset booleans read false, unset ints read 0, and subject and items read null.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsPostList extends BaseState {
    private boolean archived;
    private boolean canVote;
    /**
     * curUserFavoritedTopic and topicFavoritedNum are independent fields, so setting one does not
     * update the other.
     */
    private boolean curUserFavoritedTopic;
    private List<BbsPost> items;
    private boolean limit;
    private boolean locked;
    private String subject;
    private int top;
    private int topicFavoritedNum;

    public boolean isLimit() {
        return this.limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public List<BbsPost> getItems() {
        return this.items;
    }

    public void setItems(List<BbsPost> items) {
        this.items = items;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCanVote() {
        return this.canVote;
    }

    public void setCanVote(boolean canVote) {
        this.canVote = canVote;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getTopicFavoritedNum() {
        return this.topicFavoritedNum;
    }

    public void setTopicFavoritedNum(int topicFavoritedNum) {
        this.topicFavoritedNum = topicFavoritedNum;
    }

    public boolean isCurUserFavoritedTopic() {
        return this.curUserFavoritedTopic;
    }

    public void setCurUserFavoritedTopic(boolean curUserFavoritedTopic) {
        this.curUserFavoritedTopic = curUserFavoritedTopic;
    }
}
