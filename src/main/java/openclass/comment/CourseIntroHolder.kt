/*
 * Binds the course introduction row: a web view showing the intro rich text, a lecturer list with
 * an expand toggle, and a pager of recommended courses with dot indicators, all read from
 * VideoDetailPresenter. Two flags keep each section from binding twice, so repeated binds don't
 * add views again. The loaded page drives the web view through CourseIntroBridge: it fetches data
 * with pageInit, which buildDetailJson answers, and reports its height with renderFinish, which
 * resizes the web view.
 */
package openclass.comment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import app.application.R
import app.hybrid.CodePushManager
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.SpanBuilder
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.biz.video.detail.RecommendPagerAdapter
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailPresenter
import cn.sylatec.idxyer.openclass.data.model.Lecturer
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import app.jsbridge.JsBridge
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsCallback
import analytics.PageEvent
import kotlinx.android.synthetic.main.item_course_introduction.view.*
import kotlinx.android.synthetic.main.subitem_teacher_introduction.view.*
import org.json.JSONArray
import org.json.JSONObject

class CourseIntroHolder(itemView: View, val recyclerView: RecyclerView) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set before courseDetail is checked, so if the detail is null on the first bind, later binds
     * do not bind the detail section.
     */
    private var detailBound: Boolean = false
    /**
     * Set only after a non-empty course list is bound, so binds made before the list arrives leave
     * this section for a later bind.
     */
    private var recommendBound: Boolean = false
    fun bind(presenter: VideoDetailPresenter) {
        if (!detailBound) {
            detailBound = true
            val detail = presenter.courseDetail
            detail?.let {
                if (!it.intro.isNullOrBlank()) {
                    itemView.wb_course_intro.settings.javaScriptEnabled = true
                    itemView.wb_course_intro.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                    itemView.wb_course_intro.settings?.defaultTextEncodingName = "UTF-8"
                    itemView.wb_course_intro.settings.mixedContentMode = 0
                    val courseIntroBridge = CourseIntroBridge(presenter)
                    // The bridge is installed before loadUrl so the page's pageInit and
                    // renderFinish calls reach CourseIntroBridge.
                    JsBridge(itemView.wb_course_intro, JsBridgeChromeClient("DXYJSBridge"), courseIntroBridge).install()
                    // The page comes from the CodePushManager bundle, not from the intro string;
                    // the intro reaches the page through pageInit.
                    itemView.wb_course_intro.loadUrl(CodePushManager.getBundleUrl("classRichText.html"))
                }
                // The lecturer block shows only if the list is non-empty and its first lecturer
                // has a non-blank name; otherwise it is hidden.
                if (it.lecturers != null && !it.lecturers.isEmpty() && !it.lecturers[0].name.isNullOrBlank()) {
                    visible(itemView.item_teacher_list)
                    val lecturers: List<Lecturer>? = it.lecturers
                    val lecturerCount = lecturers!!.size
                    // The click listener below captures this local, so the expanded state starts
                    // as collapsed each time the detail section is bound.
                    var extended = false
                    // The first two lecturers go into the visible list and the rest go into a
                    // hidden container; for example, 5 lecturers give 2 shown and 3 behind the
                    // toggle, which appears only when there are more than 2.
                    for (i in 0 until lecturerCount) {
                        if (i < 2) {
                            itemView.item_teacher_intro_list.addView(createLecturerView(lecturers, i))
                            if (lecturers.size > 2 && i == 1) {
                                visible(itemView.ll_expand_all_teachers)
                            }
                        } else {
                            gone(itemView.item_teacher_intro_list_more)
                            itemView.item_teacher_intro_list_more.addView(createLecturerView(lecturers, i))
                        }
                    }

                    // Each click flips the extra lecturers between shown and hidden and swaps the
                    // button label.
                    itemView.ll_expand_all_teachers.setOnClickListener(View.OnClickListener {
                        extended = !extended
                        if (!extended) {
                            gone(itemView.item_teacher_intro_list_more)
                            itemView.tv_expand_all_teachers.text = "全部讲师"
                            // On collapse, scrolls the list by the first visible child's top plus
                            // the web view height; for example, a top of -300 and a web view of
                            // 800 px scroll by 500 px. Nothing scrolls if no child is visible.
                            val view = recyclerView.getChildAt(0)
                            view?.run {
                                recyclerView.scrollBy(0, this.top + itemView.wb_course_intro.height)
                            }
                        } else {
                            visible(itemView.item_teacher_intro_list_more)
                            itemView.tv_expand_all_teachers.text = "收起"
                        }
                    })
                    return
                } else {
                    gone(itemView.item_teacher_list)
                }
            }
        }
        if (!recommendBound) {
            presenter.courseList?.run {
                if (isNotEmpty()) {
                    recommendBound = true
                    val adapter = RecommendPagerAdapter(itemView.context, presenter.courseList, presenter.courseId, presenter.courseType)
                    itemView.vp_recommend_course.adapter = adapter
                    // Holds one indicator ImageView per page, in page order, and is handed to
                    // DotIndicatorListener.
                    val onPageChangeListener: ArrayList<ImageView> = ArrayList()
                    // There is one dot per three courses, rounded up, so 7 courses give ceil(7/3)
                    // = 3 dots.
                    val count = Math.ceil((presenter.courseList.size.toDouble()) / 3).toInt()
                    val m = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_2_5)
                    // Dots are built only for more than three courses; otherwise the list stays
                    // empty and the row is hidden.
                    if (presenter.courseList.size > 3) {
                        itemView.ll_recommend_course_divider.removeAllViews()
                        for (i in 0 until count) {
                            val imageView = ImageView(itemView.context)
                            imageView.setImageResource(R.drawable.bg_e6e6e6_corners_two)
                            onPageChangeListener.add(imageView)
                            val layoutParams = LinearLayout.LayoutParams(
                                    itemView.context.resources.getDimensionPixelSize(R.dimen.dp_32),
                                    itemView.context.resources.getDimensionPixelSize(R.dimen.dp_3))
                            layoutParams.leftMargin = m
                            layoutParams.rightMargin = m
                            itemView.ll_recommend_course_divider.addView(imageView, layoutParams)
                        }
                        // The first page starts out selected, so its dot is highlighted before any
                        // page change.
                        onPageChangeListener[0].setImageResource(R.drawable.bg_7c5dc7_corners_two)
                        visible(itemView.ll_recommend_course_divider)
                    } else {
                        gone(itemView.ll_recommend_course_divider)
                    }
                    itemView.vp_recommend_course.addOnPageChangeListener(DotIndicatorListener(onPageChangeListener))
                    // Posts a layout request to run after the current pass, so the pager is
                    // measured again once its adapter is set.
                    itemView.vp_recommend_course?.post(Runnable {
                        itemView.vp_recommend_course?.requestLayout()
                    })
                    visible(itemView.ll_recommend_course)
                    // Logs one exposure event per recommended course; recommendBound keeps this
                    // from repeating on later binds.
                    for (course in this) {
                        PageEvent.newBuilder("app_e_openclass_expose", "")
                                .setCourseId(course.courseId.toString())
                                .setParams(mapOf(Pair("classType", course.courseType), Pair("location", 29)))
                                .track()

                    }
                }
            }
        }

    }

    /**
     * Builds the pageInit payload: the intro plus a templateInfo array whose templates each carry
     * id, tagName, title, content and a sub array of id, title and content. templateInfo is always
     * present, and it is empty for a null detail or null templateInfo; a null sub gives an empty
     * sub array.
     */
    private fun buildDetailJson(detail: VideoCourseDetail?): JSONObject {
        val jsonObject = JSONObject()
        val templateArray = JSONArray()
        detail?.run {
            jsonObject.put("intro", this.intro)
            this.templateInfo?.let {
                for (template in it) {
                    val tmp = JSONObject()
                    with(tmp) {
                        put("id", template.id)
                        put("tagName", template.tagName)
                        put("title", template.title)
                        put("content", template.content)
                    }
                    val subArray = JSONArray()
                    template.sub?.let {
                        for (sub in it) {
                            val subJSON = JSONObject()
                            with(subJSON) {
                                put("id", sub.id)
                                put("title", sub.title)
                                put("content", sub.content)
                            }
                            subArray.put(subJSON)
                        }
                    }
                    tmp.put("sub", subArray)
                    templateArray.put(tmp)
                }
            }
        }
        jsonObject.put("templateInfo", templateArray)
        return jsonObject
    }

    /**
     * Inflates one lecturer row using itemView for layout params without attaching it, so the
     * caller picks the container. Name, title and intro are set only when non-empty.
     */
    private fun createLecturerView(lecturers: List<Lecturer>?, i: Int): View {
        val teacherView = LayoutInflater.from(itemView.context).inflate(
                R.layout.subitem_teacher_introduction,
                itemView as ViewGroup, false)
        if (lecturers != null) {
            with(lecturers[i]) {
                if (!this.name.isNullOrEmpty()) {
                    SpanBuilder.create("").append(this.name + "  ").into(teacherView.txt_teacher_name)
                }
                loadCircle(teacherView.img_teacher_avatar, this.avatar)
                if (!this.title.isNullOrEmpty()) {
                    teacherView.txt_teacher_department.text = this.title
                }
                if (!this.intro.isNullOrEmpty()) {
                    teacherView.ftxt_teacher_intro.text = this.intro

                }
                // Only the last lecturer of the whole list hides its bottom view, even when that
                // row sits in the hidden container.
                if (i == lecturers.size - 1) {
                    gone(teacherView.v_bottom_teacher_intro)
                }
            }
        }
        return teacherView
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches the holder's view
     * itself.
     */
    companion object IntroHolderFactory {
        fun createViewHolder(parent: ViewGroup?, recyclerView: RecyclerView): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_course_introduction, parent, false)
            return CourseIntroHolder(view, recyclerView)
        }
    }

    inner class CourseIntroBridge(private val presenter: VideoDetailPresenter) : JsBridgeHandler() {
        override fun handleCall(handlerName: String?, params: JSONObject?, callback: JsCallback?) {
            when (handlerName) {
                "pageInit" -> {
                    if (callback != null) {
                        val jsonObject = JSONObject()
                        jsonObject.put("data", buildDetailJson(presenter.courseDetail))
                        callback.callback(jsonObject)
                    }
                }
                "renderFinish" -> {
                    // Resize the web view to the height reported by the page
                    params?.run {
                        // Assumes the web view's parent is a LinearLayout. getInt throws a
                        // JSONException if params has no integer height.
                        val layoutParams = itemView.wb_course_intro?.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height = params.getInt("height")
                        itemView.wb_course_intro.layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
