/*
 * Shows the downloaded course classes held by a shared CourseCachePresenter, and lets the user
 * select them and delete them. The host must call setPresenter before onViewCreated runs. If it
 * does not, no adapter is built and the empty view shows the load-failure text. The host then
 * drives the fragment through the CacheEditListener callbacks, which show or hide the bottom bar
 * and keep presenter.checkedClasses matching the select-all button. Each presenter call made here
 * passes the constant 2.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.util.gone
import app.util.setLeftDrawable
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCacheActivity.CacheEditListener

class ClassesListFragment : BaseFragment(), View.OnClickListener, CacheEditListener {

    /**
     * Stays null when no presenter existed at view creation, so every use of it is null-safe.
     */
    private var adapter: CacheCourseAdapter? = null
    /**
     * Holds the select-all toggle state, not the adapter's edit mode. The all button flips it, and
     * onSelectAllChanged overwrites it.
     */
    private var editMode = false
    private var presenter: CourseCachePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.video_cache_downloaded_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.video_cache_downloadlist_rv).layoutManager = LinearLayoutManager(activity)
        // The adapter is built only here, so a presenter set after this point never gets a list.
        presenter?.let { p ->
            adapter = CacheCourseAdapter(p).apply {
                downloaded = true
                view.findViewById<RecyclerView>(R.id.video_cache_downloadlist_rv).adapter = this
                setDataTrees(p.buildChapterGroups())
            }
        }
        view.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setOnClickListener(this)
        view.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_delete).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the view exists and the adapter, if any, already has its
        // data.
        updateEmptyState()

        view!!.findViewById<RecyclerView>(R.id.video_cache_downloadlist_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Looks the list up again on each scroll and stops if the view has been destroyed.
                val mRecyclerView = view?.findViewById<RecyclerView>(R.id.video_cache_downloadlist_rv) ?: return

                // Show the top shadow only while the list is scrolled down
                if (mRecyclerView.canScrollVertically(-1)) {
                    view?.findViewById<ImageView>(R.id.video_cache_downloadlist_shadow)?.visible()
                } else {
                    view?.findViewById<ImageView>(R.id.video_cache_downloadlist_shadow)?.gone()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each tap flips editMode. From false, it checks every item and copies all of
            // courseClasses into checkedClasses. A second tap unchecks the items and empties the
            // set.
            R.id.video_cache_downloadlist_bottom_all -> presenter?.let { p ->
                editMode = !editMode
                p.setAllChecked(editMode, 2)
                adapter?.refreshData()
                if (editMode) {
                    p.checkedClasses.clear()
                    p.checkedClasses.addAll(p.courseClasses)
                    view!!.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
                } else {
                    p.checkedClasses.clear()
                    view!!.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setLeftDrawable(R.drawable.detail_complete)
                }
            }

            // Shows a toast instead of the dialog when there is no presenter or nothing is
            // checked.
            R.id.video_cache_downloadlist_bottom_delete -> if (presenter == null || presenter?.checkedClasses == null || presenter?.checkedClasses!!.isEmpty()) {
                activity?.let { ToastUtils2.showShort(it, "请选择需要删除的课时") }
            } else {
                showDeleteConfirm()
            }

            else -> {
            }
        }
    }

    /**
     * On confirm, it deletes the checked items, hides the bottom bar, and takes the adapter out of
     * edit mode. Then it refreshes and rechecks the empty state, because the delete may have
     * removed the last class.
     */
    private fun showDeleteConfirm() {
        activity?.let {
            AlertDialog.Builder(it).setTitle("提示").setMessage("你确定删除这些课时?").setPositiveButton(R.string.confirm, { _, _ ->
                presenter?.deleteChecked(2)
                view!!.findViewById<FrameLayout>(R.id.video_cache_downloadlist_bottom_fl).gone()
                adapter?.setEditMode(false)
                adapter?.refreshData()
                updateEmptyState()
            }).setNegativeButton(R.string.cancel, NoOpDialogClickListener).show()
        }
    }

    /**
     * Also registers this fragment as the presenter's listener under the given type, which is how
     * the edit callbacks below reach it.
     */
    fun setPresenter(presenter: CourseCachePresenter, type: Int) {
        this.presenter = presenter
        this.presenter?.registerListener(type, this)
    }

    override fun onEditModeChanged(isEditMode: Boolean) {
        // Entering edit mode only reveals the bottom bar, and the current selections stay as they
        // are.
        if (isEditMode) {
            view!!.findViewById<FrameLayout>(R.id.video_cache_downloadlist_bottom_fl).visible()
        } else {
            // Leaving edit mode clears the checked set and the item flags and resets the icon, so
            // the next edit session starts with nothing selected.
            presenter?.checkedClasses?.clear()
            view!!.findViewById<FrameLayout>(R.id.video_cache_downloadlist_bottom_fl).gone()
            presenter?.setItemsUnchecked(2)
            view!!.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
        adapter?.setEditMode(isEditMode)
        adapter?.refreshData()
    }

    override fun onSelectAllChanged(selectedAll: Boolean) {
        // Keeps the toggle in step with selections made item by item. After the adapter reports
        // everything selected, the next tap on the all button deselects.
        editMode = selectedAll
        if (editMode) {
            view!!.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
        } else {
            view!!.findViewById<TextView>(R.id.video_cache_downloadlist_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
    }

    /**
     * A null presenter shows the load-failure text, and an empty group list shows the no-downloads
     * text. Both cases hide the shadow because nothing can scroll.
     */
    private fun updateEmptyState() {
        if (presenter != null) {
            if (presenter?.buildChapterGroups()!!.isEmpty()) {
                view!!.findViewById<TextView>(R.id.video_cache_downloadlist_empty).visible()
                view!!.findViewById<TextView>(R.id.video_cache_downloadlist_empty).text = "没有已下载的课时"
                view!!.findViewById<ImageView>(R.id.video_cache_downloadlist_shadow).gone()
            } else {
                view!!.findViewById<TextView>(R.id.video_cache_downloadlist_empty).gone()
            }
        } else {
            view!!.findViewById<TextView>(R.id.video_cache_downloadlist_empty).visible()
            view!!.findViewById<TextView>(R.id.video_cache_downloadlist_empty).text = "加载失败"
            view!!.findViewById<ImageView>(R.id.video_cache_downloadlist_shadow).gone()
        }
    }

    /**
     * Ignores the argument and only asks the adapter to reload.
     */
    override fun onDataChanged(data: Any?) {
        adapter?.reloadData()
    }

    fun refresh() {
        adapter?.refreshData()
    }

    /**
     * Refreshes on return so that changes made while paused are shown.
     */
    override fun onResume() {
        super.onResume()
        adapter?.refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The cancel button needs no action because the dialog dismisses itself.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    companion object Factory {
        /**
         * Takes no arguments, so the presenter must still be supplied through setPresenter.
         */
        fun newInstance(): ClassesListFragment {
            return ClassesListFragment()
        }
    }
}
