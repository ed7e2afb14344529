/*
 * Inflates a thumbnail layout into this frame, loads an image URL into it with Glide and forwards
 * taps on its play icon to a listener. The click handler is attached once at construction and
 * reads the listener on each tap, so the listener can be set any time later; taps before then do
 * nothing. Other methods resize or hide and show the inflated children by id.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.sylatec.medtime.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class VideoThumbView : FrameLayout {

    private var playListener: OnPlayListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the superclass constructor whichever constructor is used, so children exist once
     * construction returns.
     */
    init {
        View.inflate(context, R.layout.custom_view_video_thumb, this)
        findViewById<ImageView>(R.id.play_view).setOnClickListener { playListener?.onPlay() }
    }

    fun setThumb(titlePic: String) {
        // A failed load shows the fallback drawable; dontAnimate skips the fade so the image
        // appears at once.
        Glide.with(context).load(titlePic)
                .error(R.drawable.tag_avatar)
                .apply(RequestOptions().dontAnimate())
                .into(findViewById<ImageView>(R.id.thumb_view))
    }
    /**
     * Width is forced to fill the parent and height truncated, so 180.9 becomes 180 pixels;
     * reassigning layoutParams requests a new layout.
     */
    fun setThumbViewHight(high:Float){
        val layoutParams=findViewById<ImageView>(R.id.thumb_view).layoutParams
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height=high.toInt()
        findViewById<ImageView>(R.id.thumb_view).layoutParams =layoutParams
    }
    fun setOnPlayListener(listener: OnPlayListener) {
        playListener = listener
    }

    /**
     * Hides the whole thumbnail container, not just the image.
     */
    fun hideThumbView() {
        findViewById<FrameLayout>(R.id.fl_thumb_view).visibility = View.GONE
    }
    fun hidePlayView() {
        findViewById<ImageView>(R.id.play_view).visibility = View.GONE
    }

    fun showPlayView() {
        findViewById<ImageView>(R.id.play_view).visibility = View.VISIBLE
    }

    interface OnPlayListener {
        fun onPlay()
    }
}
