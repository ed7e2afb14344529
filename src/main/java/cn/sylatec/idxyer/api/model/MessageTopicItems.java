/*
 * Holds a list of message entries. Each MessageTopicItem carries a body, sender, owner and
 * recipient details, read, seen and self flags, and a creation time. getDate turns the creation
 * time into a full timestamp string and hands it to Util.relativeTime for the displayed text.
 * getInfoAvatar120 fills the avatar_url string resource with infoAvatar. MessageTopicItem is a
 * non-static inner class with no equals or hashCode, so rows compare by identity, unlike
 * MessageItems.MessageItem, which compares by id.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.DateFormatter;
import cn.sylatec.idxyer.util.Util;

import java.util.Date;
import java.util.List;

public class MessageTopicItems extends BaseState {

    /**
     * Null until setItems is called.
     */
    private List<MessageTopicItem> items;

    public List<MessageTopicItem> getItems() {
        return items;
    }

    public void setItems(List<MessageTopicItem> items) {
        this.items = items;
    }

    /**
     * Non-static inner class: an instance needs an enclosing MessageTopicItems. Its fields default
     * to null, 0 or false.
     */
    public class MessageTopicItem {

        private String id;
        /**
         * read, seen and showReadStatus are three independent flags; nothing in this class derives
         * one from another.
         */
        private boolean read;
        private String root;
        private Long userId;
        private Long infoUserId;
        private String username;
        private String infoUsername;
        private String infoAvatar;
        private String section;
        private String body;
        private String city;
        private int infoStatus;
        private int followerCount;
        private boolean expertUser;
        private int doctorStatus;
        private String referId;
        private Long ownerId;
        private String ownerName;
        private Long recipient;
        private String recipientName;
        /**
         * Stored as supplied; it is not computed from userId, ownerId or recipient here.
         */
        private boolean self;
        /**
         * A free String kept beside the numeric recipient and recipientName; the three are never
         * reconciled in this class.
         */
        private String sendTo;
        private boolean seen;
        private boolean showReadStatus;
        /**
         * A boxed Long, so it may be null, unlike the primitive timestamps in
         * MessageItems.MessageItem.
         */
        private Long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public String getRoot() {
            return root;
        }

        public void setRoot(String root) {
            this.root = root;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getInfoUserId() {
            return infoUserId;
        }

        public void setInfoUserId(Long infoUserId) {
            this.infoUserId = infoUserId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getInfoUsername() {
            return infoUsername;
        }

        public void setInfoUsername(String infoUsername) {
            this.infoUsername = infoUsername;
        }

        public String getInfoAvatar() {
            return infoAvatar;
        }

        public void setInfoAvatar(String infoAvatar) {
            this.infoAvatar = infoAvatar;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getInfoStatus() {
            return infoStatus;
        }

        public void setInfoStatus(int infoStatus) {
            this.infoStatus = infoStatus;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(int followerCount) {
            this.followerCount = followerCount;
        }

        public boolean isExpertUser() {
            return expertUser;
        }

        public void setExpertUser(boolean expertUser) {
            this.expertUser = expertUser;
        }

        public int getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(int doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getReferId() {
            return referId;
        }

        public void setReferId(String referId) {
            this.referId = referId;
        }

        public Long getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(Long ownerId) {
            this.ownerId = ownerId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public Long getRecipient() {
            return recipient;
        }

        public void setRecipient(Long recipient) {
            this.recipient = recipient;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }

        public boolean isSelf() {
            return self;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        public String getSendTo() {
            return sendTo;
        }

        public void setSendTo(String sendTo) {
            this.sendTo = sendTo;
        }

        public boolean isSeen() {
            return seen;
        }

        public void setSeen(boolean seen) {
            this.seen = seen;
        }

        public boolean isShowReadStatus() {
            return showReadStatus;
        }

        public void setShowReadStatus(boolean showReadStatus) {
            this.showReadStatus = showReadStatus;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        /**
         * Formats createTime as a full "yyyy-MM-dd HH:mm:ss" string and returns whatever
         * Util.relativeTime produces from it with its flag argument set to true. The shown text
         * therefore depends on that helper, unlike MessageItem.getDate, which returns the "MM-dd
         * HH:mm" string directly.
         */
        public String getDate() {

            // A null, zero or negative createTime takes the empty-string path.
            if (createTime == null || createTime <= 0)
                return "";

            // The pattern includes the year and seconds, so the string handed on is a complete
            // timestamp rather than the short month-day form.
            return Util.relativeTime(
                    DateFormatter.format(new Date(createTime),
                            "yyyy-MM-dd HH:mm:ss"), true);
        }
        /**
         * Built the same way as MessageItem.getInfoAvatar120: infoAvatar is the format argument of
         * the avatar_url string resource, resolved through the given Context.
         */
        public String getInfoAvatar120(Context context) {
            return context.getString(R.string.avatar_url, infoAvatar);
        }
    }

}
