package ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadCircleDrawable(drawable: Drawable?) {
    Glide.with(this).load(drawable).apply(RequestOptions.circleCropTransform()).into(this)
}
