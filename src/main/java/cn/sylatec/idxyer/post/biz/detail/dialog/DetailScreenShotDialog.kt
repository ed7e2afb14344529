/*
 * Shows a bottom dialog that previews a saved screenshot and offers a grid of share targets for
 * it. The arguments built by create are read in initViews, which loads the preview with Glide,
 * builds the four share items and posts a QrCodeUrlRunnable to fill in the QR view. On an item
 * click, the hidden QR area is captured, and mergeShotBitmap combines that capture with the
 * decoded screenshot on an io thread. The save item writes the result to the album; every other
 * item writes a JPEG into the shot directory and passes its path to ShareHelper, whose callbacks
 * reach ShareListener.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import analytics.PageEvent
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.library.share.entity.ShareItem
import cn.sylatec.core.share.ShareAdapter
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.share.ShareType
import cn.sylatec.core.widget.QRcodeView
import cn.sylatec.idxyer.R
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import com.bumptech.glide.Glide
import app.util.gone
import app.util.visible
import app.image.BitmapMerger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import storage.AppDirectories
import app.util2.FileUtils
import util.ImageUtil
import util.ScreenUtil
import app.util2.ToastUtils2
import java.io.File
import java.io.IOException

/**
 * @Description: 截图分享弹窗
 *
 */
class DetailScreenShotDialog : DialogFragment(), ShareAdapter.OnItemClickListener {

