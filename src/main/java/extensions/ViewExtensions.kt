package extensions

import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import image.transform.BlurTransform

fun View.setBackgroundColorRes(@ColorRes colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
}

/** Sets the text and makes the view visible. */
fun TextView.showText(text: CharSequence?) {
    setText(text ?: "")
    visibility = View.VISIBLE
}

fun TextView.setTextValue(text: CharSequence?) {
    setText(text ?: "")
}

/** Picture with rounded corners of radius dp, cropped to the view. */
fun ImageView.requestDrawable(url: Any?, radius: Int) = loadRound(url, radius, true)

/** Blurred picture; radius is the blur radius in pixels of the loaded bitmap. */
fun ImageView.loadBlur(url: Any?, radius: Int) {
    Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(BlurTransform(radius))).into(this)
}

@JvmName("loadBlurImageView")
fun loadBlur(imageView: ImageView, url: Any?, radius: Int) = imageView.loadBlur(url, radius)
