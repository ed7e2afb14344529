/*
 * A bottom dialog where the user checks unlocked literature entries of a course and starts their
 * download through LiteratureListPresenter. attachPresenter must be called before the dialog is
 * created, because onCreateDialog prepares the presenter state and initRecyclerView builds the
 * lateinit adapter from it. The select-all box and the adapter's onDataChanged callback keep each
 * other in step. The box's change listener is detached while code sets it. The download button
 * starts the download, dismisses the dialog once that finishes, and logs the chosen ids.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list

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
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListCallback
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel

class LiteratureDownloadDialog : DialogFragment(), CompoundButton.OnCheckedChangeListener,
        AudioListCallback {


    companion object Factory {
        fun newInstance(): LiteratureDownloadDialog {
            val instance = LiteratureDownloadDialog()
            val args = Bundle()
            instance.arguments = args
            return instance
        }
    }

    private lateinit var mDialogView: View
    private var presenter: LiteratureListPresenter? = null
    private lateinit var mDownloadAdapter: LiteratureListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        mDialogView = inflater.inflate(R.layout.audio_download_dialog, null)

        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(mDialogView)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        val display = activity?.windowManager?.defaultDisplay
        val point = Point()
        display?.getSize(point)
        // Width is the full display width in pixels and height a fixed 445dp converted to pixels,
        // so the dialog spans the screen at the bottom.
        layoutParams.width = point.x
        layoutParams.height = DensityUtils.dpToPx(context, 445f)
        window.attributes = layoutParams
        dialog.setCanceledOnTouchOutside(true)
        val selectAllBtn = mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv)
        selectAllBtn.setOnCheckedChangeListener(this)
        // Runs filterUnlocked, buildVideoIds and setAllChecked(false) in that order, before
        // initRecyclerView builds the adapter from this state.
        presenter?.apply {
            filterUnlocked()
            buildVideoIds()
            setAllChecked(false)
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val rv = mDialogView.findViewById<RecyclerView>(R.id.audio_download_rv_list)
        rv.layoutManager = LinearLayoutManager(mDialogView.context)
        presenter?.apply {
            mDownloadAdapter = LiteratureListAdapter(this, this@LiteratureDownloadDialog)
            mDialogView.findViewById<RecyclerView>(R.id.audio_download_rv_list).adapter = mDownloadAdapter
        }
        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).apply {
            // Pushes the box's new state to every item through the presenter and redraws the list;
            // onCheckedChanged also fires for the same tap.
            setOnClickListener {
                presenter?.setAllChecked(mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).isChecked)
                refreshAdapter()
            }
        }

        mDialogView.findViewById<Button>(R.id.btn_audio_start_download).apply {
            setOnClickListener(DownloadClickListener(this@LiteratureDownloadDialog))
        }

    }

    /**
     * Unchecks each checked unlocked item whose courseHourId matches a videoId in the course's
     * video list. For example, items 11 and 12 checked, with course video 12, leave only 11
     * checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        //刷新checkbox
        val unlockedVideoList = mutableListOf<VideoClassModel>()
        presenter?.apply {
            getCourseVideoList(courseId)?.let {
                unlockedVideoList.addAll(it)
            }
            unlockedItems.forEach { bean ->
                if (bean.isChecked) {
                    unlockedVideoList.forEach { videoModel ->
                        if (videoModel.videoId == bean.courseHourId) {
                            bean.isChecked = false
                        }
                    }
                }
            }
        }
        mDownloadAdapter.notifyDataSetChanged()
    }

    fun attachPresenter(presenter: LiteratureListPresenter) {
        this.presenter = presenter
    }

    /**
     * Needs initRecyclerView to have run with a presenter attached, since mDownloadAdapter is
     * lateinit.
     */
    fun refreshAdapter() {
        mDownloadAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the select-all box from the item state. It is unchecked as soon as one unlocked item is
     * neither checked nor in videoIds, and checked otherwise. For example, items 1 (checked), 2
     * (in videoIds) and 3 (neither) leave it unchecked. The early return stops at the first such
     * item.
     */
    override fun onDataChanged() {
        mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).apply {
            setOnCheckedChangeListener(null)
        }

        presenter?.apply {
            unlockedItems.forEach { bean ->
                if (!bean.isChecked && !videoIds.contains(bean.courseHourId)) {
                    mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).isChecked = false
                    mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).apply { setOnCheckedChangeListener(this@LiteratureDownloadDialog) }
                    return
                }
            }
            mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).isChecked = true
            mDialogView.findViewById<CheckBox>(R.id.audio_select_all_tv).apply { setOnCheckedChangeListener(this@LiteratureDownloadDialog) }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the dialog to reach its private presenter; dismissal waits for the presenter's
     * completion callback.
     */
    private class DownloadClickListener(val dialog: LiteratureDownloadDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            //下载选中的视频
            dialog.presenter?.downloadSelected { dialog.dismissAllowingStateLoss() }
            //埋点数据
            var listItemIds = ""
            dialog.presenter?.apply {
                val downloadList = mutableListOf<LiteratureListBean>()
                downloadList.clear()
                unlockedItems.forEach { bean ->
                    if (bean.isChecked) {
                        downloadList.add(bean)
                    }
                }
                // Joins the checked ids with commas and no trailing comma; for example 3, 7, 9
                // give "3,7,9", and no checked items give an empty string.
                for (i in downloadList.indices) {
                    listItemIds += if (i != downloadList.size - 1) {
                        downloadList[i].courseHourId.toString() + ","
                    } else {
                        downloadList[i].courseHourId.toString()
                    }
                }
            }
            // With no presenter, courseId.toString() on the null result gives the text "null" as
            // object id.
            PageEvent.newBuilder("app_e_openclass_start_download", "app_p_openclass_audio_list")
                    .setObjId(dialog.presenter?.courseId.toString())
                    .setExt(mapOf("classType" to 7,
                            "AudioId" to listItemIds))
                    .send()
        }
    }
}
