/*
 * Lists the courses held by a CourseCachePresenter in a RecyclerView, with a bottom bar for
 * selecting all courses and deleting the selected ones while in edit mode. bindPresenter stores
 * the presenter and registers this fragment with it under a type. The CacheEditListener callbacks
 * then toggle the bottom bar, the adapter's edit mode and the select-all icon. The presenter must
 * be bound before onViewCreated runs, because that is the only place the adapter is attached.
 * Every presenter call made here passes 0 as its second argument, where DownloadingCourseFragment
 * passes 1.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.gone
import app.util.setLeftDrawable
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.ToastUtils2
import res.R
import cn.sylatec.core.base.ui.fragment.BaseFragment

class CourseListFragment : BaseFragment(), View.OnClickListener, CourseCacheActivity.CacheEditListener {
    companion object Factory {
        fun create(): CourseListFragment = CourseListFragment()
    }

    /**
     * Null until bindPresenter is called. Every use goes through a safe call, so an unbound
     * fragment shows no list, select-all only flips the icon, and delete always shows the
     * empty-selection toast.
     */
    private var presenter: CourseCachePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.video_cache_local_courses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.video_cache_list_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            // Without a bound presenter the list keeps no adapter, and nothing here sets one
            // later.
            presenter?.also {
                adapter = it.adapter
            }
        }
        view.findViewById<TextView>(R.id.video_cache_bottom_all).setOnClickListener(this@CourseListFragment)
        view.findViewById<TextView>(R.id.video_cache_bottom_delete).setOnClickListener(this@CourseListFragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the view exists; it reads the presenter's courses to decide
        // whether the empty-state text shows.
        updateEmptyView()
        // canScrollVertically(-1) is true while content lies above the visible top. The shadow
        // shows in that case and hides once the list is back at its very top.
        view!!.findViewById<RecyclerView>(R.id.video_cache_list_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                view?.findViewById<RecyclerView>(R.id.video_cache_list_rv)?.also { list ->
                    if (list.canScrollVertically(-1)) {
                        view!!.findViewById<ImageView>(R.id.video_cache_list_shadow).visible()
                    } else {
                        view!!.findViewById<ImageView>(R.id.video_cache_list_shadow).gone()
                    }
                }
            }
        })
    }

    /**
     * Fragment-side copy of the select-all state; it picks the button icon and the value sent to
     * setAllChecked.
     */
    private var allSelected: Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_cache_bottom_all -> {
                // Toggling first lets the icon and the presenter both get the new state: from
                // false a tap shows the selected icon and runs setAllChecked(true, 0).
                allSelected = !allSelected
                if (allSelected) {
                    view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
                } else {
                    view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
                }
                presenter?.setAllChecked(allSelected, 0)
                presenter?.adapter?.refresh()
            }
            R.id.video_cache_bottom_delete -> {
                // A null presenter counts as nothing selected, so the toast appears instead of the
                // dialog.
                if (presenter?.checkedCourses.isNullOrEmpty()) {
                    activity?.also {
                        ToastUtils2.showShort(it, "请选择需要删除的课程!")
                    }
                } else {
                    showDeleteConfirm()
                }
            }
        }
    }

    /**
     * The dialog appears only while the fragment is attached to an activity. A confirmed delete
     * hides the bottom bar, turns off the adapter's edit mode and redraws it, then recomputes the
     * empty state. Cancel uses a no-op listener, so the dialog just closes.
     */
    private fun showDeleteConfirm() {
        activity?.also { act ->
            AlertDialog.Builder(act)
                .setTitle("提示")
                .setMessage("你确定删除这些课程?")
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    presenter?.deleteChecked(0)
                    view!!.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl).gone()
                    presenter?.adapter?.also {
                        it.editMode = false
                        it.refresh()
                    }
                    updateEmptyView()
                }
                .setNegativeButton(R.string.cancel, CourseListCancelListener)
                .show()
        }
    }

    /**
     * The type is passed straight to registerListener. Binding after the view exists stores the
     * presenter, but the list keeps whatever adapter onViewCreated attached.
     */
    fun bindPresenter(presenter: CourseCachePresenter, type: Int) {
        this.presenter = presenter
        this.presenter?.registerListener(type, this)
    }

    /**
     * Entering edit mode only shows the bottom bar. Leaving it clears the presenter's selection,
     * hides the bar, unchecks items with type 0 and resets the select-all icon before the adapter
     * is switched and redrawn.
     */
    override fun onEditModeChanged(editMode: Boolean) {
        if (editMode) {
            view!!.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl).visible()
        } else {
            presenter?.checkedCourses?.clear()
            view!!.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl).gone()
            presenter?.setItemsUnchecked(0)
            view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
        presenter?.adapter?.also {
            it.editMode = editMode
            it.refresh()
        }
    }

    /**
     * Only mirrors the state into the flag and icon, without calling the presenter back, so the
     * next tap on select-all toggles from this value.
     */
    override fun onSelectAllChanged(selectAllStatus: Boolean) {
        allSelected = selectAllStatus
        if (allSelected) {
            view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
        } else {
            view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
    }

    fun updateEmptyView() {
        // Does nothing when the presenter or its course list is null.
        presenter?.courses?.also { list ->
            // only courses with a non-zero size count as downloaded
            if (list.asSequence().filter { it.size > 0 }.count() == 0) {
                // Reached, for example, with course sizes 0, 0 and 0, where the filtered count is
                // 0. A single course of size 512 takes the else branch and hides the text.
                view?.findViewById<TextView>(R.id.video_cache_no_courses_tv)?.also {
                    it.visible()
                }
                view?.findViewById<TextView>(R.id.video_cache_no_courses_tv)?.also {
                    it.setTextOrEmpty("没有已下载的课程")
                }
                view?.findViewById<ImageView>(R.id.video_cache_list_shadow)?.also {
                    it.gone()
                }
            } else {
                view?.findViewById<TextView>(R.id.video_cache_no_courses_tv)?.also {
                    it.gone()
                }
            }
        }
    }

    /**
     * The argument is ignored. An empty course list hides the bottom bar and resets the select-all
     * icon, while a null list skips that step because null == true is false. The adapter refresh
     * and the empty-state update run for any bound presenter.
     */
    override fun onDataChanged(o: Any?) {
        presenter?.also {
            if (it.courses?.isEmpty() == true) {
                view?.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl)?.also {
                    it.gone()
                }
                view?.findViewById<TextView>(R.id.video_cache_bottom_all)?.also {
                    it.setLeftDrawable(R.drawable.detail_complete)
                }
            }

            it.adapter?.refresh()

            updateEmptyView()
        }
    }

}
