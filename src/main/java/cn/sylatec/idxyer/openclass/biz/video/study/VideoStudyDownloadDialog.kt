/*
 * Shows a bottom-anchored dialog where the user picks published course hours to download.
 * Selection state lives in the presenter's checkedHours, and the dialog keeps a select-all
 * checkbox and its icon in step with it. On the download button, the dialog copies the checked
 * hours and checks the network type and the mobile-data download preference. It then either passes
 * the hours to the presenter, offers a route to settings, or shows a toast, and it sends an
 * analytics event. setStudyPresenter and setAdapter must be called before the dialog is shown,
 * because onCreateDialog and setupViews read both.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import analytics.PageEvent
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
import android.widget.CheckBox
import app.application.OCApplication
import app.R
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.data.model.Hour
import app.util.setLeftDrawable
import router.Router
import account.UserManager
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.ToastUtils2

class VideoStudyDownloadDialog : DialogFragment() {
    /**
     * Inflated in onCreateDialog; setupViews and setAllSelected read it, so calling setAllSelected
     * before the dialog exists throws UninitializedPropertyAccessException.
     */
    private lateinit var mDialogView: View
    /**
     * VideoStudyPresenter
     */
    private var studyPresenter: VideoStudyPresenter? = null
    /**
     * Null until setAdapter is called; every use goes through ?. so a missing adapter just skips
     * list binding and refreshes.
     */
    private var adapter:DownloadDialogAdapter? = null
    /**
     * Mirrors the select-all checkbox; written by the checkbox listener, setAllSelected and
     * onCreateDialog.
     */
    private var allSelected = false
    /**
     * Snapshot of the presenter's checkedHours, rebuilt on each download click and used for
     * addLockedHours and the analytics id list.
     */
    private val selectedHours = arrayListOf<Hour>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected members are set before any lifecycle
        // work that might use them.
        OCApplication.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.video_download_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        // If activity is null the Point stays at 0,0, giving the window a width of 0.
        val width = activity?.windowManager?.defaultDisplay
        val point = Point()
        width?.getSize(point)
        attributes.width = point.x
        // Height is fixed at 445 dp converted to pixels for the current density.
        attributes.height = DensityUtils.dp2px(context, 445F)
        window.attributes = attributes
        dialog.setCanceledOnTouchOutside(true)
        // Each time the dialog is built, selection is cleared in the presenter and its published
        // count refreshed; skipped when no presenter was set yet.
        studyPresenter?.run {
            allSelected = false
            setAllChecked(allSelected)
            updatePublishedCount()
        }
        return dialog
    }

    /**
     * Views are wired here because mDialogView only exists after onCreateDialog has run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    fun setStudyPresenter(studyPresenter: VideoStudyPresenter) {
        this.studyPresenter = studyPresenter
    }

    fun setAdapter(adapterVideoStudy: DownloadDialogAdapter) {
        this.adapter = adapterVideoStudy
    }

    private fun setupViews() {
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).layoutManager = LinearLayoutManager(context)
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).setHasFixedSize(true)
        mDialogView.findViewById<RecyclerView>(R.id.rv_arrow_download_video_list).adapter = adapter
        adapter?.setItemClickListener(hourCheckListener)
        // Ticking select-all pushes the state to the presenter, swaps the icon and redraws the
        // list so each row shows the new checked state.
        mDialogView.findViewById<CheckBox>(R.id.video_cache_bottom_all).setOnCheckedChangeListener { buttonView, isChecked ->
            allSelected = isChecked
            studyPresenter?.setAllChecked(allSelected)
            if (allSelected) {
                mDialogView.findViewById<CheckBox>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
            } else {
                mDialogView.findViewById<CheckBox>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
            }
            adapter?.refreshData()
        }
        mDialogView.findViewById<Button>(R.id.btn_start_download).setOnClickListener(DownloadClickListener())
    }

    inner class DownloadClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The select-all icon is cleared before the snapshot, so after any click the indicator
            // shows nothing selected.
            setAllSelected(false)
            selectedHours.clear()
            studyPresenter?.checkedHours?.let { hours ->
                selectedHours.addAll(hours)
            }
            if (selectedHours.isNotEmpty()) {
                // Three branches: Wi-Fi downloads at once, other connected networks depend on the
                // mobile-data preference, and no connection only shows a toast.
                if (NetworkUtils.isNetworkConnected(activity) && NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_WIFI) {  //1.当前网络是wifi,可以直接下载
                    studyPresenter?.run {
                        collectCheckedSelections()
                        ToastUtils2.showShort(mDialogView.context, R.string.add_downlaod_success)
                        addLockedHours(selectedHours)
                        setAllChecked(false)
                        updatePublishedCount()
                    }
                    adapter?.refreshData()
                } else if (NetworkUtils.isNetworkConnected(activity) && NetworkUtils.getNetworkType(context) != NetworkUtils.TYPE_WIFI) {  //2.当前网络非wifi
                    // Defaults to false, so a missing preference leads to the settings prompt
                    // rather than a download.
                    val mobileNetDownloadSetting = PreferencesHelper.getInstance().getBoolean("mobileNetDownloadSetting", false)
                    if (mobileNetDownloadSetting) {  //2.1当前流量下载是打开的，可以直接下载
                        studyPresenter?.run {
                            collectCheckedSelections()
                            ToastUtils2.showShort(mDialogView.context, R.string.add_downlaod_success)
                            addLockedHours(selectedHours)
                            setAllChecked(false)
                            updatePublishedCount()
                        }
                        adapter?.refreshData()
                    } else {    //2.2当前流量下载是关闭的状态,需要打开
                        // In this branch nothing is queued and checkedHours is left as it is; the
                        // positive button opens the settings route with the user's nickname,
                        // avatar and auth flag, and cancel does nothing.
                        activity?.let {
                            val userManager = UserManager.getInstance()
                            AlertDialog.Builder(it)
                                    .setMessage("您已关闭流量下载，是否现在更改设置？")
                                    .setPositiveButton("去更改") { dialog, which ->
                                        Router.getInstance().build(activity, "nativejump/setting")
                                                .withString("nick_name", userManager.nickName)
                                                .withString("avatar", userManager.avatar)
                                                .withBoolean("is_auth", userManager.isAuthenticated)
                                                .navigate()
                                    }
                                    .setNegativeButton(R.string.cancel) { dialog, which ->

                                    }.show()
                        }
                    }
                } else {
                    ToastUtils2.showShort(mDialogView.context, "网络连接失败，请稍后重试")
                }
                //埋点相关
                val map = mutableMapOf<String, Any>()
                // Holds the courseHourId of each selected hour; this event is sent in every branch
                // above, including the offline one.
                val hashMap = arrayListOf<Any>()
                map["classType"] = studyPresenter?.courseType.toString()
                for (i in selectedHours.indices) {
                    selectedHours[i].run {
                        hashMap.add(courseHourId)
                    }
                }
                map["videoId"] = hashMap
                PageEvent.newBuilder("app_e_openclass_start_download", "app_p_openclass_learn")
                        .setObjId(studyPresenter?.courseId.toString())
                        .setExt(map)
                        .send()
            } else {
                ToastUtils2.showShort(mDialogView.context, "请先选择需要下载的课程")
            }
        }
    }

    /**
     * p indexes a chapter in publishedChapterTree and c an hour inside it; a tap toggles that
     * hour's isChecked and adds it to or removes it from checkedHours.
     */
    private val hourCheckListener = object : DownloadDialogAdapter.ItemClickCallback {
        override fun onItemClick(p: Int, c: Int) {
            val hour = studyPresenter?.publishedChapterTree?.get(p)?.hours?.get(c)
            val hours = studyPresenter?.checkedHours
            // Returns without change when there is no presenter or either lookup yields null.
            if (hour == null || hours == null) return
            hour.isChecked = !hour.isChecked
            if (hour.isChecked) {
                hours.add(hour)
            } else {
                hours.remove(hour)
            }
            // Example: with publishedCount 5 and four hours checked, ticking the fifth gives 5 ==
            // 5 and select-all turns on, while unticking one gives 4 and it turns off; the
            // isNotEmpty check keeps a count of 0 from marking all selected.
            if (hours.isNotEmpty() && hours.size == studyPresenter?.publishedCount) {
                setAllSelected(true)
            } else {
                setAllSelected(false)
            }
            val map = mutableMapOf<String, Any>()
            map["classType"] = "1"
            PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_detail")
                    .setObjId(hour.courseHourId.toString())
                    .setExt(map)
        }
    }

    /**
     * Updates only the flag, the icon and the list, and never calls setAllChecked, so the
     * presenter's checked hours are left untouched.
     */
    fun setAllSelected(selected: Boolean) {
        allSelected = selected
        if (allSelected) {
            mDialogView.findViewById<CheckBox>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete_sel)
        } else {
            mDialogView.findViewById<CheckBox>(R.id.video_cache_bottom_all).setLeftDrawable(R.drawable.detail_complete)
        }
        adapter?.refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Arguments start as an empty Bundle; the presenter and adapter come only through the
         * setters, not through arguments.
         */
        fun create(): VideoStudyDownloadDialog {
            return VideoStudyDownloadDialog().apply {
                arguments = Bundle()
            }
        }
    }
}
