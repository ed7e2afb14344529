/*
 * Holds one user entry for a sorted, sectioned list that also contains header rows, which are
 * built with the three-argument constructor and marked by isHeader. compareTo orders rows by
 * sortLetter and then pinyin, and puts the "@" group ahead of every other group and the "#" group
 * behind them. writeToParcel and the Parcel constructor carry an item across Android Parcels. Both
 * must handle the same fields in the same order, so a new field has to be added at the same place
 * in each. The rest of the class is plain accessors.
 */
package cn.sylatec.idxyer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowItem implements Parcelable, Comparable<FollowItem> {

    private String userName;
    /**
     * Neither this nor userId is written to or read from the Parcel, so a copy rebuilt from a
     * Parcel has both ids null.
     */
    private Long infoUserId;
    private String infoUsername;
    private String infoAvatar;
    private int infoStatus;
    private String visitTime;
    private boolean followed;
    private boolean inBlacklist;
    private String city;
    private String section;
    private int followerCount;
    private int expertStatus;
    private int doctorStatus;
    private boolean expert;
    private boolean doctor;
    private boolean orgUser;
    private int score;
    private String statusTitle;

    private Long userId;
    private String nickname;

    /**
     * Set by the header constructor or its setter, and carried through the Parcel together with
     * isHeader, sortLetter and pinyin.
     */
    private int sectionFirstPosition;
    private boolean isHeader = false;
    /**
     * Group key read by compareTo, so it must be non-null on every item that gets sorted. Only "@"
     * and "#" have fixed places; any other value leaves the order to pinyin.
     */
    private String sortLetter;
    /**
     * Second sort key; compareTo calls compareTo on it directly, so it must be non-null on both
     * sides of any comparison.
     */
    private String pinyin;
    private int bbsVotes;
    private int talentStatus;
    private int levelNew;
    private boolean professional;
    private String description;
    private String username;
    /**
     * Boxed and false by default; writeToParcel unboxes it, so it must not be null when the item
     * is parceled.
     */
    private Boolean exact = false;

    public FollowItem() {
    }

    /**
     * Builds a header row whose pinyin copies the letter, so the header sorts among its own
     * group's items. Against an item of letter "A" with pinyin "AN", "A".compareTo("AN") is
     * negative because a proper prefix sorts first, so the header lands before that item.
     */
    public FollowItem(int sectionFirstPosition, boolean isHeader, String sortLetter) {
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

    public void setHeader(boolean header) {
        this.isHeader = header;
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

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and turns each stored byte
     * back into a boolean, where any non-zero byte means true. Reordering or dropping a read on
     * one side shifts every later field.
     */
    protected FollowItem(Parcel in) {
        userName = in.readString();
        infoUsername = in.readString();
        infoAvatar = in.readString();
        infoStatus = in.readInt();
        visitTime = in.readString();
        followed = in.readByte() != 0;
        inBlacklist = in.readByte() != 0;
        city = in.readString();
        section = in.readString();
        followerCount = in.readInt();
        expertStatus = in.readInt();
        doctorStatus = in.readInt();
        expert = in.readByte() != 0;
        doctor = in.readByte() != 0;
        orgUser = in.readByte() != 0;
        score = in.readInt();
        statusTitle = in.readString();
        sectionFirstPosition = in.readInt();
        isHeader = in.readByte() != 0;
        sortLetter = in.readString();
        pinyin = in.readString();
        nickname = in.readString();
        bbsVotes = in.readInt();
        talentStatus = in.readInt();
        levelNew = in.readInt();
        professional = in.readByte() != 0;
        description = in.readString();
        username = in.readString();
        exact = in.readByte() != 0;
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

    public int getBbsVotes() {
        return bbsVotes;
    }

    public void setBbsVotes(int bbsVotes) {
        this.bbsVotes = bbsVotes;
    }

    public int getTalentStatus() {
        return talentStatus;
    }

    public void setTalentStatus(int talentStatus) {
        this.talentStatus = talentStatus;
    }

    public int getLevelNew() {
        return levelNew;
    }

    public void setLevelNew(int levelNew) {
        this.levelNew = levelNew;
    }

    public boolean isProfessional() {
        return professional;
    }

    public void setProfessional(boolean professional) {
        this.professional = professional;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Boolean getExact() {
        return exact;
    }

    public void setExact(Boolean exact) {
        this.exact = exact;
    }

    /**
     * "@" always sorts first and "#" always sorts last; every other pair is ordered by pinyin.
     * Needs non-null sortLetter and pinyin on both sides, or it throws a NullPointerException. Two
     * items of the same letter, "@" or "#" included, are ordered by pinyin.
     */
    @Override
    public int compareTo(FollowItem o) {
        if (sortLetter.equals(o.sortLetter)) {
            return pinyin.compareTo(o.pinyin);
        } else if (sortLetter.equals("@") || o.sortLetter.equals("#")) {
            return -1;
        } else if (sortLetter.equals("#") || o.sortLetter.equals("@")) {
            // Mirror of the test above, e.g. "#" against "K", or "K" against "@", returns 1.
            return 1;
        } else {
            // Two different ordinary letters fall through to this line, so their order comes from
            // pinyin alone and not from the letters themselves.
            return pinyin.compareTo(o.pinyin);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * This sequence is the layout the Parcel constructor reads back. Each boolean goes out as a
     * single byte, 1 or 0, and the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(infoUsername);
        dest.writeString(infoAvatar);
        dest.writeInt(infoStatus);
        dest.writeString(visitTime);
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeByte((byte) (inBlacklist ? 1 : 0));
        dest.writeString(city);
        dest.writeString(section);
        dest.writeInt(followerCount);
        dest.writeInt(expertStatus);
        dest.writeInt(doctorStatus);
        dest.writeByte((byte) (expert ? 1 : 0));
        dest.writeByte((byte) (doctor ? 1 : 0));
        dest.writeByte((byte) (orgUser ? 1 : 0));
        dest.writeInt(score);
        dest.writeString(statusTitle);
        dest.writeInt(sectionFirstPosition);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeString(sortLetter);
        dest.writeString(pinyin);
        dest.writeString(nickname);
        dest.writeInt(bbsVotes);
        dest.writeInt(talentStatus);
        dest.writeInt(levelNew);
        dest.writeByte((byte) (professional ? 1 : 0));
        dest.writeString(description);
        dest.writeString(username);
        // Unboxes exact, so a null value throws a NullPointerException here.
        dest.writeByte((byte) (exact ? 1 : 0));
    }

    /**
     * Parcelable lookup point: createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of the given size with every slot null.
     */
    public static final Creator<FollowItem> CREATOR = new Creator<FollowItem>() {
        @Override
        public FollowItem createFromParcel(Parcel in) {
            return new FollowItem(in);
        }

        @Override
        public FollowItem[] newArray(int size) {
            return new FollowItem[size];
        }
    };
}
