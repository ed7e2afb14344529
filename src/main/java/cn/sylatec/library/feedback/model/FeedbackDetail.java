package cn.sylatec.library.feedback.model;

import java.util.List;

/**
 * A feedback conversation: its session and its messages, oldest first.
 */
public class FeedbackDetail {
    private boolean success;
    private String message;
    private long sessionId;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message: from 1 the user, 2 the service; type 1 text, 2 an image (content is its
     * address).
     */
    public static class DataBean {
        private int from;
        private int type;
        private String content;
        private String time;

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
