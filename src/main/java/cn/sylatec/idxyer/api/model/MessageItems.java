/*
 * Holds a list of conversation rows. Each row is a MessageItem bean with sender, owner and
 * recipient ids and names, profile details, counters and two timestamps. Beyond plain accessors,
 * each row can format its last-read time for display and fill the avatar_url string resource with
 * its avatar value. Two rows compare equal by id alone. MessageItem is a non-static inner class,
 * so every instance is bound to an enclosing MessageItems object.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.DateFormatter;

import java.util.Date;
import java.util.List;

public class MessageItems extends BaseState {

    /**
     * Public as well as reachable through the accessors, so callers may read or replace it
     * directly. It stays null until something assigns it.
     */
    public List<MessageItem> items;

    public List<MessageItem> getItems() {
        return items;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    /**
     * Non-static inner class: building one outside MessageItems needs an enclosing instance, as in
     * outer.new MessageItem(). Its fields start at null, 0 or false until set.
     */
    public class MessageItem {

        private String id;
        private int source;
        private String subject;
        /**
         * User ids are boxed Long values here, so each can be null, unlike the primitive long ids
         * in MessageList.Message.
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
        private int unread;
        private int box;
        private int expertStatus;
        private int doctorStatus;
        private String referId;
        private Long ownerId;
        private String ownerName;
        private Long recipient;
        private String recipientName;
        private boolean massSend;
        /**
         * Millisecond value read by getDate. Left at its default of 0, it makes getDate return the
         * empty string.
         */
        private long lastReadTime;
        private long lastPostTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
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

        public int getExpertStatus() {
            return expertStatus;
        }

        public void setExpertStatus(int expertStatus) {
            this.expertStatus = expertStatus;
        }

        public int getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(int doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public int getBox() {
            return box;
        }

        public void setBox(int box) {
            this.box = box;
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

        public boolean isMassSend() {
            return massSend;
        }

        public void setMassSend(boolean massSend) {
            this.massSend = massSend;
        }

        public long getLastReadTime() {
            return lastReadTime;
        }

        public void setLastReadTime(long lastReadTime) {
            this.lastReadTime = lastReadTime;
        }

        public long getLastPostTime() {
            return lastPostTime;
        }

        public void setLastPostTime(long lastPostTime) {
            this.lastPostTime = lastPostTime;
        }

        /**
         * Builds the display date from lastReadTime. A value of 0 or below, such as an unset
         * field, returns "". Otherwise the value is wrapped in a java.util.Date as milliseconds
         * and passed to DateFormatter.format with the pattern "MM-dd HH:mm", whose result is
         * returned as is.
         */
        public String getDate() {
            if (lastReadTime <= 0)
                return "";

            return DateFormatter.format(new Date(lastReadTime), "MM-dd HH:mm");

        }
        /**
         * Passes infoAvatar as the format argument to the avatar_url string resource through
         * Context.getString. The returned text therefore depends on that resource's pattern, and a
         * live Context must be supplied.
         */
        public String getInfoAvatar120(Context context) {
            return context.getString(R.string.avatar_url, infoAvatar);
        }
        /**
         * Hashes id only, so it stays consistent with equals. The result is 31 * 1 +
         * id.hashCode(), or 31 when id is null. Rows that differ in every other field still hash
         * alike when their ids match.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses a getClass comparison rather than instanceof, so an instance of a subclass
            // never equals a plain MessageItem, even with the same id.
            if (getClass() != obj.getClass())
                return false;
            MessageItem other = (MessageItem) obj;
            // Null-safe id comparison: a null id matches only another null id, and a non-null id
            // goes through String.equals.
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }

    }

}
