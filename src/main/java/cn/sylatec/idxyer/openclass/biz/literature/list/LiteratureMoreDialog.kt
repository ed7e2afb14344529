/*
 * Action dialog for one literature item that slides up from the bottom and spans the screen width.
 * newInstance packs courseId, courseHourId (under the key "classId") and signStatus into the
 * arguments, and onCreate reads them back. onCreateDialog inflates dialogView, then
 * onActivityCreated runs initViews, which needs that view to exist already. Every action goes
 * through the nullable presenter, so setPresenter must be called before the dialog is shown.
 * Otherwise each presenter call is skipped and only the analytics events and the cancel button do
 * anything.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list

import analytics.PageEvent
import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import resources.R
import app.util2.ToastUtils2
import app.util.gone

class LiteratureMoreDialog : DialogFragment() {

    /**
     * These three fields stay 0 when the fragment has no arguments.
     */
    private var courseId = 0
    private var classId = 0
    private var signStatus = 0
    /**
     * Assigned in onCreateDialog, which runs before onActivityCreated calls initViews.
     */
    lateinit private var dialogView: View
    private var presenter: LiteratureListPresenter? = null

    companion object {

        fun newInstance(literature: LiteratureListBean): LiteratureMoreDialog {
            val dialog = LiteratureMoreDialog()
            val bundle = Bundle()
            bundle.putInt("courseId", literature.courseId)
            // The hour id is stored under "classId", and onCreate reads it back with the same key.
            bundle.putInt("classId", literature.courseHourId)
            bundle.putInt("signStatus", literature.signStatus)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            courseId = bundle.getInt("courseId")
            classId = bundle.getInt("classId")
            signStatus = bundle.getInt("signStatus")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because the dialog has no container yet.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.item_list_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        //使dialog从底部弹出
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        // The default display's width becomes the window width, so the dialog spans the screen.
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        lp.width = size.x
        dialogWindow.attributes = lp
        //点击外围，去除dialog
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        //收藏状态
        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "收藏"
        dialogView.findViewById<TextView>(R.id.list_dialog_item_second).text = "下载"
        dialogView.findViewById<TextView>(R.id.list_dialog_item_third).text = "分享"
        // The button stays disabled until collect's callback reports the state and enables it
        // again. When presenter is null it stays disabled.
        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).isEnabled = false
        presenter?.collect(classId) { collected ->
            if (collected) {
                dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "取消收藏"
            } else {
                dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "收藏"
            }
            dialogView.findViewById<TextView>(R.id.list_dialog_item_first).isEnabled = true
        }
        // The download option is hidden when the presenter already has a stored video model for
        // this course and hour.
        if (presenter?.findVideoModel(courseId, classId) != null) {
            dialogView.findViewById<TextView>(R.id.list_dialog_item_second).gone()
        }

        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).setOnClickListener {
            // Calls uncollect whatever the label says. The analytics event below is sent right
            // away, without waiting for the result.
            presenter?.uncollect(classId) {
                // dismissAllowingStateLoss avoids an IllegalStateException if the callback runs
                // after the host has saved its state.
                dismissAllowingStateLoss()
            }
            PageEvent.newBuilder("app_e_openclass_fav", "app_p_openclass_audio_list")
                    .objectId("$courseId")
                    .extras(mapOf("classType" to 7, "AudioId" to "$classId"))
                    .send()
        }
        dialogView.findViewById<TextView>(R.id.list_dialog_item_second).setOnClickListener {
            // videoModel is null when presenter is null, and in that case the download call is
            // skipped as well.
            val videoModel = presenter?.findItemByHourId(classId)
            presenter?.downloadItem(videoModel) {
                // The toast and the dismissal happen only inside the callback that downloadItem
                // receives.
                ToastUtils2.showShortRes(activity, R.string.add_downlaod_success)
                dismissAllowingStateLoss()
            }
            PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_audio_list")
                    .objectId("$courseId")
                    .extras(mapOf("classType" to 7))
                    .send()

        }
        dialogView.findViewById<TextView>(R.id.list_dialog_item_third).setOnClickListener {
            // Runs cancelSelection and closes the dialog from inside its callback.
            presenter?.cancelSelection {
                dismissAllowingStateLoss()
            }
        }
        // The only action that closes the dialog without going through the presenter.
        dialogView.findViewById<TextView>(R.id.list_item_dialog_cancle).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun setPresenter(presenter: LiteratureListPresenter) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
