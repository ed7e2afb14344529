/*
 * Shows a centered, frameless dialog with three share buttons and passes each share to
 * ShareHelper. A caller builds it through the nested Builder. The Builder creates the dialog up
 * front and installs a listener it owns. In build() it copies the share data, result flag, share
 * type and statistics callback into the dialog. When a share finishes, that listener reports
 * completion to the statistics callback, shows a toast for success, failure or cancel, and then
 * dismisses the same dialog instance.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.share.ShareType
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.entity.Error
import res.R
import app.util2.ToastUtils2

class CourseEvaluationDialog : DialogFragment() {

    /**
     * Set by Builder.build(). While it is null, the share buttons do nothing, because each click
     * handler is guarded by a null-safe run.
     */
    private var shareInfo: ShareInfoBean? = null
    private var statisticsCallback: StatisticsCallback? = null
    private var shareListener: DxyShareListener? = null
    /**
     * Passed unchanged to ShareHelper.share together with shareType.
     */
    private var showResult = false
    private var shareType: ShareType = ShareType.WEBPAGE

    /**
     * A value set here after build() replaces the one build() copied in.
     */
    fun setShowResult(showResult: Boolean) {
        this.showResult = showResult
    }

    fun setShareType(shareType: ShareType) {
        this.shareType = shareType
    }

    fun setStatisticsCallback(statisticsCallback: StatisticsCallback?) {
        this.statisticsCallback = statisticsCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.CustomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates without a parent, so the root layout params are not applied. The window size is
        // set in onStart instead.
        return inflater.inflate(R.layout.dialog_course_evaluation, null)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its size is applied here. The width comes from a
        // dimension resource and the height wraps the content.
        dialog.window?.run {
            attributes?.width = resources.getDimensionPixelSize(R.dimen.dp_270)
            attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.color_4D000000)
        }
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            findViewById<ImageView>(R.id.iv_top_close).setOnClickListener { dismissAllowingStateLoss() }
            // The three buttons share one path and differ only in the Platform. The outcome
            // arrives later through shareListener, which dismisses the dialog.
            findViewById<FrameLayout>(R.id.fl_share_weixin).setOnClickListener {
                shareInfo?.run {
                    ShareHelper.share(activity, Platform.WECHAT, this, shareType,
                            shareListener, showResult)
                }
            }
            findViewById<FrameLayout>(R.id.fl_share_pengyou).setOnClickListener {
                shareInfo?.run {
                    ShareHelper.share(activity, Platform.WECHATMOMENT, this, shareType,
                            shareListener, showResult)
                }
            }
            findViewById<FrameLayout>(R.id.fl_share_weibo).setOnClickListener {
                shareInfo?.run {
                    ShareHelper.share(activity, Platform.SINAWEIBO, this, shareType,
                            shareListener, showResult)
                }
            }
        }
    }


    /**
     * The dialog is created when the Builder is. getDialog() returns it even before build(), and
     * its fields then still hold their defaults.
     */
    class Builder(private val shareInfo: ShareInfoBean?) {

        private val dialog = CourseEvaluationDialog()
        private val shareListener = BuilderShareListener()
        private var showResult = false
        private var shareType: ShareType = ShareType.WEBPAGE
        private var statisticsCallback: StatisticsCallback? = null

        fun setStatisticsCallback(statisticsCallBack: StatisticsCallback): Builder {
            statisticsCallback = statisticsCallBack
            return this
        }

        /**
         * Throws if shareInfo is null, so build() never returns a dialog without share data.
         */
        fun build(): CourseEvaluationDialog {
            if (shareInfo == null) {
                throw NullPointerException("share information con't be null ")
            }
            dialog.shareListener = shareListener
            dialog.shareInfo = shareInfo
            dialog.showResult = showResult
            dialog.shareType = shareType
            dialog.statisticsCallback = statisticsCallback
            return dialog
        }

        fun getDialog(): CourseEvaluationDialog {
            return dialog
        }

        /**
         * An inner class, so it can read the Builder's statisticsCallback and dialog.
         */
        private inner class BuilderShareListener : DxyShareListener {
            override fun onComplete(platform: Platform) {
                // Only a completed share reaches the statistics callback. Errors and cancels do
                // not.
                statisticsCallback?.onShared(platform)
                // If the dialog has no activity, the toast is skipped, but the dismissal below
                // still runs.
                dialog.activity?.let {
                    Toast.makeText(it, R.string.share_success, Toast.LENGTH_SHORT).show()
                }
                dialog.dismissAllowingStateLoss()
            }

            override fun onError(platform: Platform, error: Error) {
                dialog.activity?.let {
                    // Falls back to the generic failure text when the error has no message.
                    val msg = error.errorMessage ?: dialog.getString(R.string.share_failed)
                    ToastUtils2.showLong(it, msg)
                }
                dialog.dismissAllowingStateLoss()
            }

            override fun onCancel(platform: Platform) {
                dialog.activity?.let {
                    ToastUtils2.showShort(it, R.string.share_cancel)
                }
                dialog.dismissAllowingStateLoss()
            }
        }


    }

    /**
     * Implemented by the caller to record which platform a finished share went to.
     */
    interface StatisticsCallback {

        fun onShared(platform: Platform)

    }
}
