/*
 * When clicked, opens the "nativejump/gallery" route with a single-image array under "key_images"
 * and a start index of 0 under "key_position".
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.os.Bundle
import android.view.View
import router.Router

internal class ImagePreviewClickListener(
        private val imageUrl: String,
        private val activity: CourseNotesEditActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val bundle = Bundle()
        bundle.putStringArray("key_images", arrayOf(imageUrl))
        bundle.putInt("key_position", 0)
        Router.getInstance().build(activity, "nativejump/gallery")
                .withBundle(bundle)
                .navigate()
    }

}
