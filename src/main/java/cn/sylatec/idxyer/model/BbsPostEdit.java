/*
 * Carries the fields submitted when a forum post is edited: ids, subject and body, attached file
 * ids, an edit comment, anonymity and consultation flags. The body is also kept split into text
 * without the quote and the quote itself, with the quoted author's details alongside. Nothing here
 * keeps body in step with bodyNoQuote and quote, so the caller sets each part.
 */
package cn.sylatec.idxyer.model;

/**
 * 帖子编辑【提交】
 */
public class BbsPostEdit {

	/**
	 * 是否是会诊帖
	 */
	private boolean isConsultationPost;

	private int channelId;

	private boolean anonymous;
	/**
	 * 不含引用的正文
	 */
	private String bodyNoQuote;
	/**
	 * 引用的内容
	 */
	private String quote;

	/**
	 * 被引用的人的用户名
	 */
	private String parentUsername;
	/**
	 * 被引用的人的昵称
	 */
	private String parentNickname;
	/**
	 * 被引用的楼层内容
	 */
	private String parentBody;

	/**
	 * File ids are held as one String, not a list; this class never splits or checks it.
	 */
	private String fileIds;
	/**
	 * id is a primitive long, so an unset id reads as 0 rather than null; bid and channelId
	 * likewise read as 0.
	 */
	private long id;
	private String body;
	private String subject;
	private String comment;
	private int bid;
	/**
	 * Independent of isConsultationPost; no code here links the two flags.
	 */
	private boolean changeConsultationStatus;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public String getBodyNoQuote() {
		return bodyNoQuote;
	}

	public void setBodyNoQuote(String bodyNoQuote) {
		this.bodyNoQuote = bodyNoQuote;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getParentUsername() {
		return parentUsername;
	}

	public void setParentUsername(String parentUsername) {
		this.parentUsername = parentUsername;
	}

	public String getParentNickname() {
		return parentNickname;
	}

	public void setParentNickname(String parentNickname) {
		this.parentNickname = parentNickname;
	}

	public String getParentBody() {
		return parentBody;
	}

	public void setParentBody(String parentBody) {
		this.parentBody = parentBody;
	}

	public void setFileIds(String fileIds) {
		this.fileIds = fileIds;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getFileIds() {
		return fileIds;
	}

	public long getId() {
		return id;
	}

	public String getBody() {
		return body;
	}

	public String getSubject() {
		return subject;
	}

	public String getComment() {
		return comment;
	}

	public int getBid() {
		return bid;
	}

	/**
	 * The accessors drop the field's is prefix: the boolean isConsultationPost is read by
	 * isConsultationPost() and written by setConsultationPost().
	 */
	public boolean isConsultationPost() {
		return isConsultationPost;
	}

	public void setConsultationPost(boolean isConsultationPost) {
		this.isConsultationPost = isConsultationPost;
	}

	public boolean isChangeConsultationStatus() {
		return changeConsultationStatus;
	}

	public void setChangeConsultationStatus(boolean changeConsultationStatus) {
		this.changeConsultationStatus = changeConsultationStatus;
	}
}
