/*
 * A bottom-anchored dialog lists a presenter's published chapters and their hours, fully expanded,
 * so the user can tick hours, with a select-all box, and send them to the presenter for download.
 * The presenter comes from setPresenter and should be set before the dialog is created, since the
 * list adapter is only built when one exists. Check state lives on the Hour objects in
 * presenter.publishedTree, which the adapter shares. The select-all listener writes that state,
 * onDataChanged reads it back to sync the box, and the download click gathers it into an id string
 * for an analytics event.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

import analytics.PageEvent
import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import app.application.R
import app.util2.DensityUtils
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel

class AudioDownloadDialog : DialogFragment(), CompoundButton.OnCheckedChangeListener, AudioListCallback {
    private var presenter: AudioListPresenter? = null
    private lateinit var mDownloadAdapter: AudioCourseListAdapter
    private lateinit var mDialogView: View
    
    companion object Factory {
        
        /**
         * Builds the fragment with an empty arguments bundle; the presenter is supplied afterwards
         * through setPresenter.
         */
        fun newInstance(): AudioDownloadDialog {
            val args = Bundle()

            val fragment = AudioDownloadDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.audio_download_dialog, null)
        val dia = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dia.setContentView(mDialogView)
        dia.window?.setGravity(Gravity.BOTTOM)

        // The width is the full display width from the window manager, and the height is a fixed
        // 445dp converted to pixels.
        val lp = dia.window.attributes
        val d = activity?.windowManager?.defaultDisplay // 获取屏幕宽、高用
        val point = Point()
        d?.getSize(point)
        lp.width = point.x// 设置宽度
        lp.height = DensityUtils.dp2px(context,445f)
        dia.window.attributes = lp
        dia.setCanceledOnTouchOutside(true)
     
        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).setOnCheckedChangeListener(this)
        presenter?.checkAllHours(false)
        return dia
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews runs here because it needs mDialogView, which onCreateDialog has already
        // inflated.
        initViews()
    }

    private fun initViews() {

        mDialogView.findViewById<RecyclerView>(R.id.audio_download_rv_list).layoutManager =
                LinearLayoutManager(mDialogView.context)

        presenter?.let {
            mDownloadAdapter =
                    AudioCourseListAdapter(it, this)
            // The expanded flag is set before refreshDataTrees, so the rebuilt rows already show
            // every hour under its chapter.
            mDownloadAdapter.isAllExpanded = true
            mDownloadAdapter.refreshDataTrees()
            mDialogView.findViewById<RecyclerView>(R.id.audio_download_rv_list).adapter = mDownloadAdapter
        }

        mDialogView.findViewById<Button>(R.id.btn_audio_start_download).setOnClickListener(DownloadClickListener())
    }


    /**
     * Select-all writes the box state to every hour. When checking, any hour whose courseHourId
     * matches a videoId in the presenter's video class list is set back to unchecked. For example,
     * with hours 11, 12 and 13 and 12 in that list, ticking the box leaves 11 and 13 checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
        presenter?.let {
            for (chapter in it.publishedTree) {
                for (hour in chapter.subItems) {
                    hour.isChecked = checked

                    if (checked) {
                        presenter?.getVideoClassList()?.let { videoList ->
                            for (model: VideoClassModel in videoList) {
                                if (model.videoId == hour.courseHourId) {
                                    hour.isChecked = false
                                }
                            }
                        }
                    }
                }
            }
        }

            mDownloadAdapter.notifyDataSetChanged()
    }

    private inner class DownloadClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The checked hours are queued before the event is sent; the dialog closes only when
            // something was queued, and dismissAllowingStateLoss avoids a crash if that happens
            // after state has been saved.
            presenter?.downloadSelectedVideos {
                dismissAllowingStateLoss()
            }
            // The checked hours are joined with commas and no trailing comma, so ids 11 and 13
            // give "11,13". When nothing is checked the string stays empty.
            var audioIds = ""
            val selectAllHour = ArrayList<Hour>()
            presenter?.let {
                selectAllHour.clear() // 点击下载时开始清空，选择最新的

                for (parent in it.publishedTree) {
                    for (video in parent.subItems) {
                        if (video.isChecked) {
                            selectAllHour.add(video)
                        }
                    }
                }
                for(i in 0 until selectAllHour.size){
                    audioIds = if(i != selectAllHour.size -1){
                        "$audioIds${selectAllHour[i].courseHourId},"
                    } else{
                        "$audioIds${selectAllHour[i].courseHourId}"
                    }
                }
            }

            with(PageEvent.newBuilder("app_e_openclass_start_download", "app_p_openclass_audio_list")) {
                // If presenter or courseDetail is null, Kotlin's nullable toString sends the text
                // "null" as the object id.
                setObjId(presenter?.courseDetail?.courseId.toString())
                setExt(mapOf("classType" to 5, "AudioId" to audioIds))
                send()
            }
        }
    }

    /**
     * Stores the presenter that supplies the chapter tree, the download state and the queueing
     * used by every other method here.
     */
    fun setPresenter(presenter: AudioListPresenter) {
        this.presenter = presenter
    }

    /**
     * Redraws the list from the current check state of the shared tree.
     */
    fun refreshAdapter() {
        mDownloadAdapter.notifyDataSetChanged()
    }

    override fun onDataChanged() {
        // 当有Item选中或取消选中时，刷新全选状态
        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).setOnCheckedChangeListener(null)
        presenter?.let {
            for(parent in it.publishedTree){
                for (child in parent.subItems) {
                    // The box is cleared as soon as one hour is found that is unchecked and not
                    // reported as downloaded. The listener is reattached before the early return.
                    if(!child.isChecked && presenter?.isVideoDownloaded(child.courseHourId) == false){
                        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).isChecked = false
                        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).setOnCheckedChangeListener(this)
                        return
                    }
                }
            }
            // 没有未选中的非已下载课程，则全选
            mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).isChecked = true
            mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).setOnCheckedChangeListener(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
