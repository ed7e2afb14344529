/*
 * Shows the user's literature list in a paged RecyclerView, and handles downloading literature,
 * status prompts and opening downloaded files. The list data lives in mPresenter.literatures,
 * which the inner adapter reads. The presenter fetches pages and calls back into showLiteratures,
 * showLiterature, showStatus, refreshItem and showError, which update the wrapper adapter or open
 * dialogs. A download first goes through a permission request, then an optional confirmation
 * dialog whose checkbox value is passed to the presenter. The statsReported flag keeps the
 * page-event start and stop calls paired across visibility-hint changes and resume/pause.
 */
package cn.sylatec.idxyer.user.biz.documents

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import storage.AppDirectories
import account.UserManager
import analytics.PageEvent
import app.util.gone
import app.util.visible
import app.util2.FileUtils
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.core.widget.dialog.CustomDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.user.data.model.Literatures
import com.yanzhenjie.permission.Action
import router.Router
import java.io.File

class DocumentFragment : BaseBindPresenterFragment<LiteraturesPresenter>(), LiteraturesView {

    /**
     * True between a page-event start and its matching stop, so neither call is sent twice in a
     * row.
     */
    private var statsReported = false
    /**
     * Set in onViewCreated, so it must not be touched before the view exists.
     */
    private lateinit var adapter: LoadMoreWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(R.layout.user_document_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.user_document_list).apply {
            layoutManager = LinearLayoutManager(activity)
        }

        // The inner adapter is given the presenter's own list and the presenter itself, so changes
        // the presenter makes to that list show up once the notify calls below run.
        adapter = LoadMoreWrapper(view.context, LiteratureListAdapter(mPresenter.literatures).apply {
            setPresenter(mPresenter)
        })
        requireView().findViewById<RecyclerView>(R.id.user_document_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.user_document_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is true when the list is not at its top, so the shadow
                // shows only after the user has scrolled down.
                if (requireView().findViewById<RecyclerView>(R.id.user_document_list).canScrollVertically(-1)) {
                    requireView().findViewById<ImageView>(R.id.iv_document_list_shadow).visible()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_document_list_shadow).gone()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first page is requested before the load-more listener is attached; later pages come
        // from onLoadMore through the same presenter call.
        mPresenter.loadLiteratures()
        adapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                mPresenter.loadLiteratures()
            }

