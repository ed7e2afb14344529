/*
 * Holds one user row of a follow list, as a Serializable bean of profile, certification and
 * relation fields, and can also stand for a section header row in an alphabetically grouped list.
 * Header rows come from the three-argument constructor, which copies sortLetter into pinyin.
 * compareTo groups rows by sortLetter, putting "@" first and "#" last, and otherwise orders by
 * pinyin; both fields must be non-null on both rows.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;

import cn.sylatec.idxyer.R;

import java.io.Serializable;

/**
 * 关注接口
 */
public class FollowItem implements Serializable, Comparable<FollowItem> {

  /**
   * Fixed so serialized instances stay readable as long as the fields still match.
   */
  private static final long serialVersionUID = -940931117523910932L;

  private String nickname;
  private int sectionFirstPosition;
  private boolean doctor; // 是否医生
  private boolean expert; // 是否专家
  private String city; // 所在城市
  private boolean followed;
  private String infoAvatar; // 头像
  /**
   * False for data rows; only the header constructor or setHeader marks a row as a section header.
   */
  private boolean isHeader = false;
  private Long userId;
  private String userName; // 用户名
  private boolean inBlacklist; // 是否在黑名单
  private Long infoUserId; // 该用户 ID
  private String infoUsername;
  private int infoStatus; // 关注状态
  private String visitTime;
  private String section; // 所在科室
  private int expertStatus; // 专家认证状态
  private int doctorStatus; // 医生认证状态
  private int followerCount;
  /**
   * Secondary sort key in compareTo; for header rows it equals sortLetter.
   */
  private String pinyin;
  /**
   * Group key; "@" and "#" have fixed positions in compareTo.
   */
  private String sortLetter;
  private boolean orgUser;

  private int score;
  private String statusTitle;

  public FollowItem() {
    super();
  }

  /**
   * With (0, true, "A") the header's pinyin "A" compares below an item of letter "A" with pinyin
   * "an", so it sorts ahead of that item; an item whose pinyin is exactly "A" ties with it.
   */
  public FollowItem(int sectionFirstPosition, boolean isHeader,
      String sortLetter) {
    super();
    this.sectionFirstPosition = sectionFirstPosition;
    this.isHeader = isHeader;
    this.sortLetter = sortLetter;
    this.pinyin = sortLetter;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public int getSectionFirstPosition() {
    return sectionFirstPosition;
  }

  public void setSectionFirstPosition(int sectionFirstPosition) {
    this.sectionFirstPosition = sectionFirstPosition;
  }

  public boolean isHeader() {
    return isHeader;
  }

  public void setHeader(boolean isHeader) {
    this.isHeader = isHeader;
  }

  public String getSortLetter() {
    return sortLetter;
  }

  public void setSortLetter(String sortLetter) {
    this.sortLetter = sortLetter;
  }

  public String getPinyin() {
    return pinyin;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }

  public String getInfoAvatar() {
    return infoAvatar;
  }

  public boolean isOrgUser() {
    return orgUser;
  }

  public void setOrgUser(boolean orgUser) {
    this.orgUser = orgUser;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public String getStatusTitle() {
    return statusTitle;
  }

  public void setStatusTitle(String statusTitle) {
    this.statusTitle = statusTitle;
  }

  public String getInfoAvatar120(Context mContext) {
    // Formats the image_avatar string resource with infoAvatar as its argument.
    return mContext.getString(R.string.image_avatar, infoAvatar);
  }

  public Long getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public Long getInfoUserId() {
    return infoUserId;
  }

  public String getInfoUsername() {
    return infoUsername;
  }

  public int getInfoStatus() {
    return infoStatus;
  }

  public String getVisitTime() {
    return visitTime;
  }

  public boolean isFollowed() {
    return followed;
  }

  public boolean isInBlacklist() {
    return inBlacklist;
  }

  public String getCity() {
    return city;
  }

  public String getSection() {
    return section;
  }

  public int getFollowerCount() {
    return followerCount;
  }

  public int getExpertStatus() {
    return expertStatus;
  }

  public int getDoctorStatus() {
    return doctorStatus;
  }

  public boolean isExpert() {
    return expert;
  }

  public boolean isDoctor() {
    return doctor;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setInfoUserId(Long infoUserId) {
    this.infoUserId = infoUserId;
  }

  public void setInfoUsername(String infoUsername) {
    this.infoUsername = infoUsername;
  }

  public void setInfoAvatar(String infoAvatar) {
    this.infoAvatar = infoAvatar;
  }

  public void setInfoStatus(int infoStatus) {
    this.infoStatus = infoStatus;
  }

  public void setVisitTime(String visitTime) {
    this.visitTime = visitTime;
  }

  public void setFollowed(boolean followed) {
    this.followed = followed;
  }

  public void setInBlacklist(boolean inBlacklist) {
    this.inBlacklist = inBlacklist;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setSection(String section) {
    this.section = section;
  }

  public void setFollowerCount(int followerCount) {
    this.followerCount = followerCount;
  }

  public void setExpertStatus(int expertStatus) {
    this.expertStatus = expertStatus;
  }

  public void setDoctorStatus(int doctorStatus) {
    this.doctorStatus = doctorStatus;
  }

  public void setExpert(boolean expert) {
    this.expert = expert;
  }

  public void setDoctor(boolean doctor) {
    this.doctor = doctor;
  }

  @Override
  public int compareTo(FollowItem another) {
    // With equal letters the order is by pinyin; otherwise "@" vs "B" gives -1, "B" vs "#" gives
    // -1, and "#" vs "@" gives 1.
    if (this.sortLetter.equals(another.sortLetter)) {
      return this.pinyin.compareTo(another.pinyin);
    } else if (this.sortLetter.equals("@")
        || another.sortLetter.equals("#")) {
      return -1;
    } else if (this.sortLetter.equals("#")
        || another.sortLetter.equals("@")) {
      return 1;
    } else {
      // Two differing ordinary letters still compare by pinyin, so the order between those groups
      // follows pinyin rather than sortLetter.
      return this.pinyin.compareTo(another.pinyin);
    }
  }
}
