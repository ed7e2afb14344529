/*
 * Handles a tap on a compilation row. It first sends a hot-topic tracking event with the
 * compilation's id and name, then routes to the native course list with the compilation's title,
 * id, an empty path and the row position.
 */
package app.openclass.course

import analytics.PageEvent
import android.view.View
import cn.sylatec.idxyer.openclass.data.model.CourseCompilationInfo
import router.Router

class CompilationClickListener(
        private val info: CourseCompilationInfo,
        private val holder: CompilationViewHolder,
        private val pos: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        PageEvent.newBuilder("app_e_openclass_hot_topic", "app_p_openclass_home")
                .setObjectId(info.id.toString())
                .setObjectName(info.compilationName)
                .send()

        // Navigation starts only after the tracking event has been sent.
        Router.getInstance()
                .build(holder.itemView.context, "nativejump/courseList")
                .withParam("title", info.compilationName)
                .withParam("compilationId", info.id)
                .withParam("path", "")
                .withParam("pos", pos)
                .navigate()
    }
}
