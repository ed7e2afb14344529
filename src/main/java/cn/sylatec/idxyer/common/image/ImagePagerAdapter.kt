/*
 * Pager adapter that shows one zoomable page per URL and lets the user save that page's image to
 * the device gallery. instantiateItem inflates a page, wires its gestures and starts loading. URLs
 * ending in ".gif" go to the GIF view; all others load through ImageLoader into an
 * ItemImageTarget, which fills the TouchImageView and hides the progress bar. A long press on
 * either view opens showSaveDialog, which reloads the URL and passes a bitmap to saveBitmap. A
 * confirmed single tap finishes the hosting activity.
 */
package cn.sylatec.idxyer.common.image

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AlertDialog
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import app.util.gone
import app.util.loadGif
import app.util.visible
import app.util2.ToastUtils2
import storage.AppDirectories
import cn.sylatec.core.widget.TouchImageView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import image.ImageLoader
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Pages are built in instantiateItem; destroyItem removes their views from the container
 * when the pager leaves them.
 */
class ImagePagerAdapter(private var activity: Activity,
                        private val imageUrls: Array<String>) : PagerAdapter() {

    /**
     * Dialog entries; the click handler acts only on index 0, this save item.
     */
    private val menuItems = arrayOf("保存图片到相册")

    /**
     * instantiateItem returns the page view itself as its key, so identity with the view decides
     * the match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    /**
     * The inflated layout must contain iv_item_pic, iv_item_gif_pic and pb_item_loading_bar, since
     * they are looked up by id here and in ItemImageTarget.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = activity.layoutInflater.inflate(R.layout.item_listview_biz_summary, container, false)
        view.findViewById<TouchImageView>(ViewIds.iv_item_pic).apply {
            // 设置最大缩放倍数
            maxZoom = 4.0f
        }

        view.findViewById<TouchImageView>(ViewIds.iv_item_pic) // 设置双击默认缩放的倍数
                .apply {
                    setDoubleTapZoom(1.5f)
                }

        // Both long-press listeners capture this page's position, so the dialog saves the URL of
        // the page that was pressed.
        view.findViewById<TouchImageView>(ViewIds.iv_item_pic).setOnLongClickListener {
            showSaveDialog(it, position)
            true
        }

        // GIF 图长按保存
        view.findViewById<ImageView>(ViewIds.iv_item_gif_pic).setOnLongClickListener {
            showSaveDialog(it, position)
            true
        }

        // Only single taps are consumed, and they close the activity; returning false from both
        // double-tap callbacks means this listener does not consume double taps.
        view.findViewById<TouchImageView>(ViewIds.iv_item_pic).setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                activity.finish()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }
        })

        //判断gif
        when {
            // The suffix test is case-sensitive and covers the whole string, so "a.gif?v=1" or
            // "a.GIF" take the else branch, where ItemImageTarget shows only a GIF's first frame.
            imageUrls[position].endsWith(".gif") -> {
                view.findViewById<TouchImageView>(ViewIds.iv_item_pic).gone()
                view.findViewById<ProgressBar>(ViewIds.pb_item_loading_bar).gone()
                view.findViewById<ImageView>(ViewIds.iv_item_gif_pic).visible()
                view.findViewById<ImageView>(ViewIds.iv_item_gif_pic).loadGif(imageUrls[position])
            }
            else -> ImageLoader.with(container.context).load(imageUrls[position]).into(ItemImageTarget(view))
        }

        // Index 0 inserts the page before any existing children, and the same view is returned as
        // the page key.
        container.addView(view, 0)
        return view
    }

    /**
     * Removes the view that instantiateItem returned for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Holds one page's root view and updates it when ImageLoader delivers the drawable.
     */
    class ItemImageTarget(private val view: View) : SimpleTarget<Drawable>() {

        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            if (drawable is GifDrawable) {
                view.findViewById<TouchImageView>(ViewIds.iv_item_pic).setImageBitmap(drawable.firstFrame)
            } else {
                // Drawables that are not GIFs are cast to BitmapDrawable, and any other drawable
                // type throws here.
                val bmpResource = (drawable as BitmapDrawable).bitmap
                view.findViewById<TouchImageView>(ViewIds.iv_item_pic).setImageBitmap(bmpResource)
            }
            view.findViewById<TouchImageView>(ViewIds.iv_item_pic).visible()
            view.findViewById<ProgressBar>(ViewIds.pb_item_loading_bar).gone()
        }

        /**
         * On failure only the spinner is hidden; the image view keeps whatever visibility the
         * layout gave it.
         */
        override fun onLoadFailed(resource: Drawable?) {
            super.onLoadFailed(resource)
            view.findViewById<ProgressBar>(ViewIds.pb_item_loading_bar).gone()
        }
    }


    /**
     * Does nothing once the activity is finishing, so no dialog is shown over a closing screen.
     * Choosing the item loads the URL again and saves only a GIF's first frame, as a JPEG.
     */
    private fun showSaveDialog(view: View, position: Int) {
        if (!activity.isFinishing) {
            AlertDialog.Builder(view.context)
                    .setItems(menuItems,
                            DialogInterface.OnClickListener { _, which ->
                                when (which) {
                                    0 -> {
                                        ImageLoader.with(view.context).load(imageUrls[position])
                                                .into(object : SimpleTarget<Drawable>() {
                                                    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {

                                                        val bitmap = if (drawable is GifDrawable) {
                                                            drawable.firstFrame
                                                        } else {
                                                            (drawable as BitmapDrawable).bitmap
                                                        }
                                                        // Any exception from saveBitmap, including the
                                                        // rethrown file errors, turns into the failure
                                                        // toast.
                                                        try {
                                                            saveBitmap(activity, bitmap)
                                                            ToastUtils2.showShort(activity, R.string.gallery_save_picture_success)
                                                        } catch (e: Exception) {
                                                            ToastUtils2.showShort(activity, R.string.gallery_save_picture_failed)
                                                        }
                                                    }
                                                })
                                    }
                                }
                            }).show()

        }
    }


    /**
     * Writes a full-quality JPEG, named by the current millisecond time, into
     * AppDirectories.getPictureDir(). It then registers the file with MediaStore and asks the
     * media scanner to index it.
     */
    private fun saveBitmap(context: Context, bitmap: Bitmap) {
        // 首先保存图片
        val appDir = AppDirectories.getPictureDir()
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }

        //其次把文件插入到系统图库
        try {
            // A FileNotFoundException here is only logged; the saved file stays, and the scan
            // broadcast still goes out.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.absolutePath, fileName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 最后通知图库更新
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
    }

}
