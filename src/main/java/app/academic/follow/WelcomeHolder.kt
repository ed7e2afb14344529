/*
 * Inflates the welcome row and fills its title with two string resources joined by SpanBuilder,
 * with bold applied in the chain.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.SpanBuilder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class WelcomeHolder(itemView: View) : AcademicItemHolder2(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.item_welcome_title_tv)

    companion object Factory {
        fun create(viewGroup: ViewGroup): WelcomeHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_welcome_new, viewGroup, false)
            return WelcomeHolder(view)
        }
    }

    /**
     * The bean is ignored, so every bind writes the same text.
     */
    override fun bindItem(bean: AcademicItemBean?) {
        SpanBuilder.create(itemView.context.getString(R.string.academic_welcome_newer_start))
            .append(itemView.context.getString(R.string.academic_welcome_newer_end))
            .bold()
            .into(titleView)
    }
}