    /**
     * Read from the "isInInfoActivity" argument; when true, the tips text is hidden, the QR
     * capture is left out of the output and poster-share events are tracked.
     */
    private var isInInfoActivity = false
    /**
     * Assigned only in initViews once arguments are found, and read later by mergeShotBitmap, so
     * initViews must run before any item click.
     */
    private lateinit var imagePath: String
    /**
     * Internal so that QrCodeUrlRunnable can set its URL and visibility.
     */
    internal lateinit var qrCodeView: QRcodeView
    private lateinit var shotImageView: ImageView
    private lateinit var shotContainer: LinearLayout
    private lateinit var shareRecyclerView: RecyclerView
    private lateinit var qrCodeContainer: ConstraintLayout
    private lateinit var shareTipsView: TextView
    /**
     * A single listener instance is reused for every share call this dialog makes.
     */
    private val shareListener = ShareListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = inflater.inflate(R.layout.dialog_detail_screen_shot, container)
        qrCodeView = parent.findViewById(R.id.shot_qr_view)
        shotImageView = parent.findViewById(R.id.shot_share_iv)
        shotContainer = parent.findViewById(R.id.shot_share_container_ll)
        shareRecyclerView = parent.findViewById(R.id.shot_share_rv)
        qrCodeContainer = parent.findViewById(R.id.shot_qr_cl)
        shareTipsView = parent.findViewById(R.id.shot_share_tips_tv)
        return parent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are wired here because loadShotImage and ShareAdapter need the host activity.
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Status bar styling is skipped when the fragment is not attached to an activity.
        activity?.let {
            // 调整状态栏的颜色
            val window = dialog.window
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(it, R.color.color_30000000)
        }
    }

    override fun onDestroy() {
        // Releases the QR view's bitmap; qrCodeView is lateinit, so this relies on onCreateView
        // having run.
        qrCodeView.recycleBitmap()
        super.onDestroy()
    }

    override fun onItemClick(position: Int, shareItem: ShareItem) {
        // 临时显示二维码区域以截图，截图后再隐藏
        qrCodeContainer.visibility = View.VISIBLE
        // Showing, capturing and hiding all happen in one main-thread call, so no frame is drawn
        // with the QR area visible.
        val shotBitmap = ScreenUtil.takeViewScreenShot(qrCodeContainer)
        qrCodeContainer.visibility = View.INVISIBLE
        // COPYURL is the platform of the "保存到本地" item from buildShareItems, so this branch saves
        // the image instead of sharing it.
        if (shareItem.platform == Platform.COPYURL) {
            // 保存到本地
            Observable.create(Observable.OnSubscribe<String> {
                try {
                    val bitmap = mergeShotBitmap(shotBitmap)
                    if (null != bitmap) {
                        // The file name is the current epoch millis in lowercase hex, e.g.
                        // 1700000000000 becomes "18bcfe56800".
                        FileUtils.saveBitmapToAlbum(activity, bitmap, System.currentTimeMillis().toString(16))
                        // The empty string only signals success; the success handler ignores the
                        // value.
                        it?.onNext("")
                        it?.onCompleted()
                        // The channel is position + 1, so the save item at position 3 is tracked
                        // as 4.
                        if (isInInfoActivity) {
                            PageEvent.newBuilder().event("app_e_share_poster_share")
                                    .params(mapOf("channel" to position + 1))
                                    .track()
                        }
                    } else {
                        // A null result from mergeShotBitmap ends in the "保存失败" toast.
                        it.onError(NullPointerException("NullPointerException : bitmap to be saved can not be null"))
                    }
                } catch (e: Exception) {
                    it.onError(e)
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Runs on the main thread because of observeOn, after the file write
                        // finished on an io thread.
                        ToastUtils2.showShort(activity, "已保存到手机相册")
                    }, {
                        ToastUtils2.showShort(activity, "保存失败")
                    })
        } else {
            // 分享到第三方平台
            Observable.create(Observable.OnSubscribe<String> {
                try {
                    val bitmap = mergeShotBitmap(shotBitmap)
                    // Same hex-timestamp naming in the shot directory, with a ".jpg" extension.
                    val path = AppDirectories.shotDirectory() + File.separator + System.currentTimeMillis().toString(16) + ".jpg"
                    // A positive result counts as success; zero or a negative value leads to an
                    // IOException error.
                    val result = ImageUtil.bitmapToFile(bitmap, path)
                    if (result > 0L) {
                        it?.onNext(path)
                        if (isInInfoActivity) {
                            // This branch tracks channel 4 for every third-party platform, unlike
                            // the position-based channel in the save branch.
                            PageEvent.newBuilder().event("app_e_share_poster_share")
                                    .params(mapOf("channel" to 4))
                                    .track()
                        }
                    } else {
                        it.onError(IOException("IOException occurred when save upload file"))
                    }
                    it?.onCompleted()
                } catch (throwable: Exception) {
                    it.onError(throwable)
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only the image file path is set, since the share is sent as
                        // ShareType.IMAGE.
                        val shareInfo = ShareInfoBean("", "", "")
                        shareInfo.imageFilePath = it
                        ShareHelper.share(activity, shareItem.platform, shareInfo, ShareType.IMAGE, shareListener, false)
                    }, {
                        ToastUtils2.showShort(activity, "截图分享失败")
                    })
        }
        // Fires on every click, whatever the outcome; e.g. WECHATMOMENT maps to "2", the save item
        // to "6", and any unlisted platform to "0".
        PageEvent.newBuilder("app_e_screenshot_share_channel", "app_p_forum_detail").params(
                mapOf("channel" to when (shareItem.platform) {
                    Platform.WECHAT -> "1"
                    Platform.WECHATMOMENT -> "2"
                    Platform.SINAWEIBO -> "3"
                    Platform.QQ -> "4"
                    Platform.QZONE -> "5"
                    Platform.COPYURL -> "6"
                    else -> "0"
                })).track()
    }

    /**
     * In the info-activity case only the decoded screenshot file is returned and the QR capture is
     * dropped; otherwise both are passed to mergeVertically, the screenshot first. It is called
     * inside the Rx work, so decoding runs on the io thread.
     */
    private fun mergeShotBitmap(bitmap: Bitmap): Bitmap? {
        return if (isInInfoActivity) {
            BitmapFactory.decodeFile(imagePath)
        } else {
            BitmapMerger.mergeVertically(BitmapFactory.decodeFile(imagePath), bitmap, false)
        }
    }

    fun initViews() {
        val bundle = arguments
        // Without arguments nothing is set up, and imagePath stays unassigned.
        if (null == bundle) return
        val postUrl = bundle.getString("postUrl")
        imagePath = bundle.getString("path", "")
        loadShotImage(imagePath)
        isInInfoActivity = bundle.getBoolean("isInInfoActivity", false)

        if (isInInfoActivity) {
            shareTipsView.gone()
        } else shareTipsView.visible()

        val shareItemList = buildShareItems()
        // The span count equals the item count, so all four items sit in a single row.
        val layoutManager = GridLayoutManager(activity, shareItemList.size)
        shareRecyclerView.layoutManager = layoutManager
        val adapter = ShareAdapter(activity, shareItemList, true)
        adapter.setOnItemClickListener(this)
        shareRecyclerView.adapter = adapter
        // 设置点击事件
        shotContainer.setOnClickListener {
            // Tapping the area around the image closes the dialog; allowing state loss keeps this
            // from throwing after the state has been saved.
            dismissAllowingStateLoss()
        }
        // 点击事件什么都不做，只是防止事件穿透
        shotImageView.setOnClickListener(NoOpClickListener)
        // Posting defers the URL setup to a later pass of the main-thread queue instead of running
        // it during initViews.
        qrCodeView.post(QrCodeUrlRunnable(postUrl, this@DetailScreenShotDialog))
    }

    private fun loadShotImage(path: String) {
        activity?.let {
            Glide.with(it).load(path).into(shotImageView)
        }
    }

    /**
     * An inner class, so that it can reach the fragment's activity for its toasts.
     */
    private inner class ShareListener : DxyShareListener {

        override fun onComplete(platform: Platform) {
            Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
            // Uses the same platform-to-channel mapping as onItemClick, but is sent only when a
            // share completes.
            PageEvent.newBuilder("app_e_screenshot_share_channel_success", "app_p_forum_detail").params(
                    mapOf("channel" to when (platform) {
                        Platform.WECHAT -> "1"
                        Platform.WECHATMOMENT -> "2"
                        Platform.SINAWEIBO -> "3"
                        Platform.QQ -> "4"
                        Platform.QZONE -> "5"
                        Platform.COPYURL -> "6"
                        else -> {
                            "0"
                        }
                    })).track()
        }

        override fun onError(platform: Platform, error: cn.sylatec.library.share.entity.Error) {
            // The platform's own error message is preferred over the generic failure string.
            if (error.errorMessage != null) {
                Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCancel(platform: Platform) {
            Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The order fixes positions 0 to 3 as moments, WeChat, Weibo and save, and the save branch's
     * position-based channel depends on it.
     */
    private fun buildShareItems(): List<ShareItem> {
        val itemList = mutableListOf<ShareItem>()
        ShareItem().apply {
            setName(getString(R.string.share_wechat_moment))
            setPlatform(Platform.WECHATMOMENT)
            setIcon(R.drawable.share_pengyou_dxy)
        }.also {
            itemList.add(it)
        }
        ShareItem().apply {
            setName(getString(R.string.share_wechat))
            setPlatform(Platform.WECHAT)
            setIcon(R.drawable.share_weixin_dxy)
        }.also {
            itemList.add(it)
        }
        ShareItem().apply {
            setName(getString(R.string.share_sina_weibo))
            setPlatform(Platform.SINAWEIBO)
            setIcon(R.drawable.share_weibo_dxy)
        }.also {
            itemList.add(it)
        }
        ShareItem().apply {
            setName("保存到本地")
            setPlatform(Platform.COPYURL)
            setIcon(R.drawable.share_local)
        }.also {
            itemList.add(it)
        }
        return itemList
    }

    companion object {

        @JvmStatic
        fun create(shotImagePath: String, postUrl: String, inInfoActivity: Boolean): DetailScreenShotDialog {
            val bundle = Bundle()
            bundle.putString("path", shotImagePath)
            bundle.putString("postUrl", postUrl)
            bundle.putBoolean("isInInfoActivity", inInfoActivity)
            val fragment = DetailScreenShotDialog()
            fragment.arguments = bundle
            return fragment
        }
    }
}
