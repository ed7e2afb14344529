/*
 * Shows the senders of a notification as rows in a RecyclerView, using the follow_list_item
 * layout. Rows are read straight from the presenter's mSenderList, so the adapter keeps no list of
 * its own, and changes to that list appear only after the adapter is notified. Each row shows the
 * avatar, the nickname with an optional badge, a description and a follow button. Tapping the
 * button passes the item back to the presenter's toggleFollow, and tapping the row opens
 * ProfileActivity for that username.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import account.UserManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.NotificationSenderItem
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import app.image.UserBadges
import kotlinx.android.synthetic.main.follow_list_item.view.*
import app.util.clearDrawables
import app.util.gone
import app.util.loadCircle
import app.util.visible

class NotificationSenderAdapter(val mPresenter: NotificationSenderPresenter) : RecyclerView.Adapter<NotificationSenderAdapter.SenderViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SenderViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.follow_list_item, parent, false)
    return SenderViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: SenderViewHolder, position: Int) {
    // Both binding and getItemCount index the same presenter list, so that list must only change
    // on the main thread before a notify call.
    val item = mPresenter.mSenderList[position]
    holder.bind(item)
  }

  override fun getItemCount(): Int {
    return mPresenter.mSenderList.size
  }

  inner class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: NotificationSenderItem) {
      itemView.apply {
        // 头像
        itemView.item_follow_list_avatar_iv.loadCircle(item.avatar)

        // 昵称
        item_follow_list_user_name_tv.text = item.nickname
        // 作者等级
        val iconResId = UserBadges.resolver.iconForFlags(item.talentStatus, item.professional, item.levelNew)
        // A non-null badge resource is shown as a drawable after the name; with none, drawables are cleared
        // so a recycled row keeps no badge from a previous sender.
        if (iconResId != null) {
          item_follow_list_user_name_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0)
        } else {
          item_follow_list_user_name_tv.clearDrawables()
        }
        // The description is built up in parts: a section that is non-empty and not "未知" is
        // followed by a space, and a positive follower count adds the formatted fans_count string.
        // With neither, the text is empty, which also clears text left on a recycled row.
        var followStr = ""
        // 职业
        if (!TextUtils.isEmpty(item.section) && item.section != "未知") {
          followStr += "${item.section} "
        }
        // 粉丝数
        if (item.followers > 0) {
          followStr += context.getString(R.string.fans_count, item.followers)
        }
        item_follow_list_desc_tv.text = followStr

        // 关注按钮
        item_follow_list_follow_tv.let { follow ->
          val me = UserManager.getInstance()
          // The follow button is hidden on the current user's own row, matched by username.
          if (me.username == item.username) {
            follow.gone()
          } else {
            follow.visible()
            // Both branches set the text, colour, icon and background, so a recycled holder never
            // keeps the look of the other state.
            if (item.following) {
              follow.setText(R.string.already_followed)
              follow.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
              follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
              follow.setBackgroundResource(R.drawable.bg_f2f2f2_15)
            } else {
              follow.setText(R.string.follow)
              follow.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
              follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
              follow.setBackgroundResource(R.drawable.bg_7c5dc7_15)
            }
            // The listener captures this row's item. The presenter changes item.following only
            // when its request succeeds, and the button shows the new state when the row is bound
            // again.
            follow.setOnClickListener {
              mPresenter.toggleFollow(item)
            }
          }
        }

        itemView.setOnClickListener {
          ProfileActivity.start(context, item.username)
        }
      }
    }
  }
}
