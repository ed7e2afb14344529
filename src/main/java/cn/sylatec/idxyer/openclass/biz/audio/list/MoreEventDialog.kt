/*
 * Shows a full-width action sheet at the bottom of the screen for one audio item, picked by a
 * group and child position, with collect, download, share and cancel entries. newInstance stores
 * the positions, onCreate reads them back, onCreateDialog builds the window, and onActivityCreated
 * wires the buttons. setPresenter must be called before onActivityCreated, since the buttons read
 * the course id, the hour id and the video model from the presenter. Each action sends a page
 * event and closes the dialog only when the presenter calls back.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.gone
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseActivity
import com.yanzhenjie.permission.Action

class MoreEventDialog : DialogFragment() {
    private var groupPosition: Int = 0
    private var childPosition: Int = 0
    private lateinit var dialogView: View

    private var presenter: AudioListPresenter? = null

    companion object {

        /**
         * The positions go into the arguments Bundle, so onCreate can read them again when the
         * fragment is recreated from saved state.
         */
        fun newInstance(groupPosition: Int, childPosition: Int): MoreEventDialog {
            val dialog = MoreEventDialog()
            val args = Bundle()
            args.putInt("groupPosition", groupPosition)
            args.putInt("childPosition", childPosition)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments both positions stay 0, so the dialog targets the first child of the
        // first group.
        if (args != null) {
            groupPosition = args.getInt("groupPosition")
            childPosition = args.getInt("childPosition")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // dialogView must be assigned before setupButtons runs in onActivityCreated, or the
        // lateinit access throws.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.item_list_dialog, null)

        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes

        // The display width becomes the window width. If activity is null, outSize stays 0 by 0
        // and the width is set to 0.
        val display = activity?.windowManager?.defaultDisplay
        val outSize = Point()
        display?.getSize(outSize)

        layoutParams.width = outSize.x
        window.attributes = layoutParams

        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupButtons()
    }

    private fun setupButtons() {
        val dialogItemFirstButton = dialogView.findViewById<TextView>(R.id.list_dialog_item_first)
        dialogItemFirstButton.text = "收藏"

        val dialogItemSecondButton = dialogView.findViewById<TextView>(R.id.list_dialog_item_second)
        dialogItemSecondButton.text = "下载"

        val dialogItemThirdButton = dialogView.findViewById<TextView>(R.id.list_dialog_item_third)
        dialogItemThirdButton.text = "分享"

        val courseId = presenter?.courseId
        // The safe calls turn a missing presenter, tree or children list into a null hour id,
        // which is still passed to the presenter calls and analytics. An index outside the lists
        // still throws from get.
        val courseHourId = presenter?.dataTree?.get(groupPosition)?.children?.get(childPosition)?.courseHourId


        // The collect button stays disabled until the collection state has been loaded
        dialogItemFirstButton.isEnabled = false
        if (courseId != null) {
            // A true result relabels the button with the cancel-collect text, and either way the
            // button is enabled again. If courseId is null the callback never runs and the button
            // stays disabled.
            presenter?.toggleCollection(courseId, courseHourId) {
                if (it) dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "取消收藏" else dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "收藏"
                dialogView.findViewById<TextView>(R.id.list_dialog_item_first).isEnabled = true
            }
        }

        // Hide the download entry when a video model already exists for this hour
        val data = presenter?.getVideoModel(groupPosition, childPosition)
        if (data != null) {
            gone(dialogView.findViewById<TextView>(R.id.list_dialog_item_second))
        }

        dialogItemFirstButton.setOnClickListener {
            PageEvent.newBuilder("app_e_openclass_fav", "app_p_openclass_audio_list")
                    .setId(courseId.toString())
                    .setParams(mapOf(
                            "classType" to 5,
                            "AudioId" to courseHourId.toString()
                    ))
                    .send()

            val data = presenter
            // With a null courseId or presenter, only the analytics event is sent and the dialog
            // stays open.
            if (courseId != null && data != null) {
                if (!data.isCollected) {
                    data.cancelCollection(courseId, courseHourId, {
                        dismissAllowingStateLoss()
                    })
                } else {
                    data.cancelCollection(courseId, courseHourId, {
                        dismissAllowingStateLoss()
                    })
                }
            }
        }

        dialogItemSecondButton.setOnClickListener {
            // BaseActivity.onCompleted2 decides whether and when the Action runs. The cast throws
            // if the host is not a BaseActivity.
            if (activity != null) {
                (activity as BaseActivity).onCompleted2(Action<String> {
                    PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_audio_list")
                            .setId(courseId.toString())
                            .setParams(mapOf(
                                    "classType" to 5
                            ))
                            .send()

                    val data = presenter
                    if (data != null) {
                        data.downloadVideo(groupPosition, childPosition, {
                            // The toast and the dismissal run only after downloadVideo calls back.
                            ToastUtils2.showShort(activity, resources.getString(R.string.add_downlaod_success))
                            dismissAllowingStateLoss()
                        })
                    }
                })
            }
        }

        dialogItemThirdButton.setOnClickListener({


            PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_audio_list")
                    .setId(courseId.toString())
                    .setParams(mapOf(
                            "classType" to 5,
                            "buttonLocation" to "more"
                    ))
                    .send()

            // shareCourse receives no positions, so the presenter alone decides what is shared.
            var data = presenter
            if (data != null) {
                data.shareCourse({
                    dismissAllowingStateLoss()
                })
            }
        })

        // dismissAllowingStateLoss avoids the exception a normal dismiss would raise after the
        // host has saved its state.
        dialogView.findViewById<TextView>(R.id.list_item_dialog_cancle).setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * The presenter is not kept in the arguments, so after recreation it is null until set again.
     */
    fun setPresenter(presenter: AudioListPresenter) {
        this.presenter = presenter
    }
}
