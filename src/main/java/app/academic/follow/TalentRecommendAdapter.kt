/*
 * Adapter for the nested list of recommended users. Each row shows an avatar, a name, a
 * description, a follow button styled by followed state, and a badge chosen first by identity and
 * then by level. Taps on the row or the follow button need a logged-in user; otherwise they open
 * the SSO login screen. Logged-in taps go to the AcademicItemListener given through setListener
 * and record PageEvent analytics. The constructor's position belongs to the enclosing feed row and
 * is returned on follow taps.
 */
package app.academic.follow

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import account.UserManager
import app.util.gone
import app.util.loadCircle
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.user.data.model.TalentList
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import kotlinx.android.synthetic.main.item_recommend_user_item.view.*

class TalentRecommendAdapter(private val talents: List<TalentList.TalentItem>, private val position: Int) :
    RecyclerView.Adapter<TalentRecommendAdapter.TalentViewHolder>() {

    // Null until setListener is called; until then taps still open login or track analytics, but
    // no callback fires.
    private var listener: AcademicItemListener? = null

    fun setListener(listener: AcademicItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalentViewHolder {
        val holder = TalentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_recommend_user_item,
                parent, false
            )
        )
        return holder
    }

    override fun onBindViewHolder(holder: TalentViewHolder, index: Int) {
        holder.bind(index)
    }

    override fun getItemCount(): Int {
        return talents.size
    }

    inner class TalentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(index: Int) {
            // index comes from onBindViewHolder and stays below talents.size, since getItemCount
            // reports that size.
            val talent = talents[index]
            itemView.recommend_user_avatar_iv.loadCircle(talent.infoAvatar)
            itemView.recommend_user_name_tv.text = talent.getName()
            itemView.recommend_user_desc_tv.text = talent.talentDescription

            if (talent.userId == UserManager.getInstance().getUserId()) { //自己
                itemView.recommend_user_follow_tv.visibility = View.GONE
            } else {
                // Both branches set visibility, text, color, icon and background, because a
                // recycled view keeps the previous talent's styling.
                itemView.recommend_user_follow_tv.visibility = View.VISIBLE
                if (talent.followed) {
                    itemView.recommend_user_follow_tv.setText(R.string.already_followed)
                    itemView.recommend_user_follow_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    // Zeros clear the add icon that a not-followed talent may have left on this
                    // recycled view.
                    itemView.recommend_user_follow_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    itemView.recommend_user_follow_tv.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                } else {
                    itemView.recommend_user_follow_tv.setText(R.string.follow)
                    itemView.recommend_user_follow_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                    itemView.recommend_user_follow_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                    itemView.recommend_user_follow_tv.setBackgroundResource(R.drawable.bg_7c5dc7_15)
                }
            }
            // Identity wins over level: a talent with identity 1 and level 7 shows the talent
            // badge. Only levels 5, 6 and 7 give a badge when identity is neither 1 nor 2.
            if (talent.identity == 1) { //大V-人才
                itemView.recommend_user_honor_iv.setImageResource(R.drawable.usericon_talent)
                itemView.recommend_user_honor_iv.visible()
            } else if (talent.identity == 2) {//大V-活跃用户
                itemView.recommend_user_honor_iv.setImageResource(R.drawable.usericon_active)
                itemView.recommend_user_honor_iv.visible()
            } else if (talent.level == 5) {
                itemView.recommend_user_honor_iv.setImageResource(R.drawable.usericon_v5)
                itemView.recommend_user_honor_iv.visible()
            } else if (talent.level == 6) {
                itemView.recommend_user_honor_iv.setImageResource(R.drawable.usericon_v6)
                itemView.recommend_user_honor_iv.visible()
            } else if (talent.level == 7) {
                itemView.recommend_user_honor_iv.setImageResource(R.drawable.usericon_v7)
                itemView.recommend_user_honor_iv.visible()
            } else {
                // Hiding the badge stops a recycled view from showing an earlier talent's icon.
                itemView.recommend_user_honor_iv.gone()
            }

            // The click listener is replaced on every bind and captures this row's talent, so a
            // tap acts on the item bound now.
            itemView.setOnClickListener {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Row taps pass the username, not the user id, to onTagClick.
                    listener?.onTagClick(talent.username)

                    PageEvent.newBuilder("app_e_rec_user", "app_p_tag_channel_nontag")
                        .setSource("recommend")
                        .setParams(
                            mapOf(
                                "userid" to talent.userId,
                                "username" to talent.username
                            )
                        )
                        .track()
                } else {
                    // it is the tapped view; its context starts the login screen.
                    SSOLoginActivity.start(it.context)
                }
            }
            // This adapter neither toggles followed nor rebinds the row, so any change in the
            // button's look has to come from the listener's side.
            itemView.recommend_user_follow_tv.setOnClickListener {
                if (UserManager.getInstance().isLoggedIn()) {
                    // position of the enclosing list item, not of this talent row
                    listener?.onTalentClick(talent, this@TalentRecommendAdapter.position)

                    // Only taps on a user not yet followed are tracked, and followed is read after
                    // onTalentClick returns.
                    if (!talent.followed) {
                        PageEvent.newBuilder("app_e_rec_user_follow", "app_p_tag_channel_nontag")
                            .setSource("recommend")
                            .setParams(
                                mapOf(
                                    "userid" to talent.userId,
                                    "username" to talent.username
                                )
                            )
                            .track()
                    }
                } else {
                    SSOLoginActivity.start(it.context)
                }
            }
        }

    }
}
