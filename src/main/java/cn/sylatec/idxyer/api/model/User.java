/*
 * Mutable profile bean with one getter and one setter per field and no checks on any value. Its
 * only derived value is getInfoAvatar120, which formats infoAvatar through a string resource.
 * Unlike UploadImage and UserTopic, it does not implement Serializable.
 */
package cn.sylatec.idxyer.api.model;

import android.content.Context;

public class User {
    /**
     * Primitive counters and status codes default to 0, and boolean flags default to false, until
     * a setter runs. An unset field therefore cannot be told apart from a real 0 or false.
     */
    private int infoStatus;
    /**
     * userId and infoUserId are boxed and stay null until set, so unboxing them in a caller
     * without a check throws a NullPointerException.
     */
    private Long userId;
    private Long infoUserId;
    private String infoUsername;
    private String nickname;
    private String infoAvatar;
    private String section;
    private String city;
    private String statusName;
    private String description;
    private int followingCount;
    private int followerCount;
    private int postCount;
    private int feedCount;
    private boolean followed;
    private boolean canComment;
    private boolean canPost;
    /**
     * expertStatus and expert are stored separately, and no code here keeps them consistent. The
     * same holds for doctorStatus and doctor.
     */
    private int expertStatus;
    private int doctorStatus;
    private int money;
    /**
     * needEditSection is an independent flag and is not derived from whether section is empty.
     */
    private boolean needEditSection;
    private boolean actived;
    private int favorites;
    private boolean expert;
    private boolean doctor;
    private int score;
    private int bbsVotes;
    /**
     * editModel is stored as given, and no code here reads it.
     */
    private String editModel;
    private boolean guideForNewUser;

    public boolean isGuideForNewUser() {
        return guideForNewUser;
    }

    public void setGuideForNewUser(boolean guideForNewUser) {
        this.guideForNewUser = guideForNewUser;
    }

    public String getEditModel() {
        return editModel;
    }

    public void setEditModel(String editModel) {
        this.editModel = editModel;
    }

    public int getBbsVotes() {
        return bbsVotes;
    }

    public void setBbsVotes(int bbsVotes) {
        this.bbsVotes = bbsVotes;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * infoAvatar is passed as the format argument of the resource string, so the result depends on
     * that resource's pattern. A null infoAvatar is formatted as the text "null" rather than
     * raising an error.
     */
    public String getInfoAvatar120(Context context) {
        return context.getString(2131296432, infoAvatar);
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getInfoUserId() {
        return infoUserId;
    }

    public void setInfoUserId(Long infoUserId) {
        this.infoUserId = infoUserId;
    }

    public String getInfoUsername() {
        return infoUsername;
    }

    public void setInfoUsername(String infoUsername) {
        this.infoUsername = infoUsername;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInfoAvatar() {
        return infoAvatar;
    }

    public void setInfoAvatar(String infoAvatar) {
        this.infoAvatar = infoAvatar;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public boolean isCanPost() {
        return canPost;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public int getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    public int getExpertStatus() {
        return expertStatus;
    }

    public void setExpertStatus(int expertStatus) {
        this.expertStatus = expertStatus;
    }

    public int getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isNeedEditSection() {
        return needEditSection;
    }

    public void setNeedEditSection(boolean needEditSection) {
        this.needEditSection = needEditSection;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public boolean isExpert() {
        return expert;
    }

    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    public boolean isDoctor() {
        return doctor;
    }

    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }
}
