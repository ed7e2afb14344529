/*
 * Binds Label objects into item_label rows, each showing a rounded avatar, the name, a follow
 * count and a follow button styled from isFollowed. The follow button reports its row index to a
 * LabelClickListener. A tap anywhere else on the row opens LabelActivity for that label's id.
 * Styling happens only in onBindViewHolder, so a label whose follow state changes shows the change
 * only once its row is bound again.
 */
package cn.sylatec.idxyer.user.biz.label

import analytics.PageEvent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.Label
import app.util2.ImageOptions
import image.ImageLoader
import app.image.ListUtils

/**
 * mData is kept as the caller's list, and getItemCount and every bind read it directly; source is
 * used only when a row is tapped.
 */
class LabelAdapter2(private val source: Int, private val mData: List<Label>) : RecyclerView.Adapter<LabelAdapter2.LabelViewHolder>() {
    /**
     * This stays null until setOnLabelClickListener runs, and the follow button dereferences it
     * with !!, so it must be set before any follow button is tapped.
     */
    private var listener: LabelClickListener? = null

    fun setOnLabelClickListener(listener: LabelClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_label, parent, false))
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val label = mData[position]

        ImageLoader.with(holder.itemView.context)
                .load(label.avatar)
                .apply(ImageOptions
                        .getRoundedOptions(holder.itemView.context, 2, true))
                .into(holder.avatarView)
        holder.titleView.text = label.name
        holder.followedView.text = holder.itemView.context.getString(R.string.number_follow, label.followings)

        // Both branches set the text, icon and background, so a recycled holder never keeps the
        // styling of the other state.
        if (!label.isFollowed) {
            holder.followView.setText(R.string.follow)
            holder.followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
            holder.followView.setBackgroundResource(R.drawable.bg_9a7acf_two)
        } else {
            holder.followView.setText(R.string.already_followed)
            holder.followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.followView.setBackgroundResource(R.drawable.bg_cccccc_two)
        }

        // The lambda captures the position given to this bind, so the listener receives the index
        // the row had when it was last bound.
        holder.followView.setOnClickListener { listener!!.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The row click resolves its label from layoutPosition when tapped, not from a value captured
     * at bind time.
     */
    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleView: TextView = itemView.findViewById(R.id.item_label_title_tv)
        val followedView: TextView = itemView.findViewById(R.id.item_label_followed_tv)
        val followView: TextView = itemView.findViewById(R.id.item_label_follow_tv)
        val avatarView: ImageView = itemView.findViewById(R.id.item_label_avatar_iv)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (!ListUtils.isNullOrEmpty(mData)) {
                val size = mData.size
                val pos = layoutPosition
                // layoutPosition is RecyclerView.NO_POSITION (-1) while the row has no position,
                // so both bounds are checked before mData is indexed.
                if (pos >= 0 && size > pos) {
                    LabelActivity.start(itemView.context, mData[pos].id)
                    // only tracked when the list is shown from source 1
                    if (source == 1) {
                        PageEvent
                                .newBuilder("app_e_tagname_cms_more", "app_p_cms_article_detail")
                                .setItemId(mData[pos].id.toString())
                                .send()
                    }
                }
            }
        }
    }

    interface LabelClickListener {
        fun onItemClick(position: Int)
    }

}
