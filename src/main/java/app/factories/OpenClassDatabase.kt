/*
 * Stores and reads offline video course data for each owner in three SQLite tables: course rows in
 * video_courses, per-video rows in video_classes, and per-hour flags in class_hour. Each public
 * method borrows a database from the single helper, runs one query, update, insert or delete, and
 * closes the database before it returns. Read methods walk the cursor row by row and copy columns
 * into fresh model objects. A course's id is matched against the article_id column of its class
 * rows, which is how course sizes are counted and how deleting a course removes its classes. Most
 * methods are @Synchronized on the instance.
 */
package app.factories

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.base.data.db.DatabaseOpenHelper
import cn.sylatec.idxyer.openclass.data.model.ClassHourModel
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import io.reactivex.Observable
import java.io.File
import account.UserManager

class OpenClassDatabase {
    companion object

    /**
     * One helper per OpenClassDatabase instance. Every method gets its database from it, so all of
     * them work on the same database file.
     */
    private val openHelper: DatabaseOpenHelper

    init {
        // The helper is built from the application object that CoreApplicationLike returns, so
        // creating this class has no Context parameter.
        openHelper = DatabaseOpenHelper.newInstance(CoreApplicationLike.getInstance().application)
    }

    /**
     * Returns every course row of the owner, in no fixed order, and counts the downloaded classes
     * of each. An owner with no rows gets an empty list. If reading a column throws, for example
     * because getColumnIndex returns -1 for a missing column, the stack trace is printed and the
     * courses read so far are returned.
     */
    @Synchronized
    fun getCourses(owner: String): List<VideoCourseModel> {
        val db = openHelper.readableDatabase
        // Passing null as the column list selects all columns, so each getColumnIndex lookup below
        // finds its column by name in the full row.
        val cursor = db.query(
                "video_courses", null,
                "owner =? ",
                arrayOf(owner), null, null, null)
        val items = mutableListOf<VideoCourseModel>()
        try {
            // moveToFirst is only reached when there is at least one row, and the do-while then
            // reads that first row before calling moveToNext. An empty cursor skips the loop
            // entirely.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val item = VideoCourseModel()
                    item.id = cursor.getInt(cursor.getColumnIndex("id"))
                    item.title = cursor.getString(cursor.getColumnIndex("title"))
                    item.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"))
                    item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                    item.type = cursor.getInt(cursor.getColumnIndex("type"))
                    item.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"))
                    // The count runs on the same open db while this cursor is still being read.
                    // countFinishedClasses closes only its own cursor, so db stays usable here.
                    // Example: a course with id 7 that has three class rows for this owner, two of
                    // them with status 2, gets size 2.
                    item.size = countFinishedClasses(db, owner, item.id.toString())
                    items.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed before the database that produced it. Both happen even when the
            // loop throws.
            cursor.close()
            db.close()
        }

        return items
    }

    /**
     * Returns the owner's class rows, across all courses, whose status is anything other than
     * STATUS_DOWNLOADED. Unlike getCourses there is no catch, so an exception leaves the method
     * once finally has closed the cursor and database.
     */
    @Synchronized
    fun getClasses(owner: String): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        // Rows come back sorted by directory_id and then video_position. For example, directory 1
        // position 2 comes before directory 2 position 1, and the list keeps that order because
        // the filter below only drops rows.
        val cursor = db.query(
                "video_classes", null,
                "owner =?",
                arrayOf(owner), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    // Status is read first so that downloaded rows are skipped without building a
                    // model for them.
                    if (status != VideoClassModel.STATUS_DOWNLOADED) {
                        val item = VideoClassModel()
                        item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                        item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                        item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                        item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                        item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                        item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                        item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                        item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                        // The model's courseId is filled from the article_id column. This is the
                        // value that the course methods compare with a course's id.
                        item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                        item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                        item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                        item.type = cursor.getInt(cursor.getColumnIndex("type"))
                        item.status = status
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                        items.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }
        return items
    }

