package cn.sylatec.idxyer.openclass.biz.literature.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import app.message.api.MessageApi
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import kotlinx.android.synthetic.main.activity_literature_list.*
import openclass.R

/**
 * 文献课目录：打卡日历头部与每天的文献列表，点一篇在后台播放服务中播放
 */
class LiteratureListActivity : BaseAudioActivity<LiteratureListPresenter>(), LiteratureListView,
        CourseListAdapter.CourseListCallback {

    companion object {

        fun start(context: Context, courseId: Int) {
            context.startActivity(Intent(context, LiteratureListActivity::class.java).putExtra("courseId", courseId))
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
     * Set by LiteratureListActivityInjector after the presenter.
     */
    @JvmField
    var messageApi: MessageApi? = null

    private var listAdapter: CourseListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_literature_list)
        val presenter = mPresenter ?: return
        presenter.courseId = intent.getIntExtra("courseId", 0)
        rv_literature_list.layoutManager = LinearLayoutManager(this)
        listAdapter = CourseListAdapter(presenter).also {
            it.setCallback(this)
            presenter.mListAdapter = it
        }
        rv_literature_list.adapter = listAdapter
        visible(layout_literature_loading)
        presenter.loadData()
    }

    override fun onDataLoaded() {
        gone(layout_literature_loading)
        val presenter = mPresenter ?: return
        presenter.queryCourseModel()?.title?.let { setToolbarTitle(it) }
        if (presenter.mItemList.isEmpty()) visible(tv_literature_list_empty) else gone(tv_literature_list_empty)
        listAdapter?.notifyDataSetChanged()
    }

    override fun onDataLoadFailed() {
        gone(layout_literature_loading)
        visible(tv_literature_list_empty)
    }

    override fun onPositionChanged(firstVisible: Int, lastVisible: Int) {
        rv_literature_list.scrollToPosition(firstVisible)
    }

    override fun onCourseSelected(course: VideoCourseModel, classList: List<VideoClassModel>, position: Int) {
        mPresenter?.playIndex = position
        detachView().setVideoCourse(course, classList.toMutableList(), true)
    }

    override fun onCollectStatusLoaded() {
    }

    override fun onCollectStatusError(message: String?) {
        message?.let { ToastUtils2.showShort(this, it) }
    }

    override fun onCollected() {
        ToastUtils2.showShort(this, R.string.collected)
    }

    override fun onUncollected() {
    }

    override fun onCollectFailed(message: String?) {
        message?.let { ToastUtils2.showShort(this, it) }
    }

    override fun onDownloadAdded() {
        listAdapter?.notifyDataSetChanged()
    }

    override fun onSelectionCancelled() {
        listAdapter?.notifyDataSetChanged()
    }
}
