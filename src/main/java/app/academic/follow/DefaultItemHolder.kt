/*
 * Binds a plain academic item row: the title is shown as given, while the content has HTML breaks
 * trimmed and image tags removed before emotion-text rendering.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.EmotionTextHelper
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class DefaultItemHolder(itemView: View) : AcademicItemHolder2(itemView) {

    override fun bindItem(item: AcademicItemBean?) {

        item?.let {
            val title = itemView.findViewById<TextView>(R.id.item_default_title_tv)
            title.text = it.title

            val content = WebTextUtils.trimHtmlBreaks(it.content)
            // Image tags directly followed by "<br />" are removed together with the break, so no
            // empty line is left behind. For example, "a<img src=x><br />b" becomes "ab". The next
            // pass then removes any image tags that are left.
            val content1 = Regex("<img[^>]+><br />").replace(content, "")
            val content2 = Regex("<img[^>]+>").replace(content1, "")

            val desc = itemView.findViewById<TextView>(R.id.item_default_content_tv)
            EmotionTextHelper.setEmotionText(itemView.context, desc, content2)
        }

    }


    companion object Creator {

        fun create(parent: ViewGroup): DefaultItemHolder {
            return DefaultItemHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_default, parent, false)
            )
        }

    }


}
