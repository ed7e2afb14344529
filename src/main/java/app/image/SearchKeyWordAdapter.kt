package app.image

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Resolves a media uri, such as the one the camera returns, to the path of its file.
 */
object SearchKeyWordAdapter {

    /**
     * A file uri gives its own path; a content uri gives its media DATA column; null when neither is
     * known.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?: return null
        cursor.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) {
                    return it.getString(index)
                }
            }
        }
        return null
    }
}
