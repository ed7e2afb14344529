package cn.sylatec.idxyer.post.biz.academic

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

/**
 * Wraps a feed's item adapter with one footer row that tells the load state: loading, more (tap
 * to load the next page), no more, or failed (tap to retry). With auto-play on, the first video
 * row fully in the visible range starts by itself.
 */
class AcademicCircleAdapter(private val context: Context?, private val itemList: AcademicItemAdapter?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AdapterListener {
        fun onLoadMore()
        fun onRetry()
    }

    private var listener: AdapterListener? = null
    private var footerState = FOOTER_NONE
    private var enabled = true
    private var autoPlay = false
    private var recyclerView: RecyclerView? = null

    init {
        itemList?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                    notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                    notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                    notifyItemRangeRemoved(positionStart, itemCount)
        })
    }

    fun setListener(listener: AdapterListener) {
        this.listener = listener
    }

    /** Without paging there is no footer. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        notifyDataSetChanged()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun refresh() = notifyDataSetChanged()

    fun notifyItem(position: Int) = notifyItemChanged(position)

    fun showLoadingState() = setFooter(FOOTER_LOADING)

    fun showFooterMore() = setFooter(FOOTER_MORE)

    fun showEmptyFooter() = setFooter(FOOTER_EMPTY)

    fun showErrorFooter() = setFooter(FOOTER_ERROR)

    fun hideFooter() = setFooter(FOOTER_NONE)

    /** A load ended: a footer still saying "loading" goes away. */
    fun finishLoad() {
        if (footerState == FOOTER_LOADING) setFooter(FOOTER_NONE)
    }

    /**
     * The rows from [first] to [last] are on screen; with auto-play on, the first of them holding a
     * video starts it, unless a video already plays.
     */
    fun updateRange(first: Int, last: Int) {
        if (!autoPlay || first < 0) return
        val rv = recyclerView ?: return
        val playerId = itemList?.getVideoPlayerId() ?: return
        val current = cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager.getCurrentPlayer()
        if (current != null && current.currentState == JZVideoPlayer.STATE_PLAYING) return
        for (position in first..last) {
            val holder = rv.findViewHolderForLayoutPosition(position) ?: continue
            val player = holder.itemView.findViewById<View>(playerId) as? DxyVideoPlayer ?: continue
            if (player.visibility == View.VISIBLE && player.url != null) {
                player.startVideo()
                return
            }
        }
    }

    private fun setFooter(state: Int) {
        val had = hasFooter()
        footerState = state
        when {
            had && hasFooter() -> notifyItemChanged(itemCount - 1)
            had -> notifyItemRemoved(itemList?.itemCount ?: 0)
            hasFooter() -> notifyItemInserted(itemCount - 1)
        }
    }

    private fun hasFooter() = enabled && footerState != FOOTER_NONE

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount(): Int = (itemList?.itemCount ?: 0) + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (hasFooter() && position == itemCount - 1) TYPE_FOOTER else itemList!!.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_FOOTER) {
            return itemList!!.onCreateViewHolder(parent, viewType)
        }
        val footer = TextView(parent.context)
        footer.id = R.id.academic_circle_footer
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
            itemList!!.onBindViewHolder(holder, position)
            return
        }
        val footer = holder.itemView as TextView
        footer.setText(when (footerState) {
            FOOTER_LOADING -> R.string.academic_footer_loading
            FOOTER_MORE -> R.string.academic_footer_more
            FOOTER_EMPTY -> R.string.academic_footer_empty
            else -> R.string.academic_footer_error
        })
        footer.setOnClickListener {
            if (footerState == FOOTER_MORE || footerState == FOOTER_ERROR) {
                footerState = FOOTER_LOADING
                notifyItemChanged(holder.adapterPosition)
                listener?.onRetry()
            }
        }
        if (footerState == FOOTER_MORE) {
            listener?.onLoadMore()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType != TYPE_FOOTER) itemList?.onViewRecycled(holder)
    }

    companion object {
        private const val TYPE_FOOTER = Int.MAX_VALUE - 7
        private const val FOOTER_NONE = 0
        private const val FOOTER_LOADING = 1
        private const val FOOTER_MORE = 2
        private const val FOOTER_EMPTY = 3
        private const val FOOTER_ERROR = 4
    }
}
