/*
 * A serializable model of one topic in a list. It holds ids, board titles, click and reply counts,
 * edit and last-post times, lock, archive and approval flags, the author as a BbsUser, an images
 * info string, a post type, a read flag, a top value and a view type. The static getters return
 * the same 0, 1 and 2 held by the private TOPIC constants. Most fields have a getter and a setter
 * with no checks.
 */
package cn.sylatec.idxyer.api.model;

import java.io.Serializable;

public class BbsTopicItem implements Serializable {
    /**
     * A postType value that getPostType results can be compared against with equals.
     */
    public static final String POST_TYPE_CASE = "CASE";
    /**
     * These values, 0, 1 and 2, match the literals returned by getTopicCommon, getTopicTop and
     * getTopicHot.
     */
    private static final int TOPIC_COMMON = 0;
    private static final int TOPIC_HOT = 2;
    private static final int TOPIC_TOP = 1;
    private static final long serialVersionUID = 4811417149292523275L;
    private boolean approved;
    private boolean archived;
    private int boardId;
    private String boardShortTitle;
    private String boardTitle;
    private int click;
    /**
     * editTime, id, lastPostTime and userId are boxed Long, so they read null when unset, and
     * auto-unboxing a null one throws NullPointerException.
     */
    private Long editTime;
    private String editedBy;
    private Long id;
    private String imagesInfo;
    private boolean isRead;
    private String lastPostName;
    private Long lastPostTime;
    private boolean locked;
    /**
     * getPostType returns null until a value is set.
     */
    private String postType;
    private int reply;
    private int subId;
    private String subject;
    /**
     * top is a plain int, and this class does not check it against the 0, 1 and 2 values.
     */
    private int top;
    /**
     * user and userId are separate fields, so setting one does not change the other.
     */
    private BbsUser user;
    private Long userId;
    private int viewType;

    public boolean isRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getPostType() {
        return this.postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getImagesInfo() {
        return this.imagesInfo;
    }

    public void setImagesInfo(String imagesInfo) {
        this.imagesInfo = imagesInfo;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns the literal 0 rather than reading TOPIC_COMMON, so a change to that constant would
     * not reach this method; the top and hot getters below work the same way with 1 and 2.
     */
    public static int getTopicCommon() {
        return 0;
    }

    public static int getTopicTop() {
        return 1;
    }

    public static int getTopicHot() {
        return 2;
    }

    public boolean isApproved() {
        return this.approved;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public int getBoardId() {
        return this.boardId;
    }

    public int getClick() {
        return this.click;
    }

    public Long getEditTime() {
        return this.editTime;
    }

    public String getEditedBy() {
        return this.editedBy;
    }

    public Long getId() {
        return this.id;
    }

    public String getLastPostName() {
        return this.lastPostName;
    }

    public Long getLastPostTime() {
        return this.lastPostTime;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getReply() {
        return this.reply;
    }

    public int getSubId() {
        return this.subId;
    }

    public String getSubject() {
        return this.subject;
    }

    public int getTop() {
        return this.top;
    }

    public BbsUser getUser() {
        return this.user;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getBoardTitle() {
        return this.boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getBoardShortTitle() {
        return this.boardShortTitle;
    }

    public void setBoardShortTitle(String boardShortTitle) {
        this.boardShortTitle = boardShortTitle;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setEditTime(Long editTime) {
        this.editTime = editTime;
    }

    public void setEditedBy(String editedBy) {
        this.editedBy = editedBy;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastPostName(String lastPostName) {
        this.lastPostName = lastPostName;
    }

    public void setLastPostTime(Long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUser(BbsUser user) {
        this.user = user;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
