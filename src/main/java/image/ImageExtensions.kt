package image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import image.transform.RoundedCornersTransform

/** Rounds only the two top corners, radius in dp. */
fun ImageView.loadTopRound(url: Any?, radius: Int) {
    val px = (radius * resources.displayMetrics.density + 0.5f).toInt()
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(RoundedCornersTransform(px))).into(this)
}
