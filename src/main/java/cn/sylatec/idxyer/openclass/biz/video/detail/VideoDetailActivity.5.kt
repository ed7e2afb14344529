package cn.sylatec.idxyer.openclass.biz.video.detail

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.video.study.DownloadOptionDialog
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.idxyer.openclass.biz.widget.VideoThumbView
import cn.sylatec.idxyer.openclass.data.model.ImageUploadResponse
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.library.video.media.IjkPlayerHelper
import cn.sylatec.library.video.media.IjkPlayerView
import com.google.gson.Gson
import config.UrlConfig
import app.download2.DownloadNotificationListener
import app.core.AppCore
import app.util2.AppLogger
import app.upload.UploadCallback
import org.json.JSONException
import res.R
import notes.view.FileUploadTask
import account.UserManager
import app.util.gone
import app.util.setBackgroundDrawableRes
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.setTopDrawable
import app.util.visible

class VideoDetailActivity :
    BaseAudioActivity<VideoDetailPresenter>(),
    AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
    DownloadNotificationListener.CompletedListener,
    CourseCommentDialog.CommentCallback, NotesCallback, CourseDetailView {


    private var networkReceiver : NetworkReceiver? = null

    private var loadingView : View? = null

    private var loadingDialog: LoadMoreWrapper? = null

    private var hasLoadedNotes = false

    private var downloadDialog2: DownloadOptionDialog? = null

    private var chargeMode = 0

    //播放器帮助类
    private var playerHelper = IjkPlayerHelper()

    private var courseDownloader = DirectoryAdapter()

    companion object

    private fun uploadNotesImage(path: String, hourId: Int,
                                 isDraft:Boolean, isSaveNotesAction:Boolean,
                                 position: Int, noteContent: String) {
        val environment = UrlConfig.env
        val siteId = when (environment) {
            AppCore.Env.ENV_DEV -> 98
            AppCore.Env.ENV_TEST -> 99
            AppCore.Env.ENV_PRE -> 102
            else -> 125
        }
        val params = mutableMapOf(
                "type" to "1",
                "specifiedSiteId" to siteId.toString(),
                "publicAccess" to "true",
                "bizCheckUri" to "/open-api/upload/bizCheck",
                "fileUploadName" to "file")
        val exts = mapOf<String, Any>()

        val payloadData = Gson().toJson(AlgorithmUtils.getRequestParam(exts))
        params["payload"] = payloadData
        // 上传图片
        val task = FileUploadTask(path, params)

        task.setCallback(object : UploadCallback {
            override fun onProgress(current: Int, countTotal: Int) {}
            override fun onSuccess(progress: Int, result: String) {
                try {
                    val uploadBean = Gson().fromJson(result, ImageUploadResponse::class.java)
                    if (uploadBean.success) {
                        val imageUploadResultBean = uploadBean.getResults() ?: return
                        //正常逻辑填写图片url信息
                        this@VideoDetailActivity.presenter.
                                submitNote(imageUploadResultBean.publicUrl,
                                        hourId, isDraft, isSaveNotesAction, position, noteContent)
                    } else {
                        setStatusText("")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(progress: Int, result: String?) {
                AppLogger.debug("TAG", "NotesImage UploadOnError")
                setStatusText(result)
            }

            override fun onAllComplete() {
                AppLogger.debug("TAG", "NotesImage UploadComplete")
            }
        })
    }

    override fun showNextDialog() {
        findViewById<IjkPlayerView>(R.id.player_layout)?.showStatusText(getString(R.string.message_save_note_success))
        var firstSaveNote = PreferencesHelper.getInstance().getBoolean("sp_show_notes_tips_after_save", true)
        if(firstSaveNote){
            findViewById<IjkPlayerView>(R.id.player_layout)?.showNotesTipsDialog()
            PreferencesHelper.getInstance().putBoolean("sp_show_notes_tips_after_save", false)
        }
        var hour = presenter.currentHour
        if (hour != null) {
            val courseHourId = hour.courseHourId
            presenter?.loadNotes(true, courseHourId)
        }
    }

    override fun setStatusText(statusText: String?) {
        findViewById<IjkPlayerView>(R.id.player_layout)?.post(Runnable {
            findViewById<IjkPlayerView>(R.id.player_layout)?.
                    showStatusText(if(statusText.isNullOrBlank()) getString(R.string.message_save_note_failed) else statusText)
        })
    }

    /**
     * 设置加载或加载更多的显示状态
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        if (this@VideoDetailActivity.presenter.noteList.isEmpty()) {
            if (isVisible) {
                loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
                loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
                loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
                loadingDialog?.hideFooter()
            }
        } else {
            loadingView?.findViewById<TextView>(R.id.tv_total_notes_count)
                    ?.apply {
                        setTextOrEmpty(this, "${presenter.notePage.total}" + "")
                    }
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.gone()
            if(this@VideoDetailActivity.presenter.notePage.hasMore()) {
                loadingDialog?.showLoadMore()
            } else {
                loadingDialog?.showNoMore()
            }
            loadingDialog?.updateFooter()
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (this@VideoDetailActivity.presenter.notePage.pageNum == 1) {
            //第一页为空刷新
            loadingView?.findViewById<MaxHeightRecycleView>(R.id.rv_hour_notes_list)?.gone()
            loadingView?.findViewById<TextView>(R.id.tv_notes_is_empty)?.visible()
            loadingView?.findViewById<TextView>(R.id.tv_encourage_user_make_notes)?.visible()
        } else {
            loadingDialog?.showLoadFailed()
            loadingDialog?.updateFooter()
        }
    }

    private fun updateBottomActions(updateDownload: Boolean) {
        presenter?.also {
            if (it.hasVideoChapter()) {
                findViewById<VideoThumbView>(R.id.thumb_layout).setPlayingState(updateDownload)
            }
            //下载
            if (it.courseType == 2
                    && it.courseDetail?.allowedDownload != false) {
                if (updateDownload) {
                    courseDownloader.setPresenter(it)
                }
                findViewById<TextView>(R.id.tv_bottom_download)
                        .setTopDrawable(R.drawable.foot_download)
            } else {
                if (it.courseDetail?.literatureUrl.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_bottom_download)
                            .setTopDrawable(R.drawable.foot_download_disabled)
                }
                downloadDialog2?.disableFirstItem()
            }
            findViewById<TextView>(R.id.tv_bottom_download).setOnClickListener(
                    DownloadClickListener(it, this, updateDownload)
            )
            val studyButton = when (presenter?.courseType) {
                1 -> findViewById<TextView>(R.id.btn_single_video)
                else -> findViewById<TextView>(R.id.btn_packaged_video)
            }

            if (updateDownload) {
                updateStudyButton(studyButton)
            } else {
                bindCourseDetail(studyButton, it.courseDetail)
            }
        }
    }

    private fun updateStudyButton(studyButton: TextView) {
        presenter?.also {
            when (it.courseType) {
                1 -> {
                    findViewById<TextView>(R.id.tv_course_charge).visible()
                    findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
                    //update study button
                    val videoThumbLayout = findViewById<VideoThumbView>(R.id.thumb_layout)
                    videoThumbLayout?.apply {
                        if (hasPlayHistory) {
                            studyButton.setTextRes(R.string.continue_play)
                        } else {
                            studyButton.setTextRes(R.string.play_right_now)
                        }
                    }
                    studyButton.setOnClickListener {
                        playVideo()
                    }
                }
                2 -> {
                    //设置价格及会员折扣
                    if (chargeMode == 1 && !UserManager.getInstance().isMember()) {
                        findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
                    } else {
                        findViewById<TextView>(R.id.tv_orginal_price).gone()
                        findViewById<ImageView>(R.id.iv_memeber_icon).gone()
                        findViewById<TextView>(R.id.tv_open_member).gone()
                    }
                    it.courseDetail?.apply {
                        if (currentPriceYuan != null) {
                            if (currentPriceYuan == "0") {
                                findViewById<TextView>(R.id.tv_course_charge).visible()
                            } else {
                                findViewById<TextView>(R.id.tv_course_charge).gone()
                            }
                        }
                    }
                    studyButton.setTextRes(R.string.study_right_now)
                    findViewById<FrameLayout>(R.id.fl_packaged_video).visible()
                    findViewById<ConstraintLayout>(R.id.cl_spell_group_btn).gone()
                    studyButton.setOnClickListener(StudyClickListener(it, this, studyButton))
                    findViewById<Group>(R.id.detail_group_layout_ids).gone()
                }
            }
            findViewById<TextView>(R.id.tv_sold_out_tips).gone()
            findViewById<ConstraintLayout>(R.id.thumb_activity_layout).gone()
            studyButton.setBackgroundDrawableRes(R.drawable.bg_gradient_6249bf_corners_23_5)
        }
    }

}
