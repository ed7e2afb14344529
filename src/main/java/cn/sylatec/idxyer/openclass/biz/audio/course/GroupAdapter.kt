/*
 * Renders the presenter's groupList as group-buy rows showing the leader's avatar and name, how
 * many people are still needed, a live countdown and a join button. Items and item count are read
 * directly from presenter.groupList, so the adapter keeps no copy of its own. Each holder owns one
 * countdown timer that is restarted on every bind. Every started timer is also recorded in timers
 * so that cancelAllTimers can stop them together.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account.UserManager
import app.application.R
import app.util.setTextOrEmpty
import app.util3.DateUtil
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import image.ImageLoader

class GroupAdapter(private val presenter: AudioCoursePresenter) : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {

    /**
     * Keyed by the hashCode of a row's countdown TextView, so rebinding the same row replaces its
     * entry instead of adding another one.
     */
    private val timers = SparseArray<CountDownTimer2?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_group, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(presenter.groupList[position])
    }

    override fun getItemCount(): Int {
        return presenter.groupList.size
    }

    /**
     * Walks every stored entry by index and cancels it, skipping null entries; entries stay in the
     * map.
     */
    fun cancelAllTimers() {
        (0 until timers.size()).map { timers.get(timers.keyAt(it)) }.forEach { it?.cancel() }
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var countDownTimer: CountDownTimer2? = null
        fun bind(group: GroupListBean) {
            ImageLoader.with(itemView.context).load(group.avatar)
                    .placeholder(R.drawable.dxy_logo_icon)
                    .into(itemView.findViewById<CircleImageView>(R.id.civ_group_head_avatar))
            itemView.findViewById<TextView>(R.id.tv_group_head_name).text = group.username
            setTextOrEmpty(itemView.findViewById(R.id.tv_group_success_number_of_need), group.remainingPerson.toString() + "")

            // A recycled holder may still be running the previous row's timer against the same
            // TextView, so that timer is stopped before the new data is bound.
            countDownTimer?.cancel()
            countDownTimer = null

            if (group.remainingTime > 0) {
                // remainingTime is multiplied by 1000 and ticks every 1000; for example, 90
                // becomes 90000.
                countDownTimer = object : CountDownTimer2(group.remainingTime * 1000, 1000) {

                    override fun onFinish() {
                        setTextOrEmpty(itemView.findViewById(R.id.tv_group_success_count_down_time), "")
                    }

                    override fun onTick(l: Long) {
                        setTextOrEmpty(itemView.findViewById(R.id.tv_group_success_count_down_time), DateUtil.formatMillisClock(l).toString() + "")
                    }
                }

                countDownTimer?.setStartDelay(100)
                countDownTimer?.start()

                timers.put(itemView.findViewById<TextView>(R.id.tv_group_success_count_down_time).hashCode(), countDownTimer)
            } else {
                // When no time is left (zero or negative), no timer is created and the countdown
                // text is cleared.
                setTextOrEmpty(itemView.findViewById(R.id.tv_group_success_count_down_time), "")
            }

            itemView.findViewById<TextView>(R.id.tv_join_group).setOnClickListener({
                // Logged-out users are sent to SSO login instead. For logged-in users,
                // checkPayment only acts once the presenter has loaded courseDetail.
                if (UserManager.getInstance().isLoggedOut()) {
                    SSOLoginActivity.start(itemView.context)
                } else {
                    presenter.checkPayment(group.id)
                }
            })
        }
    }
}
