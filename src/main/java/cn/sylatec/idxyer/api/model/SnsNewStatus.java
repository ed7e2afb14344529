/*
 * Reads four integer counters from one JSON object into an immutable Serializable snapshot:
 * follower, reply, unread and notice. There is no list handling or error check; each value comes
 * straight from AppUtils.getInt.
 */
package cn.sylatec.idxyer.api.model;

import cn.sylatec.idxyer.util.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SnsNewStatus implements Serializable {

	private static final long serialVersionUID = 4446798061506593670L;
	
	private int follower;
	private int reply;
	private int unread;
	private int notice;

	/**
	 * Does not look for an error body, so unlike the list parsers it never throws ApiException
	 * itself.
	 */
	public static SnsNewStatus constructSnsNewStatus(JSONObject jsonObject) {

		SnsNewStatus snsNewStatus = new SnsNewStatus();
		snsNewStatus.follower = AppUtils.getInt(jsonObject, "follower");
		snsNewStatus.reply = AppUtils.getInt(jsonObject, "reply");
		snsNewStatus.unread = AppUtils.getInt(jsonObject, "unread");
		snsNewStatus.notice = AppUtils.getInt(jsonObject, "notice");
		return snsNewStatus;
	}

	public int getFollower() {
		return follower;
	}

	public int getNotice() {
		return notice;
	}

	public int getReply() {
		return reply;
	}

	public int getUnread() {
		return unread;
	}

}
