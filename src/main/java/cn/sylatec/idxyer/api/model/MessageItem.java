/*
 * Turns server JSON for private-message list entries into Serializable MessageItem objects.
 * constructMessageItemList first checks that the reply has an "items" array. If it does not, it
 * reads an ErrorType from the same JSON and throws ApiException. Otherwise it maps each array
 * element through constructMessageItem and, if asked, copies paging data into a caller-supplied
 * PageBean. After construction every field is read-only except the unread count, and getDate and
 * the avatar getters derive display strings from stored fields.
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

public class MessageItem implements Serializable {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes copies written earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -4531271959852196505L;
	
	private String id;
	private int source;
	private String subject;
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
	private int unread;
	private int box;
	private String referId;
	private Long ownerId;
	private String ownerName;
	private Long recipient;
	private String recipientName;
	private boolean massSend;
	private long lastPostTime;
	private long lastReadTime;

	/**
	 * 私信列表
	 */
	public static MessageItem constructMessageItem(JSONObject jsonObject) {

		// Each field is filled from the JSON key of the same meaning through AppUtils. The boolean
		// massSend is given false as its default.
		MessageItem messageItem = new MessageItem();
		messageItem.id = AppUtils.getString(jsonObject, "id");
		messageItem.source = AppUtils.getInt(jsonObject, "source");
		messageItem.subject = AppUtils.getString(jsonObject, "subject");
		messageItem.userId = AppUtils.getLong(jsonObject, "userId");
		messageItem.infoUserId = AppUtils.getLong(jsonObject, "infoUserId");
		// The JSON keys are "username" and "infoUsername", in lower case, while the fields are
		// userName and infoUserName.
		messageItem.userName = AppUtils.getString(jsonObject, "username");
		messageItem.infoUserName = AppUtils.getString(jsonObject, "infoUsername");
		messageItem.infoAvatar = AppUtils.getString(jsonObject, "infoAvatar");
		messageItem.section = AppUtils.getString(jsonObject, "section");
		messageItem.city = AppUtils.getString(jsonObject, "city");
		messageItem.infoStatus = AppUtils.getInt(jsonObject, "infoStatus");
		messageItem.followerCount = AppUtils.getInt(jsonObject, "followerCount");
		messageItem.experStatus = AppUtils.getInt(jsonObject, "experStatus");
		messageItem.doctorStatus = AppUtils.getInt(jsonObject, "doctorStatus");
		messageItem.unread = AppUtils.getInt(jsonObject, "unread");
		messageItem.box = AppUtils.getInt(jsonObject, "box");
		messageItem.referId = AppUtils.getString(jsonObject, "referId");
		messageItem.ownerId = AppUtils.getLong(jsonObject, "ownerId");
		messageItem.ownerName = AppUtils.getString(jsonObject, "ownerName");
		messageItem.recipient = AppUtils.getLong(jsonObject, "recipient");
		messageItem.recipientName = AppUtils.getString(jsonObject, "recipientName");
		messageItem.massSend = AppUtils.getBoolean(jsonObject, "massSend", false);
		messageItem.lastReadTime = AppUtils.getLong(jsonObject, "lastReadTime");
		messageItem.lastPostTime = AppUtils.getLong(jsonObject, "lastPostTime");

		return messageItem;
	}

	/**
	 * Returns the items in server order. When the reply has no "items" key, an ApiException is
	 * thrown instead of an empty list being returned. An empty "items" array yields an empty list.
	 */
	public static LinkedList constructMessageItemList(JSONObject jsonObject,
			PageBean pageBean) {

		try {
			LinkedList messageItemList = new LinkedList();
			// A reply without "items" is treated as an error body, and its error text and code are
			// carried in the exception.
			if (!jsonObject.has("items")) {
				ErrorType et = ErrorType.constructErrorType(jsonObject);
				throw new ApiException(et.getErrorBody(), et.getErrorCode());
			}
			JSONArray messageItems = AppUtils.getJSONArray(jsonObject, "items");
			for (int i = 0; i < messageItems.length(); i++) {
				messageItemList.add(constructMessageItem(AppUtils.getArrayObject(messageItems, i)));
			}

			// The PageBean is updated in place rather than replaced, so a null argument skips
			// paging, and a reply with no "pageBean" leaves the caller's values unchanged.
			if (pageBean != null) {
				if (jsonObject.has("pageBean")) {
					PageBean.constructPageBean(pageBean, AppUtils.getJSONObject(jsonObject, "pageBean"));
				}
			}
			return messageItemList;
		} catch (Throwable thrown) {
			// Any throwable, including the checked ApiException, escapes unwrapped even though the
			// method declares no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	public int getBox() {
		return box;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Formats lastReadTime, not lastPostTime, as month-day hours:minutes. A value of zero or less
	 * yields an empty string instead of a date.
	 */
	public String getDate() {

		if (lastReadTime <= 0)
			return "";

		return DateFormatUtil.format(new Date(lastReadTime), "MM-dd HH:mm");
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
	 * Substitutes infoAvatar into the ImageUrls.AVATAR_120 format pattern. The 48 and 64 variants
	 * below work the same way with their own patterns.
	 */
	public String getInfoAvatar120() {
		return String.format(ImageUrls.AVATAR_120, infoAvatar);
	}

	public String getInfoAvatar48() {
		return String.format(ImageUrls.AVATAR_48, infoAvatar);
	}

	public String getInfoAvatar64() {
		return String.format(ImageUrls.AVATAR_64, infoAvatar);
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

	public long getLastPostTime() {
		return lastPostTime;
	}

	public long getLastReadTime() {
		return lastReadTime;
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

	public String getSection() {
		return section;
	}

	public int getSource() {
		return source;
	}

	public String getSubject() {
		return subject;
	}

	public int getUnread() {
		return unread;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isMassSend() {
		return massSend;
	}

	/**
	 * Unread is the only field with a setter, so it is the one value callers can change after
	 * parsing.
	 */
	public void setUnread(int unread) {
		this.unread = unread;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics erase the cast to T, so the original throwable is rethrown as is. The
		// RuntimeException return type exists only so callers can write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}
