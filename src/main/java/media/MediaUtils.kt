package media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.helper.BitmapUtils
import cn.sylatec.library.compressor.model.MediaEntity
import cn.sylatec.library.compressor.model.MimeType
import java.io.File

/**
 * Builds the MediaEntity of a video picked by its local path, and the cover image the editor shows
 * for it.
 */
object MediaUtils {

    /**
     * Reads size and mime type from the file and, where the platform can read the video, its
     * duration, width and height.
     */
    @JvmStatic
    fun fromPath(path: String): MediaEntity {
        val file = File(path)
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.name)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "video/mp4"
        var duration = 0L
        var width = 0
        var height = 0
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return MediaEntity.newBuilder()
                .localPath(path)
                .mimeType(mimeType)
                .fileType(if (mimeType.startsWith("image")) MimeType.ofImage() else MimeType.ofVideo())
                .size(file.length())
                .duration(duration)
                .width(width)
                .height(height)
                .build()
    }

    /**
     * Saves the video's first frame as a jpeg in the cache dir and returns its path; an image, or a
     * video whose frame cannot be read, is its own cover.
     */
    @JvmStatic
    fun getThumbnailPath(context: Context, path: String): String {
        val bitmap: Bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                ?: return path
        val target = File(context.cacheDir, "thumb_" + Math.abs(path.hashCode()) + ".jpg").absolutePath
        return if (BitmapUtils.saveAsJpeg(bitmap, target) > 0) target else path
    }
}
