package cn.sylatec.idxyer.user.biz.documents

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import cn.sylatec.idxyer.R

/**
 * Reports a literature help request: the user picks a reason, which goes to the presenter with
 * its number (its place in the list, from 1).
 */
class ComplaintsDialog : DialogFragment() {

    private var presenter: LiteraturesPresenter? = null

    fun setPresenter(presenter: LiteraturesPresenter) {
        this.presenter = presenter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val aid = arguments?.getInt(KEY_AID) ?: 0
        val reasons = resources.getStringArray(R.array.report_reason)
        return AlertDialog.Builder(activity!!)
                .setTitle(getString(R.string.user_report_literature, arguments?.getString(KEY_FAVOR) ?: ""))
                .setItems(reasons) { _, which ->
                    presenter?.reportLiterature(aid, (which + 1).toShort(), reasons[which])
                }
                .create()
    }

    companion object FACTORY {
        private const val KEY_AID = "aid"
        private const val KEY_FAVOR = "favor"

        fun newInstance(aid: Int, favor: String): ComplaintsDialog {
            val dialog = ComplaintsDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_AID, aid)
                putString(KEY_FAVOR, favor)
            }
            return dialog
        }
    }
}
