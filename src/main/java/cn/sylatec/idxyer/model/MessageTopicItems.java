/*
 * Wraps a list of message-thread entries, each a MessageTopicItem, next to BaseState's fields.
 * Most item members are plain getters and setters. The two that compute something are getDate,
 * which turns the epoch-millisecond createTime into a formatted string or an empty one, and
 * getInfoAvatar120, which builds an avatar location from a string resource with an Android
 * Context. MessageTopicItem is a non-static inner class, so each item belongs to an enclosing
 * MessageTopicItems instance.
 */
package cn.sylatec.idxyer.model;

import android.content.Context;

import ch.DateUtils;
import ch.DisplayUtils;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.R;

import java.util.Date;
import java.util.List;

public class MessageTopicItems extends BaseState {
    private List<MessageTopicItem> items;

    public List<MessageTopicItem> getItems() {
        return items;
    }

    public void setItems(List<MessageTopicItem> items) {
        this.items = items;
    }

    /**
     * Non-static inner class: creating one needs an enclosing MessageTopicItems instance, and each
     * item holds a reference to that instance.
     */
    public class MessageTopicItem {
        private String id;
        private boolean read;
        private String root;
        /**
         * The ids and createTime are boxed Longs, so they can be null, unlike the int and boolean
         * fields, which default to 0 or false; callers must null-check them before unboxing.
         */
        private Long userId;
        private Long infoUserId;
        private String username;
        private String infoUsername;
        private String infoAvatar;
        private String section;
        private String city;
        private int infoStatus;
        private int followerCount;
        private boolean expertUser;
        private int doctorStatus;
        private String body;
        private String referId;
        /**
         * ownerId/ownerName and recipient/recipientName are separate pairs; no setter keeps an id
         * and its name consistent.
         */
        private Long ownerId;
        private String ownerName;
        private Long recipient;
        private String recipientName;
        /**
         * read, seen and showReadStatus are three independent flags; no accessor derives one from
         * another.
         */
        private boolean self;
        private String sendTo;
        private boolean seen;
        /**
         * Interpreted as milliseconds since the epoch by getDate, because it is passed straight to
         * new Date(long).
         */
        private Long createTime;
        private boolean showReadStatus;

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

        public String getDate() {
            // The null check comes first, so the unboxing in createTime <= 0 never runs on null.
            // Null, 0 and any negative value all give "". For a positive value, the date is
            // formatted as yyyy-MM-dd HH:mm:ss in the default time zone, and the result then goes
            // through DisplayUtils.decorate with true.
            return createTime == null || createTime <= 0 ? "" : DisplayUtils.decorate(DateUtils.format(new Date(createTime), "yyyy-MM-dd HH:mm:ss"), true);
        }

        public String getInfoAvatar120(Context context) {
            // Requires infoAvatar to be non-null, because startsWith is called on it directly. A
            // value beginning with http, which includes https, is returned unchanged. Any other
            // value, such as a bare file name, becomes the format argument of the
            // avatars_image_120 string resource.
            return infoAvatar.startsWith("http")?infoAvatar:context.getString(R.string.avatars_image_120, infoAvatar);
        }
    }
}
