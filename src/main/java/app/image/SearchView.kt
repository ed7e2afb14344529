package app.image

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

/**
 * Builds the intent that opens the camera to record a video; the result comes back with the
 * recorded video's uri as the intent data.
 */
class SearchView private constructor(private val activity: Activity) {

    fun buildIntent(): Intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

    companion object {
        @JvmStatic
        fun from(activity: Activity) = SearchView(activity)
    }
}
