/*
 * Shows one course's notes as a paged list, with an empty-state guide when there are none. On
 * creation it reads course details from the launch intent into the presenter, builds the list
 * inside a LoadMoreWrapper and requests the first page. The presenter reports back through
 * onNotesLoaded, detachView and onNoteDeleted, which update the footer or the empty state. Each
 * deletion sets an activity result carrying the new note count, and edits returned under request
 * code 257 are merged into the loaded notes.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import analytics.AnalyticsTracker
import datetime.formatDateTime
import res.R.drawable as DrawableRes
import res.R.id as IdRes
import res.R.layout as LayoutIds
import app.core.AppCore
import app.util.gone
import app.util.loadGif
import app.util.visible
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail

/**
 * @desc 笔记详情页面
 */
class CourseNotesDetailActivity : BaseBindPresenterActivity<CourseNotesPresenter>(), NotesDetailView {

    /**
     * Wraps NotesDetailAdapter to add the load-more footer. It is assigned only in initView, so
     * presenter callbacks that reach it before then would throw.
     */
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_notes_detail)
        initView()
    }

    private fun initView() {
        // If there is no presenter, no view is set up and no load starts.
        mPresenter?.let { p ->
            p.courseId = intent.getIntExtra("courseId", 0)
            p.courseType = intent.getIntExtra("courseType", 0)
            p.keyword = intent.getStringExtra("courseName")
            // Only launchForResult sends isValid; with launch the default true is used.
            p.hasMore = intent.getBooleanExtra("isValid", true)
            p.purchaseStatus = intent.getParcelableExtra("purchaseInfo")
            // launchForResult never sends purchaseInfo, so that path always fetches the purchase
            // status here.
            if (p.purchaseStatus == null) {
                //获取购买状态
                p.loadPurchaseStatus()
            }
            setToolbarTitle(p.keyword)
            findViewById<RecyclerView>(IdRes.rv_course_notes_list).layoutManager =
                    LinearLayoutManagerWrapper(this)
            val adapter = NotesDetailAdapter(p)
            mLoadMoreWrapper = LoadMoreWrapper(this, adapter)
            mLoadMoreWrapper.loadMoreListener = LoadMoreCallback(p)
            findViewById<RecyclerView>(IdRes.rv_course_notes_list).isFocusableInTouchMode = false
            // The footer state is reset before the wrapper is attached and before the first load.
            mLoadMoreWrapper.resetState()
            findViewById<RecyclerView>(IdRes.rv_course_notes_list).adapter = mLoadMoreWrapper
            // canScrollVertically(-1) is true once the list has moved off its top, so the shadow
            // shows only while content is scrolled under the header.
            findViewById<RecyclerView>(IdRes.rv_course_notes_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    findViewById<RecyclerView>(IdRes.rv_course_notes_list)?.let {
                        if (it.canScrollVertically(-1)) {
                            findViewById<ImageView>(IdRes.iv_course_notes_list_shadow)?.let {
                                it.visible()
                            }
                        } else {
                            findViewById<ImageView>(IdRes.iv_course_notes_list_shadow)?.let {
                                it.gone()
                            }
                        }
                    }
                }
            })
            // True asks for the first page; the outcome arrives in onNotesLoaded or detachView.
            p.loadNotes(true)
        }
    }

    override fun onResume() {
        // onPageStart here and onPageEnd in onPause use the same page name, so the tracker can
        // pair them.
        AnalyticsTracker.newBuilder("app_p_openclass_notes_detail").onPageStart()
        super.onResume()
    }

    override fun onPause() {
        AnalyticsTracker.newBuilder("app_p_openclass_notes_detail").onPageEnd()
        super.onPause()
    }

    /**
     * Hides the list and its shadow, plays the note-making guide GIF and shows the empty-state
     * group.
     */
    private fun showEmptyState() {
        findViewById<RecyclerView>(IdRes.rv_course_notes_list).let {
            it.gone()
        }
        findViewById<ImageView>(IdRes.iv_course_notes_list_shadow).let {
            it.gone()
        }
        findViewById<ImageView>(IdRes.iv_make_notes_guide).let {
            loadGif(it, DrawableRes.notebook_guiding)
        }
        findViewById<Group>(IdRes.group_notes_empty_ids).visible()
    }

    /**
     * An empty list shows the empty state; otherwise pageBean.hasMore picks a load-more or no-more
     * footer before the list refreshes.
     */
    override fun onNotesLoaded(loadedFirstPage: Boolean) {
        if (mPresenter.notesList.isEmpty()) {
            showEmptyState()
        } else {
            if (mPresenter.pageBean.hasMore()) {
                mLoadMoreWrapper.showLoadMore()
            } else {
                mLoadMoreWrapper.showNoMore()
            }
            mLoadMoreWrapper.notifyDataChanged()
        }
    }

    /**
     * On page 1 the empty state replaces the list; on later pages the loaded notes stay and only
     * the footer switches to load-failed.
     */
    override fun detachView() {
        //显示空视图
        if (mPresenter.pageBean.pageNum == 1) {
            showEmptyState()
        } else {
            mLoadMoreWrapper.showLoadFailed()
            mLoadMoreWrapper.notifyDataChanged()
        }
    }

    /**
     * Example: with 8 notes loaded, a deletion leaves 7 and nothing loads; the next leaves 6, and
     * if more pages exist the next page is requested. An empty list with no more pages shows the
     * empty state.
     */
    override fun onNoteDeleted(notes: UserNotesDetail) {
        mPresenter.notesList.remove(notes)
        mPresenter.total--
        mLoadMoreWrapper.notifyDataChanged()
        //若剩余数量小于7，自动加载
        if (mPresenter.notesList.size < 7 && mPresenter.pageBean.hasMore()) {
            mPresenter.loadNotes(false)
        } else if (mPresenter.notesList.isEmpty()) {
            showEmptyState()
        }
        // The result is set again after every deletion, so the caller gets the latest notesCount
        // when this screen closes.
        val intent = Intent()
        intent.putExtra("courseId", mPresenter.courseId)
        intent.putExtra("courseType", mPresenter.courseType)
        intent.putExtra("notesCount", mPresenter.total)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fields missing from the result fall back to defaults, with authority defaulting to 1.
        if (requestCode == 257
                && resultCode == Activity.RESULT_OK && data != null) {
            val id = data.getIntExtra("id", 0)
            val content = data.getStringExtra("content")
            val highlighting = data.getBooleanExtra("highlighting", false)
            val notUnderstand = data.getBooleanExtra("notUnderstand", false)
            val authority = data.getIntExtra("authority", 1)

            // There is no break, so every loaded note with a matching id is updated, and its
            // modified time is set locally from the server clock.
            for (notes in mPresenter.notesList) {
                if (notes.id == id) {
                    notes.apply {
                        this.content = content
                        this.authority = authority
                        this.highlighting = highlighting
                        this.notUnderstand = notUnderstand
                        modifiedTime = AppCore.getInstance().serverTimeMillis.formatDateTime()
                    }
                }
            }
            mLoadMoreWrapper.notifyDataChanged()
        }
    }

    override fun showNextDialog() {
        // no-op
    }

    /**
     * launch passes purchase info and expects no result; launchForResult passes isValid instead
     * and returns the note count via onNoteDeleted.
     */
    companion object Launcher {
        fun launch(context: Context,
                   courseId: Int,
                   courseType: Int,
                   courseName: String,
                   purchaseInfo: CoursePurchaseStatus?) {
            val intent = Intent(context, CourseNotesDetailActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("courseType", courseType)
            intent.putExtra("courseName", courseName)
            // The cast picks the Parcelable overload of putExtra, and a null purchaseInfo is
            // allowed.
            intent.putExtra("purchaseInfo", purchaseInfo as Parcelable?)
            context.startActivity(intent)
        }

        fun launchForResult(activity: Activity, courseId: Int,
                            courseType: Int, courseName: String, isValid: Boolean, requestCode: Int) {
            val intent = Intent(activity, CourseNotesDetailActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("courseType", courseType)
            intent.putExtra("courseName", courseName)
            intent.putExtra("isValid", isValid)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Scrolling to the footer calls loadNotes(false), which asks for the next page rather than the
     * first.
     */
    private class LoadMoreCallback(private val presenter: CourseNotesPresenter) : LoadMoreWrapper.LoadMoreListener {
        override fun onLoadMore() {
            presenter.loadNotes(false)
        }

        override fun onRetry() {
            // no-op
        }
    }
}
