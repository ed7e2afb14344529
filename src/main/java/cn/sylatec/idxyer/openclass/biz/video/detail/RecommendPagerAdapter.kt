/*
 * Splits a course list into pages of three, each page being an inflated list whose RecyclerView is
 * driven by a CourseListAdapter for that slice. Page views are created on demand, added to the
 * container and used directly as the page key.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.idxyer.openclass.data.model.CourseList
import kotlinx.android.synthetic.main.item_recommend_course_list.view.*
import res.R

class RecommendPagerAdapter(
    private val context: Context,
    private val courseList: List<CourseList>,
    private val classId: Int,
    private val classType: Int
) : PagerAdapter() {


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_recommend_course_list, null)
        view.rv_recommend_course.run {
            layoutManager = LinearLayoutManagerWrapper(this@RecommendPagerAdapter.context)
        }
        // three courses per page
        val courseSubList: List<CourseList> = try {
            // Full pages take three items and the last page takes the remainder; with 7 courses,
            // count is 3 and page 2 gets indices 6 until 7.
            if (position < count - 1) {
                courseList.subList(position * 3, (position + 1) * 3)
            } else {
                courseList.subList(position * 3, courseList.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
        view.rv_recommend_course.adapter = CourseListAdapter(courseSubList, classId, classType)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return if (courseList.isNotEmpty()) {
            // 7 courses give ceil(2.33) = 3 pages.
            Math.ceil(courseList.size / 3.0).toInt()
        } else {
            0
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
