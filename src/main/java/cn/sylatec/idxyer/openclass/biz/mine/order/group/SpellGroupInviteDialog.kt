/*
 * Dialog that shares a group buy either as a web link or as a generated poster image. Once the
 * activity is created it reads the presenter's group detail and builds a one-row grid of share
 * options. Picking the image option saves the presenter's share bitmap on an IO thread, shows the
 * saved poster and rebuilds the grid without that option. After that, the remaining options share
 * the saved file instead of the link. setPresenter has to be called before the activity-created
 * step, or no options are built; dismissing switches back to link mode.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.content.DialogInterface
import android.graphics.Bitmap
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
import android.widget.ProgressBar
import storage.AppDirectories
import app.core.AppCore
import app.util.gone
import app.util.loadRound
import app.util.visible
import app.util2.ImageFileUtils
import app.util2.ToastUtils2
import cn.sylatec.core.R
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.library.share.entity.ShareItem
import cn.sylatec.core.share.ShareAdapter
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.share.ShareType
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.entity.Error
import config.UrlConfig
import analytics.PageEvent
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException

class SpellGroupInviteDialog : DialogFragment(), ShareAdapter.OnItemClickListener {
    companion object Factory {
        /**
         * The argument bundle is empty; the presenter is not passed through it and must be
         * supplied with setPresenter.
         */
        fun newInstance(): SpellGroupInviteDialog {
            val args = Bundle()
            val dialog = SpellGroupInviteDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private lateinit var dialogView: View
    private var presenter: GroupPresenter? = null
    private var groupId: Int = 0
    // 1: share the group link, 2: share the generated poster image
    private var shareType = 1
    /**
     * Rebuilt whenever shareType changes, because buildShareItems reads shareType; its size also
     * sets the grid's column count.
     */
    private var shareItems: List<ShareItem>? = null
    private var shareAdapter: ShareAdapter? = null
    /**
     * Path of the saved poster file, sent when sharing in image mode.
     */
    private var posterPath: String? = null
    /**
     * The save still running, if any; it is cancelled before a new save starts and when the view
     * is destroyed, so its callback does not touch a view that is gone.
     */
    private var saveSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called here, before the dialog is created, so the no-title style takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    override fun onStart() {
        super.onStart()
        // Returns early when detached, because the status bar colour needs a context.
        val activity = activity ?: return
        val window = dialog.window
        // The two flags are separate bits, so adding them gives the same value as or-ing them; the
        // light flag asks for dark status bar icons.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR + View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Without this flag the window ignores the statusBarColor set below.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = ContextCompat.getColor(activity, R.color.color_99000000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored so that initViews and the save callback can look up the share grid and the poster
        // image.
        dialogView = inflater.inflate(R.layout.dialog_spell_group_invite_share, container)
        return dialogView
    }

    fun setPresenter(presenter: GroupPresenter) {
        this.presenter = presenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so dialogView is already inflated when initViews looks up its
        // children.
        initViews()
    }

    /**
     * Used by both link and image shares; it reports success, error and cancel with a toast.
     */
    private val shareListener = object : DxyShareListener {
        override fun onComplete(platform: Platform) {
            ToastUtils2.showShort(activity, R.string.share_success)
            // Maps the platform to a numeric channel for the analytics event: for example,
            // WECHATMOMENT sends "2" and any unlisted platform sends "0".
            var channel = when (platform) {
                Platform.WECHAT -> 1
                Platform.WECHATMOMENT -> 2
                Platform.SINAWEIBO -> 3
                Platform.QQ -> 4
                Platform.QZONE -> 5
                Platform.COPYURL -> 6
                else -> 0
            }
            PageEvent.newBuilder("app_e_screenshot_share_channel_success", "app_p_forum_detail")
                    .params(mapOf("channel" to channel.toString()))
                    .send()
        }

        override fun onError(platform: Platform, error: Error) {
            // Shows the share library's own message when it has one, and the generic failure
            // string otherwise.
            if (error.errorMessage != null) {
                ToastUtils2.showShort(activity, error.errorMessage)
            } else {
                ToastUtils2.showShort(activity, R.string.share_failed)
            }
        }

        override fun onCancel(platform: Platform) {
            ToastUtils2.showShort(activity, R.string.share_cancel)
        }
    }

    private fun initViews() {
        // With no presenter or no group detail, the method returns at once and the grid gets no
        // adapter.
        val detail = presenter?.groupDetail ?: return
        groupId = detail.id

        shareItems = buildShareItems()
        // One column per option keeps every option on a single row: three in link mode, two once a
        // poster exists.
        dialogView.findViewById<RecyclerView>(R.id.spell_group_share_rv).layoutManager = GridLayoutManager(activity, shareItems!!.size)
        shareAdapter = ShareAdapter(activity, shareItems, true)
        shareAdapter?.setOnItemClickListener(this)
        dialogView.findViewById<RecyclerView>(R.id.spell_group_share_rv).adapter = shareAdapter

        // Tapping the container closes the dialog; allowing state loss avoids an exception if the
        // host's state has already been saved.
        dialogView.findViewById<ConstraintLayout>(R.id.group_share_container_ll).setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun buildShareItems(): List<ShareItem> {
        val items: ArrayList<ShareItem> = ArrayList()
        items.add(ShareItem().apply {
            name = "分享到微信好友"
            platform = Platform.WECHAT
            icon = R.drawable.share_weixin_dxy
        })
        items.add(ShareItem().apply {
            name = "分享到微信朋友圈"
            platform = Platform.WECHATMOMENT
            icon = R.drawable.share_pengyou_dxy
        })
        // The poster option is only offered while no poster has been generated yet
        if (shareType == 1) {
            items.add(ShareItem().apply {
                name = "生成图片邀请好友"
                // The poster option uses COPYURL as its marker; onItemClick sends COPYURL picks to
                // poster generation rather than to a share.
                platform = Platform.COPYURL
                icon = R.drawable.share_img
            })
        }
        return items
    }

    override fun onItemClick(position: Int, item: ShareItem?) {
        // A click without an item is ignored.
        if (item == null) return

        when (item.platform) {
            Platform.COPYURL -> {
                // The bitmap is fetched on the click's thread; only the writing of the file runs
                // on the IO scheduler.
                val bitmap = presenter?.getShareImage()
                view!!.findViewById<ProgressBar>(R.id.posters_share_loading).visible()
                // Cancels any earlier save, so two quick taps cannot both update the dialog.
                saveSubscription?.unsubscribe()
                saveSubscription = Observable.create(BitmapSaveOnSubscribe(bitmap))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ path ->
                            view!!.findViewById<ProgressBar>(R.id.posters_share_loading).gone()
                            // Image mode makes buildShareItems drop the poster option and makes
                            // the remaining options share the saved file.
                            shareType = 2
                            posterPath = path
                            dialogView.findViewById<ImageView>(R.id.posters_share_iv)?.let {
                                it.loadRound(posterPath, 10)
                            }
                            // The adapter and layout manager are recreated, not updated, so the
                            // column count matches the shorter list.
                            shareItems = buildShareItems()
                            dialogView.findViewById<RecyclerView>(R.id.spell_group_share_rv).layoutManager = GridLayoutManager(activity, shareItems!!.size)
                            shareAdapter = ShareAdapter(activity, shareItems, true)
                            shareAdapter?.setOnItemClickListener(this@SpellGroupInviteDialog)
                            dialogView.findViewById<RecyclerView>(R.id.spell_group_share_rv).adapter = shareAdapter
                        }, {
                            // Any error from BitmapSaveOnSubscribe, including a null bitmap, ends
                            // here: the spinner is hidden and a toast is shown.
                            view!!.findViewById<ProgressBar>(R.id.posters_share_loading).gone()
                            ToastUtils2.showShort(activity, "图片保存失败")
                        })
            }

            else -> {
                // Link mode builds a web-page share from the group detail; for example, id 42
                // gives classHost followed by "/group/share/42".
                if (shareType == 1) {
                    presenter?.groupDetail?.let {
                        val title = "一起来拼${it.courseName}，仅需 ${it.groupPriceYuan} 元!"
                        val url = "${UrlConfig.classHost}/group/share/${it.id}"
                        val content = "示例学堂出品"
                        ShareHelper.share(activity, item.platform, ShareInfoBean(title, url, content), ShareType.WEBPAGE, shareListener, false)
                    }
                } else {
                    // Image mode sends only the saved file path, with empty title, url and
                    // content.
                    val info = ShareInfoBean("", "", "").apply { imageFilePath = posterPath }
                    ShareHelper.share(activity, item.platform, info, ShareType.IMAGE, shareListener, false)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Stops a pending save so that its callback cannot run against a destroyed view.
        saveSubscription?.unsubscribe()
        saveSubscription = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Back in link mode, a later showing of this instance offers the poster option again;
        // posterPath is kept.
        shareType = 1
        super.onDismiss(dialog)
    }

    /**
     * Writes the bitmap to a PNG file in the app image directory and emits that file's path, or
     * reports an error.
     */
    private class BitmapSaveOnSubscribe(private val bitmap: Bitmap?) : Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>?) {
            saveBitmap(subscriber)
        }

        private fun saveBitmap(subscriber: Subscriber<in String>?) {
            try {
                val realBitmap = bitmap
                if (realBitmap != null) {
                    // The name is the server time in hex plus ".png", so saves a millisecond
                    // apart get different files.
                    val file = AppDirectories.imageDir() + File.separator + AppCore.getInstance().serverTimeMillis.toString(16) + ".png"
                    val saveResult = ImageFileUtils.saveBitmap(realBitmap, file, 90, Bitmap.CompressFormat.PNG)
                    // A positive result from saveBitmap counts as success; anything else is
                    // reported as an IOException.
                    if (saveResult > 0) {
                        subscriber?.onNext(file)
                    } else {
                        subscriber?.onError(IOException("IOException occurred when save upload file"))
                    }
                    subscriber?.onCompleted()
                } else {
                    // A null bitmap is reported as an error, so the main-thread callback shows the
                    // save-failed toast.
                    subscriber?.onError(NullPointerException("NullPointerException : bitmap to be saved can not be null"))
                }
            } catch (e: Exception) {
                // An exception from building the path or saving the file goes to onError instead
                // of escaping on the IO thread.
                subscriber?.onError(e)
            }
        }
    }
}
