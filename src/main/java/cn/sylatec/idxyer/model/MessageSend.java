package cn.sylatec.idxyer.model;

/**
 * Reply to a private message write: the stored message under "items".
 */
public class MessageSend extends BaseState {

    private SentMessage items;

    public SentMessage getItems() {
        return items;
    }

    public static class SentMessage {

        private String messageId;

        private long timestamp;

        private long messageListId;

        private String body;

        private int type;

        public String getMessageId() {
            return messageId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getMessageListId() {
            return messageListId;
        }

        public String getBody() {
            return body;
        }

        public int getType() {
            return type;
        }
    }
}
