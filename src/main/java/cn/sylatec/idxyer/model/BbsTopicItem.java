/*
 * Serializable summary of one forum topic in a list: ids, board and sub-board, subject, author,
 * counters, state flags, last-post and edit details, plus source, read, recommend and consultation
 * markers. Fields are plain accessors with no cross-checks, so related values such as userId and
 * the nested user can disagree unless callers set both. It also exposes a post-type constant and
 * three topic-kind numbers, 0, 1 and 2, through static getters.
 */
package cn.sylatec.idxyer.model;

import java.io.Serializable;

public class BbsTopicItem implements Serializable {

	/**
	 * Changing this value breaks reading topics serialized with the old one.
	 */
	private static final long serialVersionUID = 4811417149292523275L;
	private boolean approved;
	private boolean archived;
	private int boardId;
	private int click;
	/**
	 * editTime, id, lastPostTime and userId are boxed Long and stay null until set; unboxing one
	 * while null, for example long x = item.getId(), throws NullPointerException.
	 */
	private Long editTime;
	private String editedBy;
	private Long id;
	private String lastPostName;
	private Long lastPostTime;
	private boolean locked;
	private int reply;
	private int subId;
	private String subject;
	private int top;
	/**
	 * Setting user does not touch userId, nor the reverse; the two are stored separately.
	 */
	private BbsUser user;
	private Long userId;
	private int viewType;
	private String imagesInfo;
	private String postType;
	private boolean isRead;
	/**
	 * postType is a String, so match it by content, for instance
	 * POST_TYPE_CASE.equals(item.getPostType()), which returns false instead of throwing when
	 * postType is null.
	 */
	public static final String POST_TYPE_CASE = "CASE";
	/**
	 * Private constants reachable only through getTopicCommon, getTopicTop and getTopicHot;
	 * nothing in this class compares them with top.
	 */
	private static final int TOPIC_COMMON = 0;
	private static final int TOPIC_TOP = 1;
	private static final int TOPIC_HOT = 2;
	private String source;// 来源
	private boolean isFromRecommend;// 是否来自推荐版块，是为true,否为false

	public boolean isFromRecommend() {
		return isFromRecommend;
	}

	public void setFromRecommend(boolean isFromRecommend) {
		this.isFromRecommend = isFromRecommend;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * The setter keeps the field's is prefix while the getter is isRead(), so the pair is named
	 * differently: setIsRead(true) followed by isRead() returns true.
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getImagesInfo() {
		return imagesInfo;
	}

	public void setImagesInfo(String imagesInfo) {
		this.imagesInfo = imagesInfo;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public boolean isApproved() {
		return approved;
	}

	public boolean isArchived() {
		return archived;
	}

	public int getBoardId() {
		return boardId;
	}

	public int getClick() {
		return click;
	}

	public Long getEditTime() {
		return editTime;
	}

	public String getEditedBy() {
		return editedBy;
	}

	public Long getId() {
		return id;
	}

	public String getLastPostName() {
		return lastPostName;
	}

	public Long getLastPostTime() {
		return lastPostTime;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getReply() {
		return reply;
	}

	public int getSubId() {
		return subId;
	}

	public String getSubject() {
		return subject;
	}

	public int getTop() {
		return top;
	}

	public BbsUser getUser() {
		return user;
	}

	public Long getUserId() {
		return userId;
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

	public static int getTopicCommon() {
		return TOPIC_COMMON;
	}

	public static int getTopicTop() {
		return TOPIC_TOP;
	}

	public static int getTopicHot() {
		return TOPIC_HOT;
	}

	/**
	 * Board titles are stored per topic next to boardId; nothing here fills them from a board.
	 */
	private String boardTitle;
	private String boardShortTitle;

	public String getBoardTitle() {
		return boardTitle;
	}

	public void setBoardTitle(String boardTitle) {
		this.boardTitle = boardTitle;
	}

	public String getBoardShortTitle() {
		return boardShortTitle;
	}

	public void setBoardShortTitle(String boardShortTitle) {
		this.boardShortTitle = boardShortTitle;
	}

	private boolean consultationTopic;
	public boolean isConsultationTopic() {
		return consultationTopic;
	}

	public void setConsultationTopic(boolean consultationTopic) {
		this.consultationTopic = consultationTopic;
	}
}
