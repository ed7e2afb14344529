/*
 * Renders a label page as a RecyclerView list whose rows come entirely from LabelPresenter.
 * itemTypes gives both the row count and each row's view type. Header rows bind presenter.label,
 * and discussion rows fetch their item from getAcademicItem(position). Follow taps go to
 * presenter.toggleFollow. Row taps go to the registered OnItemClickListener with a position
 * shifted past the header rows. The adapter keeps no list of its own, so presenter changes show
 * only after a notify call on this adapter or on a wrapper around it.
 */
package cn.sylatec.idxyer.user.biz.label

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util2.ImageOptions
import subject.adapter.EmptyViewHolder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.widget.AboutNumberView
import app.image.NumberFormatUtils
import image.ImageLoader
import image.ImageLoader.Request as ImageRequest

class LabelAdapter(private val presenter: LabelPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(bean: AcademicItemBean?, position: Int)
    }

    /**
     * Null until setOnItemClickListener is called, and row taps are dropped until then.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(mListener: OnItemClickListener) {
        this.listener = mListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 is a discussion row. Types 3 and 4 share LabelViewHolder with different layouts.
        // Any other type gets an empty holder that onBindViewHolder leaves unbound.
        when (viewType) {
            1 -> {
                return DiscussViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_label_discuss, parent, false))
            }
            3 -> {
                return LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_label_normal_header, parent, false))
            }
            4 -> {
                return LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_label_office_account_header, parent, false))
            }
            else -> return EmptyViewHolder.newInstance(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscussViewHolder) {
            holder.bind(presenter, position, listener)
        } else if (holder is LabelViewHolder) {
            // Every header row binds the same presenter.label, whatever its position.
            holder.bind(presenter, presenter.label)
        }
    }

    override fun getItemCount(): Int {
        return presenter.itemTypes.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions index itemTypes directly, so they stay in step with getItemCount.
        return presenter.itemTypes.get(position)
    }

    private class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.item_label_avatar_iv)
        private val titleView: TextView = itemView.findViewById(R.id.item_label_title_tv)
        private val discussAndFollowCountView: TextView = itemView.findViewById(R.id.item_label_discuss_and_follow_count_tv)
        private val followButton: TextView = itemView.findViewById(R.id.item_label_follow_tv)
        private val tipView: TextView = itemView.findViewById(R.id.item_label_tip)
        /**
         * While label is null, the header views are left as they are.
         */
        fun bind(labelPresenter: LabelPresenter, label: Label?) {
            if (label != null) {
                titleView.text = label.name
                // Category 15 shows the description and followings with the featured_content tip.
                // Other categories show the resource count and followings with the discussion_new
                // tip.
                if (label.categoryId == 15) {
                    discussAndFollowCountView.text = itemView.context.getString(R.string.official_accounts_sub_title, label.description, label.followings)
                    tipView.setText(R.string.featured_content)
                } else {
                    discussAndFollowCountView.text = itemView.context.getString(R.string.discuss_and_follow, label.resources, label.followings)
                    tipView.setText(R.string.discussion_new)
                }
                // Both branches set text, colour, icon and background, so a recycled header never
                // keeps the other state's look.
                if (!label.isFollowed) {
                    followButton.setText(R.string.follow)
                    followButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                    followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                    followButton.setBackgroundResource(R.drawable.bg_7c5dc7_15)
                } else {
                    followButton.setText(R.string.already_followed)
                    followButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    followButton.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                }
                // A new listener is created on each bind, capturing the label current at that
                // bind.
                followButton.setOnClickListener(FollowClickListener(label, this, labelPresenter))
                val avatarRequest: ImageRequest<Drawable> = ImageLoader.with(itemView.context).load(label.avatar)
                avatarRequest.apply(ImageOptions.getRoundedOptions(itemView.context, 2, true)).into(avatarView)
            }
        }

        private class FollowClickListener(private val label: Label, private val holder: LabelAdapter.LabelViewHolder, private val labelPresenter: LabelPresenter) : View.OnClickListener {
            override fun onClick(v: View) {
                // Only asks the presenter to toggle the follow state. The button is restyled only
                // when the row is bound again.
                labelPresenter.toggleFollow(label)
            }
        }
    }

    private class DiscussViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_post_title_tv)
        private val aboutNumberView: AboutNumberView = itemView.findViewById(R.id.item_about_number_tv)
        fun bind(labelPresenter: LabelPresenter, position: Int, listener: OnItemClickListener?) {
            // Takes the raw adapter position, header rows included, so the presenter does the
            // mapping to its item list.
            val bean = labelPresenter.getAcademicItem(position)
            if (bean != null) {
                // A null or empty title hides the view. The else branch makes a recycled row
                // visible again.
                if (TextUtils.isEmpty(bean.title)) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = bean.title
                }
                val extra = bean.extra
                // When extra is null, the counts view is not updated on this bind.
                if (extra != null) {
                    // Official accounts show likes, other labels show votes
                    if (labelPresenter.label != null && labelPresenter.label!!.categoryId == 15) {
                        // Category 15 shows likes as the middle count, and every other category
                        // shows votes. Each count passes through format2K.
                        aboutNumberView.updateCounts(NumberFormatUtils.format2K(extra.reads), NumberFormatUtils.format2K(extra.likes), NumberFormatUtils.format2K(extra.comments))
                    } else {
                        aboutNumberView.updateCounts(NumberFormatUtils.format2K(extra.reads), NumberFormatUtils.format2K(extra.votes), NumberFormatUtils.format2K(extra.comments))
                    }
                }
                // The position is captured at bind time, not read when the tap happens.
                itemView.setOnClickListener(ItemClickListener(bean, this, labelPresenter, listener, position))
            }
        }

        /**
         * Reported position example: with headerCount 1, a tap on adapter position 3 is reported
         * as 2.
         */
        private class ItemClickListener(private val bean: AcademicItemBean, private val holder: LabelAdapter.DiscussViewHolder, private val presenter: LabelPresenter, private val listener: LabelAdapter.OnItemClickListener?, private val position: Int) : View.OnClickListener {
            override fun onClick(v: View) {
                // Reported position excludes the header rows
                listener?.onItemClick(bean, position - presenter.headerCount)
            }
        }
    }
}
