/*
 * Holds a list of notices, each with a subject, body, unread flag and creation time, plus a helper
 * that formats that time for display.
 */
package cn.sylatec.idxyer.api.model;

import cn.sylatec.idxyer.util.DateFormatter;

import java.util.Date;
import java.util.List;

public class MessageNoticeItems extends BaseState {
    private List<MessageNoticeItem> items;

    public List<MessageNoticeItem> getItems() {
        return items;
    }

    public void setItems(List<MessageNoticeItem> items) {
        this.items = items;
    }

    public class MessageNoticeItem {

        private String subject;
        private String body;
        private boolean unread;
        /**
         * Boxed Long millisecond timestamp, read by getDate.
         */
        private Long createTime;

		/**
		 * Returns "" when createTime is 0 or negative. Otherwise it formats the value as "MM-dd
		 * HH:mm" through DateFormatter, the same pattern MessageItem.getDate uses.
		 */
		public String getDate() {
			if (createTime <= 0)
				return "";

			return DateFormatter.format(new Date(createTime), "MM-dd HH:mm");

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
