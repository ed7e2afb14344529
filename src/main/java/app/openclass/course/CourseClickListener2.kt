/*
 * Handles a tap on a course row by sending a click event, then opening the bean's URL through
 * UrlJumper. The event carries the course id, type and recommend flag, plus two "true"/"false"
 * strings derived from manualType being 1 or 2. The location, path and pos computed at bind time
 * are appended to the URL as query parameters.
 */
package app.openclass.course

import analytics.PageEvent
import android.view.View
import app.util2.UrlJumper
import cn.sylatec.idxyer.openclass.data.model.CourseInfo
import cn.sylatec.idxyer.openclass.data.model.DataListBean

internal class CourseClickListener2(
        private val info: CourseInfo,
        private val location: Int,
        private val path: String,
        private val holder: CourseViewHolder2,
        private val bean: DataListBean,
        private val type: Int,
        private val pos: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_home")
                .setObjectId(info.courseId.toString())
                .setObjectName(if (type == 2) "" else "")
                .setExtras(mapOf(
                        "classType" to info.courseType,
                        "is_recommend" to info.isRecommend,
                        "is_medical_category" to (info.manualType == 1).toString(),
                        "is_research_category" to (info.manualType == 2).toString(),
                        "pos" to pos)
                ).send()

        // The query is appended after a literal "?". For example, a URL U with location 6, an
        // empty path and pos 2 becomes U?location=6&path=&pos=2.
        UrlJumper.openSchemeUrl(holder.itemView.context, bean.url + "?location=" + location + "&path=" + path + "&pos=" + pos)
    }
}
