/*
 * Shows a user's favorite forum posts in a RecyclerView, one inflated row per post, and opens the
 * post detail screen on tap. The owner fills or swaps the list through appendPosts and
 * replacePosts, and gets long presses through listener with the favorite id and the row's current
 * position. A null list counts as empty.
 */
package cn.sylatec.idxyer.user.biz.favorities

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.util.loadCircle
import app.util2.StringValidator
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.BbsFavPost
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.widget.AboutNumberView

class FavoritePostAdapter(
    private val context: Context,
    posts: MutableList<BbsFavPost>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnPostLongClickListener {
        fun onPostLongPress(favoriteId: Int, position: Int)
    }

    /**
     * Long presses are consumed even when this is null, so nothing else handles them.
     */
    var listener: OnPostLongClickListener? = null

    var posts: MutableList<BbsFavPost>? = posts
        private set

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(holder as FavoritePostViewHolder, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(viewGroup, i)
    }

    /**
     * Does nothing when the list is null; neither this nor replacePosts calls a notify method, so
     * rows only change after the owner notifies the adapter.
     */
    fun appendPosts(bbsFavPostList: List<BbsFavPost>) {
        posts?.addAll(bbsFavPostList)
    }

    fun replacePosts(bbsFavPostList: MutableList<BbsFavPost>) {
        posts = bbsFavPostList
    }

    /**
     * Every field is set on each bind because holders are reused: the time view is always hidden
     * and the divider always shown, whatever the previous row left.
     */
    fun bindViewHolder(holder: FavoritePostViewHolder, position: Int) {
        val post = posts?.get(position)

        holder.avatarIv.loadCircle(post?.avatar)

        holder.titleTv.text = StringValidator.htmlToPlainText(post?.subject)

        // Falls back to username only when nickname is null; an empty nickname is shown as is.
        holder.nicknameTv.text = post?.nickname ?: post?.username

        post?.let {
            holder.numberView.updateCounts(NumberFormatter.formatCompact(it.click).toString(),
                    NumberFormatter.formatCompact(it.votes).toString(),
                    NumberFormatter.formatCompact(it.reply).toString())
        }
        holder.timeTv.visibility = View.GONE

        holder.line.visibility = View.VISIBLE

        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                post?.let {
                    // Logs the position captured at bind time, whereas the long press reads
                    // adapterPosition when pressed, which follows rows removed since binding.
                    PageEvent.newBuilder("app_e_post", "app_p_usercenter_fav").withObjectId(it.id.toString()).withPosition("" + position).send()
                    PostDetailActivity.launch(context, it.id)
                }
            }
        })
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                post?.let {
                    listener?.onPostLongPress(it.favoriteId, holder.adapterPosition)
                }
                return true
            }
        })
    }

    override fun getItemCount(): Int = posts?.size ?: 0

    /**
     * Ids equal positions, so a row's id changes whenever rows above it are removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * viewType is ignored: every row uses the same layout, which is why onBindViewHolder can cast
     * any holder to FavoritePostViewHolder.
     */
    fun createHolder(viewGroup: ViewGroup, viewType: Int): FavoritePostViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_favorite_post, viewGroup, false)
        return FavoritePostViewHolder(v)
    }

    class FavoritePostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarIv: ImageView = view.findViewById(R.id.item_user_avatar_iv)
        val nicknameTv: TextView = view.findViewById(R.id.item_user_nickname_tv)
        val titleTv: TextView = view.findViewById(R.id.item_post_title_tv)
        val timeTv: TextView = view.findViewById(R.id.item_about_time_tv)
        val line: View = view.findViewById(R.id.item_favorite_post_line)
        val numberView: AboutNumberView = view.findViewById(R.id.av_number)
    }
}
