package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.DialogInterface
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.error.ApiError
import cn.sylatec.core.widget.TabIndicatorDrawable
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import app.util2.DensityUtils
import app.util2.ToastUtils2
import app.download2.DownloadNotificationListener
import kotlinx.android.synthetic.main.activity_video_detail.*
import app.offline.DownloadManager
import offline.VideosManager
import openclass.R
import app.util.gone
import app.util.visible

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback, CourseDetailView, CommentCallback {



    private var chapterAdapter: CourseCatalogAdapter? = null

    private var isLoginRequired = false

    private var playCache: LocalCacheServer? = null

    private var networkReceiver: NetworkReceiver? = null

    private val tabTitles = arrayOf("课程介绍", "课程目录", "评价", "常见问题")

    companion object

    private fun setupViews2() {

        chapterAdapter = CourseCatalogAdapter(mPresenter)
        chapterAdapter?.setEnabled(true)
        val layoutManager1 = LinearLayoutManager(this)
        rv_course_info.layoutManager = layoutManager1
        rv_course_info.adapter = chapterAdapter
        chapterAdapter?.setRecyclerView(rv_course_info)

        // Item animations are turned off here.
        rv_course_info.itemAnimator?.setChangeDuration(0)

        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[0]))
        // The catalog tab is added only when courseType is 2, so tab indexes and tabCount change
        // with the course type. This is why the scroll code counts tabs from the end.
        if (mPresenter.courseType == 2) tab_detail.addTab(tab_detail.newTab().setText(tabTitles[1]))
        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[2]))
        tab_detail.addTab(tab_detail.newTab().setText(tabTitles[3]))
        val selectedTab = tab_detail.getTabAt(0)
        selectedTab?.select()

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val vGroup = tab_detail.getChildAt(0)
        // The indicator is drawn on the tab strip's first child, which holds the tab views. The
        // sizes are in dp converted to pixels.
        val tabViewMinWidth = DensityUtils.dp2px(this, 30f)
        val skinWidth = DensityUtils.dp2px(this, 2f)
        val skinHeight = DensityUtils.dp2px(this, 1f)
        val indicatorDrawable = TabIndicatorDrawable(tabViewMinWidth, skinWidth, skinHeight, vGroup)
        vGroup.background = indicatorDrawable

        tab_detail.addOnTabSelectedListener(tabSelectedListener)
        var rollTo = false
        rv_course_info.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastVisiblePosition = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var section = tab_detail.selectedTabPosition
                // The event for the first tab is sent once per setup, on the first scroll callback
                // while tab 0 is selected; rollTo then blocks any repeat.
                if (section == 0 && !rollTo) {
                    PageEvent
                            .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                            .setObjId(mPresenter?.courseId.toString())
                            .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[0]))
                            .send()
                    rollTo = true
                }
                if (dy != 0) {
                    val position = layoutManager1.findFirstVisibleItemPosition()
                    if (lastVisiblePosition != position) {
                        val adapter = rv_course_info.adapter
                        if (adapter != null) {
                            // Tab selections made here follow the scroll position, so the listener
                            // is detached first; otherwise selecting a tab would scroll the list
                            // back and fight the user's own scroll. It is re-added below once the
                            // selection is updated.
                            tab_detail.removeOnTabSelectedListener(tabSelectedListener)
                            // Sections map to tabs from the end of the list: the last item is the
                            // last tab and the second-to-last item is the tab before it. With four
                            // tabs and 10 items, position 9 selects tab 3 and position 8 selects
                            // tab 2.
                            if (position == adapter.itemCount - 1) {
                                tab_detail.getTabAt(tab_detail.tabCount - 1)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[tab_detail.tabCount - 1]))
                                        .send()
                            } else if (position == adapter.itemCount - 2) {
                                tab_detail.getTabAt(tab_detail.tabCount - 2)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[tab_detail.tabCount - 2]))
                                        .send()
                            } else if (position == 0) {
                                tab_detail.getTabAt(0)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[0]))
                                        .send()
                            } else if (tab_detail.selectedTabPosition != 1) {
                                tab_detail.getTabAt(1)?.select()
                                PageEvent
                                        .newBuilder("app_e_openclass_rollto", "app_p_openclass_detail")
                                        .setObjId(mPresenter?.courseId.toString())
                                        .setExt(mapOf("classType" to mPresenter?.courseType.toString(), "position" to tabTitles[1]))
                                        .send()
                            }
                            // Clicks on any tab view collapse the app bar, so the list gets the
                            // full height after a tab is tapped. The listeners are set again each
                            // time the visible section changes.
                            var vGroup = tab_detail.getChildAt(0) as ViewGroup
                            for (i in 0 until vGroup.childCount) {
                                vGroup = tab_detail.getChildAt(0) as ViewGroup
                                vGroup.getChildAt(i).setOnClickListener({app_layout.setExpanded(false)})
                            }
                            tab_detail.addOnTabSelectedListener(tabSelectedListener)
                            // Work is done only when the first fully visible position changes, so
                            // repeated scroll steps inside one section send no duplicate events.
                            lastVisiblePosition = position
                        }
                    }
                }
                // A dy of 0 comes from a layout pass, not a finger. After login the list is
                // realigned once so the section of the selected tab sits at the top, and then the
                // flag is cleared.
                if (dy == 0 && isLoginRequired) {
                    val selectedTab = tab_detail.selectedTabPosition
                    val adapter = rv_course_info.adapter

                    // The same end-of-list mapping as above, in reverse: the last tab scrolls to
                    // the last item and the tab before it to the second-to-last. Other tabs use
                    // their index directly as the item position.
                    val scrollPosition = if (adapter != null) {
                        if (tab_detail.selectedTabPosition == tab_detail.tabCount - 1) {
                            adapter.itemCount - 1
                        } else if (tab_detail.selectedTabPosition == tab_detail.tabCount - 2) {
                            adapter.itemCount - 2
                        } else {
                            selectedTab
                        }
                    } else {
                        selectedTab
                    }

                    // findViewByPosition returns null when the item is not laid out, and in that
                    // case no scroll is made.
                    val firstVisibleView = layoutManager1.findViewByPosition(scrollPosition)
                    firstVisibleView?.let { rv_course_info.scrollBy(0, it.top) }
                    // 重置
                    isLoginRequired = false
                }
                // The top shadow shows only while the list is scrolled down and moving
                rv_course_info?.let { courseInfo ->
                    if (courseInfo.canScrollVertically(-1)) {
                        if (dy == 0) {
                            v_top_shadow?.gone()
                        } else {
                            v_top_shadow?.visible()
                        }
                    } else {
                        v_top_shadow?.gone()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The latest scroll state is stored so other parts of the screen can read it.
                scrollState = newState
            }
        })
    }

    override fun setActionText(source: String) {
        mPresenter?.setFavorite(false)
        playVideo(source)
    }

    override fun onCompleted2(error: ApiError?) {
        error?.run {
            var message = this.content
            // Status 502 opens the purchase dialog instead of the error alert.
            if (status == 502) {
                showPurchaseDialog()
            } else {
                // A blank or null error content is replaced with a default message, so the alert
                // never shows empty text.
                message = if (message.isNullOrBlank()) "播放链接失效o(>_<)o" else message
                AlertDialog.Builder(this@VideoDetailActivity)
                        .setTitle(R.string.video_alert)
                        .setMessage(message)
                        .setPositiveButton("好的", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .show()
            }
        }
    }

    override fun setHintText(s: String?) {
        player_layout.setHintText(s ?: "")
    }

    override fun showCourseInfo(url: String, videoId: String) {
        val storage = VideosManager.getImpl()
        val directories = storage.directories
        // The local cache server is created once and reused. It is started only when it is not
        // already alive, and a start failure is logged without stopping playback.
        if(playCache==null) {
            playCache = LocalCacheServer(8080, directories, false)
        }
        try {
            if (!playCache!!.isAlive()) playCache?.start(5000, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // showCourseInfo sets favorite to true before playing, while setActionText sets it to
        // false. The flag differs with the entry path.
        mPresenter.setFavorite(true)
        playVideo(url)
    }

    override fun showCourseModel(course: VideoCourseModel, videoClass: List<VideoClassModel>) {
        DownloadManager.getInstance().downloadCourse(course, videoClass)
    }

    override fun setStatusTextRes(index : Int) {
        chapterAdapter?.refresh()
        val adapter = rv_course_info.adapter
        if (adapter != null) {
            // Index 2 collapses the app bar and selects the second-to-last tab, which matches the
            // item at itemCount - 2.
            if ( index == 2) {
                app_layout.setExpanded(false)
                tab_detail.getTabAt(tab_detail.tabCount - 2)?.select()
            }
        }
    }

    override fun updateStatus(answered: Boolean, favorTimes: Int) {
        if (answered) ToastUtils2.showShort(this, "点赞成功")
        else ToastUtils2.showShort(this, "取消点赞成功")
        mPresenter?.playInfo?.setFavorTimes(favorTimes)

    }

    override fun refreshPrice() {
        ToastUtils2.showShort(this, "网络连接失败，请稍后重试")
    }

}
