/*
 * Holds one set of moderator permissions: flags for bumping, archiving, moving and locking topics,
 * editing posts, gagging, and adding score or e-money. It also holds a reward option string and an
 * overall moderator flag. It implements Serializable and offers only plain accessors.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class ModeratorAuthority extends BaseState implements Serializable {

    /**
     * Fixed serialVersionUID: changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -43093394556273902L;

    /**
     * Every permission flag defaults to false until set, and rewardOption defaults to null.
     */
    private boolean isModerator;
    private boolean addEMoney;
    private boolean addScore;
    /**
     * The only non-boolean permission: a String kept as given, with no parsing or validation here.
     */
    private String rewardOption;
    private boolean bumpTopic;
    private boolean archiveTopic;
    private boolean moveTopic;
    private boolean editPost;
    private boolean allowGag;
    private boolean lockTopic;

    public boolean isAllowGag() {
        return allowGag;
    }

    public void setAllowGag(boolean allowGag) {
        this.allowGag = allowGag;
    }

    public String getRewardOption() {
        return rewardOption;
    }

    public void setRewardOption(String rewardOption) {
        this.rewardOption = rewardOption;
    }

    public boolean isBumpTopic() {
        return bumpTopic;
    }

    public void setBumpTopic(boolean bumpTopic) {
        this.bumpTopic = bumpTopic;
    }

    public boolean isArchiveTopic() {
        return archiveTopic;
    }

    public void setArchiveTopic(boolean archiveTopic) {
        this.archiveTopic = archiveTopic;
    }

    public boolean isMoveTopic() {
        return moveTopic;
    }

    public void setMoveTopic(boolean moveTopic) {
        this.moveTopic = moveTopic;
    }

    public boolean isAddScore() {
        return addScore;
    }

    public void setAddScore(boolean addScore) {
        this.addScore = addScore;
    }

    public boolean isAddEMoney() {
        return addEMoney;
    }

    public void setAddEMoney(boolean addEMoney) {
        this.addEMoney = addEMoney;
    }

    public boolean isEditPost() {
        return editPost;
    }

    public void setEditPost(boolean editPost) {
        this.editPost = editPost;
    }

    public boolean isLockTopic() {
        return lockTopic;
    }

    public void setLockTopic(boolean lockTopic) {
        this.lockTopic = lockTopic;
    }

    public boolean isModerator() {
        return isModerator;
    }

    public void setIsModerator(boolean isModerator) {
        this.isModerator = isModerator;
    }

}
