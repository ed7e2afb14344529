/*
 * Holds one user's on/off settings for post replies, private messages, at, post rewards, e-money
 * changes and night mode. They arrive under a JSON key named "switch", which Gson maps onto
 * switchX through @SerializedName. SwitchEntity is a static nested bean, so it can be created
 * without an enclosing SwitchModel, unlike the inner item classes of the message models.
 */
package cn.sylatec.idxyer.api.model;

import com.google.gson.annotations.SerializedName;

public class SwitchModel extends BaseState {

    // "switch" is a Java keyword, so the JSON key is mapped onto switchX
    @SerializedName("switch")
    private SwitchEntity switchX;

    public void setSwitchX(SwitchEntity switchX) {
        this.switchX = switchX;
    }

    public SwitchEntity getSwitchX() {
        return switchX;
    }

    /**
     * Every boolean setting defaults to false when the JSON omits it. userId and id are ints here,
     * not the Long or long user ids of the message models.
     */
    public static class SwitchEntity {

        private int userId;
        private String username;
        private boolean postReply;
        private boolean privateMessage;
        private boolean at;
        private boolean postReward;
        private boolean eMoneyChange;
        /**
         * Typed as Object, so Gson fills it with whatever the JSON holds: a Double for a number, a
         * String, a map or list for an object or array, or null. Callers must check the type
         * before using the value.
         */
        private Object createTime;
        private Object modifyTime;
        private int id;
        private boolean nightModel;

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

        public void setPostReward(boolean postReward) {
            this.postReward = postReward;
        }

        public void setEMoneyChange(boolean eMoneyChange) {
            this.eMoneyChange = eMoneyChange;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setModifyTime(Object modifyTime) {
            this.modifyTime = modifyTime;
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

        public boolean isPostReward() {
            return postReward;
        }

        public boolean isEMoneyChange() {
            return eMoneyChange;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getModifyTime() {
            return modifyTime;
        }

        public int getId() {
            return id;
        }

        public boolean isNightModel() {
            return nightModel;
        }

        public void setNightModel(boolean nightModel) {
            this.nightModel = nightModel;
        }
    }

}
