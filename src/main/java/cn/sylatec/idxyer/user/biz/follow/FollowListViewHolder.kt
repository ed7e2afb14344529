/*
 * Binds one user in a follower or following list: avatar, nickname with an optional badge, a
 * description line of section and fan count, and a follow button. The followType string given at
 * creation decides which analytics events clicks record. Only "following" tracks follow-button
 * clicks, while row clicks are tracked for both "follower" and "following". The follow action
 * itself goes to the listener, which the owner sets after creation. A row click always opens the
 * user's profile.
 */
package cn.sylatec.idxyer.user.biz.follow

import account.UserManager
import analytics.PageEvent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.UserBadges
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.biz.fans.FollowAdapter
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import app.util2.ImageOptions
import image.ImageLoader
import kotlinx.android.synthetic.main.follow_list_item.view.*

class FollowListViewHolder private constructor(view: View, private val followType: String) : RecyclerView.ViewHolder(view) {

    // Set by the owning adapter. While it is null, a follow click still records its event but
    // triggers nothing else.
    var listener: FollowAdapter.OnFollowClickListener? = null

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup, followType: String): FollowListViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.follow_list_item, parent, false)
            return FollowListViewHolder(view, followType)
        }
    }

    fun bind(item: FollowItem?) {
        if (item != null) {
            ImageLoader.with(itemView.context).load(item.infoAvatar).apply(ImageOptions.getDefaultOptions(itemView.context)).into(itemView.item_follow_list_avatar_iv)
            itemView.item_follow_list_user_name_tv.text = item.nickname

            // The right-hand drawable is set or cleared on every bind, so a recycled row never
            // keeps another user's badge.
            if (UserBadges.iconForInvite(item) != null) {
                itemView.item_follow_list_user_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@FollowListViewHolder.itemView.context, UserBadges.iconForInvite(item)!!), null)
            } else {
                itemView.item_follow_list_user_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // Built from two optional parts: the section with a trailing space, then the fan
            // count. For example, section "Surgery" with 3 followers gives "Surgery " followed by
            // the formatted count, while no section and 0 followers give an empty line.
            var userInfo = ""
            // Empty sections and the one fixed literal compared here are left out of the line.
            if (!TextUtils.isEmpty(item.section) && "未知" != item.section) {
                userInfo = item.section + " "
            }
            if (item.followerCount > 0) {
                userInfo += itemView.context.getString(R.string.fans_count, item.followerCount)
            }
            itemView.item_follow_list_desc_tv.text = userInfo

            val userId = UserManager.getInstance().userId

            // The follow button is hidden on the current user's own entry
            if (item.userId!= null && userId == item.userId) {
                itemView.item_follow_list_follow_tv.visibility = View.GONE
            } else {
                val followView = itemView.item_follow_list_follow_tv
                // Visibility is reset to VISIBLE because a recycled row may have been hidden as
                // the current user's own entry. A null userId always shows the button.
                followView.visibility = View.VISIBLE
                if (item.isFollowed) {
                    followView.setText(R.string.already_followed)
                    followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    followView.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                } else {
                    followView.setText(R.string.follow)
                    followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                    followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                    followView.setBackgroundResource(R.drawable.bg_7c5dc7_15)
                }
                followView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        if ("following" == followType) {
                            // The event reflects the state before the click: an unfollowed user
                            // records a follow, and a followed one records a cancel.
                            var event = if (!item.isFollowed) {
                                PageEvent.newBuilder("app_e_user_follow", "app_p_usercenter_follow")
                            } else {
                                PageEvent.newBuilder("app_e_user_follow_cancel", "app_p_usercenter_follow")
                            }
                            event.setUserId("${item.userId!!}").track()
                        }

                        // This holder never changes isFollowed itself; the item is handed over
                        // exactly as it was bound.
                        listener?.onFollowClick(item)
                    }
                })
            }


            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Any other followType records nothing and only opens the profile.
                    if ("follower" == followType) {
                        PageEvent.newBuilder("app_e_username", "app_p_usercenter_follower")
                                .setUserId(item.userName)
                                .track()
                    } else if ("following" == followType) {
                        PageEvent.newBuilder("app_e_username", "app_p_usercenter_follow")
                                .setUserId(item.userName)
                                .track()
                    }
                    ProfileActivity.startById(itemView.context, item.userId)
                }
            })
        }
    }

}
