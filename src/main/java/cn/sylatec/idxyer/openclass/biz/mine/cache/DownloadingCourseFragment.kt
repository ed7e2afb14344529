/*
 * Same layout logic as CourseListFragment, but for courses still downloading: it shows the
 * presenter's classCourses through classAdapter, and every presenter call passes 1 as its second
 * argument. bindPresenter stores the presenter and registers this fragment with it under a type.
 * The CacheEditListener callbacks then switch the bottom bar, the adapter's edit mode and the
 * select-all icon. The presenter must be bound before onViewCreated, the only place the adapter is
 * attached. Select-all and delete taps on the bottom bar go through onClick, and delete asks for
 * confirmation first.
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
import app.util.visible
import app.util2.ToastUtils2
import res.R
import cn.sylatec.core.base.ui.fragment.BaseFragment

class DownloadingCourseFragment : BaseFragment(), View.OnClickListener, CourseCacheActivity.CacheEditListener {
    companion object Factory {
        fun create(): DownloadingCourseFragment = DownloadingCourseFragment()
    }

    /**
     * Null until bindPresenter is called. With no presenter the list has no adapter, select-all
     * only flips the icon, and delete always shows the empty-selection toast.
     */
    private var presenter: CourseCachePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_downloading_courses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.video_cache_list_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            presenter?.also {
                adapter = it.classAdapter
            }
        }
        view.findViewById<TextView>(R.id.video_cache_bottom_all).setOnClickListener(this@DownloadingCourseFragment)
        view.findViewById<TextView>(R.id.video_cache_bottom_delete).setOnClickListener(this@DownloadingCourseFragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called after onViewCreated so the view exists; it shows or hides the empty-state text
        // based on classCourses.
        updateEmptyView()
        // canScrollVertically(-1) is true while content sits above the visible top, so the shadow
        // shows then and hides at the top. Every lookup uses a safe call, so a missing view is
        // skipped.
        view!!.findViewById<RecyclerView>(R.id.video_cache_list_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                view?.findViewById<RecyclerView>(R.id.video_cache_list_rv)?.also { list ->
                    if (list.canScrollVertically(-1)) {
                        view?.findViewById<ImageView>(R.id.video_cache_list_shadow)?.also {
                            it.visible()
                        }
                    } else {
                        view?.findViewById<ImageView>(R.id.video_cache_list_shadow)?.also {
                            it.gone()
                        }
                    }
                }
            }
        })
    }

    /**
     * Must run before the view is created for the adapter to be attached. The type is passed
     * straight to registerListener.
     */
    fun bindPresenter(presenter: CourseCachePresenter, type: Int) {
        this.presenter = presenter
        this.presenter?.registerListener(type, this)
    }

    /**
     * Local copy of the select-all state, used for the button icon and for setAllChecked.
     */
    private var allSelected: Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_cache_bottom_all -> {
                // For example, from true a tap gives false, the plain icon and
                // setAllChecked(false, 1).
                allSelected = !allSelected
                if (allSelected) {
                    view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
                } else {
                    view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
                }
                presenter?.setAllChecked(allSelected, 1)
                presenter?.classAdapter?.refresh()
            }
            R.id.video_cache_bottom_delete -> {
                // A null presenter and an empty selection both lead to the toast rather than the
                // dialog.
                if (presenter?.checkedCourses.isNullOrEmpty()) {
                    activity?.also {
                        ToastUtils2.showShort(it, "请选择需要删除的课程")
                    }
                } else {
                    showDeleteConfirm()
                }
            }
        }
    }

    /**
     * Shown only while attached to an activity. After deleteChecked(1) the bottom bar is hidden,
     * the adapter leaves edit mode and is redrawn, and then the empty state is recomputed.
     * Cancelling runs a no-op listener, so the dialog just closes.
     */
    private fun showDeleteConfirm() {
        activity?.also { act ->
            AlertDialog.Builder(act)
                .setTitle("提示")
                .setMessage("你确定删除这些课程?")
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    presenter?.deleteChecked(1)
                    view!!.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl).gone()
                    presenter?.classAdapter?.also {
                        it.setEditMode(false)
                        it.refresh()
                    }
                    updateEmptyView()
                }
                .setNegativeButton(R.string.cancel, DownloadingCancelListener)
                .show()
        }
    }

    /**
     * Any entry counts here, with no size check. Two entries of any size hide the empty text; zero
     * entries show it and hide the shadow. A null presenter or list leaves the views untouched.
     */
    fun updateEmptyView() {
        presenter?.classCourses?.also { list ->
            if (list.isEmpty()) {
                view?.findViewById<TextView>(R.id.video_cache_no_courses_tv)?.also {
                    it.visible()
                }
                view?.findViewById<TextView>(R.id.video_cache_no_courses_tv)?.also {
                    it.text = "没有下载中的课程"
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
     * With no presenter nothing changes, not even the bottom bar. Leaving edit mode clears the
     * selection, hides the bar, unchecks items with type 1 and resets the select-all icon before
     * the adapter is switched and redrawn.
     */
    override fun onEditModeChanged(editMode: Boolean) {
        presenter?.also { p ->
            if (editMode) {
                view?.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl)?.also {
                    it.visible()
                }
            } else {
                p.checkedCourses.clear()
                view?.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl)?.also {
                    it.gone()
                }
                p.setItemsUnchecked(1)
                view?.findViewById<TextView>(R.id.video_cache_bottom_all)?.also {
                    it.setLeftDrawable(R.drawable.detail_complete)
                }
            }
            p.classAdapter?.also {
                it.setEditMode(editMode)
                it.refresh()
            }
        }
    }

    /**
     * Sets only the flag and icon, without calling the presenter, so the next select-all tap
     * toggles from this value.
     */
    override fun onSelectAllChanged(selectAllStatus: Boolean) {
        allSelected = selectAllStatus
        if (allSelected) {
            view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
        } else {
            view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
    }

    /**
     * The argument is ignored. An empty classCourses list hides the bar and resets the icon, while
     * a null list skips that step. The empty-state text is recomputed only in onActivityCreated
     * and after a confirmed delete, not here.
     */
    override fun onDataChanged(o: Any?) {
        presenter?.also {
            if (it.classCourses?.isEmpty() == true) {
                view!!.findViewById<RelativeLayout>(R.id.video_cache_bottom_fl).gone()
                view!!.findViewById<TextView>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
            }
            it.classAdapter?.refresh()
        }
    }
}
