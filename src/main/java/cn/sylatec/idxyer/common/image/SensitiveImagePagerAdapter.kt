/*
 * Builds the pages of a zoomable image pager in which each picture carries a dataType code that
 * decides what is loaded and which overlay is shown. For each page, instantiateItem inflates a
 * layout, starts a Glide load and sets the tip texts and center button from the code. For allowed
 * codes it first tries the original image from cache only. If that fails it falls back to the
 * regular url and offers a button that fetches the original. showImage puts each result into the
 * TouchImageView, places the bottom tip under the scaled picture and attaches a long-press dialog
 * that leads to downloadAndSaveImage and then saveImageToGallery. Every callback shares the
 * hosting activity for strings, toasts, navigation and finishing, and reads currentUrl only when
 * the original-image button is clicked.
 */
package cn.sylatec.idxyer.common.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.ScreenUtils
import app.util2.ToastUtils2
import analytics.PageEvent
import storage.AppDirectories
import config.UrlConfig
import cn.sylatec.core.widget.TouchImageView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.R.id.iv_item_bottom_btn
import cn.sylatec.idxyer.R.id.iv_item_bottom_ll
import cn.sylatec.idxyer.R.id.iv_item_bottom_loading_pb
import cn.sylatec.idxyer.R.id.iv_item_bottom_tip
import cn.sylatec.idxyer.R.id.iv_item_center_btn
import cn.sylatec.idxyer.R.id.iv_item_center_tip
import cn.sylatec.idxyer.R.id.iv_item_pic
import cn.sylatec.idxyer.R.id.pb_item_loading_bar
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.model.SensitiveImage
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Each page is the inflated View itself, and the page count is simply the size of images.
 */
class SensitiveImagePagerAdapter(private var activity: Activity, private val images: ArrayList<SensitiveImage>) : PagerAdapter() {

    /**
     * The long-press dialog has a single entry, and showSaveDialog maps its index 0 to saving.
     */
    private val menuItems = arrayOf("保存图片到相册")
    /**
     * Set from outside the adapter; read only when the original-image button is clicked, as the
     * URL of the analytics event.
     */
    var currentUrl: String? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // The layout is inflated unattached because container.addView at the end of this method
        // attaches it.
        val layout = activity.layoutInflater.inflate(R.layout.item_listview_biz_summary, container, false)

        // Zoom settings are applied on every call because each page inflates its own
        // TouchImageView.
        layout.findViewById<TouchImageView>(iv_item_pic).maxZoom = 4f
        layout.findViewById<TouchImageView>(iv_item_pic).setDoubleTapZoom(1.5f)

        val url = images[position].url
        val dataUrl = images[position].dataOsrc
        // A null originUrl becomes an empty string, so the checks below only need
        // TextUtils.isEmpty and bindOriginalButton always receives a non-null String.
        val originUrl = images[position].originUrl ?: ""
        val type = images[position].dataType


