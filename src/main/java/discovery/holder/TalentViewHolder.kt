/*
 * Renders a discovery row that lists up to three talent users in a nested vertical RecyclerView,
 * with a "more" link below it. bind trims the list, and bindTalents then sets the layout manager,
 * adds the divider once and installs a new TalentAdapter. Each TalentItemViewHolder fills in the
 * avatar, nickname and section, then the first post's title with an image prefix, then a badge
 * chosen by identity before level. Every click goes to the nullable TalentListener, so a null
 * listener turns each tap into a no-op.
 */
package discovery.holder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.gone
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.WebTextUtils
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners
import cn.sylatec.idxyer.user.data.model.TalentList
import kotlinx.android.synthetic.main.item_discovery_my_talent.view.*
import kotlinx.android.synthetic.main.item_discovery_my_talent_item.view.*
import kotlin.collections.first

class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Creator {
        fun create(parent: ViewGroup): TalentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_my_talent, parent, false)
            return TalentViewHolder(view)
        }
    }

    fun bind(talentList: MutableList<TalentList.TalentItem>, listener: DiscoveryListeners.TalentListener?) {
        if (talentList.size >= 3) {
            // subList is a view backed by talentList rather than a copy: with five talents,
            // indexes 0 to 2 are shown, and exactly three also takes this branch.
            val subList = talentList.subList(0, 3)
            bindTalents(subList, listener)
        } else {
            bindTalents(talentList, listener)
        }

        // A new click listener is created on every bind and replaces the previous one.
        itemView.discovery_talent_more_tv.setOnClickListener(TalentMoreClickListener(listener))
    }

    /**
     * Keeps the listener from the bind that created it, and calls onTalentMoreClick only when that
     * listener is non-null.
     */
    private class TalentMoreClickListener(private val listener: DiscoveryListeners.TalentListener?) : View.OnClickListener {
        override fun onClick(view: View?) {
            listener?.onTalentMoreClick()
        }
    }

    private fun bindTalents(talents: MutableList<TalentList.TalentItem>, listener: DiscoveryListeners.TalentListener?) {
        itemView.discovery_talent_rv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        // Rebinding a recycled row would otherwise stack one more divider decoration on each bind.
        if (itemView.discovery_talent_rv.itemDecorationCount == 0) {
            itemView.discovery_talent_rv.addItemDecoration(DividerItemDecoration(itemView.context, R.drawable.bg_ffffff_eight_divider, LinearLayoutManager.VERTICAL))
        }
        // A fresh adapter on every bind drops the old one, so the nested list always reflects the
        // list passed in last.
        itemView.discovery_talent_rv.adapter = TalentAdapter(talents, listener)
    }

    inner class TalentAdapter(private val talents: MutableList<TalentList.TalentItem>,
            val listener: DiscoveryListeners.TalentListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalentItemViewHolder = inflateItem(parent, viewType)

        /**
         * onCreateViewHolder ignores viewType and only ever creates TalentItemViewHolder, so this
         * cast holds.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as TalentItemViewHolder, position)

        private fun inflateItem(parent: ViewGroup, viewType: Int): TalentItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_my_talent_item, parent, false)
            return TalentItemViewHolder(view)
        }

        private fun bindItem(vh: TalentItemViewHolder, position: Int) {
            vh.bind(talents[position])
        }

        override fun getItemCount(): Int = talents.size

        inner class TalentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(talent: TalentList.TalentItem) = with(itemView) {
                item_discovery_talent_avatar_iv.loadCircle(talent.infoAvatar)
                item_discovery_talent_nickname_tv.setTextOrEmpty(talent.nickname)
                item_discovery_talent_section_tv.setTextOrEmpty(talent.section)
                // Only the first post is used, and it may be null; an empty data list leaves the
                // title view and its click listener as they were.
                if (talent.data.isNotEmpty()) {
                    val post = talent.data.first()
                    post?.apply {
                        if (!TextUtils.isEmpty(post.title)) {
                            // The leading space is replaced by the image span, two spaces separate
                            // it from the title, and the title's HTML is turned into spans.
                            SpanBuilder.from(" ")
                                    .appendImage(R.drawable.new_posts)
                                    .append("  ")
                                    .append(WebTextUtils.toSpanned(post.title))
                                    .into(item_discovery_talent_title_tv)
                        }

                        // The post click listener is attached even when the title is empty, as
                        // long as the post is non-null.
                        item_discovery_talent_title_tv.setOnClickListener(PostClickListener(post))
                    }
                }

                when {
                    // Branches are tried in order, so identity wins over level: identity 1 with
                    // level 7 shows the talent icon, and identity 0 with level 4 hides the badge.
                    talent.identity == 1 -> {
                        item_discovery_talent_talent_iv.setImageResource(R.drawable.usericon_talent)
                        item_discovery_talent_talent_iv.visible()
                    }
                    talent.identity == 2 -> {
                        item_discovery_talent_talent_iv.setImageResource(R.drawable.usericon_active)
                        item_discovery_talent_talent_iv.visible()
                    }
                    talent.level == 5 -> {
                        item_discovery_talent_talent_iv.setImageResource(R.drawable.usericon_v5)
                        item_discovery_talent_talent_iv.visible()
                    }
                    talent.level == 6 -> {
                        item_discovery_talent_talent_iv.setImageResource(R.drawable.usericon_v6)
                        item_discovery_talent_talent_iv.visible()
                    }
                    talent.level == 7 -> {
                        item_discovery_talent_talent_iv.setImageResource(R.drawable.usericon_v7)
                        item_discovery_talent_talent_iv.visible()
                    }
                    else -> {
                        item_discovery_talent_talent_iv.gone()
                    }
                }

                // The nickname and the avatar both open the same profile through userId.
                item_discovery_talent_nickname_tv.setOnClickListener {
                    listener?.onTalentProfileClick(talent.userId)
                }

                item_discovery_talent_avatar_iv.setOnClickListener {
                    listener?.onTalentProfileClick(talent.userId)
                }
            }

            /**
             * This is an inner class so it can reach the adapter's listener; it reports only the
             * post id.
             */
            inner class PostClickListener(private val post: TalentList.TalentItem.Post) : View.OnClickListener {
                override fun onClick(view: View) {
                    listener?.onTalentPostClick(post.id)
                }
            }
        }

    }
}
