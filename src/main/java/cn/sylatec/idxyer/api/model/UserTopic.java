/*
 * Serializable summary of a topic as listed for a user: board id and title, reply count, topic id,
 * subject, and the last poster's name, date and nickname. It exposes only plain getters and
 * setters.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class UserTopic implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances survive recompilation as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1390428928598174458L;

    private int bid;
    private String boardTitle;
    private int reply;
    /**
     * id and lastPostDate are boxed Longs that stay null until set, while bid and reply default to
     * 0.
     */
    private Long id;
    private Long lastPostDate;
    private String lastPostName;
    private String subject;
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getBid() {
        return bid;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public Long getId() {
        return id;
    }

    public Long getLastPostDate() {
        return lastPostDate;
    }

    public String getLastPostName() {
        return lastPostName;
    }

    public int getReply() {
        return reply;
    }

    public String getSubject() {
        return subject;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastPostDate(Long lastPostDate) {
        this.lastPostDate = lastPostDate;
    }

    public void setLastPostName(String lastPostName) {
        this.lastPostName = lastPostName;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
