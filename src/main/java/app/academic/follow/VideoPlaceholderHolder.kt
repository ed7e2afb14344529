/*
 * An empty placeholder row in the video category list. Its only behavior is to report its own
 * layout position to an AcademicVideoListener through onPositionRemoved.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.videolist.AcademicVideoListener

class VideoPlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var videoListListener: AcademicVideoListener? = null

    protected fun getCallback(): AcademicVideoListener? = videoListListener

    fun setCallback(listener: AcademicVideoListener?) {
        this.videoListListener = listener
    }

    /**
     * The report is posted to run after the current pass, so layoutPosition is read then. The
     * callback is also read at that time, and if none is set, nothing is reported.
     */
    fun notifyLayoutPosition() {
        itemView.post {
            getCallback()?.onPositionRemoved(layoutPosition)
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): VideoPlaceholderHolder =
                VideoPlaceholderHolder(LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_video_category_place_holder, viewGroup, false))
    }
}
