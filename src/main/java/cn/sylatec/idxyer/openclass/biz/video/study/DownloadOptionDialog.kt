/*
 * Shows a bottom sheet with two actions and a cancel item. Callers register listeners with
 * setFirstClickListener and setSecondClickListener, and may call disableFirstItem, before the
 * sheet is shown. onCreateDialog inflates the layout, and onActivityCreated then calls bindItems
 * to wire the views. Each action runs its listener, if one is set, and then closes the sheet.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.util.setTextColorRes
import res.R

class DownloadOptionDialog : DialogFragment() {
    /**
     * Assigned in onCreateDialog; calling bindItems before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDialogView: View
    private var firstClickListener: View.OnClickListener? = null
    private var secondClickListener: View.OnClickListener? = null

    /**
     * Read only inside bindItems, so it must be set before onActivityCreated to take effect.
     */
    private var firstItemDisabled = false;

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_download_option, null)

        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)

        dialog.window?.setGravity(Gravity.BOTTOM)

        // Full width and wrapped height, which together with the bottom gravity give a sheet along
        // the lower edge.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindItems()
    }

    fun bindItems() {
        if (firstItemDisabled) {
            mDialogView.findViewById<TextView>(R.id.list_dialog_item_first)?.text = "下载视频（涉及版权，暂不支持下载）"
            mDialogView.findViewById<TextView>(R.id.list_dialog_item_first)?.setTextColorRes(R.color.color_cccccc)
            mDialogView.findViewById<TextView>(R.id.list_dialog_item_first)?.isEnabled = false
        }
        // With no listener set, a tap only closes the sheet.
        mDialogView.findViewById<TextView>(R.id.list_dialog_item_first)?.setOnClickListener {
            firstClickListener?.onClick(it)
            dismiss()
        }
        mDialogView.findViewById<TextView>(R.id.list_dialog_item_second)?.setOnClickListener {
            secondClickListener?.onClick(it)
            dismiss()
        }
        mDialogView.findViewById<TextView>(R.id.list_item_dialog_cancle)?.setOnClickListener {
            dismiss()
        }
    }

    fun setFirstClickListener(onClickListener: View.OnClickListener) {
        this.firstClickListener = onClickListener
    }

    fun setSecondClickListener(onClickListener: View.OnClickListener) {
        this.secondClickListener = onClickListener
    }

    fun disableFirstItem() {
        firstItemDisabled = true
    }
}