        layout.findViewById<TouchImageView>(iv_item_pic).setOnDoubleTapListener(
                object : GestureDetector.OnDoubleTapListener {

                    // A confirmed single tap closes the whole viewer activity.
                    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                        this@SensitiveImagePagerAdapter.activity.finish()
                        return true
                    }

                    // Double-tap callbacks return false, so this listener does not consume them.
                    override fun onDoubleTap(event: MotionEvent): Boolean {
                        return false
                    }

                    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                        return false
                    }
                })

        val request: RequestBuilder<Drawable>

        // For example, type "40" with a non-empty originUrl takes the cache-only original path.
        // Type "51", or "40" with no originUrl, loads url directly.
        if (isAllowedDataType(type) && !TextUtils.isEmpty(originUrl)) {
            // onlyRetrieveFromCache makes the request fail rather than download when the original
            // is not cached, and that failure lands in onLoadFailed below.
            request = Glide.with(container.context)
                    .load(StrippedGlideUrl(originUrl))
                    .apply(RequestOptions()
                            .priority(Priority.HIGH)
                            .onlyRetrieveFromCache(true))
        } else {
            request = Glide.with(container.context).load(url)
        }

        request.into(object : SimpleTarget<Drawable>() {

            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {

                // Repeats the choice made for the request, so a long-press save uses the same URL
                // that produced this drawable.
                val url2 = if (isAllowedDataType(type) && !TextUtils.isEmpty(originUrl)) originUrl else url
                showImage(layout, drawable, url2)
                layout.findViewById<TouchImageView>(iv_item_pic).visible()
                layout.findViewById<ProgressBar>(pb_item_loading_bar).gone()
            }

            // For allowed types, a failure here can be a cache miss on the original, so the
            // regular url is loaded and the original-image button is offered. For other types the
            // failure is final and only the spinner is hidden.
            override fun onLoadFailed(drawable: Drawable?) {

                if (isAllowedDataType(type)) {
                    Glide.with(container.context)
                            .load(url)
                            .into(object : SimpleTarget<Drawable>() {

                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

                                    showImage(layout, resource, url)
                                    layout.findViewById<TouchImageView>(iv_item_pic).visible()
                                    // The button is bound only after the fallback image shows, so
                                    // it appears over a visible picture.
                                    bindOriginalButton(layout, originUrl)
                                }

                                override fun onLoadFailed(drawable: Drawable?) {
                                    super.onLoadFailed(drawable)
                                    layout.findViewById<ProgressBar>(pb_item_loading_bar).gone()
                                }
                            })
                } else {
                    super.onLoadFailed(drawable)
                    layout.findViewById<ProgressBar>(pb_item_loading_bar).gone()
                }
            }
        })

        // Codes not listed hide all three overlay views. Listed codes show either a bottom tip
        // under the picture, or a centered tip with an optional action button.
        when (type) {

            "50" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).visible()
                layout.findViewById<TextView>(iv_item_center_tip).gone()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_bottom_tip).text = activity.getString(R.string.gallery_picture_doctor_available)
            }

            "20" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).visible()
                layout.findViewById<TextView>(iv_item_center_tip).gone()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_bottom_tip).text = activity.getString(R.string.gallery_doctor_auditing)
            }

            "40" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).visible()
                layout.findViewById<TextView>(iv_item_center_tip).gone()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_bottom_tip).text = activity.getString(R.string.gallery_picture_click_to_view)
            }

            "51" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).visible()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_picture_doctor_available)
                layout.findViewById<TextView>(iv_item_center_btn).text = activity.getString(R.string.go_login)
                layout.findViewById<TextView>(iv_item_center_btn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The request code is passed to SSOLoginActivity.start; this adapter does
                        // not handle the result itself.
                        SSOLoginActivity.start(this@SensitiveImagePagerAdapter.activity, 10026)
                    }
                })
            }

            "21" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_doctor_auditing)
            }

            "53" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).visible()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_picture_doctor_available)
                layout.findViewById<TextView>(iv_item_center_btn).text = activity.getString(R.string.go_audit)
                layout.findViewById<TextView>(iv_item_center_btn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The identification URL, the value 2 and request code 10027 are passed
                        // through unchanged; any result goes back to the activity, not this
                        // adapter.
                        PhysicianAuth.startForResult(this@SensitiveImagePagerAdapter.activity, UrlConfig.identifyFromIdUrl(), 2, 10027)
                    }
                })
            }

            "41" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).visible()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_picture_click_to_view)
                layout.findViewById<TextView>(iv_item_center_btn).text = activity.getString(R.string.gallery_view)
                layout.findViewById<TextView>(iv_item_center_btn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The center tip and button are hidden before the load starts, so the
                        // button cannot be clicked again while dataUrl loads.
                        layout.findViewById<TextView>(iv_item_center_tip).gone()
                        layout.findViewById<TextView>(iv_item_center_btn).gone()
                        Glide.with(this@SensitiveImagePagerAdapter.activity)
                                .load(dataUrl)
                                .into(object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                        layout.findViewById<TouchImageView>(iv_item_pic).setImageDrawable(resource)
                                        bindOriginalButton(layout, originUrl)
                                    }
                                })
                        // The event is posted at click time, before the dataUrl load completes. It
                        // carries the image's dataFileCenterId, dataUrl, dataType and url.
                        EventBus.getDefault().post(UpdateSensitiveImageEvent(images[position].dataFileCenterId, dataUrl, images[position].dataType, url))
                    }
                })
            }

            "54" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_doctor_auditing)
            }

            "60" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).visible()
                layout.findViewById<TextView>(iv_item_center_tip).gone()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_bottom_tip).text = activity.getString(R.string.gallery_picture_audit_failed)
            }

            "61" -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).visible()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
                layout.findViewById<TextView>(iv_item_center_tip).text = activity.getString(R.string.gallery_picture_audit_failed)
            }

            else -> {
                layout.findViewById<TextView>(iv_item_bottom_tip).gone()
                layout.findViewById<TextView>(iv_item_center_tip).gone()
                layout.findViewById<TextView>(iv_item_center_btn).gone()
            }
        }

        // The page is added at index 0. destroyItem removes it again when the pager discards the
        // page.
        container.addView(layout, 0)
        // Returning the View itself is what isViewFromObject compares against.
        return layout
    }

    /**
     * Discarded pages are removed here, so instantiating the same position again leaves a single
     * view in the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Only these six codes try the cached original first and fall back on failure. For example,
     * "52" is allowed, while "51" and null are not.
     */
    private fun isAllowedDataType(dataType: String?): Boolean {
        val allowedDataType = arrayOf("10", "20", "40", "50", "52", "60")
        return !TextUtils.isEmpty(dataType) && allowedDataType.contains(dataType)
    }

    private fun showImage(layout: View, drawable: Drawable, url: String?) {
        // GIFs are set to play once and skip the margin calculation below, so the bottom tip keeps
        // its layout margin for them.
        if (drawable is GifDrawable) {
            drawable.setLoopCount(1)
            layout.findViewById<TouchImageView>(iv_item_pic).setImageDrawable(drawable)
        } else {
            // Any drawable that is not a GifDrawable must be a BitmapDrawable here, or the cast
            // throws ClassCastException.
            val drawable1 = drawable as BitmapDrawable
            val bitmap = drawable1.bitmap
            layout.findViewById<TouchImageView>(iv_item_pic).setImageBitmap(bitmap)

            // The measurement is posted to the view's queue and reads the drawable back from the
            // view after setImageBitmap has been applied.
            layout.findViewById<TouchImageView>(iv_item_pic).post(object : Runnable {
                override fun run() {
                    val imageView = layout.findViewById<TouchImageView>(iv_item_pic)
                    val drawable = imageView.drawable
                    val width = drawable.intrinsicWidth  //获取图片真实宽度
                    val height = drawable.intrinsicHeight  //获取图片真实高度


                    val screenW = ScreenUtils.screenWidth(activity)
                    val screenH = ScreenUtils.screenHeight(activity)

                    val imgH: Int
                    // The cross-multiplied comparison tests whether the image is relatively taller
                    // than the screen without dividing. For example, a 500x2000 image on a
                    // 1080x1920 screen gives 2000*1080 = 2160000 >= 500*1920 = 960000, so it fills
                    // the height and imgH is 1920.
                    if (height * screenW >= width * screenH)
                    //对于宽高比来说，图片比容器更瘦
                    {
                        imgH = screenH
                    } else
                    //对于宽高比来说，图片比容器更胖
                    {
                        // For example, a 1000x500 image on a 1080x1920 screen gives 500*1080 =
                        // 540000 < 1000*1920 = 1920000, so imgH = 0.5*1080 = 540.
                        imgH = (height * 1.0f / width * screenW).toInt()
                    }

                    val bottomTipTxt = layout.findViewById<TextView>(iv_item_bottom_tip)
                    val params = bottomTipTxt.layoutParams as ConstraintLayout.LayoutParams
                    // Continuing the examples, imgH 540 gives a margin of (1920-540)/2 = 690,
                    // which puts the tip at the picture's lower edge. Height-filling images get a
                    // margin of 0.
                    params.bottomMargin = (screenH - imgH) / 2
                    bottomTipTxt.layoutParams = params
                }
            })

        }

        // The listener is replaced on each call, so once the original is shown a long press saves
        // originUrl instead of url.
        layout.findViewById<TouchImageView>(iv_item_pic).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                showSaveDialog(view, url)
                return true
            }
        })
    }

    /**
     * Shows the original-image button with its default text and no spinner. Clicking it loads
     * originUrl into the same page.
     */
    private fun bindOriginalButton(layout: View, originUrl: String) {
        layout.findViewById<TextView>(iv_item_bottom_btn).text = "查看原图"
        layout.findViewById<ProgressBar>(iv_item_bottom_loading_pb).gone()
        layout.findViewById<LinearLayout>(iv_item_bottom_ll).visible()

        // Bind to load real image.
        layout.findViewById<LinearLayout>(iv_item_bottom_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The button stays disabled until the load succeeds or fails, which blocks
                // duplicate requests from repeated clicks.
                view.isEnabled = false
                layout.findViewById<TextView>(iv_item_bottom_btn).text = "加载中"
                layout.findViewById<ProgressBar>(iv_item_bottom_loading_pb).visible()
                // The memory cache is skipped, but the decoded resource is written to disk, so a
                // later cache-only lookup in instantiateItem can find it.
                Glide.with(layout.context)
                        .load(StrippedGlideUrl(originUrl))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(res: Drawable, transition: Transition<in Drawable>?) {

                                view.isEnabled = true
                                // The fallback path in instantiateItem does not hide
                                // pb_item_loading_bar, so it is hidden here once the original
                                // arrives.
                                layout.findViewById<ProgressBar>(pb_item_loading_bar).gone()
                                layout.findViewById<LinearLayout>(iv_item_bottom_ll).gone()
                                showImage(layout, res, originUrl)
                            }

                            override fun onLoadFailed(drawable: Drawable?) {
                                super.onLoadFailed(drawable)
                                view.isEnabled = true
                                layout.findViewById<ProgressBar>(pb_item_loading_bar).gone()
                                layout.findViewById<ProgressBar>(iv_item_bottom_loading_pb).gone()
                                // On failure the button stays visible and enabled with retry text,
                                // and another click runs this listener again.
                                layout.findViewById<TextView>(iv_item_bottom_btn).text = "重新加载"
                                ToastUtils2.showShort(layout.context, "加载失败，请重新加载")
                            }
                        })

                // The event is sent on every click, right after the load starts, whatever the
                // load's outcome.
                PageEvent.newBuilder("app_e_show_picture", "app_p_forum_detail")
                        .url(this@SensitiveImagePagerAdapter.currentUrl)
                        .send()
            }
        })
    }

    private fun showSaveDialog(view: View, url: String?) {
        // Returns early so no dialog is shown over an activity that is already closing.
        if (activity.isFinishing)
            return

        val alertDialog = AlertDialog.Builder(view.context)
                .setItems(menuItems, object : DialogInterface.OnClickListener {

                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (which == 0) {
                            // Index 0 is the only menu entry.
                            downloadAndSaveImage(view.context, url)
                        }
                    }
                })
        alertDialog.show()
    }

    @SuppressLint("CheckResult")
    private fun downloadAndSaveImage(context: Context, url: String?) {
        // The image is requested again through Glide rather than taken from the view. For a GIF,
        // only its first frame is saved.
        Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {

            override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {

                val bitmap: Bitmap
                if (drawable is GifDrawable) {
                    val gifDrawable = drawable
                    bitmap = gifDrawable.getFirstFrame()
                } else {
                    val bitmapDrawable = drawable as BitmapDrawable
                    bitmap = bitmapDrawable.bitmap
                }

                // Only exceptions that escape saveImageToGallery reach this catch. The file-write
                // errors inside it are printed and not rethrown.
                try {
                    saveImageToGallery(activity, bitmap)
                    ToastUtils2.showShort(activity, R.string.gallery_save_picture_success)
                } catch (e: Exception) {
                    ToastUtils2.showShort(activity, R.string.gallery_save_picture_failed)
                }
            }
        })
    }

    /**
     * Writes the bitmap to a new timestamp-named JPEG in the app's pictures directory, registers
     * that file with MediaStore, then broadcasts a media scan of its path.
     */
    private fun saveImageToGallery(context: Context, bmp: Bitmap) {

        val appDir = AppDirectories.picturesDir()
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            // JPEG quality 100 is the highest setting, and any alpha channel is lost in the
            // conversion.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            // insertImage copies the file into the system image store with fileName as its title
            // and no description. This runs even if the write above failed.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // 最后通知图库更新
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
    }

}
