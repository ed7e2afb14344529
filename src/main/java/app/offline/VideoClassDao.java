/*
 * Reads downloaded video rows from the video_classes table through a lazily created singleton.
 * queryVideoClasses opens the shared database, runs a filtered query, copies each row into a
 * VideoClassModel and closes again in a finally block. openDatabase and closeDatabase share a
 * reference count: the first open gets a readable database and the last close releases it, so
 * every open must be paired with one close.
 */
package app.offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoClassDao {

		/**
		 * Number of current users of database; the handle is replaced only when this count rises
		 * from 0 to 1.
		 */
		private AtomicInteger openCount = new AtomicInteger();
		private SQLiteDatabase database;
		private final DatabaseOpenHelper helper;
		private static VideoClassDao instance;

		public static synchronized VideoClassDao getInstance() {
				if (instance == null) {
					instance = new VideoClassDao();
				}

				return instance;
		}

		private VideoClassDao() {
			helper = DatabaseOpenHelper.newInstance(CoreApplicationLike.getInstance().getApplication());
		}

		/**
		 * The SQL sorts by video_id descending and the loop walks back from the last row, so the
		 * list comes out ascending: rows with ids 9, 5, 2 are added as 2, 5, 9.
		 */
		List<VideoClassModel> queryVideoClasses(String owner, int courseId) {
			openDatabase();
			// 倒序
			Cursor cursor = database.query("video_classes", null,
				"owner =? AND article_id =? ", new String[]{owner, String.valueOf(courseId)},
				null, null, "video_id" + " DESC ");
			List<VideoClassModel> list = new ArrayList<>();
			try {
					// An empty result returns the empty list, and the finally block still closes
					// the cursor and lowers the count.
					if (!cursor.moveToLast()) {
						return list;
					}
					do {
						VideoClassModel instance = new VideoClassModel();
						// download_size, status, type and error_code are not copied into the
						// model.
						instance.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
						instance.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"));
						instance.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"));
						instance.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"));
						instance.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"));
						instance.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
						instance.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"));
						instance.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
						instance.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"));
						instance.courseId = cursor.getInt(cursor.getColumnIndex("article_id"));
						instance.videoSize = cursor.getInt(cursor.getColumnIndex("video_size"));
						instance.owner = cursor.getString(cursor.getColumnIndex("owner"));

						list.add(instance);

					} while (cursor.moveToPrevious());
			} finally {
					if (cursor != null) {
						cursor.close();
					}
					closeDatabase();
			}
			return list;
		}

		private synchronized SQLiteDatabase openDatabase() {
				if (openCount.incrementAndGet() == 1) {
					// Opening new database
					database = helper.getReadableDatabase();
				}
				return database;
		}

		private synchronized void closeDatabase() {
				if (openCount.decrementAndGet() == 0) {
					// Closing database
					database.close();
				}
		}
}
