/*
 * Process-wide singleton, created lazily through a holder class on the first getInstance call.
 * Three builders turn a remote media address into a localhost:8080 address keyed by its last path
 * segment plus a pw query value. getVideoClasses reads the downloaded rows for the device session
 * from VideoClassDao, and getDownloadDirectories names two folders on external storage.
 */
package app.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备下载存储
 * 
 */
public class OfflineStorage {

    public String buildVideoUrl(String whole, int parts) {
        if (TextUtils.isEmpty(whole)) {
            return null;
        }
        // The cut starts at the last slash and keeps it, so a/b/c.mp4 gives /c.mp4; an address
        // with no slash makes lastIndexOf return -1, and substring then throws.
        String lastUrl = whole.substring(whole.lastIndexOf("/"));
        return "http://localhost:8080/video/" + lastUrl + "?pw=" + parts;
    }

    public String buildAudioUrl(String whole, int parts) {
        if (TextUtils.isEmpty(whole)) {
            return null;
        }
        String lastUrl = whole.substring(whole.lastIndexOf("/"));
        return "http://localhost:8080/audio" + lastUrl + "?pw=" + parts;
    }

    public String buildLiteratureUrl(String whole, int parts) {
        if (TextUtils.isEmpty(whole)) {
            return null;
        }
        String lastUrl = whole.substring(whole.lastIndexOf("/"));
        return "http://localhost:8080/literature" + lastUrl + "?pw=" + parts;
    }

		public static OfflineStorage getInstance() {
				return InstanceHolder.instance;
		}

		private static final class InstanceHolder {
			private static final OfflineStorage instance = new OfflineStorage();
		}

		private OfflineStorage() {

		}

    // 获取当前已经下载视频
    public List<VideoClassModel> getVideoClasses(Context context, int courseId) {
        // The session id becomes the owner filter, so only rows saved under the current session
        // are returned.
        String sessionId = DeviceInfoUtil.getSessionId(context);
        return VideoClassDao.getInstance().queryVideoClasses(sessionId, courseId);
    }

    // 获取下载存储目录
    public List<File> getDownloadDirectories() {

        // Only File paths are built; nothing checks or creates the folders, and the openclass
        // folder always comes first.
        List<File> files = new ArrayList<>();

		/* <外部存储>/dxy/openclass */
        files.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "dxy"
            + File.separator
            + "openclass"));

		/* <外部存储>/dxy/idxyer */
        files.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/dxy/idxyer"));

        return files;
    }

}
