package cn.sylatec.idxyer.post.biz.academic.videolist

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager

/**
 * Wraps the video list's adapter with a footer that loads the next page when it comes into view
 * (or is tapped after a failure), and starts the first visible video when auto-play is on.
 */
class VideoListHelper(private val context: Context?, private val adapter: AcademicVideoListAdapter) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface LoadMoreListener {
        fun onLoadMore()
        fun onLoadMoreStop()
    }

    private var listener: LoadMoreListener? = null
    private var footerState = FOOTER_NONE
    private var loading = false
    private var autoPlay = false
    private var recyclerView: RecyclerView? = null

    fun setListener(listener: LoadMoreListener) {
        this.listener = listener
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun notifyChanged() = notifyDataSetChanged()

    /** More pages may follow: the footer asks for the next one when shown. */
    fun showLoadMore() {
        loading = false
        setFooter(FOOTER_MORE)
    }

    fun showNoMore() {
        loading = false
        setFooter(FOOTER_NO_MORE)
    }

    /** A load-more failed: the footer offers a retry. */
    fun hideLoadMore() {
        loading = false
        listener?.onLoadMoreStop()
        setFooter(FOOTER_ERROR)
    }

    fun resetFooter() {
        loading = false
        setFooter(FOOTER_NONE)
    }

    fun finishLoading() {
        loading = false
    }

    /**
     * Rows [start] to [end] are on screen: with auto-play on and nothing playing, the first video
     * among them starts.
     */
    fun notifyRangeChanged(start: Int, end: Int) {
        if (!autoPlay || start < 0) return
        val rv = recyclerView ?: return
        val current = VideoPlayerManager.getCurrentPlayer()
        if (current != null && current.currentState == JZVideoPlayer.STATE_PLAYING) return
        for (position in start..end) {
            val holder = rv.findViewHolderForLayoutPosition(position) ?: continue
            val player = holder.itemView.findViewById<View>(adapter.videoPlayerId) as? DxyVideoPlayer ?: continue
            if (player.url != null) {
                player.startVideo()
                return
            }
        }
    }

    private fun setFooter(state: Int) {
        footerState = state
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount(): Int = adapter.itemCount + if (footerState != FOOTER_NONE) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (position >= adapter.itemCount) TYPE_FOOTER else adapter.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_FOOTER) return adapter.onCreateViewHolder(parent, viewType)
        val footer = TextView(parent.context)
        footer.gravity = Gravity.CENTER
        val pad = (12 * parent.resources.displayMetrics.density).toInt()
        footer.setPadding(pad, pad, pad, pad)
        footer.setTextColor(ContextCompat.getColor(parent.context, R.color.color_999999))
        footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(footer) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position)
            return
        }
        val footer = holder.itemView as TextView
        footer.setText(when (footerState) {
            FOOTER_MORE -> R.string.academic_footer_loading
            FOOTER_NO_MORE -> R.string.academic_footer_empty
            else -> R.string.academic_footer_error
        })
        footer.setOnClickListener {
            if (footerState == FOOTER_ERROR) {
                footerState = FOOTER_MORE
                loadMore()
                notifyItemChanged(holder.adapterPosition)
            }
        }
        if (footerState == FOOTER_MORE) loadMore()
    }

    private fun loadMore() {
        if (!loading) {
            loading = true
            listener?.onLoadMore()
        }
    }

    companion object {
        private const val TYPE_FOOTER = Int.MAX_VALUE - 9
        private const val FOOTER_NONE = 0
        private const val FOOTER_MORE = 1
        private const val FOOTER_NO_MORE = 2
        private const val FOOTER_ERROR = 3
    }
}
