/*
 * Shows a feed entry made of a title, a text body and one picture. The create factory inflates the
 * row layout, and the constructor looks up the three views and sets up the shared header and
 * footer. Each call to bind runs the base class bind first, then fills the title, content and
 * picture from the AcademicItemBean.
 */
package app.feed.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

/**
 *  @Description:    /item_follow_user_pic_text
 */
class PicTextViewHolder(itemView: View) : AcademicViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val picView: ImageView = itemView.findViewById<ImageView>(R.id.item_follow_pic_iv)

    init {
        initHeader(itemView)
        initFooter(itemView)
    }

    /**
     * A null bean returns after the base bind, so the views keep the text and picture from their
     * last binding.
     */
    override fun bind(bean: AcademicItemBean?) {
        super.bind(bean)
        bean ?: return
        // The title is only written when extra is present; without extra, titleView keeps whatever
        // text it held before.
        if (bean.extra != null) {
            if (bean.extra!!.qualityPost) {
                // A quality post's title is built as a space, the highquality drawable, two
                // spaces, then the converted title.
                SpanBuilder.create(" ").appendImage(R.drawable.highquality).append("  ").append(WebTextUtils.toSpanned(bean.title)).into(titleView)
            } else {
                titleView.text = WebTextUtils.toSpanned(bean.title)
            }
        }
        contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(bean.content))
        // The picture is loaded with rounded corners, passing 4 as the radius.
        picView.loadRound(bean.imageUrl, 4)
    }


    companion object Factory {
        fun create(viewGroup: ViewGroup) =
            PicTextViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_pic_text, viewGroup, false))
    }
}
