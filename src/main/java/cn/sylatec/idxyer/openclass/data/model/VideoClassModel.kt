/*
 * Describes one video download, from its course, directory and list positions through byte sizes,
 * status and error code, and maps it onto database columns. The companion defines the column names
 * and the status and error code values, and toContentValues copies the stored fields under those
 * names. Each new instance takes its owner from the username that UserManager holds at that
 * moment.
 */
package cn.sylatec.idxyer.openclass.data.model

import account.UserManager
import android.content.ContentValues

class VideoClassModel {
    @JvmField
    var downloadId = 0
    @JvmField
    var downloadPath = ""

    // 文章下面的目录 id
    @JvmField
    var directoryId = 0

    // 文章下面的目录
    @JvmField
    var directoryName = ""

    // 目录 result 集合中的索引
    @JvmField
    var directoryPosition = 0

    // 文章下的视频 id
    @JvmField
    var videoId = 0

    // 文章下的视频集合索引
    @JvmField
    var videoPosition = 0

    // 视频的名字
    @JvmField
    var videoName = ""

    // 视频的总时长
    @JvmField
    var videoDuration = 0

    // 文章的 Id
    @JvmField
    var courseId = 0

    // 视频的总大小
    @JvmField
    var videoSize: Long = 0

    // 已下载的大小
    @JvmField
    var downloadSize: Long = 0

    // 用户 Id
    @JvmField
    var owner: String?

    // 下载速率
    var speed = "0kb/s"

    //总进度
    var progress = 0

    /**
     * Holds one of the STATUS_* values from the companion; the default 0 is STATUS_WAIT.
     */
    var status = 0

    @JvmField
    var type = 0

    var position // 视频在 RecyclerView 的位置
            = 0

    /**
     * Holds one of the ERROR_CODE_* values; the default 0 is ERROR_CODE_OTHER.
     */
    @JvmField
    var errorCode = 0

    // 该视频是否被选中删除
    var checked = false

    /**
     * 用于存入数据库时放入 ContentValues 对象
     */
    fun toContentValues(): ContentValues {
        // Sixteen fields are written here; speed, progress, position and checked are left out, so
        // they live only in memory.
        val contentValues = ContentValues()
        contentValues.put(DOWNLOAD_ID, downloadId)
        contentValues.put(DOWNLOAD_PATH, downloadPath)
        contentValues.put(DIRECTORY_ID, directoryId)
        contentValues.put(DIRECTORY_NAME, directoryName)
        contentValues.put(DIRECTORY_POSITION, directoryPosition)
        contentValues.put(VIDEO_ID, videoId)
        contentValues.put(VIDEO_POSITION, videoPosition)
        contentValues.put(VIDEO_NAME, videoName)
        contentValues.put(VIDEO_DURATION, videoDuration)
        contentValues.put(COURSE_ID, courseId)
        // videoSize and downloadSize are Long, so they go through the Long overload of put.
        contentValues.put(VIDEO_SIZE, videoSize)
        contentValues.put(DOWNLOAD_SIZE, downloadSize)
        // owner may be null, and ContentValues stores a null value for this column in that case.
        contentValues.put(OWNER, owner)
        contentValues.put(STATUS, status)
        contentValues.put(TYPE, type)
        contentValues.put(ERROR_CODE, errorCode)
        return contentValues
    }

    companion object {
        const val DOWNLOAD_ID = "download_id"
        const val DOWNLOAD_PATH = "download_path"

        // 等待下载
        const val STATUS_WAIT = 0

        // 开始下载
        const val STATUS_DOWNLOADING = 1

        // 下载成功
        const val STATUS_DOWNLOADED = 2

        // 下载失败
        const val STATUS_DOWNLOAD_FAILED = 3

        // 下载暂停
        const val STATUS_DOWNLOAD_PAUSE = 4

        // 错误码： 其他错误
        const val ERROR_CODE_OTHER = 0

        // 错误码：  网络问题
        const val ERROR_CODE_NETWORK = 1

        // 错误码 ： 存储空间不足
        const val ERROR_CODE_OUT_OF_SPACE = 2

        const val DIRECTORY_ID = "directory_id"
        const val DIRECTORY_NAME = "directory_name"
        const val DIRECTORY_POSITION = "directory_position"
        const val VIDEO_ID = "video_id"
        const val VIDEO_POSITION = "video_position"

        const val VIDEO_NAME = "video_name"
        const val VIDEO_DURATION = "video_duration"

        /**
         * The course id is stored under the column name article_id, so queries must use this
         * constant rather than a literal course_id.
         */
        const val COURSE_ID = "article_id"
        const val VIDEO_SIZE = "video_size"
        const val DOWNLOAD_SIZE = "download_size"
        const val OWNER = "owner"
        const val STATUS = "status"
        const val TYPE = "type"
        const val ERROR_CODE = "error_code"
    }

    /**
     * Runs after the property initializers above, so every instance gets an owner as soon as it is
     * built.
     */
    init {
        owner = UserManager.getInstance().username
    }
}
