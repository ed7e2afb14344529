/*
 * Shows task-center tasks in a RecyclerView, either all of them or only the unfinished ones
 * depending on onlyUnfinished, and routes taps on a task's action button to a screen chosen by
 * task type. setTasks copies the given list and derives the unfinished subset. getItemCount and
 * bind both choose their list from the onlyUnfinished flag and must always index the same one.
 * Changing that flag or the tasks triggers a full refresh. listType picks the accent colours of
 * unfinished rows and the analytics event sent on a tap.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import analytics.PageEvent
import app.util.setTextColorRes
import app.util2.UrlJumper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity
import cn.sylatec.idxyer.user.data.model.CenterTask
import cn.sylatec.sso.v2.activity.SSOBindEmailActivity
import config.UrlConfig
import router.Router

class TaskListAdapter(private val listType: Int) : RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>() {

    /**
     * Both lists are replaced only by setTasks, and unfinishTasks holds the entries of allTasks
     * whose finish flag was false at that time; three tasks with one finished give sizes 3 and 2.
     */
    private val allTasks = ArrayList<CenterTask.Task>()
    private val unfinishTasks = ArrayList<CenterTask.Task>()
    /**
     * Setting this re-renders every row, because both the item count and the list that bind reads
     * from change.
     */
    var onlyUnfinished = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {

    }

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Created fresh on each bind, so it captures the task shown at that moment rather than
         * reading the holder's position later.
         */
        private class TaskClickListener(private val task: CenterTask.Task,
                                        private val holder: TaskViewHolder,
                                        private val onlyUnfinished: Boolean,
                                        private val listType: Int) : View.OnClickListener {

            override fun onClick(view: View) {
                // Finished tasks do nothing on a tap and send no analytics event.
                if (task.finish) {
                    return
                }
                // The type is compared as a string; types with no branch here, such as 3, open
                // nothing but still reach the tracking below.
                when (task.type.toString()) {
                    "0" -> PhysicianAuth.start(holder.itemView.context, UrlConfig.activateUrl() + "&apppos=13", 1)
                    "1" -> UrlJumper.openSchemeUrl(holder.itemView.context, UrlConfig.userInfoRedirectUrl())
                    "2" -> PhysicianAuth.start(holder.itemView.context, UrlConfig.identifyUrl() + "&apppos=13", 2)
                    "4" -> holder.openPage(1)
                    "5" -> holder.openPage(1)
                    "6" -> holder.openPage(1)
                    "7" -> holder.openPage(1)
                    "8" -> holder.openPage(1)
                    "9" -> UserRecommendActivity.launcher.launch(holder.itemView.context)
                    "10" -> holder.openPage(1)
                    "11" -> holder.openPage(1)
                    "12" -> InfoActivity.startWithShare(holder.itemView.context, UrlConfig.inviteUrl(UserManager.getInstance().getUserId().toString(), UserManager.getInstance().getToken()), "", false)
                    "13" -> holder.openPage(2)
                    "14" -> holder.openPage(1)
                    "15" -> SubjectListActivity.launcher.launch(holder.itemView.context)
                    "16" -> holder.openPage(3)
                    "20" -> {
                        // Starts the email binding screen with an explicit intent and no extras.
                        val intent = Intent(holder.itemView.context, SSOBindEmailActivity::class.java)
                        holder.itemView.context.startActivity(intent)
                    }
                    "25" -> InfoActivity.startWithShare(holder.itemView.context, UrlConfig.answerActivityUrl(), "", true)
                    "17" -> InfoActivity.startWithShare(holder.itemView.context, "https://app.example/drugs.htm", "", true)
                    "18" -> SubjectListActivity.launcher.launch(holder.itemView.context)
                }
                // Only listType 1 and 2 send an event, labelled with the task type; other list
                // types track nothing.
                when (listType) {
                    1 -> PageEvent.newBuilder("app_e_click_daily_task", "app_p_usercenter_dd").setLabel(task.type.toString()).track()
                    2 -> PageEvent.newBuilder("app_e_click_recruits_task", "app_p_usercenter_dd").setLabel(task.type.toString()).track()
                }
            }

        }

        companion object Factory {
            fun create(parent: ViewGroup): TaskViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_task_list, parent, false)
                return TaskViewHolder(itemView)
            }
        }

        // 按页面类型通过路由打开原生页面
        fun openPage(page: Int) {
            // Page values other than 1, 2 and 3 are ignored.
            when (page) {
                1 -> Router.getInstance().build(itemView.context, "nativejump/home").navigate()
                2 -> Router.getInstance().build(itemView.context, "nativejump/home?tab=video").navigate()
                3 -> Router.getInstance().build(itemView.context, "nativejump/classhome").navigate()
            }
        }

        /**
         * Takes the adapter state as parameters instead of holding it, so each bind reads the
         * current flag and lists. Holders are reused, so visibility, texts and the click listener
         * are set again on every bind.
         */
        fun bind(onlyUnfinished: Boolean, listType: Int, allTasks: List<CenterTask.Task>, unfinishTasks: List<CenterTask.Task>, position: Int) {
            val task = (if (onlyUnfinished) unfinishTasks else allTasks)[position]
            // A finished task in the unfinished view is collapsed with GONE instead of being
            // removed, so the item count stays the same.
            if (onlyUnfinished && task.finish) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE

            // A blank completion shows only the title; otherwise a title "Read" with completion
            // "2/3" shows "Read (2/3)".
            if (task.completion.isBlank()) {
                itemView.findViewById<TextView>(R.id.tv_task_name).run {
                    text = task.title
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_task_name).run {
                    text = "${task.title} (${task.completion})"
                }
            }

            itemView.findViewById<TextView>(R.id.tv_tip).text = task.copywriting
            // Finished tasks get grey styling and the completed label, while unfinished ones get
            // the go-complete label with colours picked by listType.
            if (task.finish) {
                itemView.findViewById<ImageView>(R.id.iv_left)
                        .background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_cccccc_two)

                itemView.findViewById<TextView>(R.id.tv_finish).run {
                    background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_f2f2f2_15)
                    setTextColorRes(this, R.color.color_cccccc)
                    text = "已完成"
                }

            } else {
                itemView.findViewById<TextView>(R.id.tv_finish).run {
                    text = "去完成"
                    when (listType) {
                        1 -> {
                            itemView.findViewById<ImageView>(R.id.iv_left)
                                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_7c5dc7_2)

                            background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_7c5dc7_15)
                            setTextColorRes(this, R.color.color_f7f7f7)
                        }
                        2 -> {
                            itemView.findViewById<ImageView>(R.id.iv_left)
                                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_f89d4a_2)
                            background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_f89d4a_15)

                            setTextColorRes(this, R.color.color_f7f7f7)
                        }
                    }
                }
            }

            // The listener is replaced on every bind, so a recycled row never acts on a previous
            // task.
            itemView.findViewById<TextView>(R.id.tv_finish).setOnClickListener(TaskClickListener(task, this, onlyUnfinished, listType))
        }

    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.bind(onlyUnfinished, listType, allTasks, unfinishTasks, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        return TaskViewHolder.create(parent)
    }

    /**
     * Clears and refills both lists from the argument, so the adapter keeps its own copy and later
     * changes to the caller's list are not seen.
     */
    fun setTasks(list: List<CenterTask.Task>) {
        allTasks.clear()
        allTasks.addAll(list)
        unfinishTasks.clear()
        allTasks.forEach {
            if (!it.finish) {
                unfinishTasks.add(it)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Must count the same list that bind indexes, or positions past its end would throw
     * IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int = if (onlyUnfinished) unfinishTasks.size else allTasks.size
}
