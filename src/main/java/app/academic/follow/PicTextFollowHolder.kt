/*
 * Row holder for a followed image-and-text post. Its init sets up both shared bars, and on bind it
 * lets the base fill the user and stats bars before setting the title, the body summary with
 * whitespace stripped, and the cover image from the same item.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * 关注tab图文帖子的ViewHolder
 *
 * * 带点赞
 * * 带评论
 * * 带图片
 */
class PicTextFollowHolder(itemView: View) :
        BaseAcademicViewHolder(itemView) {

    /**
     * This block runs after the base constructor and before the view lookups below, so both base
     * holders exist before any bindItem call.
     */
    init {
        // init userHolder and statsHolder
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val picView: ImageView = itemView.findViewById<ImageView>(R.id.item_follow_pic_iv)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item?.apply {
            titleView.text = WebTextUtils.toSpanned(title)
            // Whitespace is stripped before the body is converted to spanned text.
            contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(appSimpleBody))
            picView.loadRound(coverPic, 4)
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): PicTextFollowHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_follow_interested_in_user_pic_text, viewGroup, false)
            return PicTextFollowHolder(view)
        }
    }

}
