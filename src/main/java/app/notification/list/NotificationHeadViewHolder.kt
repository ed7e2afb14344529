package app.notification.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.util.gone
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.message.notificationlist.NewFansListActivity
import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivity
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean

/**
 * Header row with four notification categories, each shown as an icon, a label and an unread
 * badge.
 */
class NotificationHeadViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    companion object Factory {

        fun create(parent: ViewGroup): NotificationHeadViewHolder {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.notification_list_head, parent,
                            false)
            return NotificationHeadViewHolder(view)
        }
    }

    /**
     * A null bean hides all four badges, so a recycled header never shows stale counts.
     */
    fun bind(bean: NotificationCategoryUnreadBean?) {
        bean?.let {
            val context = itemView.context
            val newFansCountView =
                    itemView.findViewById<View>(R.id.new_fans_count_dot_tv) as TextView
            setCountBadge(context, newFansCountView, bean.follower)
            val favorRewardCountView =
                    itemView.findViewById<View>(R.id.favor_reward_count_dot_tv) as TextView
            setCountBadge(context, favorRewardCountView, bean.voteCount)
            val inviteDiscussCountView =
                    itemView.findViewById<View>(
                            R.id.invite_discuss_count_dot_tv) as TextView
            setCountBadge(context, inviteDiscussCountView, bean.invitedCount)
            val systemCountView =
                    itemView.findViewById<View>(R.id.system_notification_count_dot_tv) as TextView
            setCountBadge(context, systemCountView, bean.systemCount)
        } ?: run {
            itemView.findViewById<View>(R.id.new_fans_count_dot_tv)
                    .gone()
            itemView.findViewById<View>(R.id.favor_reward_count_dot_tv)
                    .gone()
            itemView.findViewById<View>(R.id.invite_discuss_count_dot_tv)
                    .gone()
            itemView.findViewById<View>(R.id.system_notification_count_dot_tv)
                    .gone()
        }
        // Each category's icon and label share one listener, so both views open the same screen
        // and send the same event.
        val onFansClick: View.OnClickListener = View.OnClickListener {
            NewFansListActivity.launcher.start(itemView.context)
            PageEvent.newBuilder("app_e_click_entrance","app_p_explore")
                    .putParam("1")
                    .send()
        }
        val onFavorClick: View.OnClickListener = View.OnClickListener {
            // The numbers 2 to 4 passed to start match the params sent with the event below; the
            // fans entry sends "1" but opens its own screen.
            NotificationListActivity.start(itemView.context, 2)
            PageEvent.newBuilder("app_e_click_entrance","app_p_explore")
                    .putParam("2")
                    .send()
        }
        val onInviteClick: View.OnClickListener = View.OnClickListener {
            NotificationListActivity.start(itemView.context, 3)
            PageEvent.newBuilder("app_e_click_entrance","app_p_explore")
                    .putParam("3")
                    .send()
        }
        val onSystemClick: View.OnClickListener = View.OnClickListener {
            NotificationListActivity.start(itemView.context, 4)
            PageEvent.newBuilder("app_e_click_entrance","app_p_explore")
                    .putParam("4")
                    .send()
        }

        // Listeners are reassigned on every bind whether or not the bean is null, so the entries
        // work before counts arrive.
        itemView.findViewById<ImageView>(
                R.id.notification_head_new_fans_iv).setOnClickListener(
                onFansClick)
        itemView.findViewById<TextView>(R.id.notification_head_new_fans_tv).setOnClickListener(
                onFansClick)
        itemView.findViewById<ImageView>(
                R.id.notification_head_favor_reward_iv).setOnClickListener(
                onFavorClick)
        itemView.findViewById<TextView>(
                R.id.notification_head_favor_reward_tv).setOnClickListener(
                onFavorClick)
        itemView.findViewById<ImageView>(
                R.id.notification_head_invite_discuss_iv).setOnClickListener(
                onInviteClick)
        itemView.findViewById<TextView>(
                R.id.notification_head_invite_discuss_tv).setOnClickListener(
                onInviteClick)
        itemView
            .findViewById<ImageView>(R.id.notification_head_system_notification_iv)
            .setOnClickListener(onSystemClick)
        itemView.findViewById<TextView>(
                R.id.notification_head_system_notification_tv).setOnClickListener(
                onSystemClick)
    }

    /**
     * Shows a count badge: above 99 it uses the ninety_nine_plus string, from 1 to 99 the number
     * itself, and zero or negative hides it. For example 100 gives the string resource, 5 gives
     * "5", and 0 or -1 hides the view.
     */
    private fun setCountBadge(context: Context, view: TextView, count: Int) {
        when {
            count > 99 -> {
                view.visible()
                view.text = context.resources.getString(R.string.ninety_nine_plus)
            }
            count > 0 -> {
                view.visible()
                view.text = count.toString()
            }
            else -> view.gone()
        }

    }
}
