/*
 * Parses message notices (not private messages) from server JSON into Serializable
 * MessageNoticeItem objects. It holds a subject, a body, an unread flag and a creation time. The
 * list factory rejects replies lacking "items" with an ApiException built from ErrorType. It then
 * builds one item per element and optionally refreshes a caller's PageBean from "pageBean".
 */
package cn.sylatec.idxyer.api.model;

import exception.ApiException;
import cn.sylatec.idxyer.util.AppUtils;
import cn.sylatec.sso.v2.util.DateFormatUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageNoticeItem implements Serializable {

	private static final long serialVersionUID = 2399046852940816811L;
	
	private String subject;
	private String body;
	private boolean unread;
	private Long createTime;

	/**
	 * 消息通知（不是私信）
	 */
	public static MessageNoticeItem constructMessageNoticeItem(JSONObject jsonObject) {

		// unread is given false as the default passed to AppUtils.getBoolean.
		MessageNoticeItem messageNoticeItem = new MessageNoticeItem();
		messageNoticeItem.subject = AppUtils.getString(jsonObject, "subject");
		messageNoticeItem.body = AppUtils.getString(jsonObject, "body");
		messageNoticeItem.unread = AppUtils.getBoolean(jsonObject, "unread",false);
		messageNoticeItem.createTime = AppUtils.getLong(jsonObject, "createTime");
		
		return messageNoticeItem;
	}

	public static LinkedList constructMessageNoticeItemList(JSONObject jsonObject,
			PageBean pageBean) {

		try {
			LinkedList messageNoticeItemList = new LinkedList();
			// Without "items", the reply is read as an error, and its body and code become the
			// ApiException.
			if (!jsonObject.has("items")) {
				ErrorType et = ErrorType.constructErrorType(jsonObject);
				throw new ApiException(et.getErrorBody(), et.getErrorCode());
			}
			JSONArray messageNoticeItems = AppUtils.getJSONArray(jsonObject, "items");
			for (int i = 0; i < messageNoticeItems.length(); i++) {
				messageNoticeItemList.add(constructMessageNoticeItem(AppUtils.getArrayObject(
						messageNoticeItems, i)));
			}

			// Paging is copied into the supplied PageBean only when both the argument and the
			// "pageBean" key are present.
			if (pageBean != null) {
				if (jsonObject.has("pageBean")) {
					PageBean.constructPageBean(pageBean,
							AppUtils.getJSONObject(jsonObject, "pageBean"));
				}
			}
			return messageNoticeItemList;
		} catch (Throwable thrown) {
			// Lets the checked ApiException pass through a method that declares none.
			throw sneakyThrow(thrown);
		}
	}

	public String getBody() {
		return body;
	}

	public Long getCreateTime() {
		return createTime;
	}
	
	/**
	 * Returns an empty string when createTime is zero or negative, otherwise the time formatted as
	 * "MM-dd HH:mm".
	 */
	public String getDate(){
		
		if(createTime <= 0)
			return "";
		
		return DateFormatUtil.format(new Date(createTime), "MM-dd HH:mm");
	}

	public String getSubject() {
		return subject;
	}

	public boolean isUnread() {
		return unread;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