            override fun onLoadError() {
            }
        })
        adapter.enableLoadMore()
    }

    override fun showLiteratures(literaturesData: MutableList<Literatures>, refresh: Boolean) {
        // A refresh resets the wrapper; otherwise the load-more footer shows only while the
        // wrapper holds fewer real items than the list passed in.
        if (refresh) {
            adapter.reset()
        } else {
            if (adapter.realItemCount < literaturesData.size) {
                adapter.showLoadMore()
            }
        }

        // An empty list hides the RecyclerView and shows the no-content text in its place.
        if (literaturesData.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.user_document_list).gone()
            requireView().findViewById<TextView>(R.id.user_document_no_content).visible()
            requireView().findViewById<TextView>(R.id.user_document_no_content).text = "\u8fd8\u6ca1\u6709\u76f8\u5e94\u7684\u6587\u732e"
        }
        // The inserted range is taken to end at the wrapper's real item count. For example, with
        // realItemCount 30 and a list of 10, positions 20 to 29 are announced.
        adapter.notifyItemRangeInserted(adapter.realItemCount - literaturesData.size, literaturesData.size)
    }

    override fun showLiterature(literatures: Literatures) {
        // Nothing is downloaded here; the permission action below decides whether to confirm first
        // or to download directly.
        requestPermission(DownloadPermissionAction(literatures))
    }

    private inner class DownloadPermissionAction(private val literature: Literatures) : Action<String> {
        override fun onAction(data: String) {
            showDownloadAffirm(data)
        }

        private fun showDownloadAffirm(data: String) {
            // The preference under affirmKey defaults to true, so the confirmation dialog shows
            // unless it has been stored as false; when it is false, the download starts directly
            // with false as the second argument.
            if (PreferencesHelper.getInstance().getBoolean(mPresenter.affirmKey, true)) {
                activity?.also { activity ->
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.download_affirm)
                            .setMessage(R.string.download_affirm_content)
                            .create().apply {
                        // The checkbox is looked up in onShow, after the dialog has built its
                        // views, so findViewById can reach it.
                        setOnShowListener(CheckBoxHideOnShowListener(this))
                        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.agree_know), AgreeClickListener(this))
                        show()
                    }
                }
            } else {
                mPresenter.downloadLiterature(literature, false)
            }
        }

        private inner class AgreeClickListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                // The download request is sent only when the dialog contains the never-notify
                // checkbox, with its checked state as the second argument; the dialog is dismissed
                // either way.
                dialog.findViewById<CheckBox>(R.id.cb_never_notify)?.run {
                    mPresenter.downloadLiterature(literature, isChecked)
                }
                dialogInterface.dismiss()
            }
        }

        /**
         * Makes the never-notify checkbox visible once the dialog is showing.
         */
        private inner class CheckBoxHideOnShowListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                dialog.findViewById<CheckBox>(R.id.cb_never_notify)?.run {
                    visible()
                }
            }
        }
    }

    override fun showStatus(status: UserCurrentStatus.Status, literatures: Literatures) {
        // State 1 shows only a message dialog with no action. State 2 with level_notice 1 shows
        // the level or talent prompt. Every other case offers submit_help, which calls
        // updateLiteratureState with 3.
        if (status.state == 1) {
            activity?.also { activity ->
                AlertDialog.Builder(activity)
                        .setTitle(R.string.post_help_literatures)
                        .setMessage(status.msg)
                        .setPositiveButton(R.string.ok, DismissClickListener)
                        .show()
            }
        } else if (status.state == 2 && status.level_notice == 1) {
            val subtitle: String
            val negativeBtnText: String
            val userManager = UserManager.getInstance()
            // Talent users see their identity as the subtitle; everyone else sees their level, for
            // example level 4 formatted into text_current_lv.
            subtitle = if (userManager.isTalent) {
                getString(R.string.text_current_identity_talent)
            } else {
                getString(R.string.text_current_lv, userManager.level.toString())
            }

            // The cases are checked in order: an expired talent gets ok, any other talent gets
            // keep-level, a non-talent without isKeepDone gets keep-level, and then level 7 or
            // above gets ok while lower levels get upgrade. For example, a non-talent at level 5
            // with isKeepDone true sees the upgrade label.
            negativeBtnText =
                    if (userManager.isTalent && userManager.isTalentExpired) {
                        getString(R.string.ok)
                    } else if (userManager.isTalent) {
                        getString(R.string.text_keep_lv)
                    } else if (!userManager.isKeepDone) {
                        getString(R.string.text_keep_lv)
                    } else {
                        if (userManager.level >= 7) {
                            getString(R.string.ok)
                        } else {
                            getString(R.string.text_upgrade_lv)
                        }
                    }

            CustomDialog
                    .Builder()
                    .setTitle(getString(R.string.text_friendly_reminder))
                    .setIcon(R.drawable.popup_upgrade)
                    .setSubtitle(subtitle)
                    .setMessage(status.msg)
                    .setPositiveButton(getString(R.string.post_help_use_dingdang, status.dd_num), View.OnClickListener {
                        // This makes the same state update with 3 as the submit button in the last
                        // branch.
                        mPresenter.updateLiteratureState(literatures, 3)
                    })
                    .setNegativeButton(negativeBtnText, View.OnClickListener {
                        // UserManager is read again at click time, so the outcome follows the
                        // user's state at that moment, not at the moment the label was chosen.
                        val userManager = UserManager.getInstance()
                        // Expired talents, and non-talents with isKeepDone at level 7 or above,
                        // get no navigation, which matches the cases labelled ok. Everyone else is
                        // routed to the talent page or the grade page.
                        if (userManager.isTalent) {
                            if (userManager.isTalentExpired) {
                                return@OnClickListener
                            }
                            Router
                                    .getInstance()
                                    .build(context, "nativejump/myTalent")
                                    .navigate()
                        } else {
                            if (userManager.isKeepDone && userManager.level >= 7) {
                                return@OnClickListener
                            }

                            Router
                                    .getInstance()
                                    .build(context, "nativejump/myGrade")
                                    .navigate()
                        }
                    })
                    .show(childFragmentManager)
        } else {
            activity?.also { activity ->
                AlertDialog.Builder(activity)
                        .setTitle(R.string.post_help_literatures)
                        .setMessage(status.msg)
                        .setPositiveButton(R.string.submit_help, { _, _ ->
                            mPresenter.updateLiteratureState(literatures, 3)
                        })
                        .setNegativeButton(R.string.cancel, CancelClickListener)
                        .show()
            }
        }
    }

    override fun refreshItem(position: Int) {
        // The position is passed to the wrapper unchanged.
        adapter.notifyItemChanged(position)
    }

    override fun showError(title: String) {
        // After the permission action runs, the file named by title in the download directory is
        // handed to FileUtils.openFile.
        requestPermission(object : Action<String> {
            override fun onAction(data: String) {
                openDownload(title)
            }

            private fun openDownload(title: String) {
                val file = File(AppDirectories.downloadDir(), title)
                FileUtils.openFile(activity, file)
            }
        })
    }

    /**
     * AlertDialog buttons close the dialog by themselves, so cancel does nothing beyond
     * dismissing.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /**
     * Likewise, ok on the information dialog only dismisses it.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            reportVisible()
        } else {
            reportHidden()
        }
    }

    override fun onResume() {
        super.onResume()
        // reportVisible also checks userVisibleHint, so a fragment resumed on an off-screen tab
        // does not start the event.
        reportVisible()
    }

    override fun onPause() {
        super.onPause()
        reportHidden()
    }

    private fun reportVisible() {
        // The event starts once per visible period; further calls are ignored until reportHidden
        // clears the flag.
        if (!statsReported && userVisibleHint) {
            PageEvent.newBuilder("app_p_usercenter_accessory_paper")
                    .start()
            statsReported = true
        }
    }

    private fun reportHidden() {
        // The event stops only after a start, so pausing a tab that never became visible sends
        // nothing.
        if (statsReported) {
            PageEvent.newBuilder("app_p_usercenter_accessory_paper")
                    .stop()
            statsReported = false
        }
    }
}
