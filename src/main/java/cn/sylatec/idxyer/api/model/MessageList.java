/*
 * Holds a list of Message rows. Each row is a bean of profile, status and message-summary fields,
 * such as nickname, city, doctor and expert flags with their statuses, follower count, avatar,
 * last message preview, unread count and several ids. Message has only getters and setters and
 * defines no equals or hashCode, so two rows compare by identity. Every numeric and flag field is
 * primitive, so an unset value reads as 0 or false rather than null.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class MessageList extends BaseState {

    /**
     * Null until setItems is called, so code iterating getItems must allow for that.
     */
    private List<Message> items;

    public List<Message> getItems() {
        return items;
    }

    public void setItems(List<Message> items) {
        this.items = items;
    }

    /**
     * Non-static inner class: creating one directly requires an enclosing MessageList instance.
     */
    public class Message {

        private String nickname;
        private String city;
        /**
         * createTime and modifyTime are plain primitive longs. Nothing here formats them, unlike
         * the getDate helpers in the other message models.
         */
        private long createTime;
        /**
         * The boolean flags and their int statuses are separate fields: doctor and doctorStatus,
         * and expert and expertStatus, are each set independently. Nothing here keeps a pair
         * consistent.
         */
        private boolean doctor;
        private int doctorStatus;
        private boolean expert;
        private int expertStatus;
        private boolean expertUser;
        private int followerCount;
        private String infoAvatar;
        private int infoStatus;
        private long infoUserId;
        private String infoUsername;
        /**
         * Kept exactly as supplied; no trimming, length limit or formatting is applied in this
         * class.
         */
        private String lastMessageSimple;
        private long modifyTime;
        private boolean orgUser;
        private int score;
        private String section;
        /**
         * The sender id is its own long, distinct from userId and infoUserId. Each of the three
         * defaults to 0 and none is derived from another.
         */
        private long senderUserId;
        private String senderUsername;
        /**
         * Stored as supplied; it is not computed from any other field of the row.
         */
        private int unreadCount;
        private long userId;
        /**
         * Primitive long id defaulting to 0, whereas MessageItems.MessageItem and
         * MessageTopicItems.MessageTopicItem keep String ids that can be null.
         */
        private long id;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isDoctor() {
            return doctor;
        }

        public void setDoctor(boolean doctor) {
            this.doctor = doctor;
        }

        public int getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(int doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public boolean isExpert() {
            return expert;
        }

        public void setExpert(boolean expert) {
            this.expert = expert;
        }

        public int getExpertStatus() {
            return expertStatus;
        }

        public void setExpertStatus(int expertStatus) {
            this.expertStatus = expertStatus;
        }

        public boolean isExpertUser() {
            return expertUser;
        }

        public void setExpertUser(boolean expertUser) {
            this.expertUser = expertUser;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(int followerCount) {
            this.followerCount = followerCount;
        }

        public String getInfoAvatar() {
            return infoAvatar;
        }

        public void setInfoAvatar(String infoAvatar) {
            this.infoAvatar = infoAvatar;
        }

        public int getInfoStatus() {
            return infoStatus;
        }

        public void setInfoStatus(int infoStatus) {
            this.infoStatus = infoStatus;
        }

        public String getInfoUsername() {
            return infoUsername;
        }

        public void setInfoUsername(String infoUsername) {
            this.infoUsername = infoUsername;
        }

        public String getLastMessageSimple() {
            return lastMessageSimple;
        }

        public void setLastMessageSimple(String lastMessageSimple) {
            this.lastMessageSimple = lastMessageSimple;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public boolean isOrgUser() {
            return orgUser;
        }

        public void setOrgUser(boolean orgUser) {
            this.orgUser = orgUser;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getSenderUsername() {
            return senderUsername;
        }

        public void setSenderUsername(String senderUsername) {
            this.senderUsername = senderUsername;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getInfoUserId() {
            return infoUserId;
        }

        public void setInfoUserId(long infoUserId) {
            this.infoUserId = infoUserId;
        }

        public long getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(long senderUserId) {
            this.senderUserId = senderUserId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
