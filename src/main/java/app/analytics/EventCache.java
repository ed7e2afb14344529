/*
 * Holds two static stores: a synchronized queue of finished event maps that is uploaded in
 * batches, and a concurrent map of page-start maps waiting for their page end. EventReporter fills
 * both stores, and flushEvents is also called from Analytics.flush and when the app goes to the
 * background.
 */
package app.analytics;

import android.content.Context;

import app.common.DeviceUtil;
import cn.sylatec.library.log.http.LogUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

class EventCache {
	private static Vector<Map<String, Object>> eventCache = new Vector<Map<String, Object>>();
	/**
	 * Keyed by page name, so a second start for the same page replaces the first one before it
	 * ends.
	 */
	private static ConcurrentHashMap<String, Map<String, Object>> mCachePageList = new ConcurrentHashMap<String, Map<String, Object>>();

	public static void cacheEvent(Context context, Map<String, Object> map) {
		DeviceUtil.logInfo(map.toString());
		eventCache.add(map);
		DeviceUtil.logInfo("cache size:" + eventCache.size());
		// The test is strictly greater than 5, so the sixth queued event triggers a flush of all
		// six.
		if (eventCache.size() > 5) {
			flushEvents(context);
		}
	}

	public static void flushEvents(Context context) {
		// The upload works on a copy taken before clearing, and an empty queue makes no upload
		// call.
		List<Map<String, Object>> cash = new ArrayList<Map<String, Object>>();
		cash.addAll(EventCache.eventCache);
		EventCache.eventCache.clear();
		if (!cash.isEmpty()) {
			LogUploader.uploadMaps(context, cash);
		}
	}

	public static void putPageStart(String pageName, Map<String, Object> map) {
		mCachePageList.put(pageName, map);
		DeviceUtil.logInfo("onPageStart : mCachePageList " + mCachePageList.toString());
	}

	public static Map<String, Object> removePageStart(String pageName) {
		Map<String, Object> map = mCachePageList.remove(pageName);
		DeviceUtil.logInfo("onPageStart : mCachePageList " + mCachePageList.toString());
		return map;
	}
}
