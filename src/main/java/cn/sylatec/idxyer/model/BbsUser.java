/*
 * Serializable forum user summary with id, login name, nickname, avatar url, section and status
 * titles, and doctor and expert flags. Only userId and nickname have setters; the other fields are
 * never written inside the class, so they keep their defaults unless filled by code that sets
 * fields directly.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

/**
 * 用户
 */
public class BbsUser implements Serializable {
	private static final long serialVersionUID = 1709810365740847644L;
	private long userId;
	private String username;
	private String avatar;// 头像url
	private String sectionTitle;
	private String statusTitle;// 头衔
	private boolean doctor;
	private boolean expert;
	private String nickname;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public String getStatusTitle() {
		return statusTitle;
	}

	public boolean isDoctor() {
		return doctor;
	}

	public boolean isExpert() {
		return expert;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
