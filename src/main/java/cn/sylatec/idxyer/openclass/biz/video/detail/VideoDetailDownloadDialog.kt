/*
 * Shows a bottom-sheet dialog where the user ticks course hours and starts downloading them. A
 * presenter and a DirectoryAdapter are handed in through setters. The presenter holds the checked
 * hours, and the adapter draws the list. Row taps and the select-all box change the presenter's
 * selection, then refresh the adapter. The start button checks the network and the mobile-data
 * preference, hands the selection to the presenter, clears it and sends an analytics event.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import account.UserManager
import analytics.PageEvent
import app.application.R
import app.application.R.drawable.detail_complete
import app.application.R.drawable.detail_complete_sel
import app.application.R.id.btn_start_download
import app.application.R.id.rv_arrow_download_video_list
import app.application.R.id.video_cache_bottom_all
import app.application.OCApplication
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.data.model.Hour
import app.util.setLeftDrawable
import router.Router
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils2

class VideoDetailDownloadDialog : DialogFragment() {

    private lateinit var mDialogView: View
    private var presenter: VideoDetailPresenter? = null
    private var downloadAdapter: DirectoryAdapter? = null
    /**
     * Mirrors whether the select-all box shows its selected drawable. It changes only through the
     * box's own listener or updateSelectAllState.
     */
    private var allChecked: Boolean = false
    /**
     * Filled on each start-button click with a copy of the presenter's checked hours, so the later
     * steps and the event use the selection as it stood at the click.
     */
    private val selectedHours: ArrayList<Hour> = ArrayList()

    companion object {
        // The arguments Bundle is empty. The presenter and adapter live only in fields set through
        // the setters. If the system re-creates the fragment they are null, so the list stays
        // empty and the handlers do nothing.
        fun newInstance(): VideoDetailDownloadDialog =
            VideoDetailDownloadDialog().apply {
                arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OCApplication.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.video_download_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)
        val window: Window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        val display: Display? = (activity?.windowManager)?.defaultDisplay
        val point = Point()
        display?.getSize(point)
        lp.width = point.x    //设置显示宽
        // The width is the full display width, and the height is a fixed 445dp converted to
        // pixels. If there is no activity, the Point stays at 0,0 and the width becomes 0.
        lp.height = DensityUtils.dp2px(context, 445f)//设置显示高
        window.attributes = lp

        dialog.setCanceledOnTouchOutside(true)
        // Runs only when setPresenter was called before the dialog is built. Each time the sheet
        // is created it clears any earlier selection and recounts.
        presenter?.apply {
            allChecked = false
            checkAllHours(allChecked)
            countCheckedHours()
        }
        return dialog
    }

    /**
     * Views are wired here, after onCreateDialog has assigned the lateinit mDialogView. Reading it
     * any earlier would throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    fun setPresenter(presenter: VideoDetailPresenter) {
        this.presenter = presenter
    }

    fun setDownloadAdapter(adapter: DirectoryAdapter) {
        this.downloadAdapter = adapter
    }

    private fun initViews() {
        mDialogView.findViewById<RecyclerView>(rv_arrow_download_video_list).let {
            it.layoutManager = LinearLayoutManager(context)
        }
        mDialogView.findViewById<RecyclerView>(rv_arrow_download_video_list).let {
            it.setHasFixedSize(true)
        }
        mDialogView.findViewById<RecyclerView>(rv_arrow_download_video_list).let {
            it.adapter = downloadAdapter
            downloadAdapter?.setItemClickListener(itemCheckListener)
        }
        // Toggling the box checks or unchecks every hour through the presenter, swaps the box
        // drawable and redraws the list. It does not call countCheckedHours.
        mDialogView.findViewById<CheckBox>(video_cache_bottom_all).setOnCheckedChangeListener { _, isChecked ->
            allChecked = isChecked
            presenter?.apply {
                checkAllHours(allChecked)
            }
            mDialogView.findViewById<CheckBox>(video_cache_bottom_all).apply {
                if (allChecked) {
                    this.setLeftDrawable(detail_complete_sel)
                } else {
                    this.setLeftDrawable(detail_complete)
                }
            }
            downloadAdapter?.refresh()
        }
        mDialogView.findViewById<Button>(btn_start_download).let {
            it.setOnClickListener(DownloadClickListener())
        }
    }

    private inner class DownloadClickListener : View.OnClickListener {
        override fun onClick(v: View) {

            // Resets the select-all flag and drawable before the selection is read.
            updateSelectAllState(false)

            selectedHours.clear()
            presenter?.checkedHours?.let {
                selectedHours.addAll(it)
            }
            // With nothing selected the user only gets a toast. No download starts and no event is
            // sent.
            if (selectedHours.isNotEmpty()) {
                // network type 2 is Wi-Fi; other connections depend on the mobile data setting
                if (NetworkUtils.isNetworkAvailable(activity) && NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_WIFI) {
                    presenter?.apply {
                        submitDownloadSelection()
                        ToastUtils2.showShort(mDialogView.context, R.string.add_downlaod_success)
                        // After submitting, the chosen hours are added to the presenter's excluded
                        // hours, the selection is cleared and recounted, and the list is redrawn.
                        addExcludedHours(selectedHours)
                        checkAllHours(false)
                        countCheckedHours()
                    }
                    downloadAdapter?.refresh()
                } else if (NetworkUtils.isNetworkAvailable(activity) && NetworkUtils.getNetworkType(context) != NetworkUtils.TYPE_WIFI) {
                    if (PreferencesHelper.getInstance().getBoolean("mobileNetDownloadSetting", false)) {
                        presenter?.apply {
                            submitDownloadSelection()
                            ToastUtils2.showShort(mDialogView.context, R.string.add_downlaod_success)
                            addExcludedHours(selectedHours)
                            checkAllHours(false)
                            countCheckedHours()
                        }
                        downloadAdapter?.refresh()
                    } else {
                        // The prompt's positive button opens settings through
                        // SettingsClickListener. The negative button does nothing further. Nothing
                        // is submitted on this path.
                        activity?.let {
                            val userManager = UserManager.getInstance()
                            AlertDialog.Builder(it)
                                .setMessage("您已关闭流量下载，是否现在更改设置？")
                                .setPositiveButton("去更改", SettingsClickListener(userManager))
                                .setNegativeButton(R.string.cancel, CancelClickListener)
                                .show()
                        }
                    }
                } else {
                    ToastUtils2.showShort((mDialogView.context), "网络连接失败，请稍后重试")
                }
                // This event is sent for any non-empty selection, even when the download was
                // blocked or the network was down. For example, two hours with ids 11 and 12 give
                // videoId [11, 12]. classType is the string form of courseType, or "null" when
                // there is no presenter.
                val ext = mutableMapOf<String, Any>()
                val videoIds = mutableListOf<Any?>()
                ext.put("classType", presenter?.courseType.toString())
                selectedHours.indices.forEach {
                    videoIds.add(selectedHours[it].courseHourId)
                }
                ext.put("videoId", videoIds)
                PageEvent.newBuilder("app_e_openclass_start_download", "app_p_openclass_detail")
                    .setObjId(presenter?.courseId.toString())
                    .setExt(ext)
                    .send()
            } else {
                ToastUtils2.showShort((mDialogView.context), "请先选择需要下载的课程")
            }
        }

        /**
         * Routes to the native settings page with the user's nick name and avatar. is_auth is true
         * when the user is either authenticated or verified.
         */
        private inner class SettingsClickListener(
            private val userManager: UserManager
        ) : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                Router.getInstance().build(activity, "nativejump/setting")
                    .withString("nick_name", userManager.nickName)
                    .withString("avatar", userManager.avatar)
                    .withBoolean("is_auth", userManager.isAuthenticated || userManager.isVerified)
                    .navigate()
            }
        }

    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }

    /**
     * Handles a row tap: it finds the hour at the group and child position in the presenter's
     * published tree and flips its isChecked flag. It then adds the hour to or removes it from
     * checkedHours and updates select-all. Nothing happens if the presenter, the group or its
     * children are null.
     */
    private val itemCheckListener = object : DirectoryAdapter.ItemClickListener {
        override fun onItemClick(groupPosition: Int, childPosition: Int) {
            val currentHour = presenter?.mPublishedDataTree?.get(groupPosition)?.children?.get(childPosition)
            val checkedHours = presenter?.checkedHours
            if (currentHour != null && checkedHours != null) {
                currentHour.isChecked = !currentHour.isChecked
                if (currentHour.isChecked) {
                    checkedHours.add(currentHour)
                } else {
                    checkedHours.remove(currentHour)
                }
                if (checkedHours.isNotEmpty()) {
                    val checkedNums = checkedHours.size
                    // Select-all turns on only when the number checked equals the presenter's
                    // checkedHourCount. For example, with a count of 5, the fifth tick turns it on
                    // and unticking any one turns it off.
                    if (checkedNums == presenter?.checkedHourCount) {
                        updateSelectAllState(true)
                    } else {
                        updateSelectAllState(false)
                    }
                } else {
                    updateSelectAllState(false)
                }
                val ext = mutableMapOf<String, Any>()
                ext.put("classType", "1")
                PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_detail")
                    .setObjId(currentHour.courseHourId.toString())
                    .setExt(ext)
            }
        }
    }

    /**
     * Sets the flag and the drawable and refreshes the adapter. It does not change the CheckBox's
     * checked state, so the box's change listener is not triggered and checkAllHours is not
     * called.
     */
    fun updateSelectAllState(checked: Boolean) {
        allChecked = checked
        if (allChecked) {
            mDialogView.findViewById<CheckBox>(video_cache_bottom_all).apply {
                this.setLeftDrawable(detail_complete_sel)
            }
        } else {
            mDialogView.findViewById<CheckBox>(video_cache_bottom_all).apply {
                this.setLeftDrawable(detail_complete)
            }
        }
        downloadAdapter?.refresh()
    }

}
