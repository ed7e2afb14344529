/*
 * Deprecated wrapper around a list of private-message conversation summaries, each a flat Message
 * bean holding ids, names, status flags, counters and two timestamps. Data only flows through
 * plain getters and setters: no accessor validates, trims, converts or defaults anything. The list
 * is stored and returned as given, so a caller that changes it changes this object's state too.
 * Message is a static nested class, so it can be created on its own, unlike the inner item class
 * in MessageTopicItems.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

/**
 * 信内容
 */
@Deprecated
public class MessageList extends BaseState {

    private List<Message> items;

    public List<Message> getItems() {
        return items;
    }

    public void setItems(List<Message> items) {
        this.items = items;
    }

    /**
     * Static nested, so a Message needs no enclosing MessageList instance. Each getter and setter
     * only reads or writes its own field, and no field depends on another.
     */
    public static class Message {

        /**
         * The ids, counts and score are primitives, so a value that was never set reads as 0 and
         * cannot be told apart from an explicit 0.
         */
        private long id; //私信记录标识
        private long userId; //发起者cureUserId
        private long infoUserId; //对方infoUserId
        private String section; //对方发起者section信息 医生等
        private String nickname; //指定昵称
        private String city; //对方发起者城市
        /**
         * Both timestamps stay raw longs; nothing here converts them to dates or checks their
         * unit, so callers own that conversion.
         */
        private long modifyTime; //最近更新时间
        private long createTime; //私信记录创建时间
        private String lastMessageSimple; //最后一条消息
        private int unreadCount; //未读私信数
        private boolean followed; //是否为被关注者
        /**
         * The flags doctor, expert, expertUser and orgUser sit beside the ints doctorStatus and
         * expertStatus; nothing in this class ties a flag to its status, so each one is set and
         * read on its own.
         */
        private boolean doctor; //对方认证的医生信息
        private int doctorStatus;
        private boolean expert;
        private int expertStatus;
        private boolean expertUser;
        private boolean orgUser;
        private int score;
        /**
         * Together with nickname there are three name fields; each getter returns only its own
         * field, with no fallback to another name when one is null.
         */
        private String infoUsername; //昵称
        private String senderUsername; //对方发起者昵称信息
        private String infoAvatar; //用户信息头像
        private long senderUserId;
        private int infoStatus;
        private int followerCount;

        /**
         * The boolean accessors use the is-prefix, so bean-style property names (followed, doctor,
         * expert, expertUser, orgUser) match the field names exactly.
         */
        public boolean isFollowed() {
            return followed;
        }

        /**
         * The final parameters only stop the value being reassigned inside the setter; callers see
         * no difference.
         */
        public void setFollowed(final boolean followed) {
            this.followed = followed;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(final String nickname) {
            this.nickname = nickname;
        }

        public String getCity() {
            return city;
        }

        public void setCity(final String city) {
            this.city = city;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(final long createTime) {
            this.createTime = createTime;
        }

        public boolean isDoctor() {
            return doctor;
        }

        public void setDoctor(final boolean doctor) {
            this.doctor = doctor;
        }

        public int getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(final int doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public boolean isExpert() {
            return expert;
        }

        public void setExpert(final boolean expert) {
            this.expert = expert;
        }

        public int getExpertStatus() {
            return expertStatus;
        }

        public void setExpertStatus(final int expertStatus) {
            this.expertStatus = expertStatus;
        }

        public boolean isExpertUser() {
            return expertUser;
        }

        public void setExpertUser(final boolean expertUser) {
            this.expertUser = expertUser;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(final int followerCount) {
            this.followerCount = followerCount;
        }

        public String getInfoAvatar() {
            return infoAvatar;
        }

        public void setInfoAvatar(final String infoAvatar) {
            this.infoAvatar = infoAvatar;
        }

        public int getInfoStatus() {
            return infoStatus;
        }

        public void setInfoStatus(final int infoStatus) {
            this.infoStatus = infoStatus;
        }

        public String getInfoUsername() {
            return infoUsername;
        }

        public void setInfoUsername(final String infoUsername) {
            this.infoUsername = infoUsername;
        }

        public String getLastMessageSimple() {
            return lastMessageSimple;
        }

        public void setLastMessageSimple(final String lastMessageSimple) {
            this.lastMessageSimple = lastMessageSimple;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(final long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public boolean isOrgUser() {
            return orgUser;
        }

        public void setOrgUser(final boolean orgUser) {
            this.orgUser = orgUser;
        }

        public int getScore() {
            return score;
        }

        public void setScore(final int score) {
            this.score = score;
        }

        public String getSection() {
            return section;
        }

        public void setSection(final String section) {
            this.section = section;
        }

        public String getSenderUsername() {
            return senderUsername;
        }

        public void setSenderUsername(final String senderUsername) {
            this.senderUsername = senderUsername;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(final int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public long getId() {
            return id;
        }

        public void setId(final long id) {
            this.id = id;
        }

        public long getInfoUserId() {
            return infoUserId;
        }

        public void setInfoUserId(final long infoUserId) {
            this.infoUserId = infoUserId;
        }

        public long getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(final long senderUserId) {
            this.senderUserId = senderUserId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(final long userId) {
            this.userId = userId;
        }

    }

}
