/*
 * Shows a literature course check-in achievement card and lets the user share it as an image.
 * onCreate fills the static card and the share grid, passes the ids from the intent to the
 * presenter and asks it to load the detail, which returns through showDetail to fill the day count
 * and QR code. Tapping a platform briefly changes the layout, screenshots the card, restores the
 * layout, writes the bitmap to a file on an io thread and then passes that path to DXYShare on the
 * main thread. Share results come back as toasts through the DxyShareListener callbacks, and
 * onResume and onPause send paired page entry and exit events.
 */
package cn.sylatec.idxyer.openclass.biz.literature.share

import storage.AppDirectories
import account.UserManager
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import res.R
import sdk.DxySdkManager
import util.ImageUtil
import util.ScreenUtil
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.library.share.entity.ShareItem
import cn.sylatec.core.share.ShareAdapter
import cn.sylatec.core.widget.QRcodeView
import cn.sylatec.library.share.DXYShare
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import java.io.File
import router.ActivityRouter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LiteratureClockInShareActivity : BaseBindPresenterActivity<LiteratureClockInSharePresenter>(), ShareAdapter.OnItemClickListener, LiteratureClockInShareView, DxyShareListener {


    /**
     * setContentView must run before showNextDialog because that method looks up views by id, and
     * both ids must be on the presenter before loadDetail, since the request reads classId; a
     * missing extra gives 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, R.color.color_573ea8)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.activity_literature_clock_in_share)

        showNextDialog()
        // The key is spelled "couseId" both here and in start, so both places must change
        // together.
        presenter?.courseId = intent.getIntExtra("couseId", 0)
        presenter?.classId = intent.getIntExtra("classId", 0)
        presenter?.loadDetail()

    }

    /**
     * Builds the parts of the card that don't depend on the loaded detail: the user name, the
     * bottom sentence with only the thirty-days part colored, and the share grid.
     */
    private fun showNextDialog() {
        toolbar.visibility = View.GONE
        viewLine.visibility = View.GONE

        findViewById<TextView>(R.id.literature_share_user_name_tv).text = UserManager.getInstance().userName

        SpanBuilder.create(getString(R.string.share_literature_join_know_more))
            .append(getString(R.string.thirty_days)).color(Color.parseColor("#FF3F3F"))
            .append(getString(R.string.share_literature_get_read_skill)).into(findViewById<TextView>(R.id.literature_share_bottom_join_clock_tv))

        // Five columns fit the five items from buildShareItems in one row.
        findViewById<RecyclerView>(R.id.literature_share_rv).layoutManager = GridLayoutManager(this, 5)
        val shareAdapter = ShareAdapter(this, buildShareItems(), false)
        shareAdapter.setOnItemClickListener(this@LiteratureClockInShareActivity)
        findViewById<RecyclerView>(R.id.literature_share_rv).adapter = shareAdapter
        findViewById<ImageView>(R.id.literature_share_back_iv).setOnClickListener{
            finish()
            // Leaves with slide_down, which reverses the slide_up used by start; onBackPressed
            // does the same.
            overridePendingTransition(0, R.anim.slide_down)
        }
    }

    /**
     * If presenter is null, the nullable toString gives the text "null" rather than throwing.
     */
    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_openclass_audio_checkin_complete")
            .setObjId(presenter?.classId.toString()).setExt(
            mapOf("classType" to 7, "classId" to presenter?.courseId.toString())
        ).sendPageEntry()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_openclass_audio_checkin_complete").setObjId(presenter?.classId.toString()).setExt(
            mapOf("classType" to 7, "classId" to presenter?.courseId.toString())
        ).sendPageExit()
    }

    /**
     * The list order is the order of the cells in the grid.
     */
    private fun buildShareItems(): List<ShareItem> {
        val list = ArrayList<ShareItem>()
        var item = ShareItem()
        item.name = getString(R.string.share_wechat)
        item.platform = Platform.WECHAT
        item.icon = R.drawable.share_weixin_dxy
        list.add(item)

        item = ShareItem()
        item.name = getString(R.string.share_wechat_moment)
        item.platform = Platform.WECHATMOMENT
        item.icon = R.drawable.share_pengyou_dxy
        list.add(item)

        item = ShareItem()
        item.name = getString(R.string.share_sina_weibo)
        item.platform = Platform.SINAWEIBO
        item.icon = R.drawable.share_weibo_dxy
        list.add(item)

        item = ShareItem()
        item.name = getString(R.string.share_qq)
        item.platform = Platform.QQ
        item.icon = R.drawable.share_qq_dxy
        list.add(item)

        item = ShareItem()
        item.name = getString(R.string.share_qzone)
        item.platform = Platform.QZONE
        item.icon = R.drawable.share_qzone_dxy
        list.add(item)

        return list
    }

    /**
     * channel is only passed on to the analytics event at the end of this method.
     */
    override fun onItemClick(channel: Int, item: ShareItem?) {
        // For the capture, the share controls are hidden and literature_share_bottom_rl is shown,
        // and the card gets a white background so the image has no transparent areas.
        findViewById<LinearLayout>(R.id.literature_share_bottom_ll).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.literature_share_bottom_rl).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.literature_share_card_ll).background = ColorDrawable(Color.WHITE)
        val bitmap = ScreenUtil.takeViewScreenshot(findViewById<RelativeLayout>(R.id.literature_share_card_ll))
        // This undoes the three changes above as soon as the screenshot is taken, so the user only
        // sees the normal layout.
        findViewById<LinearLayout>(R.id.literature_share_bottom_ll).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.literature_share_bottom_rl).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.literature_share_card_ll).background = null
        val dir = AppDirectories.getShareDir()
        // The file name is the server time in milliseconds, so two captures within the same
        // millisecond write to the same path.
        val imagePath = File(dir, "${DxySdkManager.getInstance().getServerTimeMillis()}.png").absolutePath
        // The file is written on an io thread, and the share starts on the main thread only after
        // the single onNext, so DXYShare always gets a file that has already been written.
        Observable.create(SaveBitmapOnSubscribe(bitmap, imagePath))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Long>() {
                override fun onNext(t: Long?) {
                    // The value returned by bitmapToFile is not read here, and the share starts
                    // whatever it was.
                    val share = DXYShare(this@LiteratureClockInShareActivity)
                    share.setPlatform(item?.platform)
                        .setDxyShareListener(this@LiteratureClockInShareActivity)
                        .shareImageLocal(imagePath)
                }

                override fun onCompleted() {}

                // a failure while saving the image is ignored
                override fun onError(e: Throwable?) {}
            })
        // This click event is sent right away, before the image is saved or the share has a
        // result.
        PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_audio_checkin_complete").setObjId(presenter?.courseId.toString())
            .setExt(mapOf("classType" to 7, "AudioId" to presenter?.classId.toString(), "channel" to channel)).send()

    }

    /**
     * Called by the presenter once the detail has loaded; it fills the join-days
     * text and the QR code.
     */
    override fun showDetail() {
        // Nothing happens when presenter is null, and a toast is shown when detail is null.
        presenter?.let { sharePresenter ->
            sharePresenter.detail?.let {
                val span = SpannableStringBuilder(getString(R.string.share_literature_clock_days))
                // start is the length of the prefix, for example 6. With signDaysTotal 12, end is
                // 8, so only "12" gets the color and the 1.1x size. The day suffix is appended
                // after end, and EXCLUSIVE_EXCLUSIVE keeps those spans from growing over it.
                val start = getString(R.string.share_literature_clock_days).length
                span.append("${it.signDaysTotal}")
                val end = span.length
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff6d50))
                span.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                val sizeSpan = RelativeSizeSpan(1.1F)
                span.setSpan(sizeSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.append(getString(R.string.day))
                findViewById<TextView>(R.id.literature_share_join_days_tv).text = span
                // The QR code encodes the url from the detail.
                findViewById<QRcodeView>(R.id.literature_share_qr_code).setUrlString(it.url)
            } ?: ToastUtils2.showShort(this, "获取打卡成就信息失败")
        }
    }

    override fun onComplete(platform: Platform) {
        ToastUtils2.showShort(this, "分享成功")
    }

    override fun onError(platform: Platform, error: cn.sylatec.library.share.entity.Error) {
        ToastUtils2.showShort(this, error.errorMessage)
    }

    override fun onCancel(platform: Platform) {
        ToastUtils2.showShort(this, "分享取消")
    }

    override fun onDestroy() {
        // Frees the QR code bitmap before the base class tears down the activity.
        findViewById<QRcodeView>(R.id.literature_share_qr_code).recycleBitmap()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_down)
    }

    /**
     * Emits the result of bitmapToFile once and then completes, doing the write on whatever
     * scheduler it is subscribed on.
     */
    private class SaveBitmapOnSubscribe(private val bitmap: Bitmap, private val imagePath: String) : Observable.OnSubscribe<Long> {

        override fun call(subscriber: Subscriber<in Long>?) {
            writeBitmap(subscriber)
        }

        private fun writeBitmap(subscriber: Subscriber<in Long>?) {
            val l = ImageUtil.bitmapToFile(bitmap, imagePath)
            subscriber?.onNext(l)
            subscriber?.onCompleted()
        }
    }

    companion object {
        /**
         * context must be an Activity, because the cast that sets the enter animation fails for
         * any other Context.
         */
        fun start(context: Context, courseId: Int, classId: Int) {
            ActivityRouter.startActivity(
                context,
                LiteratureClockInShareActivity::class.java,
                "couseId" to courseId,
                "classId" to classId
            )
            (context as Activity).overridePendingTransition(cn.sylatec.core.R.anim.slide_up, 0)
        }
    }


}
