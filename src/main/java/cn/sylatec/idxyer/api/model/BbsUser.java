/*
 * A serializable model of a forum user: user id, username, nickname, avatar, section and status
 * titles, and doctor and expert flags. Only nickname has a setter; the other fields are read
 * through getters only.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class BbsUser implements Serializable {
    private static final long serialVersionUID = 1709810365740847644L;
    private String avatar;
    private boolean doctor;
    private boolean expert;
    private String nickname;
    private String sectionTitle;
    private String statusTitle;
    /**
     * userId is a boxed Long and reads null when unset.
     */
    private Long userId;
    private String username;

    public Long getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getSectionTitle() {
        return this.sectionTitle;
    }

    public String getStatusTitle() {
        return this.statusTitle;
    }

    public boolean isDoctor() {
        return this.doctor;
    }

    public boolean isExpert() {
        return this.expert;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
