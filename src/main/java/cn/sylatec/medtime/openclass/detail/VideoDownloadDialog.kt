/*
 * Shows a bottom-anchored dialog where the user picks course videos to download, with a select-all
 * toggle and a start button. A CommentSubmitListener presenter and a VideoDownloadAdapter are
 * handed in through setters after create(). The presenter owns the data tree, the selected list,
 * the total count and the download actions, while the dialog only toggles flags and redraws. An
 * item tap flips one course, syncs the selected list and recomputes the select-all icon. The start
 * button checks the selection and network state, then either queues downloads through the
 * presenter, offers to open settings, or shows a toast.
 */
package cn.sylatec.medtime.openclass.detail

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import cn.sylatec.idxyer.utils.AppConfig
import app.util2.DensityUtils
import app.util2.NetworkUtils as NetworkUtil
import util.PreferenceUtils
import util.ToastUtils
import account.UserManager
import analytics.AnalyticsTracker
import cn.sylatec.medtime.openclass.data.model.VideoCourseBean
import di.Injector
import res.R
import router.Router2

class VideoDownloadDialog : DialogFragment() {

    private lateinit var mDialogView: View
    /**
     * Supplies the data tree, selected list, counts and download actions; if it is never set, a
     * download click finds selectedList null and ends at the "select first" toast.
     */
    private var presenter: CommentSubmitListener? = null
    /**
     * setAdapter must be called before onActivityCreated, or setupViews fails on the uninitialized
     * lateinit property.
     */
    private lateinit var adapter: VideoDownloadAdapter
    // 是否全选
    private var isSelected = false

    /**
     * Snapshot of the presenter's selected items, taken when the download button is clicked.
     */
    private var selectedList: List<VideoCourseBean>? = null

    private val itemCheckListener = object : VideoDownloadAdapter.OnItemCheckListener {

        override fun onItemCheck(groupPosition: Int, childPosition: Int) {
            // 子级才涉及到下载
            val item = presenter?.dataTree()?.get(groupPosition)?.subItems?.get(childPosition)

            // Toggling the flag and adding or removing the same course keeps the presenter's
            // selected list in step with the checkboxes.
            item?.let { course ->
                course.isChecked = !course.isChecked
                // 添加或删除对应的item
                if (course.isChecked) {
                    presenter?.selectedItems()?.add(course)
                } else {
                    presenter?.selectedItems()?.remove(course)
                }
                // 判断全选状态，视频总数等于选中数，则说明全选
                if (presenter?.selectedItems()?.isNotEmpty()!!) {
                    // With totalCount 5, checking the fifth course gives size 5 and shows
                    // select-all as checked; unchecking one leaves 4 and clears it.
                    if (presenter?.selectedItems()?.size == presenter?.totalCount())
                        updateSelectAllState(true)
                    else
                        updateSelectAllState(false)
                } else
                    updateSelectAllState(false)
                // item 点击事件
                val params = mutableMapOf<String, Any>()
                // The class type is fixed to "1" here, while the download event reads it from the
                // presenter.
                params["classType"] = "1"
                AnalyticsTracker.event("app_e_openclass_download", "app_p_openclass_detail")
                        .withId("${course.id}")
                        .withParams(params)
            }
        }
    }

