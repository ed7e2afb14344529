/*
 * Binds talent entries to RecyclerView rows, each showing name, section, description, follower and
 * vote counts, an avatar and a follow button. Rank badges appear only when listType is 17. Tapping
 * a row opens that user's profile. Tapping follow opens the login screen when nobody is signed in.
 * Otherwise it hands the entry's current follow state, user id, username and row position to the
 * presenter set on the `presenter` field.
 */
package cn.sylatec.idxyer.user.biz.talent

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import app.util.clearDrawables
import app.util.gone
import app.util.loadCircle
import app.util.setBackgroundRes
import app.util.setLeftDrawable
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.visible
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.data.model.TalentList
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import account.UserManager

/**
 * Every bind reads this list by index, so getItemCount and the positions passed to bind come from
 * it.
 */
class TalentListAdapter(private val list: List<TalentList.TalentItem>,
                        private val listType: Int) : RecyclerView.Adapter<TalentListAdapter.TalentViewHolder>() {

    /**
     * While this stays null, follow taps by a signed-in user are ignored because the call uses a
     * safe call.
     */
    var presenter: TalentListPresenter? = null

    override fun onBindViewHolder(holder: TalentViewHolder, position: Int) {
        // The position is passed along so bind can compute the displayed rank and tell the
        // presenter which row to update.
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalentViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return TalentViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.user_talent_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * It is inner so bind can read the adapter's listType and presenter.
     */
    inner class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TalentList.TalentItem, position: Int) {
            /* 只有总榜显示排名 */
            if (listType == 17) {
                // When listType is not 17, this view's visibility is left as the layout sets it.
                itemView.findViewById<TextView>(R.id.talent_list_item_ranking).visibility = View.VISIBLE
                // The first three positions get medal drawables with empty text, and later ones
                // show a number. For example, position 0 shows the first medal and position 3
                // shows "4".
                when (position) {
                    0 -> {
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setTextOrEmpty("")
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setLeftDrawable(R.drawable.top_no1)
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setTextOrEmpty("")
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setLeftDrawable(R.drawable.top_no2)
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setTextOrEmpty("")
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setLeftDrawable(R.drawable.top_no3)
                    }
                    else -> {
                        // The drawables are cleared because a recycled row may still carry a medal
                        // from an earlier bind.
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).setTextOrEmpty((position + 1).toString())
                        itemView.findViewById<TextView>(R.id.talent_list_item_ranking).clearDrawables()
                    }
                }
            }

            itemView.findViewById<TextView>(R.id.talent_list_item_name).text = item.getName()
            itemView.findViewById<TextView>(R.id.talent_list_item_title).text = item.section
            itemView.findViewById<TextView>(R.id.talent_list_item_description).text = item.talentDescription
            // The string resource is filled with the follower count and the vote count, both in
            // compact form.
            itemView.findViewById<TextView>(R.id.talent_list_item_score).text = itemView.context.getString(
                    R.string.board_active_user_description_string,
                    NumberFormatter.formatCompact(item.followerCount.toLong()),
                    NumberFormatter.formatCompact(item.bbsVotes))

            /* 本人不显示关注 */
            if (item.userId == UserManager.getInstance().getUserId()) {
                // gone, rather than invisible, also removes the button's space from the row.
                itemView.findViewById<TextView>(R.id.talent_list_item_follow).gone()
            } else {
                itemView.findViewById<TextView>(R.id.talent_list_item_follow).visible()
                /* 关注状态 */
                if (item.followed) {
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setTextRes(R.string.already_followed)
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setTextColorRes(R.color.color_999999)
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).clearDrawables()
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setBackgroundRes(R.drawable.bg_f2f2f2_15)
                } else {
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setTextRes(R.string.follow)
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setTextColorRes(R.color.color_ffffff)
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setLeftDrawable(R.drawable.add_icon)
                    itemView.findViewById<TextView>(R.id.talent_list_item_follow).setBackgroundRes(R.drawable.bg_7c5dc7_15)
                }
            }

            itemView.findViewById<CircleImageView>(R.id.talent_list_item_avatar).loadCircle(item.infoAvatar)

            // A new listener is set on every bind, replacing the one attached for the row's
            // previous item.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ProfileActivity.start(itemView.context, item.username)
                }
            })

            itemView.findViewById<TextView>(R.id.talent_list_item_follow).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens the login screen when no one is signed in; otherwise the follow is
                    // toggled.
                    if (!UserManager.getInstance().isLogin()) {
                        SSOLoginActivity.start(itemView.context)
                    } else {
                        // The position is the one captured at bind time, and the presenter uses it
                        // to index its own item list.
                        presenter?.toggleFollow(item.followed, item.userId, item.username, position)
                    }
                }
            })

        }
    }

}
