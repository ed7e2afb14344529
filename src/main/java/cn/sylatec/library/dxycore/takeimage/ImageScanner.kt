/*
 * Scans the external MediaStore images and caches them in two lists shared by the whole process: a
 * flat list of every image with a size above zero, and a list of albums grouped by bucket name.
 * getAlbums and getImages run the scan only while their own list is empty and otherwise return the
 * cached lists, so clearCache must be called before a rescan can see new photos. After a scan the
 * first album is an all-images album whose images list is the same object as the flat list, and
 * every album is sorted by selectionOrder. It also makes the round drawable used for selection
 * badges.
 */
package cn.sylatec.library.dxycore.takeimage

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.provider.MediaStore
import android.text.TextUtils
import kotlin.collections.sort

/**
 * 扫描手机中的图片
 */
object ImageScanner {

    /** 所有图片  */
    private val images = ArrayList<ImageItem>()
    /** 所有图片按相册分组  */
    private val albums = ArrayList<ImageAlbum>()

    /**
     * Returns a new oval ShapeDrawable filled with the given colour; with no intrinsic size, it
     * fills the bounds of the view it is set on.
     */
    fun createCircleDrawable(color: Int): Drawable {
        val circleDrawable = ShapeDrawable(OvalShape())
        circleDrawable.paint.color = color
        return circleDrawable
    }

    /**
     * 获取执行按扫描后相册列表
     */
    fun getAlbums(context: Context): List<ImageAlbum> {
        // Checks albums rather than images; the scan always adds the all-images album, so once a
        // scan has completed this list is no longer empty.
        if (albums.size == 0) {
            scanMediaStore(context)
        }
        return albums
    }

    /**
     * 获取执行按扫描后图片列表
     */
    fun getImages(context: Context): List<ImageItem> {
        // One scan fills both lists together, so this call also fills albums.
        if (images.size == 0) {
            scanMediaStore(context)
        }
        return images
    }

    /**
     * 扫描系统相册
     */
    private fun scanMediaStore(context: Context) {
        val projection = arrayOf(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID)
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Rows come sorted by _ID ascending, and the later sort by selectionOrder keeps that
        // order, because every order is 0 after a fresh scan and the list sort is stable.
        val cursor = context.contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns._ID)
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        // Column indexes are looked up once from the projection; only the bucket
                        // index is checked against -1, and an image without a bucket name stays in
                        // the flat list but joins no named album.
                        val bucketDataIndex = cursor.getColumnIndex(projection[0])
                        val sizeDataIndex = cursor.getColumnIndex(projection[1])
                        val widthDataIndex = cursor.getColumnIndex(projection[2])
                        val heightDataIndex = cursor.getColumnIndex(projection[3])
                        val pathDataIndex = cursor.getColumnIndex(projection[4])
                        val idDataIndex = cursor.getColumnIndex(projection[5])
                        val folderNames = ArrayList<String>()
                        do {
                            val size = cursor.getLong(sizeDataIndex)
                            // Rows with size 0 are skipped and appear in no list.
                            if (size > 0L) {
                                val width = cursor.getLong(widthDataIndex)
                                val height = cursor.getLong(heightDataIndex)
                                val path = cursor.getString(pathDataIndex)
                                val id = cursor.getLong(idDataIndex)
                                val bucketName: String? = if (bucketDataIndex != -1) cursor.getString(bucketDataIndex) else null

                                val imageItem = ImageItem()
                                imageItem.imageId = id
                                imageItem.path = path
                                imageItem.width = width
                                imageItem.height = height
                                if (null != bucketName) {
                                    imageItem.bucketName = bucketName
                                }
                                images.add(imageItem)
                                if (bucketName != null) {
                                    // 如果存在该文件夹，则把图片加入该文件夹列表目录，否则新建一个文件夹并加入图片
                                    if (folderNames.contains(bucketName)) {
                                        for (album in albums) {
                                            if (TextUtils.equals(album.folderName, bucketName)) {
                                                album.images.add(imageItem)
                                                break
                                            }
                                        }
                                    } else {
                                        val imageAlbum = ImageAlbum()
                                        imageAlbum.folderName = bucketName
                                        imageAlbum.title = bucketName
                                        imageAlbum.images.add(imageItem)
                                        albums.add(imageAlbum)
                                        folderNames.add(bucketName)
                                    }
                                }
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }
            // The all-images album is inserted at index 0, so AlbumAdapter lists it first; it is
            // added even when the cursor is null or has no rows.
            val imageAlbum = ImageAlbum()
            imageAlbum.title = "全部"
            imageAlbum.images = images
            albums.add(0, imageAlbum)
            sortAlbumImages()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed on every exit from the try block.
            cursor?.close()
        }


    }

    /**
     * 对每个相册的图片排序
     */
    private fun sortAlbumImages() {
        for (album in albums) {
            // Sorts by ImageItem.compareTo, that is by selectionOrder; the all-images album shares
            // its list with images, so this also sorts the flat list.
            album.images.sort()
        }
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        // The next getAlbums or getImages call then runs a full rescan.
        albums.clear()
        images.clear()
    }
}
