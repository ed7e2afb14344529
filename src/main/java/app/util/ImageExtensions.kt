package app.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import android.graphics.Bitmap

/**
 * Glide loaders for avatars, covers and course pictures. Radii are in dp; the source may be a url
 * string, a Drawable, a resource id or anything else Glide's load(Object) takes.
 */

/** Shown while loading and when the url is null or fails. */
private val placeholderColor = ColorDrawable(Color.parseColor("#F2F2F2"))

internal fun ImageView.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/** Rounded corners of radius dp (none when 0), cropped to the view first when centerCrop. */
internal fun ImageView.roundOptions(radius: Int, centerCrop: Boolean): RequestOptions {
    val transforms = ArrayList<Transformation<Bitmap>>()
    if (centerCrop) transforms.add(CenterCrop())
    if (radius > 0) transforms.add(RoundedCorners(dpToPx(radius)))
    val options = RequestOptions().placeholder(placeholderColor).error(placeholderColor)
    return if (transforms.isEmpty()) options else options.transforms(*transforms.toTypedArray())
}

fun ImageView.loadCircle(url: Any?) {
    Glide.with(this).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(placeholderColor).error(placeholderColor))
            .into(this)
}

@JvmName("loadCircleImageView")
fun loadCircle(imageView: ImageView, url: Any?) = imageView.loadCircle(url)

/**
 * rest_round false loads the picture without rounding; isCircle crops it to a circle instead.
 */
fun ImageView.loadRound(url: Any?, radius: Int = 4, scale: Boolean = false,
                        isCircle: Boolean = false, rest_round: Boolean = true) {
    val options = when {
        isCircle -> RequestOptions().transform(CircleCrop()).placeholder(placeholderColor).error(placeholderColor)
        rest_round -> roundOptions(radius, scale)
        else -> roundOptions(0, scale)
    }
    Glide.with(this).load(url).apply(options).into(this)
}

/** Same as loadRound, for the callers that name the radius round. */
fun ImageView.loadRound(url: Any?, round: Int) = loadRound(url, radius = round)

@JvmName("loadRoundImageView")
fun loadRound(imageView: ImageView, url: Any?, radius: Int = 4, scale: Boolean = false,
              isCircle: Boolean = false) = imageView.loadRound(url, radius, scale, isCircle)

/** Covers of labels, books and boards: 2dp corners. */
fun ImageView.loadLabelRound(url: Any?, centerCrop: Boolean = false) = loadRound(url, 2, centerCrop)

@JvmName("loadLabelRoundImageView")
fun loadLabelRound(imageView: ImageView, url: Any?, centerCrop: Boolean = false) =
        imageView.loadLabelRound(url, centerCrop)

/** Course list pictures: cropped to the view, then rounded. */
fun ImageView.loadOCPicList(url: Any?, radius: Int) = loadRound(url, radius, true)

@JvmName("loadOCPicListImageView")
fun loadOCPicList(imageView: ImageView, url: Any?, radius: Int) = imageView.loadOCPicList(url, radius)

/** Course cover: kept whole (fitCenter), rounded. */
@JvmName("loadOCPicCoverImageView")
fun loadOCPicCover(imageView: ImageView, url: Any?, radius: Int) = imageView.loadRound(url, radius, false)

fun ImageView.loadGif(url: Any?) {
    Glide.with(this).asGif().load(url).into(this)
}

@JvmName("loadGifImageView")
fun loadGif(imageView: ImageView?, @DrawableRes resId: Int) {
    imageView?.loadGif(resId)
}
