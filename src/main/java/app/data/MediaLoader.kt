/*
 * Queries the device MediaStore through a support-library CursorLoader and groups the returned
 * files into folders keyed by parent directory name, handing the list to a MediaLoadListener. The
 * constructor scales the duration limits from seconds to milliseconds and multiplies the size
 * limit by 1000. loadMedia then picks a query by loader id. onLoadFinished walks the cursor,
 * builds one MediaEntity per existing file and adds it both to its own folder and to a combined
 * folder. Folders are sorted by item count, and the combined folder is placed first. The companion
 * holds the column lists and selection strings shared by all instances.
 */
package app.data

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.text.TextUtils
import cn.sylatec.idxyer.post.data.model.MediaFolder
import cn.sylatec.library.compressor.model.MediaEntity
import cn.sylatec.library.compressor.model.MimeType
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * 查询手机图片
 */
class MediaLoader(private val activity: FragmentActivity, private var loaderId: Int, minDuration: Long = 3, maxDuration: Long = Long.MAX_VALUE/1000, maxSize: Int = MAX_SIZE){
    /**
     * These shadow the constructor parameters of the same names and hold the scaled values set in
     * init.
     */
    private var minDuration: Long = 0
    private var maxDuration: Long = 0
    private var maxSize: Int = 0

    init {
        // Each value is scaled by 1000: the default minimum of 3 becomes 3000, and a maxSize of
        // 500 becomes 500000. The default maxDuration is Long.MAX_VALUE/1000, so multiplying back
        // by 1000 stays within Long range instead of overflowing.
        this.maxDuration = maxDuration * 1000
        this.minDuration = minDuration * 1000
        this.maxSize = maxSize * 1000
    }

    companion object {
        /**
         * Default size limit, applied before the scaling by 1000 in init.
         */
        private const val MAX_SIZE = 500

        private const val sortOrder = MediaStore.Files.FileColumns._ID + " DESC"

        /**
         * Content URI for the whole external Files table, used by the combined query.
         */
        private val filesUri = MediaStore.Files.getContentUri("external")

        /**
         * Column names referenced by the projections and selections below and by the duration and
         * size filters in onCreateLoader.
         */
        private var durationColumn = MediaStore.MediaColumns.DURATION
        private var sizeColumn = MediaStore.MediaColumns.SIZE
        private var latitudeColumn = MediaStore.Images.ImageColumns.LATITUDE
        private var longitudeColumn = MediaStore.Images.ImageColumns.LONGITUDE

        private val mediaTypeArgs: Array<String>? = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())

        // Columns for querying all media.
        private val filesProjection = arrayOf(MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                latitudeColumn,
                longitudeColumn,
                durationColumn)

