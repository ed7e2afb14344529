/*
 * Shows the locally cached courses in a RecyclerView and lets the user select and delete them in
 * an edit mode. The fragment keeps no course data itself: it reads the list and the selection from
 * a ClassesListPresenter and redraws through CourseListAdapter after each change. bindPresenter
 * must run before the view is created, because onViewCreated and updateEmptyView dereference the
 * presenter with !!. The host activity switches edit mode and select-all state through the
 * VideoCacheActivity.VideoCacheCallback methods, while the bottom bar's all and delete buttons
 * change them from inside the fragment.
 */
package cn.sylatec.medtime.openclass.cache

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ui.ViewUtils
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.medtime.R
import kotlinx.android.synthetic.main.video_cache_local_courses.*
import cn.sylatec.idxyer.util.ToastUtil

class CourseListFragment : BaseFragment(), View.OnClickListener, VideoCacheActivity.VideoCacheCallback {

    companion object {
        fun createInstance() = CourseListFragment()
    }

    private var presenter: ClassesListPresenter? = null
    private lateinit var mAdapter: CourseListAdapter

    /**
     * Mirrors the select-all button; it is flipped by onClick, overwritten by setAllSelected, and
     * decides whether a confirmed delete removes everything or only the selection.
     */
    private var allSelected: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.video_cache_local_courses, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        video_cache_list_rv.layoutManager = LinearLayoutManager(activity)
        // Throws a NullPointerException if bindPresenter was not called before the view was
        // created.
        mAdapter = CourseListAdapter(presenter!!)
        video_cache_list_rv.adapter = mAdapter
        video_cache_bottom_all.setOnClickListener(this)
        video_cache_bottom_delete.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateEmptyView()
        video_cache_list_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Toggle the top shadow depending on whether the first row is scrolled past the top
                if (video_cache_list_rv.getChildAt(0) != null && video_cache_list_rv.getChildAt(0).top < 0) {
                    // A negative top means the first row has scrolled above the list's edge; an
                    // empty list has no child 0 and falls through to the show branch.
                    ViewUtils.hide(video_cache_list_shadow)
                } else {
                    ViewUtils.show(video_cache_list_shadow)
                }
            }
        })
    }

    /**
     * Only true triggers a redraw; false is ignored here, since leaving edit mode is handled by
     * setEditing.
     */
    override fun setEditable(editable: Boolean) {
        if (editable) {
            mAdapter.refresh()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.video_cache_bottom_all) {
            // Each tap flips the state, swaps the check icon, pushes the new state to the
            // presenter and redraws every row.
            allSelected = !allSelected
            if (allSelected) {
                video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel, 0, 0, 0)
            } else {
                video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
            }
            presenter?.selectAll(allSelected, 0)
            mAdapter.refresh()
        } else if (id != null && id == R.id.video_cache_bottom_delete) {
            // The dialog opens when at least one course is selected or select-all is on, otherwise
            // a toast is shown; the !! throws if the presenter or its selected list is null.
            if (presenter?.getSelectedList()?.size!! > 0 || allSelected) {
                showDeleteDialog()
            } else {
                activity?.let {
                    ToastUtil.show(it, "请选择删除的课程")
                }
            }
        }
    }

    private fun showDeleteDialog() {
        val view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
        activity?.let {
            val dialog = AlertDialog.Builder(it).create()
            view.findViewById<TextView>(R.id.alert_title).text = "提示"
            view.findViewById<TextView>(R.id.alert_message).text = "你确定删除这些课程?"

            val positive = view.findViewById<TextView>(R.id.alert_positive)
            val negative = view.findViewById<TextView>(R.id.alert_negative)

            positive.text = "确定"
            negative.text = "取消"
            // Confirming deletes through the presenter, then leaves edit mode by hiding the bottom
            // bar and redrawing, and rechecks the empty state so the placeholder appears when
            // nothing remains.
            positive.setOnClickListener {
                if (allSelected) {
                    presenter?.deleteAll()
                } else {
                    presenter?.deleteItem(0)
                }
                video_cache_bottom_fl.visibility = View.GONE
                mAdapter.setEditing(false)
                mAdapter.refresh()
                dialog.dismiss()
                updateEmptyView()
            }

            // Cancelling clears the presenter's selection list before closing the dialog.
            negative.setOnClickListener { presenter?.getSelectedList()?.clear(); dialog.dismiss() }
            dialog.setView(view)
            dialog.show()
        }
    }

    /**
     * Stores the presenter and registers this fragment with it under the given state.
     */
    fun bindPresenter(presenter: ClassesListPresenter, state: Int) {
        this.presenter = presenter
        presenter.attach(state, this)
    }

    /**
     * Leaving edit mode also clears the presenter's selection and resets the icon to unchecked;
     * both branches pass the mode to the adapter and redraw.
     */
    override fun setEditing(isEditing: Boolean) {
        if (isEditing) {
            video_cache_bottom_fl.visibility = View.VISIBLE
        } else {
            video_cache_bottom_fl.visibility = View.GONE
            presenter?.clearSelection(0)
            video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
        }
        mAdapter.setEditing(isEditing)
        mAdapter.refresh()
    }

    /**
     * Unlike onClick, this only updates the flag and icon; it neither calls the presenter nor
     * redraws the list.
     */
    override fun setAllSelected(isAllSelected: Boolean) {
        allSelected = isAllSelected
        if (allSelected) {
            video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel, 0, 0, 0)
        } else {
            video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
        }
    }

    private fun updateEmptyView() {
        // Reached from onActivityCreated and after a delete; an empty course list shows the
        // placeholder text and the shadow.
        if (presenter?.getCourseList()!!.isEmpty()) {
            ViewUtils.show(video_cache_no_courses_tv)
            video_cache_no_courses_tv.text = "没有已下载的视频"
            ViewUtils.show(video_cache_list_shadow)
        } else {
            ViewUtils.hide(video_cache_no_courses_tv)
        }
    }

    /**
     * The data argument is not read; an empty course list hides the bottom bar and unchecks the
     * icon, and the list is redrawn in every case.
     */
    override fun onStatusChanged(data: Any?) {
        if (presenter?.getCourseList()?.size == 0) {
            video_cache_bottom_fl.visibility = View.GONE
            video_cache_bottom_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
        }
        mAdapter.refresh()
    }
}
