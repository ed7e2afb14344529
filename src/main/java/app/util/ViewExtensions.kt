package app.util

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

/**
 * View visibility and TextView text/colour/drawable helpers shared by the adapters and screens.
 */

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.show() = visible()

@JvmName("visibleView")
fun visible(view: View?) {
    view?.visible()
}

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("invisibleView")
fun invisible(view: View?) {
    view?.invisible()
}

/** A null text shows as "", never as "null". */
fun TextView.setTextOrEmpty(text: CharSequence?) {
    setText(text ?: "")
}

@JvmName("setTextOrEmptyTextView")
fun setTextOrEmpty(textView: TextView?, text: CharSequence?) {
    textView?.setTextOrEmpty(text)
}

fun TextView.setTextRes(@StringRes resId: Int) {
    setText(resId)
}

@JvmName("setTextResTextView")
fun setTextRes(textView: TextView?, @StringRes resId: Int) {
    textView?.setTextRes(resId)
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

@JvmName("setTextColorResTextView")
fun setTextColorRes(textView: TextView?, @ColorRes colorRes: Int) {
    textView?.setTextColorRes(colorRes)
}

fun View.setBackgroundRes(@DrawableRes resId: Int) {
    setBackgroundResource(resId)
}

@JvmName("setBackgroundResView")
fun setBackgroundRes(view: View?, @DrawableRes resId: Int) {
    view?.setBackgroundRes(resId)
}

fun View.setBackgroundDrawableRes(@DrawableRes resId: Int) {
    background = ContextCompat.getDrawable(context, resId)
}

/**
 * Sets one compound drawable at its intrinsic size and keeps the drawables on the other sides.
 * index: 0 left, 1 top, 2 right, 3 bottom.
 */
private fun TextView.setCompoundDrawable(index: Int, @DrawableRes resId: Int) {
    val drawables = compoundDrawables
    drawables[index] = if (resId == 0) null else ContextCompat.getDrawable(context, resId)
    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
}

fun TextView.setLeftDrawable(@DrawableRes resId: Int) = setCompoundDrawable(0, resId)

fun TextView.setTopDrawable(@DrawableRes resId: Int) = setCompoundDrawable(1, resId)

@JvmName("setTopDrawableTextView")
fun setTopDrawable(textView: TextView?, @DrawableRes resId: Int) {
    textView?.setTopDrawable(resId)
}

fun TextView.setRightDrawable(@DrawableRes resId: Int) = setCompoundDrawable(2, resId)

@JvmName("setRightDrawableTextView")
fun setRightDrawable(textView: TextView?, @DrawableRes resId: Int) {
    textView?.setRightDrawable(resId)
}

fun TextView.clearLeftDrawable() = setCompoundDrawable(0, 0)

fun TextView.clearDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
