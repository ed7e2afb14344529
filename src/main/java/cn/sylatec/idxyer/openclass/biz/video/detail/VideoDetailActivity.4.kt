package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import notes.view.ChapterTreeAdapter
import notes.view.NotesAdapter
import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.video.media.PlayerPopupWindow
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import app.download2.DownloadNotificationListener
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import kotlinx.android.synthetic.main.activity_video_detail.*
import router.Router
import prefs.PreferenceKeys
import res.R
import account.UserManager
import app.util2.StatusBarUtils
import app.util2.ToastUtils2

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(),
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback, CommentCallback, CourseDetailView {

    companion object {
        private const val REQUEST_PERMISSION_DOWNLOAD_VIDEO = 10022
    }

    private var downloadStatus: Int = 0
    private var hasShownBadgeTips = false
    private var chapterAdapter: CourseCatalogAdapter? = null

    private var isDetailReady: Boolean = false
    private var currentIndex: Int = 0
    private var currentPosition = 0
    private var spellGroupDialog: SpellGroupListDialog? = null


    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        try {
            //切换背景色
            if (verticalOffset == 0 || verticalOffset * -1f < appBarLayout?.totalScrollRange!! * 0.67f) {
                if (hasShownBadgeTips) {
                    toolbar_video_detail.navigationIcon = ContextCompat.getDrawable(this, R.drawable.top_back_white)
                    setupToolbar(R.menu.video_menu_share_white)
                    StatusBarUtils.setLightStatusBar(this)
                    hasShownBadgeTips = false
                }
            } else {
                if (!hasShownBadgeTips) {
                    toolbar_video_detail.navigationIcon = ContextCompat.getDrawable(this, R.drawable.top_back)
                    setupToolbar(R.menu.video_menu_share)
                    StatusBarUtils.setDarkStatusBar(this)
                    hasShownBadgeTips = true
                }
            }
            //切换标题栏展示
            val scale = Math.abs(verticalOffset * 1.0f) / appBarLayout?.totalScrollRange!!
            if (scale == 1f) {
                coll_layout.title = ""
            } else {
                coll_layout.title = ""
            }
            //设置toolbar背景色
            toolbar_video_detail.setBackgroundColor(withAlpha(ContextCompat.getColor(this, R.color.color_ffffff), scale))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    /**
     * 处理结束页exit and favorite
     */
    private fun setEndPanelVisible(showEnd: Boolean) {
        if (mPresenter?.courseType != 1) {
            if (showEnd) {
                tv_video_stop_fav.visible()
                tv_video_stop_replay.gone()
                tv_end_pannel_exit_trial_seeding.gone()
                iv_end_pannel_share.gone()
            } else {
                backupVideoPlayer?.dismiss()
                chapterPopup?.dismiss()
                tv_video_stop_fav.gone()
                tv_video_stop_replay.visible()
                tv_end_pannel_exit_trial_seeding.visible()
                iv_end_pannel_share.visible()
                app_layout.setExpanded(false)
                tab_detail.getTabAt(0)?.select()
            }

        }

    }

    private fun showChapterPopup() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_chapter, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_popup_chapter_list).apply {
            layoutManager = LinearLayoutManagerWrapper(this@VideoDetailActivity)
            chapterAdapter2 = ChapterTreeAdapter(mPresenter.chapterTreeAll)
            adapter = chapterAdapter2
            chapterAdapter2?.apply {
                hourClickListener = hourClickListener
                expandable = true
                checkable = false
                data = mPresenter.chapterTreeAll
            }
        }

        chapterPopup = PlayerPopupWindow.Builder(this)
                .contentView(contentView)
                .outsideTouchable(false)
                .size(resources.getDimensionPixelSize(R.dimen.dp_330), player_layout.height)
                .style(R.style.RightMenuPopWindowStyle)
                .build()
        if (mPresenter.lastPosition == -1)
            mPresenter.lastPosition = mPresenter.currentChapterIndex
        chapterAdapter2?.currentPosition = mPresenter.lastPosition
        mPresenter?.currentHour?.also {
            chapterAdapter2?.selectedHourId = it.courseHourId
        }

        chapterPopup?.showAtLocation(player_layout, Gravity.TOP or Gravity.END, 0, 0)
        if (chapterAdapter2?.playingPosition == 0) {
            recyclerView.postDelayed({ recyclerView.smoothScrollToPosition(mPresenter.currentHourPosition) }, 500)
        }
    }

    private var chapterPopup: PlayerPopupWindow? = null
    private var chapterAdapter2: ChapterTreeAdapter? = null

    private fun withAlpha(color: Int, alpha: Float): Int {
        var newAlpha = alpha
        if (!(newAlpha < 1f)) newAlpha = 1f
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb((Color.alpha(color) * newAlpha).toInt(), r, g, b)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_video_player_back, R.id.iv_end_pannel_back -> {
                onBackPressed()
            }
            R.id.tv_video_stop_replay -> {
                cl_video_player_end_pannel.gone()
                playCourse()
            }
            R.id.tv_bottom_favorite, R.id.tv_video_stop_fav -> {
                if (UserManager.getInstance().needLogin()) {
                    SSOLoginActivity.start(this@VideoDetailActivity)
                } else {
                    mPresenter?.toggleFavorite()
                }
            }
            R.id.iv_video_player_top_share, R.id.iv_end_pannel_share -> {
                share()
            }
            R.id.tv_exit_trial_seeding, R.id.tv_end_pannel_exit_trial_seeding -> {
                mPresenter?.let {
                    PageEvent.newBuilder("app_e_openclass_quit_pilot", "app_p_openclass_detail")
                            .courseId(it.courseId.toString())
                            .params(mapOf(Pair("classType", it.courseType)))
                            .track()
                }
                exitTrial()
            }
        }
    }


    private fun showDownloadDialog() {
        onCompleted2(Action<String> { s ->
            if (mPresenter.mPublishedDataTree.size == 1) {
                if (mPresenter.mPublishedDataTree[0].children.size == 0) {
                    ToastUtils2.showShort(this, getString(R.string.no_class_to_download_tips))
                    return@Action
                }
            }
            val dialog = getDownloadDialog(this)
            if (dialog != null && !dialog.isAdded) {
                dialog.setPresenter(mPresenter)
                dialog.setDownloadAdapter(getCourseDownloader(this))
                mPresenter.checkAllHours(false)
                dialog.show(supportFragmentManager, "download")
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PERMISSION_DOWNLOAD_VIDEO) {
            if (AndPermission.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDownloadDialog()
            }
        } else if (requestCode == 1002) { // 购买课程
            when (resultCode) {
                20001 -> { //购买成功
                    data?.let {
                        val orderNo = it.getStringExtra("orderNo")
                        val orderType = OCOrderType.valueOf(it.getIntExtra("orderType", 0))
                        val categoryOneId = it.getIntExtra("categoryOneId", 0)
                        val groupJoinUrl = it.getStringExtra("groupJoinUrl") ?: ""
                        val badgeLevel = it.getIntExtra("badgeLevel", -1)//默认为-1
                        val oldBadgLevel = PreferencesHelper.getInstance().getInt(PreferenceKeys.openClassBadgeLevelKey, 0)
                        if (badgeLevel != -1 && badgeLevel != oldBadgLevel) {
                            //直接更新徽章信息
                            PreferencesHelper.getInstance().putInt(PreferenceKeys.openClassBadgeLevelKey, badgeLevel)
                        }
                        handleOrderResult(orderNo, orderType, categoryOneId, groupJoinUrl)
                    }
                }
                20002 -> { //订单页
                    Router.getInstance().build(this@VideoDetailActivity, "nativejump/videoOrder").navigate()
                }
                20003 -> { //订单页刷新
                    mPresenter?.loadCourseGroupsList()
                    spellGroupDialog?.let {
                        if (it.isAdded) {
                            it.loadData(true)
                        }
                    }
                }
            }
        }
    }


    private var backupVideoPlayer: PlayerPopupWindow? = null

    private var loadingDialog: LoadMoreWrapper? = null
    private var loadingView: View? = null

    /**
     * 展示笔记列表
     */
    private fun setPageIndex(pageIndex: Int) {
        if (backupVideoPlayer == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.popup_window_hour_notes_list, null)
            loadingDialog = LoadMoreWrapper(loadingView?.context, NotesAdapter(mPresenter.noteList).apply {
                this.hourNotesClick = playbackListener
            }).apply {
                this.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                    override fun onLoadMore() {
                        mPresenter?.loadNotes(false, pageIndex)
                    }

                    override fun onLoadDone() {
                    }
                })
                this.setLoadingColor(R.color.color_e6000000)
                this.setPageSize(10)
                this.setup()
            }
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.layoutManager = LinearLayoutManagerWrapper(this)
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.isFocusableInTouchMode = false
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.adapter = loadingDialog
            backupVideoPlayer = PlayerPopupWindow.Builder(this)
                    .contentView(loadingView)
                    .outsideTouchable(false)
                    .size(resources.getDimensionPixelSize(R.dimen.dp_240), player_layout.height)
                    .style(R.style.RightMenuPopWindowStyle)
                    .build()
        }
        loadingView?.findViewById<TextView>(R.id.tv_total_notes_count)?.setTextOrEmpty(mPresenter.notePage.total.toString() + "")
        if (mPresenter.noteList.isNullOrEmpty()) {
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
            loadingDialog?.hideLoadMore()
        } else {
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.gone()
            if (mPresenter.notePage.hasMore()) {
                loadingDialog?.showLoading()
            } else {
                loadingDialog?.showNoMore()

            }

        }
        backupVideoPlayer?.showAtLocation(player_layout, Gravity.TOP or Gravity.END, 0, 0)
    }


}
