/*
 * Shows a video course's cover image with play and continue-play controls, a repeating light-sweep
 * hint, a promotion label and an optional ad banner. Taps on the play controls are forwarded to a
 * single PlayListener. The host drives the overlays through setPlayingState, resetPlayState and
 * setContinueTips. Calling setPlayingState(false) starts a four-second timer that replays the
 * sweep animation until the view detaches, which tears both down. bindDetail fills the label and
 * banner from a VideoCourseDetail.
 */
package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import application.R
import app.util.gone
import extensions.loadBlur
import app.util.loadOCPicCover
import app.util.loadRound
import app.util.visible
import app.util2.SpanBuilder
import app.util3.PicSelector
import analytics.PageEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.custom_view_video_thumb.view.*

class VideoThumbView : FrameLayout, View.OnClickListener {
        var hasPlayHistory = false
        // This is rebuilt on every non-playing setPlayingState call. The timer callback reads this
        // field on each tick, so it always starts the newest instance.
        private var lightWaveAnimation: TranslateAnimation? = null
        private var playListener: PlayListener? = null
        // Null or disposed means no timer is running, and setPlayingState checks exactly that
        // before starting one.
        private var intervalDisposable: Disposable? = null

        // JvmOverloads generates the one-, two- and three-argument constructors needed for
        // creation from code and from XML.
        @JvmOverloads
        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

