package cn.sylatec.idxyer.post.biz.detail.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.detail.DetailOperateListener
import cn.sylatec.library.share.Platform

/**
 * A detail screen's "more" panel: for the general menu (type 17) the share platforms, when the
 * screen takes them (OnPlatformSelectListener), then the items its presenter gives for the type and
 * the post (17 general, 18 moderator: the presenters' menus 1 and 2); a tap hands the item back to
 * the presenter with the post id.
 */
class DetailMoreOperatingDialog : DialogFragment() {

    interface OnPlatformSelectListener {
        fun onPlatformSelected(platform: Platform?)
    }

    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_TYPE = "key_type"
        const val TYPE_GENERAL = 17

        @JvmStatic
        fun newInstance(id: Long, type: Int): DetailMoreOperatingDialog {
            val dialog = DetailMoreOperatingDialog()
            val args = Bundle()
            args.putLong(KEY_ID, id)
            args.putInt(KEY_TYPE, type)
            dialog.arguments = args
            return dialog
        }

        private val platforms = arrayOf(Platform.WECHAT, Platform.WECHATMOMENT, Platform.QQ, Platform.SINAWEIBO, Platform.COPYURL)
        private val platformTitles = intArrayOf(R.string.detail_more_wechat, R.string.detail_more_moment,
                R.string.detail_more_qq, R.string.detail_more_weibo, R.string.detail_more_copy_url)
    }

    private var provider: DetailOperateListener<*>? = null

    fun setDataProvider(provider: DetailOperateListener<*>?) {
        this.provider = provider
    }

    fun setPresenter(provider: DetailOperateListener<*>?) {
        setDataProvider(provider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_detail_more_operating, container, false)
        val id = arguments?.getLong(KEY_ID) ?: 0L
        val type = arguments?.getInt(KEY_TYPE) ?: TYPE_GENERAL
        val shareRow = view.findViewById<LinearLayout>(R.id.detail_more_share)
        val host = activity as? OnPlatformSelectListener
        if (type == TYPE_GENERAL && host != null) {
            platforms.forEachIndexed { index, platform ->
                shareRow.addView(item(inflater, shareRow, getString(platformTitles[index])) {
                    dismissAllowingStateLoss()
                    host.onPlatformSelected(platform)
                })
            }
        } else {
            shareRow.visibility = View.GONE
        }
        val operatingRow = view.findViewById<LinearLayout>(R.id.detail_more_operating)
        provider?.createOperatingItems(if (type == TYPE_GENERAL) 1 else 2, id)?.forEach { operating ->
            operatingRow.addView(item(inflater, operatingRow, getString(operating.resTitle)) {
                dismissAllowingStateLoss()
                provider?.onOperatingClick(operating, id)
            })
        }
        view.findViewById<View>(R.id.detail_more_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    private fun item(inflater: LayoutInflater, parent: ViewGroup, title: String, onClick: () -> Unit): View {
        val item = inflater.inflate(R.layout.item_detail_more_operating, parent, false) as TextView
        item.text = title
        item.setOnClickListener { onClick() }
        return item
    }
}
