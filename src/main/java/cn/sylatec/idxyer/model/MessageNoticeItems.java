package cn.sylatec.idxyer.model;

import ch.DateUtils;

import cn.sylatec.core.model.BaseState;

import java.util.Date;
import java.util.List;

/**
 * Status result whose items hold notice messages.
 */
public class MessageNoticeItems extends BaseState {
    private List<MessageNoticeItem> items;

    public List<MessageNoticeItem> getItems() {
        return items;
    }

    public void setItems(List<MessageNoticeItem> items) {
        this.items = items;
    }


    /**
     * Inner class, not static, so each instance is tied to an enclosing MessageNoticeItems.
     */
    public class MessageNoticeItem {
        private Long createTime;
        private String subject;
        private boolean unread;
        private String body;

        /**
         * Formats the time as month-day hour:minute, for example "03-15 14:30". A time of zero or
         * less gives an empty string instead of the 1970 epoch date.
         */
        public String getDate() {
            return createTime <= 0 ? "" : DateUtils.format(new Date(createTime), "MM-dd HH:mm");
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public boolean isUnread() {
            return unread;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }
    }

}