    /**
     * Works like getClasses, but also filters on article_id, so only the owner's
     * not-yet-downloaded classes of one course are returned, in directory and position order.
     */
    @Synchronized
    fun getUnfinishedClasses(owner: String, articleId: Int): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null,
                "owner =? AND article_id =? ",
                arrayOf(owner, articleId.toString()), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    if (status != VideoClassModel.STATUS_DOWNLOADED) {
                        val item = VideoClassModel()
                        item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                        item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                        item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                        item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                        item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                        item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                        item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                        item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                        item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                        item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                        item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                        item.type = cursor.getInt(cursor.getColumnIndex("type"))
                        item.status = status
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                        items.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }

        return items
    }

    /**
     * Returns every class of one course and type for the owner, whatever its status, in directory
     * and position order. Status is copied straight into the model, so callers must filter by
     * status themselves if they need to.
     */
    @Synchronized
    fun getClassesByType(owner: String, articleId: Int, type: Int): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null,
                "owner =? AND article_id =?  AND type =?",
                arrayOf(owner, articleId.toString(), type.toString()), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val item = VideoClassModel()
                    item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                    item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                    item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                    item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                    item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                    item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                    item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                    item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                    item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                    item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                    item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                    item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                    item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                    item.type = cursor.getInt(cursor.getColumnIndex("type"))
                    item.status = cursor.getInt(cursor.getColumnIndex("status"))
                    item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                    items.add(item)
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }

        return items
    }

    /**
     * Looks up one class by owner, course, video and type. Only the first matching row is read. If
     * several rows match, which one comes first is not fixed, because the query has no ordering.
     * Returns null when nothing matches.
     */
    @Synchronized
    fun getClassByVideo(owner: String, articleId: Int, videoId: Int, type: Int): VideoClassModel? {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null,
                "owner =? AND article_id =? AND video_id =? AND type =?",
                arrayOf(owner, articleId.toString(),
                        videoId.toString(), type.toString()), null, null, null)
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val item = VideoClassModel()
                item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                item.type = cursor.getInt(cursor.getColumnIndex("type"))
                item.status = cursor.getInt(cursor.getColumnIndex("status"))
                item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                // Returning from inside try still runs finally, so the cursor and database are
                // closed before the caller receives the item.
                return item
            }
        } finally {
            cursor.close()
            db.close()
        }

        return null
    }

    /**
     * The counterpart of getUnfinishedClasses: it returns only the rows of the course whose status
     * equals STATUS_DOWNLOADED, in directory and position order.
     */
    @Synchronized
    fun getFinishedClasses(owner: String, articleId: Int): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null,
                "owner =? AND article_id =? ",
                arrayOf(owner, articleId.toString()), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    if (status == VideoClassModel.STATUS_DOWNLOADED) {
                        val item = VideoClassModel()
                        item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                        item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                        item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                        item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                        item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                        item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                        item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                        item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                        item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                        item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                        item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                        item.type = cursor.getInt(cursor.getColumnIndex("type"))
                        item.status = status
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                        items.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }

        return items
    }

    /**
     * Same as getFinishedClasses, except that the query also requires type 3. Rows of other types
     * never reach the status check.
     */
    @Synchronized
    fun getFinishedTypeThreeClasses(owner: String, articleId: Int): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null, "owner =? AND article_id =?  AND type =?",
                arrayOf(owner, articleId.toString(), 3.toString()), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    if (status == VideoClassModel.STATUS_DOWNLOADED) {
                        val item = VideoClassModel()
                        item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                        item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                        item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                        item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                        item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                        item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                        item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                        item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                        item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                        item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                        item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                        item.type = cursor.getInt(cursor.getColumnIndex("type"))
                        item.status = status
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                        items.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }

        return items
    }

    /**
     * Same as getFinishedTypeThreeClasses, but the query requires type 2 instead of type 3.
     */
    @Synchronized
    fun getFinishedTypeTwoClasses(owner: String, articleId: Int): List<VideoClassModel> {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_classes", null, "owner =? AND article_id =?  AND type =?",
                arrayOf(owner, articleId.toString(), 2.toString()), null, null,
                "directory_id , video_position")
        val items = mutableListOf<VideoClassModel>()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    if (status == VideoClassModel.STATUS_DOWNLOADED) {
                        val item = VideoClassModel()
                        item.downloadId = cursor.getInt(cursor.getColumnIndex("download_id"))
                        item.downloadPath = cursor.getString(cursor.getColumnIndex("download_path"))
                        item.directoryId = cursor.getInt(cursor.getColumnIndex("directory_id"))
                        item.directoryName = cursor.getString(cursor.getColumnIndex("directory_name"))
                        item.directoryPosition = cursor.getInt(cursor.getColumnIndex("directory_position"))
                        item.videoId = cursor.getInt(cursor.getColumnIndex("video_id"))
                        item.videoPosition = cursor.getInt(cursor.getColumnIndex("video_position"))
                        item.videoName = cursor.getString(cursor.getColumnIndex("video_name"))
                        item.videoDuration = cursor.getInt(cursor.getColumnIndex("video_duration"))
                        item.courseId = cursor.getInt(cursor.getColumnIndex("article_id"))
                        item.videoSize = cursor.getLong(cursor.getColumnIndex("video_size"))
                        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"))
                        item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                        item.type = cursor.getInt(cursor.getColumnIndex("type"))
                        item.status = status
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("error_code"))
                        items.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor.close()
            db.close()
        }

        return items
    }

    // Counts the rows of a course whose status is 2
    @Synchronized
    private fun countFinishedClasses(db: SQLiteDatabase, owner: String, articleId: String): Int {
        // The query uses the db supplied by the caller and never closes it. Closing it here would
        // break the caller, which is still reading its own cursor on that database. All statuses
        // are fetched and filtered in Kotlin, not in the WHERE clause.
        val cursor = db.query(
                "video_classes", null,
                "owner =? AND article_id =? ",
                arrayOf(owner, articleId), null, null, null)
        // cursor.use closes the cursor even when the return inside the block leaves early or
        // getInt throws.
        cursor.use { cursor ->
            var count = 0
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // Here the status is compared with the literal 2, while the list methods
                    // compare with VideoClassModel.STATUS_DOWNLOADED.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 2) {
                        ++count
                    }
                } while (cursor.moveToNext())
            }
            return count
        }
    }

    /**
     * Inserts the course with CONFLICT_IGNORE: if the row would break a uniqueness constraint of
     * the table, the insert is skipped, the stored row is kept unchanged, and no exception reaches
     * the caller. use closes the database afterwards.
     */
    @Synchronized
    fun saveCourse(course: VideoCourseModel) {
        openHelper.writableDatabase.use {
            it.insertWithOnConflict("video_courses", null, course.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Same insert-or-ignore rule as saveCourse, applied to the video_classes table. Saving a class
     * that already exists therefore does not refresh its progress, and updateClass is the method
     * that does that.
     */
    @Synchronized
    fun saveClass(videoClass: VideoClassModel) {
        openHelper.writableDatabase.use {
            it.insertWithOnConflict("video_classes", null, videoClass.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Same insert-or-ignore rule, applied to class_hour. A stored show_course_ad value is kept if
     * a matching row already exists.
     */
    @Synchronized
    fun saveClassHour(hour: ClassHourModel) {
        openHelper.writableDatabase.use {
            it.insertWithOnConflict("class_hour", null, hour.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Overwrites every column that toContentValues produces, on the rows whose download_id matches
     * and whose owner is the current user's dxyUserName. The model's own owner field is not used
     * in the match. If no row matches, nothing changes and the zero count is ignored.
     */
    @Synchronized
    fun updateClass(videoClass: VideoClassModel) {
        openHelper.writableDatabase.use {
            val contentValues = videoClass.toContentValues()
            it.update("video_classes", contentValues,
                    "download_id=? AND owner=?",
                    arrayOf(videoClass.downloadId.toString(), UserManager.getInstance().dxyUserName))
        }
    }

    /**
     * Only expire_time changes, on the course row matched by id, type and the current user's name.
     * The Observable is built after the write has already run synchronously. It emits true
     * whenever no exception was thrown, even if no row matched, and false when the write threw.
     */
    @Synchronized
    fun updateCourseExpireTime(id: Int, type: Int, expireTime: Long): Observable<Boolean> {
        try {
            openHelper.writableDatabase.use {
                val contentValues = ContentValues()
                contentValues.put("expire_time", expireTime)
                it.update("video_courses", contentValues,
                        "id=? AND type=? AND owner=?",
                        arrayOf(id.toString(), type.toString(), UserManager.getInstance().dxyUserName))
            }
            // Observable.just holds an already computed value, so subscribing to it does not
            // repeat the update.
            return Observable.just(true)
        } catch (e: Throwable) {
            return Observable.just(false)
        }
    }

    /**
     * A path that does not exist is left alone. The result of delete is not checked, so a file
     * that fails to be removed is not reported.
     */
    private fun deleteFile(path: String) {
        val exists = File(path)
        if (exists.exists()) {
            exists.delete()
        }
    }

    /**
     * Deletes by download_id alone, for every owner, and removes the file only when at least one
     * row went. A second call with the same id therefore deletes nothing and leaves the path
     * untouched.
     */
    private fun deleteClassesByDownloadId(db: SQLiteDatabase, downloadId: Int, downloadPath: String) {
        val deleteRows = db.delete("video_classes",
                "download_id=?",
                arrayOf(downloadId.toString()))
        if (deleteRows > 0) {
            deleteFile(downloadPath)
        }
    }

    /**
     * Synchronized, like the read and save methods, so it never runs alongside them on the same
     * instance.
     */
    @Synchronized
    fun deleteClass(videoClass: VideoClassModel) {
        // The deletion runs on a database that use closes afterwards, so deleteClassesByDownloadId
        // must not close it itself.
        openHelper.writableDatabase.use {
            deleteClassesByDownloadId(it, videoClass.downloadId, videoClass.downloadPath)
        }
    }

    /**
     * Deletes the rows of each class in turn inside one transaction, and each downloaded file is
     * removed as soon as its row goes, before the transaction ends. An empty list opens and
     * commits an empty transaction.
     */
    fun deleteClasses(classes: List<VideoClassModel>) {
        openHelper.writableDatabase.use {
            it.beginTransaction()
            for (item in classes) {
                deleteClassesByDownloadId(it, item.downloadId, item.downloadPath)
            }
            // setTransactionSuccessful must come before endTransaction. Otherwise endTransaction
            // would roll back all the row deletions, while the files already removed would stay
            // gone.
            it.setTransactionSuccessful()
            it.endTransaction()
        }
    }

    /**
     * Course rows are matched by id, type and the current user as owner. The return value is the
     * number of rows removed.
     */
    private fun deleteCourseRows(db: SQLiteDatabase, id: Int, type: Int): Int {
        // Owner here comes from UserManager, not from the course model, so a course saved under
        // another owner name is not matched.
        return db.delete("video_courses",
                "id=? AND type=? AND owner=?",
                arrayOf(id.toString(), type.toString(), UserManager.getInstance().dxyUserName))
    }

    /**
     * Runs on a database that use closes afterwards. It uses no transaction, so the course and
     * class deletions are two separate writes.
     */
    fun deleteCourse(course: VideoCourseModel) {
        openHelper.writableDatabase.use {
            // Class rows are removed only when a course row was actually deleted. They are matched
            // by article id and the current user, across every type. Downloaded files are left on disk.
            val deleteRows = deleteCourseRows(it, course.id, course.type)
            if (deleteRows > 0) {
                it.delete("video_classes",
                        "article_id=? AND owner=?",
                        arrayOf(course.id.toString(), UserManager.getInstance().dxyUserName))
            }
        }
    }

    /**
     * Applies the deleteCourse steps to each course inside one transaction, so all course and
     * class row deletions commit together when endTransaction runs. Downloaded files are not
     * touched, and courses that match no row are skipped.
     */
    fun deleteCourses(courses: List<VideoCourseModel>) {
        openHelper.writableDatabase.use {
            it.beginTransaction()
            for (course in courses) {
                val deleteRows = deleteCourseRows(it, course.id, course.type)
                if (deleteRows > 0) {
                    it.delete("video_classes",
                            "article_id=? AND owner=?",
                            arrayOf(course.id.toString(), UserManager.getInstance().dxyUserName))
                }
            }
            it.setTransactionSuccessful()
            it.endTransaction()
        }
    }

    /**
     * Returns the owner's course with the given id, with size counted the same way as in
     * getCourses. When no row matches, or reading throws, a new VideoCourseModel with its default
     * values is returned instead of null, so callers must check its fields to tell that case
     * apart.
     */
    @Synchronized
    fun getCourse(owner: String, id: Int): VideoCourseModel {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_courses", null,
                "owner =? AND id =? ",
                arrayOf(owner, id.toString()), null, null, null)
        // result is only the fallback for the not-found and error paths. A found row is read into
        // a separate model and returned from inside try.
        val result = VideoCourseModel()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val item = VideoCourseModel()
                item.id = cursor.getInt(cursor.getColumnIndex("id"))
                item.title = cursor.getString(cursor.getColumnIndex("title"))
                item.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"))
                item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                item.type = cursor.getInt(cursor.getColumnIndex("type"))
                item.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"))
                // Counting uses the id read from the row, so that the course's class rows are
                // matched through article_id.
                item.size = countFinishedClasses(db, owner, item.id.toString())
                return item
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
            db.close()
        }
        return result
    }

    /**
     * Same as getCourse with an extra type condition. If the same id is stored under two types,
     * only the requested type matches. The not-found fallback is also a default VideoCourseModel.
     */
    fun getCourseByType(owner: String, id: Int, type: Int): VideoCourseModel {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "video_courses", null,
                "owner =? AND id =? AND type =?",
                arrayOf(owner, id.toString(), type.toString()), null, null, null)
        val result = VideoCourseModel()
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val item = VideoCourseModel()
                item.id = cursor.getInt(cursor.getColumnIndex("id"))
                item.title = cursor.getString(cursor.getColumnIndex("title"))
                item.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"))
                item.owner = cursor.getString(cursor.getColumnIndex("owner"))
                item.type = cursor.getInt(cursor.getColumnIndex("type"))
                item.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"))
                item.size = countFinishedClasses(db, owner, item.id.toString())
                return item
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
            db.close()
        }
        return result
    }

    /**
     * Always returns a model. Its id, course, owner and type are taken from the arguments, and
     * only show_course_ad comes from the table.
     */
    fun getClassHour(owner: String, courseId: Int, type: Int, id: Int): ClassHourModel {
        val db = openHelper.readableDatabase
        val cursor = db.query(
                "class_hour", null,
                "course_id =? AND owner =? AND id =? AND type =?",
                arrayOf(courseId.toString(), owner, id.toString(),
                        type.toString()), null, null, null)
        // The fallback is filled before the query is read, so a missing row or a read error yields
        // the requested keys with showCourseAd 0. Example: with no matching row, a call with
        // courseId 5, id 9 and type 1 returns id 9, course 5, type 1 and showCourseAd 0.
        val result = ClassHourModel()
        result.id = id
        result.courseId = courseId
        result.owner = owner
        result.type = type
        result.showCourseAd = 0
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                // Only the first matching row is read, and only this one column. No other field is
                // overwritten from the database.
                result.showCourseAd = cursor.getInt(cursor.getColumnIndex("show_course_ad"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
            db.close()
        }
        return result
    }
}
