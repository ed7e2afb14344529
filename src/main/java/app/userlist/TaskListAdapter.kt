/*
 * Renders task progress cards in a RecyclerView. Each card is forced to a caller-given width and
 * shows a count, a progress bar, the task name, an optional tip icon and, in action mode 1, a
 * shortcut link. The task type picks the progress drawable, whether the tip shows, and where the
 * shortcut leads. Card and tip taps go to an optional OnTaskClickListener. When reply actions are
 * enabled, binding a type 2, 4 or 5 card also calls onReplyClick with its tip view, so both
 * setters need to run before the list binds to take effect.
 */
package app.userlist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import analytics.PageEvent
import account.UserManager
import app.image.NumberFormatter
import app.util2.AppConstants
import app.util2.SpanBuilder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardDetailActivity
import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.data.model.TaskItem

class TaskListAdapter(private val context: Context,
                      private val actionMode: Int,
                      private val tasks: ArrayList<TaskItem>,
                      private val itemWidth: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Off by default. When on, every bind of a type 2, 4 or 5 card calls onReplyClick without any
     * tap.
     */
    private var replyActionEnabled: Boolean = false

    fun getContext(): Context {
        return context
    }

    fun setReplyActionEnabled(enabled: Boolean) {
        replyActionEnabled = enabled
    }


    /**
     * Optional, and with none set, card and tip taps do nothing.
     */
    private var clickListener: OnTaskClickListener? = null

    fun setClickListener(mOnClickListener: OnTaskClickListener) {
        this.clickListener = mOnClickListener
    }

    interface OnTaskClickListener {
        fun onTaskClick(item: TaskItem?)
        fun onReplyClick(view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_task_card_item, parent, false)
        return TaskViewHolder(view)
    }

    override fun getItemCount(): Int = tasks.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = tasks[position]
        val taskHolder = holder as TaskViewHolder
        // Every card gets the same fixed width from the constructor, which overrides the width
        // inflated from the layout.
        setItemWidth(holder)
        // Builds one styled string: the current count formatted by formatWan in dark grey, then a
        // slash and the total formatted by formatCompact in light grey.
        SpanBuilder.create("")
                .append(NumberFormatter.formatWan(item.currentTask)).setForegroundColor(ContextCompat.getColor(context, R.color.color_333333))
                .append(" / " + NumberFormatter.formatCompact(item.total)).setForegroundColor(ContextCompat.getColor(context, R.color.color_cccccc))
                .into(taskHolder.countText)

        // Integer percentage, truncated. For example, 37 of 120 gives 3700 / 120 = 30. A total of
        // zero or less shows a full bar instead of dividing by zero. A count above the total gives
        // more than 100, which ProgressBar clamps to its maximum.
        val progress = if (item.total > 0) item.currentTask * 100 / item.total else 100

        // The animated overload exists only from API 24, so older devices set the value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            taskHolder.progressBar.setProgress(progress, true)
        } else {
            taskHolder.progressBar.setProgress(progress)
        }

        taskHolder.nameText.text = item.taskName

        // Reset to hidden on each bind so a recycled card does not keep the tip from an earlier
        // reply-type task.
        taskHolder.tipLabel.visibility = View.GONE

        // Types outside 1 to 5 keep whatever progress drawable the layout or an earlier bind of
        // this view left.
        when (item.taskType) {
            1 -> taskHolder.progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.layer_fans_task_progressbar)

            3 -> taskHolder.progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.layer_fantastic_post_progressbar)

            2, 4, 5 -> {
                taskHolder.tipLabel.visibility = View.VISIBLE
                taskHolder.progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.layer_fantastic_reply_progressbar)
                // This fires the listener during binding, not on a click, and does so again every
                // time the card is rebound.
                if (replyActionEnabled) {
                    clickListener?.onReplyClick(taskHolder.tipLabel)
                }
            }

            else -> {
            }
        }

        // Only action mode 1 shows shortcuts. Type 1 opens the current user's profile, type 4
        // opens the board from AppConstants, and type 5 opens the task center and logs a page
        // event. Other types and modes hide the link.
        if (actionMode == 1) {
            when (item.taskType) {
                1 -> {
                    taskHolder.actionText.text = context.getString(R.string.grade_go_share_user)
                    taskHolder.actionText.visibility = View.VISIBLE
                    taskHolder.actionText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ProfileActivity.startById(context, UserManager.getInstance().getUserId())
                        }
                    })
                }

                4 -> {
                    taskHolder.actionText.text = context.getString(R.string.grade_go_send_post)
                    taskHolder.actionText.visibility = View.VISIBLE
                    taskHolder.actionText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            BoardDetailActivity.LAUNCHER.launch(context, AppConstants.postBoardId)
                        }
                    })
                }

                5 -> {
                    taskHolder.actionText.text = context.getString(R.string.grade_go_finish_task)
                    taskHolder.actionText.visibility = View.VISIBLE
                    taskHolder.actionText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.startActivity(Intent(context, TaskCenterActivity::class.java))
                            PageEvent.build("app_e_goto_recruits_task", "").send()
                        }
                    })
                }

                else -> {
                    taskHolder.actionText.visibility = View.GONE
                }
            }
        } else {
            taskHolder.actionText.visibility = View.GONE
        }

        // Set on every card, though a tap can only land where the tip is visible, which means
        // types 2, 4 and 5.
        taskHolder.tipLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickListener?.onReplyClick(v)
            }
        })

        // Captures the bound item, so a tap reports the task shown at the most recent bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickListener?.onTaskClick(item)
            }
        })
    }

    /**
     * Reads, edits and reassigns the layout params so the view lays out again at the new width.
     * This relies on params already existing, which inflating against the parent provides.
     */
    private fun setItemWidth(holder: TaskViewHolder) {
        val p = holder.itemView.layoutParams
        p.width = itemWidth
        holder.itemView.layoutParams = p
    }

    /**
     * Looks up the card's five views once per inflated card.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar =  itemView.findViewById(R.id.task_progress)
        val countText: TextView =  itemView.findViewById(R.id.task_progress_count_tv)
        val nameText: TextView =  itemView.findViewById(R.id.task_name)
        val tipLabel: ImageView =  itemView.findViewById(R.id.reply_exchange_tip_label)
        val actionText: TextView =  itemView.findViewById(R.id.task_guide_action_tv)
    }

}
