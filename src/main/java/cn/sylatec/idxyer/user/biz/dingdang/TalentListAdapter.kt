/*
 * Renders the presenter's follow list as rows of recommended users, reading
 * FollowListPresenter.followItems for every count and bind instead of keeping its own copy. Each
 * bind fills in a name, section, description, a compact follower-and-vote line and an avatar, then
 * styles or hides the follow button. Tapping a row opens that user's profile. Tapping the follow
 * button sends logged-out users to login; otherwise it records an analytics event and passes the
 * item to toggleFollow. Because the list lives in the presenter, rows change only after the
 * adapter is told to refresh.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import account.UserManager
import analytics.PageEvent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.image.NumberFormatter
import app.util.clearDrawables
import app.util.loadCircle

class TalentListAdapter(private val recommendPresenter: FollowListPresenter) : RecyclerView.Adapter<TalentListAdapter.TalentViewHolder>() {

    override fun onBindViewHolder(holder: TalentViewHolder, position: Int) {
        // The position indexes the presenter's list directly, so that list must still match the
        // count the adapter last reported.
        holder.bind(recommendPresenter.followItems[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalentViewHolder {
        return TalentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.user_talent_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return recommendPresenter.followItems.size
    }


    inner class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FollowItem, position: Int) {
            val talentListItemName = itemView.findViewById<TextView>(R.id.talent_list_item_name)
            // A null or blank nickname falls back to the username; for example, a nickname of "  "
            // shows the username instead.
            talentListItemName.text = if (item.nickname.isNullOrBlank()) item.username else item.nickname

            val talentListItemTitle = itemView.findViewById<TextView>(R.id.talent_list_item_title)
            talentListItemTitle.text = item.section

            val talentListItemDescription = itemView.findViewById<TextView>(R.id.talent_list_item_description)
            talentListItemDescription.setText(if (item.description.isNullOrBlank()) itemView.context.getString(R.string.user_person_default_description) else item.description)

            // This runs on every bind because holders are reused across rows.
            talentListItemName.clearDrawables()

            //评分
            val talentListItemScore = itemView.findViewById<TextView>(R.id.talent_list_item_score)
            // Follower count and bbsVotes each pass through formatCompact and become the first and
            // second format arguments, in that order.
            talentListItemScore.text = itemView.context.getString(R.string.board_active_user_description_string,
                    NumberFormatter.formatCompact(item.followerCount), NumberFormatter.formatCompact(item.bbsVotes))

            val userId = item.userId
            // The row for the logged-in user gets no follow button, and every other row gets a
            // styled one.
            val isCurrentUser = userId == UserManager.getInstance().userId
            if (!isCurrentUser) {
                //关注按钮
                val talentListItemFollow = itemView.findViewById<TextView>(R.id.talent_list_item_follow)
                talentListItemFollow.visibility = View.VISIBLE
                // Both branches set the text, color, icon and background, so a reused holder never
                // keeps the other state's styling.
                if (item.isFollowed()) {
                    talentListItemFollow.setText(R.string.already_followed)
                    talentListItemFollow.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    talentListItemFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    talentListItemFollow.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                } else {
                    talentListItemFollow.setText(R.string.follow)
                    talentListItemFollow.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                    talentListItemFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                    talentListItemFollow.setBackgroundResource(R.drawable.bg_7c5dc7_15)
                }
            } else {
                val talentListItemFollow = itemView.findViewById<TextView>(R.id.talent_list_item_follow)
                talentListItemFollow.visibility = View.GONE
            }

            //头像
            val talentListItemAvatar = itemView.findViewById<CircleImageView>(R.id.talent_list_item_avatar)
            talentListItemAvatar.loadCircle(item.infoAvatar)

            // Listeners are replaced on every bind, so they capture this row's item rather than an
            // item from an earlier position.
            itemView.setOnClickListener {
                ProfileActivity.start(itemView.context, item.username)
            }
            itemView.findViewById<TextView>(R.id.talent_list_item_follow).setOnClickListener {
                // Logged-out users are sent to login and the follow state is left untouched, so
                // they must tap again after signing in.
                if (UserManager.getInstance().needLogin()) {
                    SSOLoginActivity.start(itemView.context)
                } else {
                    // The event carries the target user's id as a string and is tracked before the
                    // request starts. It is therefore recorded whether or not the follow succeeds.
                    PageEvent.newBuilder("app_e_user_follow", "app_p_recruits_task_follow_list")
                            .setValue(item.userId.toString())
                            .track()
                    recommendPresenter.toggleFollow(item)
                }
            }
        }
    }
}
