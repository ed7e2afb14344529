package cn.sylatec.idxyer.openclass.biz.audio.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import app.message.api.MessageApi
import app.util.gone
import app.util.visible
import app.util2.FragmentUtils
import app.util2.ToastUtils2
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.share.Platform
import kotlinx.android.synthetic.main.activity_audio_list.*
import openclass.R
import openclass.audio.list.AudioCourseListAdapter
import org.jetbrains.anko.startActivity

/**
 * 音频课目录：课程的章节与音频列表，点一节开始播放并进入该节的音频页
 */
class AudioListActivity : BaseAudioActivity<AudioListPresenter>(), AudioCourseListView {

    companion object {

        fun start(context: Context, courseId: Int) {
            context.startActivity<AudioListActivity>("courseId" to courseId)
        }

        fun launch(activity: Activity, courseId: Int) {
            start(activity, courseId)
        }

        /**
         * The route form some callers use: launcher.open(context, courseId).
         */
        val launcher = Launcher()
    }

    class Launcher {
        fun open(context: Context, courseId: Int) {
            start(context, courseId)
        }
    }

    /**
     * Set by AudioListActivityMembersInjector after the presenter.
     */
    @JvmField
    var messageApi: MessageApi? = null

    private var courseAdapter: AudioCourseListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_list)
        val presenter = mPresenter ?: return
        presenter.courseId = intent.getIntExtra("courseId", 0)
        rv_audio_list.layoutManager = LinearLayoutManager(this)
        courseAdapter = AudioCourseListAdapter(presenter).apply {
            setItemPlayListener(object : AudioCourseListAdapter.ItemPlayListener {
                override fun play(course: VideoCourseModel, list: List<VideoClassModel>, hourId: Int) {
                    detachView().setVideoCourse(course, list.toMutableList(), true)
                    AudioClassActivity.start(this@AudioListActivity, hourId, presenter.courseId)
                }
            })
        }
        rv_audio_list.adapter = courseAdapter
        tv_audio_list_share.setOnClickListener { presenter.shareCourse {} }
        visible(layout_content_loading)
        presenter.loadCourseData()
    }

    override fun showTitle(title: String) {
        setToolbarTitle(title)
    }

    /**
     * The presenter calls this once the course, its progress and its purchase status have arrived.
     */
    override fun showLoading() {
        gone(layout_content_loading)
        mPresenter?.courseDetail?.let { setToolbarTitle(it.courseName) }
        courseAdapter?.switchDataSource(false)
        courseAdapter?.notifyDataSetChanged()
        showCount(mPresenter?.publishedVideos?.size ?: 0)
    }

    /**
     * The course could not be loaded.
     */
    override fun hideLoading() {
        gone(layout_content_loading)
        visible(tv_audio_list_empty)
    }

    override fun showError() {
        ToastUtils2.showShort(this, R.string.bbs_load_error)
    }

    override fun showEmpty() {
        courseAdapter?.notifyDataSetChanged()
    }

    override fun showCount(count: Int) {
        tv_audio_list_count.text = getString(R.string.audio_list_count, count)
    }

    override fun showMessage(message: String) {
        ToastUtils2.showShort(this, message)
    }

    override fun showShare(info: ShareInfoBean, isFavorite: Int) {
        val courseId = mPresenter?.courseId ?: return
        val shareDialog = ShareDialog.Builder(info)
                .setShareListener(object : ShareDialog.ShareListener {
                    override fun onShare(platform: Platform?) {
                        ShareHelper.reportShare(platform, courseId.toString())
                    }

                    override fun onShareStatus(status: Int, platform: Platform?) {
                    }
                }).build()
        if (shareDialog != null) {
            FragmentUtils.showDialogSafely(supportFragmentManager, shareDialog, "share")
        }
    }
}
