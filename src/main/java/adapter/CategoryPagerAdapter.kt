/*
 * Builds one vertical course-list page per entry of mData for a ViewPager, each page a
 * RecyclerView filled by CourseListAdapter with that page's index. For every page it also wraps
 * the page's LinearLayoutManager in an EventLayoutDelegate and stores it in helpers by index, so
 * callers can fetch it later through getLayoutHelper. The delegate's attach callback sends two
 * exposure events per visible course, with a location code and path label chosen from the page
 * type and the course flags. Its bind callback sends path events when the last row is bound, and
 * any scroll on any page calls the optional listener.
 */
package adapter

import analytics.PageEvent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.widget.vlayout.extend.EventLayoutDelegate
import cn.sylatec.core.widget.vlayout.extend.ViewEventListener
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import kotlinx.android.synthetic.main.item_mainfloor_category_course_list.view.*
import res.R
import app.util2.AppLogger

/**
 * mData gives both the page count and, through each entry's type, the tracking context of each
 * page; a null listener means scrolling triggers nothing.
 */
class CategoryPagerAdapter(
    private val mData: List<OpenClassItemsBean>,
    private val listener: (() -> Unit)?
) : PagerAdapter() {

    //保留layout helper
    private val helpers = SparseArray<EventLayoutDelegate>()

    /**
     * Inflates with attachToRoot false, then adds the view itself and returns it, so the returned
     * object is the view that isViewFromObject compares against.
     */
    override fun instantiateItem(container: ViewGroup, index: Int): Any {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.item_mainfloor_category_course_list, container, false)
        val layoutManager = LinearLayoutManager(container.context)
        view.rv_category_course_list.layoutManager = layoutManager
        // The adapter receives the whole list plus the index and picks this page's courses itself.
        val adapter = CourseListAdapter(
            mData,
            index
        )
        view.rv_category_course_list.adapter = adapter
        // Called on every scroll callback, not only when a scroll ends.
        view.rv_category_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                listener?.invoke()
            }
        })
        val helper = EventLayoutDelegate(layoutManager, object : ViewEventListener {
            override fun onViewAttached(view: View) {
                // Adapter position of the row just attached; the same number is sent as pos in
                // both events.
                val position = layoutManager.getPosition(view)
                AppLogger.debug("onAppearing++++", layoutManager.getPosition(view).toString())
                // If the adapter returns no item or no courseInfo for this position, the run block
                // is skipped and nothing is tracked.
                val data = adapter.getCourseItem(position)
                data?.courseInfo?.run {
                    // Defaults apply when no branch matches. Page type wins over course flags: a
                    // type 4 page gives location 8 even for a recommended course, and on other
                    // pages isRecommend is checked before manualType, so manualType 1 yields 34
                    // only when isRecommend is false.
                    var location = 31
                    var locationStr = "首页-为你推荐运营位"
                    if (mData[index].type == 3) {
                        location = 7
                        locationStr = "首页-临床学院list"
                    } else if (mData[index].type == 4) {
                        location = 8
                        locationStr = "首页-科研学院list"
                    } else if (mData[index].type == 5) {
                        location = 9
                        locationStr = "首页-医考学院list"
                    } else if (isRecommend) {
                        location = 32
                        locationStr = "首页-为你推荐推荐位"
                    } else if (manualType == 1) {
                        location = 34
                        locationStr = "首页-为你推荐医考位"
                    } else if (manualType == 2) {
                        location = 36
                        locationStr = "首页-为你推荐科研位"
                    }
                    // First event uses the course id as its id and carries classType, the location
                    // code and pos.
                    PageEvent.newBuilder("app_e_openclass_expose", "").setId(
                        courseId.toString()
                    ).setParams(
                        mapOf(
                            "classType" to courseType,
                            "location" to location,
                            "pos" to position
                        )
                    ).track()
                    // Second event sends the path label instead of the code, with the course id as
                    // classid inside params.
                    PageEvent.newBuilder("app_e_openclass_expose_path", "")
                        .setParams(
                            mapOf(
                                "path" to locationStr,
                                "classType" to courseType,
                                "classid" to courseId,
                                "pos" to position
                            )
                        ).track()
                }
            }

            override fun onViewBound(view: View) {
                AppLogger.debug("onAppeared++++", layoutManager.getPosition(view).toString())
                // Only the last row triggers these events: with 5 items, only binding position 4
                // does, each time this callback reports it.
                if (layoutManager.getPosition(view) == adapter.itemCount - 1) {
                    if (mData[index].type != 10) {
                        // Any type other than 3, 4 or 10 falls to the else label, type 5 included.
                        val path = when (mData[index].type) {
                            3 -> {
                                "首页-查看临床课程"
                            }
                            4 -> {
                                "首页-查看科研课程"
                            }
                            else -> {
                                "首页-查看医考课程"
                            }
                        }

                        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                            .setParams(
                                mapOf("path" to path)
                            ).track()
                    } else {
                        // A type 10 page sends three separate path events, one per label.
                        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                            .setParams(
                                mapOf(
                                    "path" to "首页-底部临床学院button",
                                )
                            ).track()
                        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                            .setParams(
                                mapOf(
                                    "path" to "首页-底部科研学院button",
                                )
                            ).track()
                        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                            .setParams(
                                mapOf(
                                    "path" to "首页-底部医考学院button",
                                )
                            ).track()
                    }
                }
            }

            // Detach and unbind trigger no tracking and are left empty.
            override fun onViewDetached(view: View) {

            }

            override fun onViewUnbound(view: View) {

            }

        })

        // Stored before the page view is added, so getLayoutHelper(index) returns it as soon as
        // this method returns.
        helpers.put(index, helper)
        container.addView(view)
        return view
    }

    override fun getCount() = mData?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Removes only the view; the helper stored for that position stays in helpers.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Title is the entry's name; position must lie within mData.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mData[position].name
    }

    fun getLayoutHelper(index: Int) = helpers[index]

    /**
     * Returns the same type field that drives the event choices above.
     */
    fun getTypeAt(position: Int) = mData[position].type
}
