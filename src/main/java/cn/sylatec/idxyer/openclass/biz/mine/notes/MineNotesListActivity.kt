/*
 * Shows the user's notes as a paged list whose rows come from the presenter's notesList, with a
 * load-more footer around the adapter. onCreate sets the layout, then initViews wires the list and
 * asks the presenter for the first page. The presenter answers through onNotesLoaded or
 * onNotesLoadFailed, and these read notesList and pageBean to choose between the empty state and a
 * footer state. onActivityResult edits the same shared notesList in place. Page tracking runs
 * between onResume and onPause.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import analytics.PageEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import kotlinx.android.synthetic.main.activity_mine_course.*
import resources.R
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util.gone
import app.util.visible

/**
 * 我的笔记列表
 */
class MineNotesListActivity : BaseBindPresenterActivity<UserNotesPresenter>(), NotesListView {

    /**
     * Assigned only in initViews, which runs before the first loadNotes call, so the presenter
     * callbacks always find it initialised.
     */
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    companion object {

        /**
         * Passes no extras, so what the screen shows depends only on what the presenter loads.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MineNotesListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mine_course)

        initViews()
    }

    private fun initViews() {
        rv_mine_course_list.layoutManager = LinearLayoutManagerWrapper(this)
        val adapter = NotesAdapter(mPresenter)
        // The RecyclerView gets this wrapper rather than NotesAdapter itself, and every refresh in
        // this file goes through the wrapper.
        mLoadMoreWrapper = LoadMoreWrapper(this, adapter)
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // Later pages are requested with false, while the first request at the end of
                // initViews passes true.
                mPresenter?.loadNotes(false)
            }

            override fun onRetry() {

            }
        })
        rv_mine_course_list.isFocusableInTouchMode = false
        mLoadMoreWrapper.enableLoadMore()
        rv_mine_course_list.adapter = mLoadMoreWrapper

        rv_mine_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollVertically(-1) is true once the content has moved off its top, so the
                // shadow shows only while scrolled down.
                rv_mine_course_list?.run {
                    if (canScrollVertically(-1)) {
                        mine_course_list_shadow?.visible()
                    } else {
                        mine_course_list_shadow?.gone()
                    }
                }
            }
        })

        // Runs last so that mLoadMoreWrapper and the layout manager exist before any load callback
        // arrives.
        mPresenter?.loadNotes(true)
    }

    override fun onResume() {
        // The same page name is used in onPause, so start and end pair up for one page event.
        PageEvent.newBuilder("app_p_openclass_notes")
                .start()

        super.onResume()
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_notes")
                .end()

        super.onPause()
    }

    /**
     * An empty notesList shows the empty state. Otherwise the footer shows loading while
     * pageBean.hasMore() is true, which lets scrolling trigger the next loadNotes(false), and
     * shows no-more once it is false.
     */
    override fun onNotesLoaded(isLoadMore: Boolean) {
        mPresenter.run {
            if (notesList.isEmpty()) {
                showEmptyState()
            } else {
                if (pageBean.hasMore()) {
                    mLoadMoreWrapper.showLoading()
                } else {
                    mLoadMoreWrapper.showNoMore()
                }
            }
        }

        mLoadMoreWrapper.notifyDataSetChanged()
    }

    /**
     * A failure while pageBean.pageNum is 1 replaces the whole list with the empty state. A
     * failure on a later page keeps the loaded rows and shows the failed footer.
     */
    override fun onNotesLoadFailed(isLoadMore: Boolean) {
        if (mPresenter.pageBean.pageNum == 1) {
            showEmptyState()
        } else {
            mLoadMoreWrapper.showLoadFailed()
            mLoadMoreWrapper.notifyDataSetChanged()
        }
    }

    /**
     * Builds two text segments, at 17f and 14f sp, both in color_999999 and separated by a blank
     * line, into the empty view, then hides the list; nothing in this file shows the list again.
     */
    private fun showEmptyState() {
        mine_course_list_empty.visible()

        SpanBuilder.text("")
                .append("\u770b\u89c6\u9891\u65f6\u53ef\u4ee5\u8bb0\u7b14\u8bb0\u54e6")
                .color(ContextCompat.getColor(this@MineNotesListActivity, R.color.color_999999))
                .size(DensityUtils.sp2px(this@MineNotesListActivity, 17f))
                .append("\n\n\u7814\u7a76\u8868\u660e\uff0c\u5199\u7b14\u8bb0\u80fd\u5927\u5e45\u63d0\u9ad8\u5b66\u4e60\u6548\u679c")
                .color(ContextCompat.getColor(this@MineNotesListActivity, R.color.color_999999))
                .size(DensityUtils.sp2px(this@MineNotesListActivity, 14f))
                .into(mine_course_list_empty)

        rv_mine_course_list.gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK reply to request code 258 is handled, and a null data intent is
        // ignored.
        if (requestCode == 258 && resultCode == Activity.RESULT_OK) {
            data?.also {
                val courseId = it.getIntExtra("courseId", 0)
                // Missing extras default to courseId 0, courseType 2 and notesCount 0.
                val courseType = it.getIntExtra("courseType", 2)
                val notesCount = it.getIntExtra("notesCount", 0)
                val notesList = mPresenter.notesList
                val noteListIterator = notesList.iterator()
                // Walks the list with an explicit iterator so that remove() can drop items during
                // the loop without a ConcurrentModificationException. Example: a result of
                // courseId 5, courseType 2, notesCount 0 removes every item matching 5 and 2;
                // notesCount 3 sets count to 3 on each match instead.
                while (noteListIterator.hasNext()) {
                    val notesItem = noteListIterator.next()
                    if (notesItem.courseId == courseId && notesItem.courseType == courseType) {
                        if (notesCount == 0) {
                            noteListIterator.remove()
                        } else {
                            notesItem.count = notesCount
                        }
                    }
                }
                // If the removals emptied the list, the empty state hides the list and no refresh
                // is sent; otherwise the wrapper redraws the edited rows.
                if (notesList.isEmpty()) {
                    showEmptyState()
                } else {
                    mLoadMoreWrapper.notifyDataSetChanged()
                }
            }
        }
    }
}
