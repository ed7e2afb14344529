/*
 * Compound view that inflates a thumbnail image with a play button over it. Clicks on the button
 * go to one OnPlayListener set through setOnPlayListener, and they are ignored until a listener is
 * set. The other methods change the image, its height and whether the button and container are
 * visible.
 */
package cn.sylatec.medtime.openclass.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import image.ImageLoader
import app.util2.ImageOptions
import kotlinx.android.synthetic.main.custom_view_video_thumb.view.*
import res.R
import ui.ViewUtils

class VideoThumbView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: OnPlayListener? = null

    init {
        View.inflate(context, R.layout.custom_view_video_thumb, this)

        // listener is read when the click happens, so a listener set after init still receives
        // clicks.
        play_view.setOnClickListener { listener?.onPlayClick() }
    }

    fun setThumb(titlePic: String) {
        // The placeholder shows while the image loads, and the image is center-cropped to fill
        // thumb_view.
        ImageLoader.with(context).load(titlePic).placeholder(R.drawable.tag_avatar).apply(ImageOptions().centerCrop()).into(thumb_view)
    }

    fun setThumbViewHight(f: Float) {
        val layoutParams = thumb_view.layoutParams
        layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is in pixels and is cut toward zero, so 180.9f becomes 180.
            height = f.toInt()
        }
        // Assigning the params back makes the view lay itself out again with the new size.
        thumb_view.layoutParams = layoutParams
    }

    fun setOnPlayListener(listener: OnPlayListener) {
        this.listener = listener
    }

    fun hideThumbView() {
        // GONE hides the whole thumbnail container, and it takes up no layout space.
        fl_thumb_view.visibility = GONE
    }

    fun showPlayView() {
        ViewUtils.show(play_view)
    }

    fun hidePlayView() {
        ViewUtils.hide(play_view)
    }

    fun showPlayButton() {
        // Sets the play image before showing the button; showPlayView only makes it visible again.
        play_view.setImageResource(R.drawable.detail_play)
        ViewUtils.show(play_view)
    }

    interface OnPlayListener {
        fun onPlayClick()
    }
}
