package cn.sylatec.idxyer.user.biz.person

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.userlist.GradeRightsAdapter
import app.util.gone
import app.util.visible
import app.util2.FragmentUtils
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.TaskDTO

/**
 * One page of the grade pager: a level (0 is "Start"), whether the user has reached it, what it
 * takes, and its rights; a tapped right opens its details. The page of the user's own level may
 * carry the keep-grade task with its progress.
 */
class UserGradeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_grade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: return
        val level = args.getInt(KEY_LEVEL)
        val currentLevel = args.getInt(KEY_CURRENT_LEVEL)
        val remark = args.getString(KEY_REMARK)
        val rights: ArrayList<GradeRightItem> = args.getParcelableArrayList(KEY_RIGHTS) ?: ArrayList()

        view.findViewById<TextView>(R.id.user_grade_level_tv).text = if (level == 0) "Start" else "V$level"
        val levelStatus = args.getInt(KEY_LEVEL_STATUS)
        view.findViewById<TextView>(R.id.user_grade_state_tv).setText(when {
            // Status 2: the level is reached but its rights wait for the task to be done.
            level == currentLevel && levelStatus == 2 -> R.string.grade_finish_task_get_rights
            level == currentLevel -> R.string.user_grade_current
            level < currentLevel -> R.string.user_grade_reached
            else -> R.string.user_grade_not_reached
        })
        val remarkView = view.findViewById<TextView>(R.id.user_grade_remark_tv)
        if (remark.isNullOrEmpty()) remarkView.gone() else {
            remarkView.visible()
            remarkView.text = remark
        }

        val rightsView = view.findViewById<RecyclerView>(R.id.user_grade_rights_rv)
        rightsView.layoutManager = GridLayoutManager(activity, 3)
        val rightsAdapter = GradeRightsAdapter(activity!!, rights, false)
        rightsAdapter.setClickListener(object : GradeRightsAdapter.OnItemClickListener {
            override fun onItemClick(item: GradeRightItem, position: Int) {
                val dialog = GradeRightsDialog.newInstanceWithTips(rights, 0, position,
                        level <= currentLevel, remark, level)
                FragmentUtils.showDialogSafely(childFragmentManager, dialog, "GradeRights")
            }
        })
        rightsView.adapter = rightsAdapter

        val keepView = view.findViewById<TextView>(R.id.user_grade_keep_task_tv)
        val task = args.getSerializable(KEY_TASK) as TaskDTO?
        if (task == null || task.taskDTOList.isEmpty()) {
            keepView.gone()
        } else {
            keepView.visible()
            keepView.text = task.taskDTOList.joinToString("\n") {
                getString(R.string.user_grade_task_progress, it.taskName, it.currentTask, it.total)
            }
        }
    }

    companion object factory {
        private const val KEY_LEVEL = "level"
        private const val KEY_CURRENT_LEVEL = "current_level"
        private const val KEY_REMARK = "remark"
        private const val KEY_RIGHTS = "rights"
        private const val KEY_TASK = "task"
        private const val KEY_LEVEL_STATUS = "level_status"

        fun newInstance(level: Int, currentLevel: Int, levelRemark: String?, rights: ArrayList<GradeRightItem>,
                        levelStatus: Int): UserGradeFragment {
            val fragment = UserGradeFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_LEVEL, level)
                putInt(KEY_CURRENT_LEVEL, currentLevel)
                putString(KEY_REMARK, levelRemark)
                putParcelableArrayList(KEY_RIGHTS, rights)
                putInt(KEY_LEVEL_STATUS, levelStatus)
            }
            return fragment
        }

        /**
         * The page of the user's level with the task that keeps (or wins) it.
         */
        fun newKeepInstance(level: Int, currentLevel: Int, levelRemark: String?, rights: ArrayList<GradeRightItem>,
                            upgradeTask: TaskDTO, levelStatus: Int): UserGradeFragment {
            val fragment = newInstance(level, currentLevel, levelRemark, rights, levelStatus)
            fragment.arguments?.putSerializable(KEY_TASK, upgradeTask)
            return fragment
        }
    }
}