        // Conditions for querying all media.
        private var filesSelection = ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ") AND " +
                MediaStore.MediaColumns.SIZE + ">0 AND "+durationColumn+">0")

        /**
         * Shares the first ten column names, in the same order, with filesProjection, so the
         * index-based name lookups in onLoadFinished find the same columns. It lacks the duration
         * column, which is read only for video MIME types.
         */
        private val imageProjection = arrayOf(MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                latitudeColumn,
                longitudeColumn)

        // Conditions for querying images.
        private var imageSelection = ("(" + MediaStore.MediaColumns.MIME_TYPE + "=? or " +
                MediaStore.MediaColumns.MIME_TYPE + "=? or " +MediaStore.MediaColumns.MIME_TYPE + "=?) AND " +
                MediaStore.MediaColumns.WIDTH + ">0")

        // Conditions for querying images.
        private val imageMimeTypes = arrayOf("image/jpeg", "image/png", "image/webp")

        /**
         * Same columns in the same order as filesProjection, with duration at index 10.
         */
        private val videoProjection = arrayOf(MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                latitudeColumn,
                longitudeColumn,
                durationColumn)

        // Conditions for querying videos.
        private val videoSelection = durationColumn+">3000"

        // Conditions for querying videos.
        private val videoMimeTypes = arrayOf("video/mp4")

        private val audioProjection = arrayOf(MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                durationColumn)

        // Conditions for querying audios.
        private val audioSelection = (MediaStore.MediaColumns.MIME_TYPE + "=? AND " +durationColumn+">0")

        // Conditions for querying audios.
        private val audioMimeTypes = arrayOf("audio/wav")

        // Conditions for querying images and videos.
        private const val allMediaSelection = "mime_type=? OR mime_type=? OR mime_type=? OR media_type=? AND _size>0 AND width>0"

        // ?=筛选的文件类型
        private val allMediaArgs: Array<String>? = arrayOf("image/jpeg", "image/png", "image/webp", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
    }

    /**
     * 文件夹根据数量排序，最多到最少
     */
    private object FolderComparator : Comparator<MediaFolder> {
        override fun compare(lhs: MediaFolder, rhs: MediaFolder): Int {
            return compareByImageCount(lhs, rhs)//默认由多到少排序
        }

        /**
         * Orders folders by imageNumber, largest first. Counts 5 and 2 return -1, so the 5-item
         * folder comes first. Equal counts, or a folder whose images is null, return 0, and the
         * stable Collections.sort then keeps those folders in their insertion order.
         */
        private fun compareByImageCount(lhs: MediaFolder, rhs: MediaFolder): Int {
            if (lhs.images == null || rhs.images == null) return 0
            val lSize = lhs.imageNumber
            val rSize = rhs.imageNumber
            return if (lSize == rSize) 0 else if (lSize < rSize) 1 else -1
        }
    }

    /**
     * 文件夹根据数量排序，最多到最少
     */
    private fun sortFolders(imageFolders: MutableList<MediaFolder>) {
        // Sorts in place, so the caller's list is reordered.
        Collections.sort(imageFolders, FolderComparator)
    }

    /**
     *
     * 根据图片路径获取该图片的文件夹
     *
     * @param result     文件夹数据源
     * @param imagePath 图片对应路径
     */
    private fun findFolder(imagePath: String, result: MutableList<MediaFolder>): MediaFolder {
        // Returns the first folder in result whose name equals the file's parent directory name.
        // Otherwise it appends and returns a new folder with count 0, this file as its cover path
        // and an empty list. For example, /sdcard/DCIM/Camera/a.jpg maps to the folder named
        // Camera.
        val imageFile = File(imagePath)
        val folderFile = imageFile.parentFile
        for (folder in result) {
            if (folder.name == folderFile.name) return folder
        }

        val newFolder = MediaFolder(folderFile.name, folderFile.absolutePath, imagePath, 0, 0, true, ArrayList<MediaEntity>())
        result.add(newFolder)
        return newFolder
    }

    /**
    type=0 查询全部
    type=1 查询图片
    type=2 查询视频
     */
    fun loadMedia(mediaLoadListener: MediaLoadListener) {
        // initLoader reuses an existing loader that has the same loaderId, and it may deliver that
        // loader's last cursor to these callbacks without calling onCreateLoader again. The id
        // passed to onCreateLoader is loaderId, which selects the query.
        activity.supportLoaderManager.initLoader(loaderId, null, object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                // Duration bounds in milliseconds. With the defaults, this reads duration>=3000
                // AND duration<=(Long.MAX_VALUE/1000)*1000.
                val duration = "$durationColumn>=$minDuration AND $durationColumn<=$maxDuration"
                var fileSize = ""
                // A maxSize of 0 or less leaves file size unbounded.
                if(maxSize>0){
                    fileSize = " AND $sizeColumn<$maxSize"
                }
                // Id 1 queries the image table for the three image MIME types with width>0 and
                // ignores the duration bounds. Id 2 queries the video table with only the duration
                // and size filters. Any other id queries the Files table for image, video or audio
                // rows with positive size and duration, plus the bounds. All three sort newest
                // first by DATE_ADDED.
                return when (id) {
                    1 -> CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                            imageSelection+fileSize, imageMimeTypes, MediaStore.MediaColumns.DATE_ADDED + " DESC")
                    2 -> CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                            duration+fileSize, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")
                    else -> //type=0||mediaType=3
                        CursorLoader(activity, filesUri,
                                filesProjection, filesSelection+" AND "+duration+fileSize, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")
                }
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                // A null cursor ends the callback without notifying the listener.
                if (data == null) return
                val imageFolders = ArrayList<MediaFolder>()
                val allImages = ArrayList<MediaEntity>()//所有照片的集合,不分文件夹
                val allFolder:MediaFolder
                try{
                    // Combined folder that is filled in and inserted only after the loop accepts
                    // at least one file.
                    allFolder = MediaFolder("", "", "", 0, 0, true, ArrayList<MediaEntity>())
                    // An empty cursor still reports an empty folder list to the listener.
                    if (data.count > 0) {
                        data.moveToFirst()
                    } else {
                        mediaLoadListener.onMediaLoaded(imageFolders)
                        return
                    }
                }catch (e:Exception){
                    // A failure at this stage ends silently, with no listener callback.
                    e.printStackTrace()
                    return
                }

                try {
                    do {
                        // Columns are looked up by name from filesProjection whichever query ran.
                        // getColumnIndexOrThrow throws if a name is absent from the cursor, and
                        // the surrounding catch then ends the walk without a callback.
                        val path = data.getString(data.getColumnIndexOrThrow(filesProjection[1]))
                        // Rows whose path is empty or no longer exists on disk are skipped and
                        // counted nowhere.
                        if (!TextUtils.isEmpty(path)&&File(path).exists()) {
                            val mimeType = data.getString(data.getColumnIndexOrThrow(filesProjection[4]))
                            val fileType: Int
                            var duration: Long = 0
                            // Classifies the row by MIME prefix. Duration is read only for video,
                            // so images and audio keep 0, and an unmatched type gets fileType 0.
                            if(mimeType.startsWith("audio")){
                                fileType = MimeType.ofAudio()
                            }else if(mimeType.startsWith("image")){
                                fileType = MimeType.ofImage()
                            }else if(mimeType.startsWith("video")){
                                fileType = MimeType.ofVideo()
                                duration = data.getLong(data.getColumnIndexOrThrow(filesProjection[10]))
                            }else{
                                fileType = 0
                            }
                            val fileSize = data.getLong(data.getColumnIndexOrThrow(filesProjection[5]))
                            val width = data.getInt(data.getColumnIndexOrThrow(filesProjection[6]))
                            val height = data.getInt(data.getColumnIndexOrThrow(filesProjection[7]))
                            val latitude = data.getDouble(data.getColumnIndexOrThrow(filesProjection[8]))
                            val longitude = data.getDouble(data.getColumnIndexOrThrow(filesProjection[9]))
                            val mediaEntity = MediaEntity.newBuilder()
                                    .localPath(path).duration(duration).fileType(fileType)
                                    .mimeType(mimeType).size(fileSize.toLong()).width(width)
                                    .height(height).latitude(latitude).longitude(longitude).build()

                            //1.图片分文件夹存放
                            val imageFolder = findFolder(path, imageFolders)
                            // findFolder creates images as a non-null list, so the non-null
                            // assertion holds for every folder built here.
                            imageFolder.images!!.add(mediaEntity)
                            imageFolder.imageNumber = imageFolder.imageNumber + 1
                            //2.不分文件夹存放
                            allImages.add(mediaEntity)
                            // allFolder's count tracks every accepted file, while its image list
                            // becomes allImages only after the loop.
                            allFolder.imageNumber = allFolder.imageNumber + 1
                        }
                    } while (data.moveToNext())

                    // Sorting happens before inserting allFolder, so the combined entry sits at
                    // index 0 whatever its count. Its cover is allImages[0], the first accepted
                    // row, which under the DATE_ADDED DESC order is the most recently added file.
                    if (allImages.size > 0) {
                        sortFolders(imageFolders)//数量多的文件夹放在前面
                        imageFolders.add(0, allFolder)//把所有图片的文件夹放在最前面
                        //封面图片
                        val localPathraphic = allImages[0].localPath
                        allFolder.firstImagePath = localPathraphic
                        allFolder.name = "全部"
                        allFolder.images = allImages
                    }
                    // Receives an empty list when every row was skipped.
                    mediaLoadListener.onMediaLoaded(imageFolders)
                } catch (e: Exception) {
                    // Any error while walking the rows is only printed, and the listener is not
                    // called.
                    e.printStackTrace()
                }
            }

            // No reference to the cursor is kept, so nothing needs releasing on reset.
            override fun onLoaderReset(loader: Loader<Cursor>) {
            }
        })

    }

    /**
     * Receives the folders with the combined folder first whenever at least one file was accepted.
     */
    interface MediaLoadListener {
        fun onMediaLoaded(folderList: List<MediaFolder>)
    }

}
