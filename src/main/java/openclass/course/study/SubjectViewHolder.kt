/*
 * Binds one course card: image, title, activity tip, price, click target and an exposure event.
 * The image is also loaded as a small bitmap, and a colour picked from it by Palette tints the
 * card background at low opacity. When the image URL is blank, the image and the tint are skipped.
 */
package openclass.course.study

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R
import analytics.PageEvent
import app.util.loadRound
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util3.PicSelector
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.library.dxycore.utils.DimenUtils
import cn.sylatec.library.dxycore.utils.MoneyTipBuilder
import kotlinx.android.synthetic.main.item_mainfloor_subject_child.view.*

class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup?): SubjectViewHolder {
            val rootView = LayoutInflater.from(parent?.context).inflate(R.layout.item_mainfloor_subject_child, parent, false)
            return SubjectViewHolder(rootView)
        }
    }

    fun bind(course: CourseList, position: Int) {
        // The primary picture from picList is used first, with listPic as the fallback.
        var url = PicSelector.helper.findPrimaryPic(course.picList)
        if (url == null) {
            url = course.listPic
        }
        if (!url.isBlank()) {
            itemView.iv_subject_icon.loadRound(url, 4, true)
            // A second, 100x100 bitmap load feeds colour extraction only; the visible image comes
            // from loadRound above.
            com.bumptech.glide.Glide.with(itemView.context).asBitmap().load(url).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(100, 100) {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    // Palette generates asynchronously, so the tint is applied after bind has
                    // returned.
                    android.support.v7.graphics.Palette.from(resource).generate(object : android.support.v7.graphics.Palette.PaletteAsyncListener {
                        override fun onGenerated(palette: android.support.v7.graphics.Palette?) {
                            palette?.let {
                                // Swatches are tried in order light vibrant, vibrant, then the first of all; when none
                                // exists the background keeps its current colour.
                                var swatch = it.lightVibrantSwatch
                                if (swatch == null) {
                                    swatch = it.vibrantSwatch
                                }
                                if (swatch == null && it.swatches.size > 0) {
                                    swatch = it.swatches[0]
                                }
                                // Because let is inline, this return leaves onGenerated. Otherwise
                                // the background is mutated, so the colour change does not spread
                                // to other views that share the same drawable. The background must
                                // be a GradientDrawable for the cast to work.
                                if (swatch == null) {
                                    return
                                }
                                (itemView.background.mutate() as GradientDrawable).setColor(translucent(swatch.rgb))
                            }
                        }
                    })
                }
            })
        }

        // The title size and padding are set on every bind, overriding the layout values.
        itemView.tv_subject_title.textSize = 16f
        itemView.tv_subject_title.text = course.courseName
        itemView.tv_subject_title.setPadding(0, DimenUtils.dp2px(itemView.context, 3f), 0, DimenUtils.dp2px(itemView.context, 2f))
        val activityInfo = course.activityInfo
        // Tips are shown for courses with activity info and hidden otherwise.
        if (activityInfo != null) {
            itemView.tv_activity_tips.setTextOrEmpty(activityInfo.activityName)
            itemView.tv_activity_tips.visible()
        } else {
            itemView.tv_activity_tips.visibility = View.GONE
        }
        // A positive currentPrice shows the current price and then the original price, each
        // prefixed with ¥ and in its own colour. A zero or negative price shows the fixed free
        // label in green instead.
        if (course.currentPrice > 0) {
            MoneyTipBuilder
                    .create("")
                    .append("¥" + course.currentPriceYuan)
                    .color(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                    .append("  ")
                    .append("¥" + course.originalPriceYuan)
                    .color(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    .setAbsoluteSize(DimenUtils.sp2px(itemView.context, 10f))
                    .build()
                    .into(itemView.tv_subject_tips)
        } else {
            itemView.tv_subject_tips.text = "免费"
            itemView.tv_subject_tips.setTextColorRes(R.color.color_63c8a4)
        }
        val topAndBottom = DimenUtils.dp2px(itemView.context, 8f)
        val leftAndRight = DimenUtils.dp2px(itemView.context, 10f)
        // The card padding is 10dp on the left and right and 8dp on the top and bottom.
        itemView.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom)
        itemView.setOnClickListener {
            // The click opens the course's content URL with a path and position query. For
            // example, position 2 appends "?path=课程学习页-广告位&pos=2".
            UrlJumper.openSchemeUrl(itemView.context, UrlMatcher.buildContentUrl(course.courseId, course.courseType) + "?path=课程学习页-广告位&pos=" + position)
        }
        // The exposure event is tracked on every bind, so a card that is bound again is reported
        // again.
        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                .params(mapOf(
                        "path" to "课程学习页-广告位",
                        "pos" to position
                ))
                .track()
    }

    // Keeps the colour's RGB and sets alpha to 0x3F (63 of 255, about a quarter). For example,
    // 0xFF3366CC becomes 0x3F3366CC.
    private fun translucent(color: Int) = Color.argb(0x3F, Color.red(color), Color.green(color), Color.blue(color))
}
