/*
 * Holds the actions a user may take as moderator on a forum topic or post: scoring, e-money,
 * locking, moving, archiving, bumping, editing and gagging, plus a moderator flag and a
 * rewardOption string. It extends BaseState and is Serializable, with every flag false and
 * rewardOption null until set. No accessor checks or combines the flags, so callers test each one
 * directly.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.io.Serializable;

public class ModeratorAuthority extends BaseState implements Serializable {

    /**
     * Fixed serial version so serialized instances stay compatible after recompiling; changing it
     * breaks reading data written with the old value.
     */
    private static final long serialVersionUID = -43093394556273902L;

    private boolean addScore;
    private boolean addEMoney;
    private boolean lockTopic;
    private boolean moveTopic;
    private boolean archiveTopic;
    private boolean bumpTopic;
    private boolean editPost;
    /**
     * The getter is isModerator() but the setter is setIsModerator(), so bean introspection
     * derives the properties moderator (read) and isModerator (write), while field-based mapping
     * uses the field name isModerator.
     */
    private boolean isModerator;
    private boolean allowGag;
    /**
     * The only non-boolean permission field; it is kept as a raw string and never parsed here.
     */
    private String rewardOption;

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
