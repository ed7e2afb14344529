/*
 * Binds one operation event into a recommendation list row: a title, an intro with a colored HTML
 * label in front, and a rounded image. Taps on the row and on the close icon go to the attached
 * AcademicItemListener. Binding also logs an open-class exposure event and tags the event's URL.
 * setPresenter may come before or after bindEvent, because the click lambdas read the presenter
 * only when tapped.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.util.loadRound
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.post.data.model.OperationEvent

class CircleEventHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(viewGroup: ViewGroup): CircleEventHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_normal_event, viewGroup, false)
            return CircleEventHolder(view)
        }
    }

    private var presenter: AcademicItemListener? = null

    fun bindEvent(event: OperationEvent) {
        val titleView = itemView.findViewById<TextView>(R.id.post_academic_circle_event_title)
        titleView.text = event.title
        // The label is wrapped in a font tag so that WebTextUtils.toSpanned renders it in its own
        // color ahead of the plain intro text.
        val tip = "<font color= #f89d4a >精选</font> " + event.intro
        val tipView = itemView.findViewById<TextView>(R.id.post_academic_circle_event_tip)
        tipView.text = WebTextUtils.toSpanned(tip)

        val imageView = itemView.findViewById<ImageView>(R.id.post_academic_circle_event_image)
        imageView.loadRound(event.image, radius = 2)

        itemView.setOnClickListener {
            presenter?.onLoginRequired()
        }
        itemView.findViewById<ImageView>(R.id.post_academic_circle_event_close).setOnClickListener {
            presenter?.onShareClick()
        }

        //公开课曝光统计
        val classType = UrlMatcher.getContentType(event.url)
        // Only a positive content type from UrlMatcher sends the exposure event and tags the URL.
        // For any other value the event is left as it is.
        if (classType > 0) {
            val contentId = UrlMatcher.getContentId(event.url)
            PageEvent.newBuilder("app_e_openclass_expose", "").objectId(contentId).extras(mapOf(
                    "classType" to classType,
                    "location" to 22
            )).send()
            // This changes the shared event object, so later readers of its url get the location
            // parameter. The separator depends on whether a query already exists: x/y becomes
            // x/y?location=22, and x/y?a=1 becomes x/y?a=1&location=22.
            event.url = event.url + (if (event.url.contains("?")) "&" else "?") + "location=22"
        }
    }

    fun setPresenter(listener: AcademicItemListener?) {
        presenter = listener
    }
}
