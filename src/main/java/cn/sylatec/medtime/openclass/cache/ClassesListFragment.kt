/*
 * Lists downloaded lessons and lets the user select and delete them in an edit mode. A
 * ClassesListPresenter supplied through attachPresenter holds the downloaded, selectable and
 * selected item lists, and the adapter renders them. VideoCacheListener callbacks switch edit
 * mode, sync the select-all state and refresh statuses. The bottom bar's select-all and delete
 * buttons change the presenter's selection, and a dialog confirms deletion.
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
import cn.sylatec.core.base.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.video_cache_downloaded_course.*
import openclass.R
import cn.sylatec.idxyer.util.ToastUtil
import ui.ViewUtils

class ClassesListFragment : BaseFragment(), View.OnClickListener,
    VideoCacheActivity.VideoCacheListener {

  /**
   * Set only by attachPresenter; because it is lateinit, it must be assigned before onViewCreated
   * runs, or reading it there throws.
   */
  private lateinit var mPresenter: ClassesListPresenter
  private lateinit var mAdapter: ClassesListAdapter
  /**
   * Tracks the select-all toggle; the select-all button flips it and setAllSelected overwrites it.
   */
  private var allSelected = false

  companion object {
    fun newInstance(): ClassesListFragment {
      return ClassesListFragment()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.video_cache_downloaded_course, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    video_cache_downloadlist_rv.layoutManager = LinearLayoutManager(activity)
    mAdapter = ClassesListAdapter(mPresenter)
    mAdapter.setDownloadedMode(true)
    video_cache_downloadlist_rv.adapter = mAdapter
    mAdapter.setData(mPresenter.downloadedItems())

    video_cache_downloadlist_bottom_all.setOnClickListener(this)
    video_cache_downloadlist_bottom_delete.setOnClickListener(this)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    updateEmptyView()
    video_cache_downloadlist_rv
        .addOnScrollListener(object : RecyclerView.OnScrollListener() {
          override fun onScrolled(rv: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            // show the shadow only once the list has scrolled away from the top
            if (video_cache_downloadlist_rv.getChildAt(0) != null
                && video_cache_downloadlist_rv.getChildAt(0).top < 0) {
              ViewUtils.show(video_cache_downloadlist_shadow)
            } else {
              ViewUtils.hide(video_cache_downloadlist_shadow)
            }
          }
        })
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.video_cache_downloadlist_bottom_all -> {
        // Each tap flips the state. The presenter checks or unchecks all rows, the adapter
        // redraws, and the selected list is rebuilt from the selectable items or cleared, so a
        // later delete acts on the set the checkmarks show.
        allSelected = !allSelected
        mPresenter.setAllChecked(allSelected, 3)
        mAdapter.refresh()
        if (allSelected) {
          mPresenter.selectedItems().clear()
          mPresenter.selectedItems().addAll(mPresenter.selectableItems())
          video_cache_downloadlist_bottom_all
              .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel,
                  0, 0, 0)
        } else {
          mPresenter.selectedItems().clear()
          video_cache_downloadlist_bottom_all
              .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete,
                  0, 0, 0)
        }
      }
      R.id.video_cache_downloadlist_bottom_delete -> {
        // Deletion needs at least one selected item. Otherwise only a toast appears, and only
        // while the fragment is attached to an activity.
        if (mPresenter.selectedItems().size > 0) {
          showDeleteDialog()
        } else {
          activity?.run {
            ToastUtil.show(this, "请选择删除的课时")
          }
        }
      }
    }
  }

  private fun showDeleteDialog() {
    val view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
    activity?.let {
      val dialog = AlertDialog.Builder(it).create()
      view.findViewById<TextView>(R.id.alert_title).text = "提示"
      view.findViewById<TextView>(R.id.alert_message).text = "你确定删除这些课时?"
      val positive = view.findViewById<TextView>(R.id.alert_positive)
      val negative = view.findViewById<TextView>(R.id.alert_negative)
      positive.text = "确定"
      negative.text = "取消"
      positive.setOnClickListener {
        // After deleting, the bottom bar is hidden and edit mode ends; the empty view is then
        // rechecked, since the list may now be empty.
        mPresenter.deleteSelected(3)
        video_cache_downloadlist_bottom_fl.visibility = View.GONE
        mAdapter.setEditMode(false)
        mAdapter.refresh()
        dialog.dismiss()
        updateEmptyView()
      }
      negative.setOnClickListener {
        // Cancelling also drops the whole selection, so a later delete tap with nothing reselected
        // only shows the toast.
        mPresenter.selectedItems().clear()
        dialog.dismiss()
      }
      dialog.setView(view)
      dialog.show()
    }
  }

  fun attachPresenter(presenter: ClassesListPresenter, position: Int) {
    this.mPresenter = presenter
    this.mPresenter.bind(position, this)
  }

  override fun setEditing(isEditing: Boolean) {
    if (isEditing) {
      video_cache_downloadlist_bottom_fl.visibility = View.VISIBLE
    } else {
      video_cache_downloadlist_bottom_fl.visibility = View.GONE
      // Leaving edit mode clears the presenter's checked state and restores the unselected
      // select-all icon.
      mPresenter.resetChecked(3)
      video_cache_downloadlist_bottom_all
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete,
              0, 0, 0)
    }

    mAdapter.setEditMode(isEditing)
    mAdapter.refresh()
  }

  override fun setAllSelected(selected: Boolean) {
    // Syncs only the flag and the icon; unlike the select-all button, this leaves the presenter's
    // selection untouched.
    allSelected = selected
    if (allSelected) {
      video_cache_downloadlist_bottom_all
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel,
              0, 0, 0)
    } else {
      video_cache_downloadlist_bottom_all
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete,
              0, 0, 0)
    }
  }

  private fun updateEmptyView() {
    if (mPresenter.downloadedItems().isEmpty()) {
      ViewUtils.show(video_cache_downloadlist_empty)
      video_cache_downloadlist_empty.text = "没有已下载的课时"
      ViewUtils.hide(video_cache_downloadlist_shadow)
    } else {
      ViewUtils.hide(video_cache_downloadlist_empty)
    }
  }

  override fun onStatusChanged(status: Any?) {
    mAdapter.updateStatus()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