                // Inflating with this view as root makes the layout's views its children, which
                // the synthetic view accessors below depend on.
                inflate(context, R.layout.custom_view_video_thumb, this)
                iv_study_play.setOnClickListener(this)
                play_view.setOnClickListener(this)
                tv_continue_play.setOnClickListener(this)
        }

        fun setThumb(url: String?) {
                // A null url skips loading and keeps the current image.
                url?.let { loadOCPicCover(thumb_view, it, 0) }
        }

        fun setBlurThumb(url: String?) {
                // As with setThumb, a null url leaves the current image in place.
                url?.let { loadBlur(thumb_view, it, 12) }
        }
        fun setThumbViewHight(height: Float) {

                var layoutParams = thumb_view.layoutParams
                // The width is MATCH_PARENT, so only the height follows the argument.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Fractional heights are truncated, so 180.9 becomes 180 px.
                layoutParams.height = height.toInt()
                thumb_view.layoutParams = layoutParams

        }
        fun setOnPlayListener(listener: PlayListener) {

                // Only one listener is held, and a later call replaces the earlier one.
                this.playListener = listener
        }

        override fun onClick(v: View?) {

                // Both play controls map to onPlay. A null view, any other id, or no listener
                // makes the tap do nothing.
                when (v?.id) {
                        R.id.iv_study_play, R.id.play_view -> {
                                this.playListener?.onPlay()
                        }

                        R.id.tv_continue_play -> {
                                this.playListener?.onContinuePlay()
                        }
                }
        }

        fun setPlayingState(playing: Boolean) {
                // Passing true hides the sweep container but leaves any running timer alone; only
                // onDetachedFromWindow disposes it.
                if (playing) {
                        iv_study_play.visible()
                        play_view.gone()
                        rfl_video_light_wave.gone()
                } else {
                        iv_study_play.gone()
                        play_view.visible()
                        rfl_video_light_wave.visible()
                        // The sweep moves horizontally from dp_m_30 to dp_98 with no vertical
                        // movement, in pixels for the current density.
                        val from: Float = context.resources.getDimension(R.dimen.dp_m_30)
                        val to: Float = context.resources.getDimension(R.dimen.dp_98)
                        lightWaveAnimation = TranslateAnimation(from, to, 0f, 0f)

                        // A 1300 ms run inside a 4 s period leaves the streamer hidden for the
                        // rest of each cycle.
                        lightWaveAnimation?.duration = 1300

                        // The streamer image is visible only while a sweep runs.
                        lightWaveAnimation?.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(p0: Animation?) {
                                }

                                override fun onAnimationEnd(p0: Animation?) {
                                        iv_video_streamer.gone()
                                }

                                override fun onAnimationStart(p0: Animation?) {
                                        iv_video_streamer.visible()
                                }
                        })

                        // This guard stops repeated calls from stacking timers. The first tick
                        // fires immediately and then every 4 s, on the main thread because
                        // startAnimation touches views.
                        if (intervalDisposable == null || intervalDisposable!!.isDisposed) {
                                intervalDisposable = Observable.interval(0, 4, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                                        iv_video_streamer.startAnimation(lightWaveAnimation)

                                }

                        }

                }

                // Both branches hide the no-wifi layout and the overlay, undoing what
                // resetPlayState and setContinueTips showed.
                ll_layout_no_wifi.gone()
                thumb_float_bg.gone()
        }

        fun resetPlayState() {
                // Shows the no-wifi layout over an overlay tinted color_80000000 and hides the
                // play control and sweep, but it does not stop the timer.
                play_view.gone()
                rfl_video_light_wave.gone()
                thumb_float_bg.visible()
                thumb_float_bg.setImageResource(R.color.color_80000000)
                ll_layout_no_wifi.visible()
        }

        fun setContinueTips(tips: String) {
                // The continue label and the tips go on separate lines, and the overlay switches
                // to color_30000000.
                SpanBuilder.create("").append(context.getString(R.string.continue_play) + "\n" + tips).into(continue_play_tv)
                thumb_float_bg.visible()
                thumb_float_bg.setImageResource(R.color.color_30000000)
        }

        interface PlayListener {
                fun onPlay()
                fun onContinuePlay()
        }

        fun bindDetail(bean: VideoCourseDetail) {
                //设置右边面板标签样式
                val promotionTag = PicSelector.helper.getIconUrl(bean.activityIconList)
                // The label is requested only for a non-blank icon URL; otherwise
                // promotion_right_label_iv is left untouched.
                if (!promotionTag.isNullOrBlank()) {
                        Glide.with(this).asBitmap().load(promotionTag).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        val morePadding =
                                                context.resources.getDimensionPixelSize(R.dimen.dp_30).toFloat()
                                        // Fits the bitmap to the dp_30 height while keeping its
                                        // aspect ratio. If dp_30 is 90 px and the bitmap is 60×40,
                                        // the scale is 90/40 = 2.25 and the width becomes 135 px.
                                        // Only the width is changed.
                                        val unionTagScale = morePadding / resource.height.toFloat()
                                        val frameLayoutParam  = this@VideoThumbView.promotion_right_label_iv.layoutParams
                                        frameLayoutParam.width = (unionTagScale *  resource.width).toInt()
                                        this@VideoThumbView.promotion_right_label_iv.layoutParams = frameLayoutParam
                                        this@VideoThumbView.promotion_right_label_iv?.setImageBitmap(resource)
                                }

                        })
                        // The label is shown right away, before the bitmap arrives.
                        promotion_right_label_iv.visible()
                }
                //设置banner
                val advertising = bean.advertising
                advertising?.let {
                        // The banner needs both a picture and a link; otherwise it stays as the
                        // layout left it and no exposure is tracked.
                        if (!it.pic.isNullOrBlank()
                                && !it.linkUrl.isNullOrBlank()) {
                                // Fires on every qualifying bindDetail call, so binding twice
                                // records two exposures.
                                PageEvent.newBuilder("app_e_openclass_ad_expose", "app_p_openclass_detail").extras(mapOf(
                                        "object_type" to advertising.linkUrl)).track()
                                fl_activity_banner.visible()
                                iv_activity_banner.loadRound(it.pic, rest_round = false)
                                iv_activity_banner.setOnClickListener(
                                        AdClickListener(
                                                it,
                                                this
                                        )
                                )
                        }
                }
        }

        override fun onDetachedFromWindow() {
                lightWaveAnimation?.cancel()
                // Stopping the animation and the timer here ends the main-thread ticks, which
                // would otherwise keep animating this detached view.
                intervalDisposable?.dispose()
                super.onDetachedFromWindow()
        }
}
