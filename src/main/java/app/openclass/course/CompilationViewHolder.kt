/*
 * Binds a compilation entry to a list row: the title, the item count, a rounded cover icon and a
 * background tint taken from that same cover. The cover is requested twice. One request draws it
 * into the icon; the other decodes a small bitmap that CompilationImageTarget passes to Palette,
 * and the asynchronous palette result then recolours the holder's background. Each bind also
 * attaches a fresh CompilationClickListener and sends a path-exposure event with the row position.
 */
package app.openclass.course

import analytics.PageEvent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.loadRound
import app.util.setTextOrEmpty
import cn.sylatec.idxyer.openclass.data.model.DataListBean

class CompilationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A null bean, or a bean without compilation info, returns before any view is touched. The row
     * then keeps whatever a previous bind left in it.
     */
    fun bindCompilation(bean: DataListBean?, pos: Int) {
        if (null == bean) {
            return
        }

        val compilationInfo = bean.courseCompilationInfo ?: return

        // A null or blank cover skips both image requests, so neither the icon nor the background
        // tint changes for that bind.
        if (!compilationInfo.coverPic.isNullOrBlank()) {
            loadRound(itemView.findViewById<ImageView>(R.id.iv_subject_icon), compilationInfo.coverPic, 4, true)

            // This second request exists only to extract colours: asking for a 100x100 bitmap
            // keeps the palette's input small.
            com.bumptech.glide.Glide.with(itemView.context)
                    .asBitmap()
                    .load(compilationInfo.coverPic)
                    .into(CompilationImageTarget(100, 100, this, pos))
        }

        itemView.findViewById<TextView>(R.id.tv_subject_title).text = compilationInfo.compilationName
        // The count is turned into text by string concatenation, so a count of 12 shows as "12".
        itemView.findViewById<TextView>(R.id.tv_subject_tips).setTextOrEmpty("" + compilationInfo.count + "")

        itemView.setOnClickListener(CompilationClickListener(compilationInfo, this, pos))

        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                .setExtras(mapOf(
                        "path" to "",
                        "pos" to pos)
                ).send()
    }

    // 取同色、约 25% 不透明度作为背景色
    private fun Int.toTintColor() = Color.argb(63, Color.red(this), Color.green(this), Color.blue(this))

    /**
     * Glide target that feeds the loaded bitmap to Palette. It keeps a reference to the holder so
     * that the generated colour can be applied to the holder's item view.
     */
    class CompilationImageTarget(width: Int, height: Int, private val holder: CompilationViewHolder, private val pos: Int) : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width, height) {
        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            android.support.v7.graphics.Palette.from(resource).generate(object : android.support.v7.graphics.Palette.PaletteAsyncListener {
                override fun onGenerated(palette: android.support.v7.graphics.Palette?) {
                    // Prefers the light vibrant swatch, then the vibrant swatch, then the first
                    // swatch found. with(holder) is needed because toTintColor is a private
                    // extension declared in the holder. For example, rgb 0xFF3366CC becomes
                    // 0x3F3366CC.
                    val color = with(holder) {
                        (palette?.lightVibrantSwatch ?: palette?.vibrantSwatch ?: palette?.swatches?.getOrNull(0))?.rgb?.toTintColor()
                    }

                    // When no swatch exists the background stays as it was. The cast requires the
                    // row background to be a GradientDrawable, and mutate() keeps the new colour
                    // from reaching other views that share the same drawable state.
                    if (null != color) {
                        (holder.itemView.background.mutate() as GradientDrawable).setColor(color)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Inflates without attaching to the parent (false), because the RecyclerView attaches item
         * views itself.
         */
        fun create(viewGroup: ViewGroup): CompilationViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_mainfloor_subject_child, viewGroup, false)
            return CompilationViewHolder(itemView)
        }
    }
}
