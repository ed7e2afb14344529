/*
 * Parses the messages of one private-message conversation from server JSON into Serializable
 * MessageTopicItem objects. Each item carries sender and recipient details, the message body and
 * several boolean status flags. The list factory fails with ApiException when "items" is absent
 * and otherwise maps every element in order. Unlike the other list parsers, it takes no PageBean
 * and reads no paging data. Instances have no setters, so they stay as parsed.
 */
package cn.sylatec.idxyer.api.model;

import cn.sylatec.idxyer.ImageUrls;
import exception.ApiException;
import cn.sylatec.idxyer.util.AppUtils;
import cn.sylatec.sso.v2.util.DateFormatUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageTopicItem implements Serializable {

	private static final long serialVersionUID = 1798017468672847648L;
	private String id;
	private boolean read;
	private String root;
	private Long userId;
	private Long infoUserId;
	private String userName;
	private String infoUserName;
	private String infoAvatar;
	private String section;
	private String city;
	private int infoStatus;
	private int followerCount;
	private int experStatus;
	private int doctorStatus;

	private String body;
	private String referId;
	private Long ownerId;
	private String ownerName;
	private Long recipient;
	private String recipientName;
	private boolean self;
	private String sendTo;
	private boolean seen;
	private boolean showReadStatus;
	private Long createTime;

	/**
	 * 私信主题
	 */
	public static MessageTopicItem constructMessageTopicItem(JSONObject jsonObject) {

		// All four booleans (read, self, seen, showReadStatus) are given false as their default,
		// so a missing key reads as false.
		MessageTopicItem messageTopicItem = new MessageTopicItem();
		messageTopicItem.id = AppUtils.getString(jsonObject, "id");
		messageTopicItem.read = AppUtils.getBoolean(jsonObject, "read", false);;
		messageTopicItem.root = AppUtils.getString(jsonObject, "root");
		messageTopicItem.userId = AppUtils.getLong(jsonObject, "userId");
		messageTopicItem.infoUserId = AppUtils.getLong(jsonObject, "infoUserId");
		// As in MessageItem, the JSON keys are "username" and "infoUsername", in lower case.
		messageTopicItem.userName = AppUtils.getString(jsonObject, "username");
		messageTopicItem.infoUserName = AppUtils.getString(jsonObject, "infoUsername");
		messageTopicItem.infoAvatar = AppUtils.getString(jsonObject, "infoAvatar");
		messageTopicItem.section = AppUtils.getString(jsonObject, "section");
		messageTopicItem.city = AppUtils.getString(jsonObject, "city");
		messageTopicItem.infoStatus = AppUtils.getInt(jsonObject, "infoStatus");
		messageTopicItem.followerCount = AppUtils.getInt(jsonObject, "followerCount");
		messageTopicItem.experStatus = AppUtils.getInt(jsonObject, "experStatus");
		messageTopicItem.doctorStatus = AppUtils.getInt(jsonObject, "doctorStatus");
		messageTopicItem.body = AppUtils.getString(jsonObject, "body");
		messageTopicItem.referId = AppUtils.getString(jsonObject, "referId");
		messageTopicItem.ownerId = AppUtils.getLong(jsonObject, "ownerId");
		messageTopicItem.ownerName = AppUtils.getString(jsonObject, "ownerName");
		messageTopicItem.recipient = AppUtils.getLong(jsonObject, "recipient");
		messageTopicItem.recipientName = AppUtils.getString(jsonObject, "recipientName");
		messageTopicItem.self = AppUtils.getBoolean(jsonObject, "self", false);
		messageTopicItem.sendTo = AppUtils.getString(jsonObject, "sendTo");
		messageTopicItem.seen = AppUtils.getBoolean(jsonObject,"seen",false);
		messageTopicItem.showReadStatus = AppUtils.getBoolean(jsonObject,"showReadStatus",false);
		messageTopicItem.createTime = AppUtils.getLong(jsonObject, "createTime");
		
		return messageTopicItem;
	}

	/**
	 * ApiException is declared here and thrown directly, with no sneaky rethrow as in the sibling
	 * parsers. Callers must handle or declare it.
	 */
	public static LinkedList constructMessageTopicItemList(JSONObject jsonObject) throws ApiException {
		
		LinkedList messageTopicItemList = new LinkedList();
		// A reply missing "items" is turned into an exception carrying the server's error body and
		// code.
		if (!jsonObject.has("items")) {
			ErrorType et = ErrorType.constructErrorType(jsonObject);
			throw new ApiException(et.getErrorBody(), et.getErrorCode());
		}
		JSONArray messageTopicItems = AppUtils.getJSONArray(jsonObject, "items");
		for (int i = 0; i < messageTopicItems.length(); i++) {
			messageTopicItemList.add(constructMessageTopicItem(AppUtils.getArrayObject(
					messageTopicItems, i)));
		}
		
		return messageTopicItemList;
	}

	public String getBody() {
		return body;
	}

	public String getCity() {
		return city;
	}

	public Long getCreateTime() {
		return createTime;
	}

	/**
	 * A createTime of zero or less gives an empty string; otherwise the result is "MM-dd HH:mm".
	 */
	public String getDate() {

		if (createTime <= 0)
			return "";

		return DateFormatUtil.format(new Date(createTime), "MM-dd HH:mm");
	}

	public int getDoctorStatus() {
		return doctorStatus;
	}

	public int getExperStatus() {
		return experStatus;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public String getId() {
		return id;
	}

	public String getInfoAvatar() {
		return infoAvatar;
	}

	/**
	 * Only the 48 variant exists here. It fills infoAvatar into the ImageUrls.AVATAR_48 pattern.
	 */
	public String getInfoAvatar48() {
		return String.format(ImageUrls.AVATAR_48, infoAvatar);
	}


	public int getInfoStatus() {
		return infoStatus;
	}

	public Long getInfoUserId() {
		return infoUserId;
	}

	public String getInfoUserName() {
		return infoUserName;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public Long getRecipient() {
		return recipient;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getReferId() {
		return referId;
	}

	public String getRoot() {
		return root;
	}

	public String getSection() {
		return section;
	}

	public String getSendTo() {
		return sendTo;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * read, seen and showReadStatus are separate server flags, each copied as parsed with no
	 * relation enforced between them.
	 */
	public boolean isRead() {
		return read;
	}

	public boolean isSeen() {
		return seen;
	}

	public boolean isSelf() {
		return self;
	}
	
	public boolean isShowReadStatus() {
		return showReadStatus;
	}

}
