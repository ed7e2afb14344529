package cn.sylatec.idxyer.post.biz.academic

import android.support.v7.widget.RecyclerView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * Base for academic feed adapters; subclasses supply items by adapter position.
 */
abstract class AcademicItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: AcademicItemListener? = null
    var updateListener: AcademicUpdateListener? = null

    /**
     * Returns null when no item exists at the position.
     */
    abstract fun getItem(position: Int): AcademicItemBean?

    fun getVideoPlayerId(): Int {
        // Shared id, so callers can find the video player view in any subclass's item layout.
        return R.id.item_video_post_player
    }

    /** The rows come from the presenter; an error only redraws what is left. */
    open fun clearItems() = notifyDataSetChanged()

    //更新卡片
    open fun getItemUpdate(position: Int): AcademicItemBeanUpdate? {
        return null
    }
}
