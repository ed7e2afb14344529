/*
 * Shows the user's literature list in a paged RecyclerView and turns presenter callbacks into list
 * updates, dialogs and file opening. The adapter reads the list returned by the presenter, so the
 * presenter fills that list and this view only announces the changes through the wrapping
 * LoadMoreWrapper. Choices made in dialogs go back to the presenter. Page analytics are paired
 * start and end calls, guarded by a flag.
 */
package cn.sylatec.idxyer.user.biz.documents

import analytics.AnalyticsTracker
import app.util2.FileUtils
import ui.ViewUtils
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.user.data.model.Literatures
import kotlinx.android.synthetic.main.user_document_list.*
import java.io.File

class LiteraturesFragment : BaseBindPresenterFragment<LiteraturesPresenter>(), LiteraturesView {

    /**
     * Assigned in onViewCreated, which runs before onActivityCreated attaches the load-more
     * listener; reading it earlier throws.
     */
    private lateinit var mAdapter: LoadMoreWrapper
    /**
     * True between a page start and its matching end, so repeated visibility or resume events
     * never send a second start or end.
     */
    private var trackingStarted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_document_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        user_document_list.layoutManager = LinearLayoutManager(activity)
        // New rows appear only once showLiteratures notifies the wrapper.
        val literaturesAdapter = LiteraturesAdapter(mPresenter.getLiteraturesList())
        literaturesAdapter.bindPresenter(mPresenter)
        mAdapter = LoadMoreWrapper(view.context, literaturesAdapter)
        user_document_list.adapter = mAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load is requested directly; later loads come from the wrapper's onLoadMore
        // callback.
        mPresenter.loadLiteratures()
        mAdapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRetry() {

            }

            override fun onLoadMore() {
                mPresenter.loadLiteratures()
            }
        })
        mAdapter.showLoadMoreView()
    }

    override fun showLiteratures(literaturesData: List<Literatures>, isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh marks the footer as ended; otherwise the footer is reset only when the
            // wrapper's item count is below the size of the delivered data.
            mAdapter.loadMoreEnd()
        } else {
            if (mAdapter.itemCount < literaturesData.size) {
                mAdapter.loadMoreComplete()
            }
        }
        // An empty result swaps the list for the no-content text view with a fixed message.
        if (literaturesData.isEmpty()) {
            ViewUtils.hide(user_document_list)
            ViewUtils.show(user_document_no_content)
            user_document_no_content.text = "还没有相应的文献"
        }
        // The start position assumes the new items are already counted in realItemCount: with 30
        // real items and 10 delivered, positions 20 to 29 are announced as inserted.
        mAdapter.notifyItemRangeInserted(mAdapter.realItemCount - literaturesData.size, literaturesData.size)
    }

    override fun showDownloadConfirm(literatures: Literatures) {
        // Declared before the dialog exists so the click listener can capture it; the listener
        // runs only after create() has assigned it.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(activity!!)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
        builder.setView(inflate)
        // Only the positive button and the checkbox are used; the checkbox state goes to the
        // presenter together with the item.
        ViewUtils.hide(inflate.findViewById<View>(R.id.alert_negative))
        inflate.findViewById<TextView>(R.id.alert_title).text = activity!!.getString(R.string.download_affirm)
        inflate.findViewById<TextView>(R.id.alert_message).text = activity!!.getString(R.string.download_affirm_content)
        val positive = inflate.findViewById<TextView>(R.id.alert_positive)
        positive.text = activity!!.getString(R.string.agree_know)
        val checkBox = inflate.findViewById<CheckBox>(R.id.alert_checkbox)
        ViewUtils.show(checkBox)
        positive.setOnClickListener {
            mPresenter.downloadLiterature(literatures, checkBox.isChecked)
            dialog?.dismiss()
        }
        dialog = builder.create()
        dialog.show()
    }

    override fun showStatusDialog(status: UserCurrentStatus.Status, literatures: Literatures) {
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(activity!!)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
        builder.setView(inflate)
        inflate.findViewById<TextView>(R.id.alert_title).text = getString(R.string.post_help_literatures)
        inflate.findViewById<TextView>(R.id.alert_message).text = status.msg
        val positive = inflate.findViewById<TextView>(R.id.alert_positive)
        val negative = inflate.findViewById<TextView>(R.id.alert_negative)
        // State 1 offers only an OK button that closes the dialog; state 2 offers either
        // submitting a help request, sent with the value 3, or cancelling.
        if (status.state == 1) {
            ViewUtils.hide(negative)
            positive.text = getString(R.string.ok)
            positive.setOnClickListener {
                dialog?.dismiss()
            }
        } else if (status.state == 2) {
            positive.text = getString(R.string.submit_help)
            negative.text = getString(R.string.cancel)
            positive.setOnClickListener {
                mPresenter.submitHelp(literatures, 3)
                dialog?.dismiss()
            }
            negative.setOnClickListener {
                dialog?.dismiss()
            }
        }
        dialog = builder.create()
        dialog.show()
    }

    override fun refreshItem(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    override fun openFile(title: String) {
        // Files are looked up under a fixed folder on the external storage root, using the title
        // as the file name.
        val destLiteraturePath = File(Environment.getExternalStorageDirectory().absolutePath, "dxy/idxyer/literatures")
        val fileDoc = File(destLiteraturePath, title)
        FileUtils.openFile(activity, fileDoc)
    }

    /**
     * Visibility changes and resume or pause both drive the same start/stop pair, and the flag
     * makes the duplicate calls harmless.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startTracking()
        } else {
            stopTracking()
        }
    }

    override fun onResume() {
        super.onResume()
        // startTracking also checks userVisibleHint, so resuming while hidden starts no page.
        startTracking()
    }

    override fun onPause() {
        super.onPause()
        stopTracking()
    }

    // Page tracking only runs while the fragment is visible to the user
    private fun startTracking() {
        if (!trackingStarted && userVisibleHint) {
            AnalyticsTracker.instance.page("app_p_usercenter_accessory_paper").onPageStart()
            trackingStarted = true
        }
    }

    private fun stopTracking() {
        // Ending is skipped when no start was recorded, so a pause after a hidden resume sends
        // nothing.
        if (trackingStarted) {
            AnalyticsTracker.instance.page("app_p_usercenter_accessory_paper").onPageEnd()
            trackingStarted = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
