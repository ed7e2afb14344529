/*
 * Handles a click on one course card by first sending an analytics event built from the course and
 * its group, then opening the item's scheme URL with the card's location, path and position added
 * as query parameters.
 */
package app.openclass.course

import android.view.View
import app.util2.UrlJumper
import analytics.PageEvent
import cn.sylatec.idxyer.openclass.data.model.CourseInfo
import cn.sylatec.idxyer.openclass.data.model.DataListBean
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean

internal class CourseClickListener(
        private val courseInfo: CourseInfo,
        private val location: Int,
        private val path: String,
        private val holder: CourseViewHolder,
        private val dataBean: DataListBean,
        private val group: OpenClassItemsBean,
        private val list: List<OpenClassItemsBean>,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The two category flags come from manualType: 1 sets is_medical_category and 2 sets
        // is_research_category. Any other value leaves both false.
        PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_home")
                .setObjId(courseInfo.courseId.toString())
                .setObjName(group.name)
                .setExt(mapOf(
                        "classType" to courseInfo.courseType.toString(),
                        "is_recommend" to courseInfo.isRecommend.toString(),
                        "is_medical_category" to (courseInfo.manualType == 1).toString(),
                        "is_research_category" to (courseInfo.manualType == 2).toString(),
                        "url" to (dataBean.url ?: "")
                ))
                .send()
        // Navigation runs after the event is sent. Example: location 8, path P and position 2 give
        // url?location=8&path=P&pos=2.
        UrlJumper.openSchemeUrl(holder.itemView.context, "${dataBean.url}?location=$location&path=$path&pos=$position")
    }
}
