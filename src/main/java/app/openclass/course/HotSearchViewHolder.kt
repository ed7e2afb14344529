/*
 * Fills a flow layout with tappable hot search keywords and reports which ones are displayed.
 * bindHotWords clears the layout and adds one styled TextView for each non-null name. It then
 * registers a one-shot global layout listener that reads the FlowLayout's displayCount and sends
 * an exposure event for that many leading entries. createWordView builds each chip. Tapping a chip
 * opens the search screen with its keyword and list index, then logs a hot-word event. Indices are
 * positions in the input list, so a skipped null name leaves a gap in them.
 */
package app.openclass.course

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.setRightDrawable
import cn.sylatec.core.widget.FlowLayout
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import router.Router

/**
 * 搜索热词的ViewHolder
 */
class HotSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * attachToRoot is false so the RecyclerView attaches the row itself.
         */
        fun create(viewGroup: ViewGroup): HotSearchViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_mainfloor_hot_search,
                viewGroup,
                false
            )
            return HotSearchViewHolder(itemView)
        }
    }

    fun bindHotWords(list: List<SearchKeyWords.SearchWords>) {
        // Removes chips from an earlier bind; holders are reused, and addView would otherwise
        // append duplicates.
        itemView.findViewById<FlowLayout>(R.id.fl_search_history_words).removeAllViews()
        // i is the index in the input list, not the child index, and it is passed on as the chip's
        // position.
        for (i in 0 until list.size) {
            val word = list[i].name
            if (word != null) {
                itemView.findViewById<FlowLayout>(R.id.fl_search_history_words)
                    .addView(createWordView(word, i))
            }
        }
        itemView.findViewById<FlowLayout>(R.id.fl_search_history_words)?.run {
            viewTreeObserver?.run {
                // Exposure waits for the next global layout pass, after the new chips have been
                // laid out, so displayCount reflects them.
                addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Unregisters itself first so the exposure events go out once per bind,
                        // not on every later layout pass.
                        itemView.findViewById<FlowLayout>(R.id.fl_search_history_words)?.viewTreeObserver
                            ?.removeOnGlobalLayoutListener(this)
                        // Takes the smaller of the displayed count (0 if the view is missing) and
                        // the list size. For example, 10 words with 6 displayed send events for
                        // indices 0 to 5.
                        val count =
                            Math.min(itemView.findViewById<FlowLayout>(R.id.fl_search_history_words)?.displayCount
                                ?: 0, list.size)
                        for (i in 0 until count) {
                            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                                .setExt(
                                    mapOf(
                                        "path" to "首页-大家都在学${i}",
                                        "pos" to i,
                                        "keyword" to list[i].name.toString()
                                    )
                                )
                                .send()
                        }
                    }

                })
            }

        }
    }

    private fun createWordView(word: String, position: Int): TextView {
        val textView = TextView(itemView.context)
        textView.text = word
        // Height is fixed at dp_30 while width wraps the text. Together with a single line and an
        // end ellipsis, this keeps long keywords from stretching the chip's height.
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            itemView.context.resources.getDimensionPixelSize(R.dimen.dp_30)
        )
        val hPadding = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_12)
        textView.setPadding(hPadding, 0, hPadding, 0)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = Gravity.CENTER
        textView.background =
            ContextCompat.getDrawable(itemView.context, R.drawable.bg_f7f7f7_corners_15)
        textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        // Only list indices 0 and 1 get the hot icon on the right, spaced by dp_6_5.
        if (position < 2) {
            textView.setRightDrawable(R.drawable.hot_topic)
            textView.compoundDrawablePadding =
                itemView.context.resources.getDimensionPixelSize(R.dimen.dp_6_5)
        }
        // word and position are captured for each view, so each chip navigates with its own
        // keyword and reports its own index in path and pos.
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Router.getInstance()
                    .build(itemView.context, "nativejump/search")
                    .withString("jump_from", "videoMain")
                    .withString("key", word)
                    .withString("path", "首页-大家都在学${position}")
                    .navigate()
                // The hot-word event is logged after navigation is requested, with the same
                // keyword and index used in the route.
                PageEvent.newBuilder("app_e_search_hotword", "app_p_openclass_home")
                    .setExt(
                        mapOf(
                            "keyword" to word,
                            "pos" to position
                        )
                    )
                    .send()
            }

        })
        return textView
    }
}
