/*
 * Holds a user's notification and display switches inside a BaseState response. Gson maps the JSON
 * key "switch" onto switchX, and SwitchEntity carries one boolean per switch along with the
 * owner's id and username. Every getter and setter is a plain field access with no checks.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import com.google.gson.annotations.SerializedName;

public class SwitchModel extends BaseState {


    /**
     * "switch" is a Java keyword and cannot be a field name, so the annotation binds that JSON key
     * to switchX.
     */
    @SerializedName("switch")
    private SwitchEntity switchX;

    public void setSwitchX(SwitchEntity switchX) {
        this.switchX = switchX;
    }

    public SwitchEntity getSwitchX() {
        return switchX;
    }

    /**
     * Static nested class, so Gson can build it without an enclosing SwitchModel.
     */
    public static class SwitchEntity {
        /**
         * The remaining fields have no SerializedName, so each one is bound to the JSON key of the
         * same name; renaming a field changes which key it reads.
         */
        private int userId;
        private String username;
        private boolean postReply;
        private boolean privateMessage;
        private boolean at;
        private int id;
        private boolean assistantRecommend;
        private boolean postReward;
        /**
         * Its accessors are iseMoneyChange and seteMoneyChange, which keep the field's lowercase
         * first letter after the prefix.
         */
        private boolean eMoneyChange;
        private boolean nightModel;
        private boolean inviteMe;
        private boolean followingMe;
        private boolean voteMe;
        private boolean rewardMe;
        private boolean signinTip;
        private boolean fansNotice;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPostReply(boolean postReply) {
            this.postReply = postReply;
        }

        public void setPrivateMessage(boolean privateMessage) {
            this.privateMessage = privateMessage;
        }

        public void setAt(boolean at) {
            this.at = at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public boolean isPostReply() {
            return postReply;
        }

        public boolean isPrivateMessage() {
            return privateMessage;
        }

        public boolean isAt() {
            return at;
        }

        public int getId() {
            return id;
        }

        public boolean isAssistantRecommend() {
            return assistantRecommend;
        }

        public void setAssistantRecommend(boolean assistantRecommend) {
            this.assistantRecommend = assistantRecommend;
        }

        public boolean isPostReward() {
            return postReward;
        }

        public void setPostReward(boolean postReward) {
            this.postReward = postReward;
        }

        public boolean iseMoneyChange() {
            return eMoneyChange;
        }

        public void seteMoneyChange(boolean eMoneyChange) {
            this.eMoneyChange = eMoneyChange;
        }

        public boolean isNightModel() {
            return nightModel;
        }

        public void setNightModel(boolean nightModel) {
            this.nightModel = nightModel;
        }

        public boolean isInviteMe() {
            return inviteMe;
        }

        public void setInviteMe(boolean inviteMe) {
            this.inviteMe = inviteMe;
        }

        public boolean isFollowingMe() {
            return followingMe;
        }

        public void setFollowingMe(boolean followingMe) {
            this.followingMe = followingMe;
        }

        public boolean isVoteMe() {
            return voteMe;
        }

        public void setVoteMe(boolean voteMe) {
            this.voteMe = voteMe;
        }

        public boolean isRewardMe() {
            return rewardMe;
        }

        public void setRewardMe(boolean rewardMe) {
            this.rewardMe = rewardMe;
        }

        public boolean isSigninTip() {
            return signinTip;
        }

        public void setSigninTip(boolean signinTip) {
            this.signinTip = signinTip;
        }

        public boolean isFansNotice() {
            return fansNotice;
        }

        public void setFansNotice(boolean fansNotice) {
            this.fansNotice = fansNotice;
        }
    }
}
