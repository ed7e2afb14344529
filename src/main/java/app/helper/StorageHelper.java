/*
 * Resolves paths under external storage and returns null at each level when the storage is not
 * mounted. getCacheDirectory also creates its directory on first use.
 */
package app.helper;

import android.os.Environment;

import java.io.File;

public class StorageHelper {

	public static String getSdcardPath() {
		if (isSdcardMounted()) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public static String getAppDirectory() {
		String sdroot = StorageHelper.getSdcardPath();
		// With no card mounted, sdroot is null and no app directory is returned.
		if (sdroot == null) {
			return null;
		}
		return sdroot + "/dxy/idxyer/";
	}

	public static String getCacheDirectory() {
		String home = StorageHelper.getAppDirectory();
		if (home == null) {
			return null;
		}
		String path = home + "cache";
		File file = new File(path);
		// The mkdirs result is not checked, so the returned path may not exist.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static boolean isSdcardMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

}
