/*
 * Builds an attachment download URL whose host depends on whether the phone is bound, followed by
 * the attachment id and the device id as query parameter ac.
 */
package app.helper;

import android.content.Context;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

public class DownloadUrls {

	/**
	 * 构建附件下载的 URL 地址。
	 * 
	 * @param context 上下文对象。
	 * @param attachmentId 附件ID。
	 */
	public static String buildDownloadUrl(Context context, long attachmentId) {
		if (DeviceInfoUtil.isPhoneBound(context)) {
			return "http://download-primary.example/download/" + attachmentId + "?ac=" + DeviceInfoUtil.getDeviceId(context);
		} else {
			return "http://download-secondary.example/download/" + attachmentId + "?ac=" + DeviceInfoUtil.getDeviceId(context);
		}
	}

}