    companion object Factory {
        /**
         * The arguments bundle is empty, so presenter and adapter must be supplied through the
         * setters afterwards.
         */
        fun create(): VideoDownloadDialog {
            val videoDownloadDialog = VideoDownloadDialog()
            videoDownloadDialog.arguments = Bundle()
            return videoDownloadDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members exist before any state is
        // restored.
        Injector.getInstance().getComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The null parent is enough because setContentView attaches the view to the dialog.
        mDialogView = LayoutInflater.from(activity!!).inflate(R.layout.video_download_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        val d = activity?.windowManager?.defaultDisplay // 获取屏幕尺寸
        val point = Point()
        d?.getSize(point)
        // Full screen width from the display size plus a fixed 445dp height, with bottom gravity,
        // makes the dialog a panel along the bottom edge.
        lp.width = point.x
        lp.height = DensityUtils.dpToPx(context, 445f)
        dialogWindow.attributes = lp
        dialog.setCanceledOnTouchOutside(true)// 点击外部取消
        // Each time the dialog is built, any earlier selection is cleared in both the flag and the
        // presenter, and the list is refreshed.
        presenter?.let {
            isSelected = false
            it.setAllChecked(isSelected)
            it.refreshView()
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews depends on mDialogView, which onCreateDialog has already inflated by the time
        // onActivityCreated runs.
        setupViews()
    }

    fun setPresenter(presenter: CommentSubmitListener) {
        this.presenter = presenter
    }

    fun setAdapter(mAdapter: VideoDownloadAdapter) {
        adapter = mAdapter
    }

    private fun setupViews() {
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).layoutManager = LinearLayoutManager(context)
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).setHasFixedSize(true)
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).adapter = adapter
        adapter.setOnItemCheckListener(itemCheckListener)
        val drawableSelect = resources.getDrawable(R.drawable.detail_complete_sel)
        // setCompoundDrawables uses the bounds as given, so both icons need an explicit 25dp
        // square or they would not show at the right size.
        drawableSelect.setBounds(0, 0, DensityUtils.dpToPx(context, 25f), DensityUtils.dpToPx(context, 25f))
        val drawableUnSelect = resources.getDrawable(R.drawable.detail_complete)
        drawableUnSelect.setBounds(0, 0, DensityUtils.dpToPx(context, 25f), DensityUtils.dpToPx(context, 25f))
        mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setCompoundDrawables(drawableUnSelect, null, null, null)

        mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Flipping the flag pushes check-all or uncheck-all to the presenter, and
                // notifyDataSetChanged then redraws every row's checkbox.
                isSelected = !isSelected
                presenter?.setAllChecked(isSelected)
                if (isSelected) {
                    mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setCompoundDrawables(drawableSelect, null, null, null)
                } else {
                    mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setCompoundDrawables(drawableUnSelect, null, null, null)
                }
                adapter.notifyDataSetChanged()
            }
        })

        mDialogView.findViewById<Button>(R.id.btn_start_download).setOnClickListener(DownloadClickListener())
    }

    /**
     * Changes only the select-all flag and icon, not the presenter's item checks; the drawables
     * are rebuilt and bounded on each call.
     */
    fun updateSelectAllState(isChecked: Boolean) {
        val drawableSelect = resources.getDrawable(R.drawable.detail_complete_sel)
        drawableSelect.setBounds(0, 0, DensityUtils.dpToPx(context, 25f), DensityUtils.dpToPx(context, 25f))
        val drawableUnSelect = resources.getDrawable(R.drawable.detail_complete)
        drawableUnSelect.setBounds(0, 0, DensityUtils.dpToPx(context, 25f), DensityUtils.dpToPx(context, 25f))
        isSelected = isChecked
        if (isSelected) {
            mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setCompoundDrawables(drawableSelect, null, null, null)
        } else {
            mDialogView.findViewById<TextView>(R.id.video_cache_bottom_all).setCompoundDrawables(drawableUnSelect, null, null, null)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class DownloadClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Clears the select-all icon before the selection is read, so the button shows
            // unchecked whatever the outcome.
            updateSelectAllState(false)
            selectedList = presenter?.selectedItems()
            selectedList?.let {
                // A null or empty selection skips this block and reaches the prompt toast at the
                // end.
                if (it.isNotEmpty()) {
                    // 网络类型 2 为 WiFi
                    if (NetworkUtil.isConnected(activity) && NetworkUtil.getNetworkType(context) == 2) {
                        presenter?.let {
                            // The tasks are queued from the snapshot, and only afterwards are all
                            // checks cleared and the view refreshed.
                            it.addDownloads()
                            ToastUtils.show(mDialogView.context, "添加下载成功，您可以在\n\"我的-本地视频\"中查看进度")
                            it.addDownloadTasks(selectedList!!)
                            it.setAllChecked(false)
                            it.refreshView()
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // Connected but not on network type 2, the download goes ahead only when
                        // the mobileNetDownloadSetting preference is true; it defaults to false.
                        if (NetworkUtil.isConnected(activity) && NetworkUtil.getNetworkType(context) != 2) {
                            val mobileNetSetting = PreferenceUtils.getBoolean("mobileNetDownloadSetting", false)
                            if (mobileNetSetting) {
                                presenter?.let {
                                    it.addDownloads()
                                    ToastUtils.show(mDialogView.context, "添加下载成功，您可以在\n\"我的-本地视频\"中查看进度")
                                    it.addDownloadTasks(selectedList!!)
                                    it.setAllChecked(false)
                                    it.refreshView()
                                }
                                adapter.notifyDataSetChanged()
                            } else {
                                // With that preference off, a confirm dialog offers a jump to the
                                // settings route, passing nick name, avatar and an auth flag.
                                val dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
                                activity?.let {
                                    val dialog = AlertDialog.Builder(it).create()

                                    dialogView.findViewById<TextView>(R.id.alert_title).visibility = View.GONE
                                    dialogView.findViewById<TextView>(R.id.alert_message).text =
                                            "您已关闭流量下载，是否现在更改设置？"
                                    val positive = dialogView.findViewById<TextView>(R.id.alert_positive)
                                    val negative = dialogView.findViewById<TextView>(R.id.alert_negative)

                                    positive.text = "去更改"
                                    negative.text = "取消"

                                    positive.setOnClickListener {
                                        // is_auth is true when the account is either authorized or
                                        // verified in AppConfig.
                                        Router2.get().build(activity, "nativejump/setting")
                                                .withString("nick_name", UserManager.getInstance().getNickName())
                                                .withString("avatar", UserManager.getInstance().getAvatar())
                                                .withBoolean("is_auth", AppConfig.isAuthorized || AppConfig.isVerified)
                                                .navigate()
                                        dialog.dismiss()
                                    }
                                    negative.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    dialog.setView(dialogView)
                                    dialog.show()
                                }
                            }
                        } else {
                            // Not connected at all: nothing is queued and the selection stays
                            // checked.
                            ToastUtils.show(mDialogView.context, "网络连接失败，请稍后重试")
                        }
                    }
                    // 埋点
                    val params = mutableMapOf<String, Any>()
                    val ids = arrayListOf<Any?>()
                    params["classType"] = "${presenter?.getClassType()}"
                    for (i in it.indices)
                        ids.add(it[i].id)
                    params["videoId"] = ids
                    AnalyticsTracker.event("app_e_openclass_start_download", "app_p_openclass_detail")
                            .withId("${presenter?.getCourseId()}")
                            .withParams(params).track()
                    // The return skips the "select first" toast below, which is meant only for an
                    // empty selection.
                    return
                }
            }
            // Reached when the presenter is missing or nothing is selected.
            ToastUtils.show(mDialogView.context, "请先选择需要下载的课程")
        }
    }
}
