package cn.sylatec.idxyer.user.biz.talent

import account.UserManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.FragmentUtils
import app.util2.TimeFormatter
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.person.GradeRightsDialog
import cn.sylatec.idxyer.user.biz.person.UpgradeRemindDialog
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import java.util.Date

/**
 * My talent page: the talent's status, the tasks that keep the talent grade with their progress,
 * and the rights of the talent grade; a talent whose rights were renewed is told so.
 */
class TalentTaskCenterActivity : BaseBindPresenterActivity<GradePresenter>(), LevelUpgradeView {

    private val rightsAdapter = GradeRightsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talent_task_center)
        setTitle(R.string.user_my_talent_title)
        val rightsView = findViewById<RecyclerView>(R.id.talent_task_rights_rv)
        rightsView.layoutManager = GridLayoutManager(this, 3)
        rightsAdapter.setData(presenter.getRightItems())
        rightsAdapter.setOnRightsItemClick(object : GradeRightsAdapter.OnRightsItemClickListener {
            override fun onItemClick(position: Int) {
                FragmentUtils.showDialogSafely(supportFragmentManager,
                        GradeRightsDialog.newInstance(presenter.getRightItems(), 1, position, true), "GradeRights")
            }
        })
        rightsView.adapter = rightsAdapter

        val user = UserManager.getInstance()
        findViewById<ImageView>(R.id.talent_task_avatar_iv).loadCircle(user.avatar)
        findViewById<TextView>(R.id.talent_task_name_tv).text = user.nickName
        presenter.loadGradeInfo()
    }

    /**
     * The presenter calls this once the grade has loaded.
     */
    override fun detachView() {
        val grade = presenter.gradeBean ?: return
        findViewById<TextView>(R.id.talent_task_status_tv).setText(
                if (grade.userInfoDTO.talentStatus == 1) R.string.text_current_identity_talent else R.string.text_talent_keep_failed)
        val tasks = grade.taskDTO.flatMap { it.taskDTOList }
        val tasksView = findViewById<TextView>(R.id.talent_task_tasks_tv)
        if (tasks.isEmpty()) {
            tasksView.gone()
        } else {
            tasksView.visible()
            tasksView.text = tasks.joinToString("\n") {
                getString(R.string.user_grade_task_progress, it.taskName, it.currentTask, it.total)
            }
        }
        val end = grade.taskDTO.map { it.taskEndTime }.maxOrNull() ?: 0L
        val endView = findViewById<TextView>(R.id.talent_task_end_tv)
        if (end > 0) {
            endView.visible()
            endView.text = getString(R.string.talent_rights_date_delay_to, TimeFormatter.formatDate(Date(end), "yyyy-MM-dd"))
        } else {
            endView.gone()
        }
        rightsAdapter.setData(presenter.getRightItems())
        rightsAdapter.notifyDataSetChanged()
        presenter.upgradeLevel(TALENT_UPGRADE_TYPE)
    }

    override fun showLevelUpgrade(upgradeBean: UserLevelUpgradeBean) {
        val type = upgradeBean.type ?: return
        val message = getString(R.string.keep_grade_success_reward, upgradeBean.money)
        val remind = upgradeBean.expireTime?.let {
            getString(R.string.talent_rights_date_delay_to, TimeFormatter.formatDate(Date(it), "yyyy-MM-dd"))
        }
        FragmentUtils.showDialogSafely(supportFragmentManager,
                UpgradeRemindDialog.newInstance(type, message, remind, upgradeBean.interests), "gradeRemind")
    }

    companion object launcher {
        /**
         * The upgrade notice type of the talent grade.
         */
        private const val TALENT_UPGRADE_TYPE = 2

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TalentTaskCenterActivity::class.java))
        }
    }
}
