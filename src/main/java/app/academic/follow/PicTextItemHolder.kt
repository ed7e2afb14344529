/*
 * Row holder for a followed user's post with a title, a text body and a cover image. It turns on
 * both shared helpers, lets the base class bind the header and stats, then fills its own three
 * views.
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

class PicTextItemHolder(itemView: View) : AcademicItemViewHolder(itemView) {

    /**
     * Runs before the view fields below are initialised, because Kotlin runs initialisers in
     * declaration order; the helpers need only itemView.
     */
    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val coverView: ImageView = itemView.findViewById<ImageView>(R.id.item_follow_pic_iv)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item?.let {
            titleView.text = WebTextUtils.toSpanned(item.title)
            // Whitespace is stripped from the short body before it is turned into styled text.
            contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(item.appSimpleBody))
            coverView.loadRound(item.coverPic, 4)
        }
    }

    companion object Factory {
        fun create(viewGroup: ViewGroup): PicTextItemHolder {
            return PicTextItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_pic_text, viewGroup, false))
        }
    }
}
