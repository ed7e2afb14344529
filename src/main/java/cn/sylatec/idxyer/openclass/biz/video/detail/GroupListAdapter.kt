package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.bumptech.glide.Glide
import app.util3.DateUtil
import openclass.R
import app.util.setTextOrEmpty

/**
 * Lists the presenter's groupsAll as rows showing the leader's avatar and name, the number of
 * people still needed, and a live countdown of the time left. Each holder owns at most one timer
 * and cancels it before rebinding. Every started timer is also stored in countDownTimers, keyed by
 * its countdown TextView's hash code, so cancelCountDowns can stop them all together. The join
 * button sends a logged-out user to SSO login and otherwise asks the presenter to load the
 * clock-in status for that group's id.
 */
class GroupListAdapter(videoDetailPresenter: VideoDetailPresenter) :
    RecyclerView.Adapter<GroupListAdapter.GroupViewHolder>() {

    /**
     * Keyed by the countdown TextView's hashCode, so a rebound holder replaces its own earlier
     * entry instead of adding one.
     */
    private val countDownTimers = SparseArray<CountDownTimer2>()

    private val presenter = videoDetailPresenter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_group,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(presenter.groupsAll[position])
    }

    override fun getItemCount(): Int {
        return presenter.groupsAll.size
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var countDownTimer: CountDownTimer2? = null

        fun bind(group: GroupListBean) {
            Glide.with(itemView.context)
                .load(group.avatar)
                .placeholder(R.drawable.dxy_logo_icon)
                .into(itemView.findViewById<CircleImageView>(R.id.civ_group_head_avatar))

            itemView.findViewById<TextView>(R.id.tv_group_head_name).text =
                group.username

            val tvGroupSuccessNumberOfNeed =
                itemView.findViewById<TextView>(R.id.tv_group_success_number_of_need)

            // String concatenation turns the remainingPerson count into text.
            tvGroupSuccessNumberOfNeed.setTextOrEmpty("" + group.remainingPerson + "")

            //remainingTime 当前剩余的时间
            if (countDownTimer != null) {
                countDownTimer?.cancel()
                countDownTimer = null
            }

            // With no positive remaining time, no timer is made and the countdown text is cleared.
            if (group.remainingTime > 0) {
                countDownTimer =
                    object :
                        CountDownTimer2(group.remainingTime * 1000, 1 * 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            var str = ""

                            val timing = DateUtil.formatMillisClock(millisUntilFinished)

                            str += timing

                            itemView.findViewById<TextView>(R.id.tv_group_success_count_down_time)
                                .setTextOrEmpty("" + str)
                        }

                        // When the countdown ends, the text is cleared rather than showing zero.
                        override fun onFinish() {
                            itemView.findViewById<TextView>(R.id.tv_group_success_count_down_time)
                                .setTextOrEmpty("")
                        }
                    }
                countDownTimer?.interval = 100
                countDownTimer?.start()

                countDownTimers.put(
                    itemView.findViewById<TextView>(R.id.tv_group_success_count_down_time).hashCode(),
                    countDownTimer
                )
            } else {
                itemView.findViewById<TextView>(R.id.tv_group_success_count_down_time)
                    .setTextOrEmpty("")
            }

            // The listener is reset on every bind, so it always captures the group currently bound
            // to this row.
            itemView.findViewById<TextView>(R.id.tv_join_group)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val userManager = UserManager.getInstance()

                        if (!userManager.isLogin()) {
                            SSOLoginActivity.start(itemView.context)
                        } else {
                            presenter.loadClockInStatus(group.id)
                        }
                    }
                })
        }
    }

    /**
     * Stops every stored timer. Entries stay in the map, so calling this again cancels the same
     * timers again.
     */
    fun cancelCountDowns() {

        for (index in 0 until countDownTimers.size()) {
            countDownTimers[countDownTimers.keyAt(index)]?.cancel()
        }
    }
}
