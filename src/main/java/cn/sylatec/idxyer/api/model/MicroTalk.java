package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

/**
 * One micro talk (微访谈) as the server answers it: the talk in "item"; subject repeats the talk's
 * subject for the screens that pass the talk on.
 */
public class MicroTalk extends BaseState implements Serializable {

    public String subject;
    private Item item;

    public Item getItem() {
        return item;
    }

    public static class Item implements Serializable {
        private long id;
        private long sourceId;
        private int status;
        private String subject;
        private String uri;
        private String description;
        private String infoUsername;

        public long getId() {
            return id;
        }

        public long getSourceId() {
            return sourceId;
        }

        /** 0: not started (asking), 1: ongoing, 2: finished */
        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public String getUri() {
            return uri;
        }

        public String getDescription() {
            return description;
        }

        /** the guest of the talk, whom a reply addresses */
        public String getInfoUsername() {
            return infoUsername;
        }
    }
}
