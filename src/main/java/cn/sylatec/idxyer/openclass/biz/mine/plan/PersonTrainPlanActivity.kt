/*
 * Shows a screen where the user sets a study plan: days, minutes per day and an optional daily
 * reminder time. The presenter loads the saved plan; showNextDialog copies it into the widgets and
 * back into the presenter. Seek bar, switch and time dialog callbacks then write each edit into
 * presenter fields, and the save button sends those fields. State is shared through presenter
 * fields and the AppIconConfig singleton. A line of tip text shows when reminders are on but
 * notifications are blocked, and it is re-checked on each resume.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan

import config.AppIconConfig
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.invisible
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.dialog.RemindOpenPushDialog
import cn.sylatec.library.dxycore.utils.AppStateUtils
import kotlinx.android.synthetic.main.activity_person_train_plan.*
import router.Router

/**
 * 私教计划设置
 */
class PersonTrainPlanActivity : BaseBindPresenterActivity<PersonTrainPlanPresenter>(),
        PersonTrainPlanView {

    companion object Launcher {
        /**
         * Starts the screen with the firstSetPlan extra. initViews copies that extra into the
         * presenter, where it decides whether saving first checks the notification state.
         */
        fun launch(context: Context, firstSetPlan: Boolean) {
            val intent = Intent(context, PersonTrainPlanActivity::class.java)
            intent.putExtra("firstSetPlan", firstSetPlan)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first use and reused afterwards, so its listener is attached only once.
     */
    private var timeRemindDialog: TimeRemindDialog? = null

    private var openPushDialog: RemindOpenPushDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.activity_person_train_plan)

        initViews()
    }

    private fun initViews() {
        intent?.let {
            // This must run before loadPlanAndStatus at the end of initViews, because
            // applyPlanStatus uses this flag to choose between the default plan and the server
            // plan.
            presenter?.firstSetPlan = it.getBooleanExtra("firstSetPlan", false)
        }
        iv_top_back.setOnClickListener { finish() }

        //设置天数初始化
        tv_select_day.setTextOrEmpty((sb_study_day.progress / 16 + 1).toString())
        sb_study_day.setOnSeekBarChangeListener(daySeekBarListener)

        //设置时长初始化
        tv_select_minutes.setTextOrEmpty(((sb_study_minutes.progress * 1.1).toInt() + 10).toString())
        sb_study_minutes.setOnSeekBarChangeListener(minuteSeekBarListener)

        //设置推送
        setting_reminder_push.setOnCheckedChangeListener(reminderSwitchListener)
        //设置提示文案
        SpanBuilder.create("")
                .append("您未开启通知，无法接收私教的学习提醒，请")
                .color(ContextCompat.getColor(this, R.color.color_ffffff))
                .append("")
                .color(ContextCompat.getColor(this, R.color.color_f68f40))
                .into(tv_open_system_push_tips)
        //开启通知
        tv_open_system_push_tips.setOnClickListener {
            Router.getInstance().build(this@PersonTrainPlanActivity, "nativejump/pushSetting").withString("from", "openClass").navigate()
        }

        //保存设置
        tv_save_setting.setOnClickListener {
            presenter?.let {
                // This check applies only on first setup with the local switch on. Remote
                // reminders are requested when AppIconConfig reports them off, and if system
                // notifications are disabled the dialog opens and the save is skipped.
                if (it.firstSetPlan) { //首次设置，需要判断是否开启系统通知
                    if (setting_reminder_push.isChecked) { //开启了本地通知，再判断系统通知
                        //调用接口开启远端私教通知
                        val appConfig = AppIconConfig.getInstance()
                        if (!appConfig.remindSwitch) {
                            it.requestPushSetting()
                        }
                        if (!AppStateUtils.isNotificationEnabled()) { //需要弹窗开启手机底层推送
                            showOpenPushDialog()
                            return@setOnClickListener
                        }
                    }
                }
                it.savePlan()
            }
        }

        //设置提醒时间
        tv_daily_reminder_time.setOnClickListener {
            showTimeRemindDialog()
        }

        presenter?.loadPlanAndStatus()
    }

    private fun showOpenPushDialog() {
        if (openPushDialog == null) {
            openPushDialog = RemindOpenPushDialog.newInstance(0)
        }
        openPushDialog?.let {
            if (!it.isAdded) {
                it.show(supportFragmentManager, "openPush")
                // Clearing the flag sends the next tap on save straight to savePlan, and it lets
                // updatePushTips show the tip.
                presenter?.firstSetPlan = false
            }
        }
    }

    private val daySeekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(p0: SeekBar?, p1: Int, fromUser: Boolean) {
            // Only user drags update the presenter. Progress set in showNextDialog is skipped
            // here, because that method copies the values into the presenter itself.
            if (!fromUser) {
                return
            }
            presenter.days = (p1 / 16 + 1)
            findViewById<TextView>(R.id.tv_select_day).setTextOrEmpty(presenter.days.toString())
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {
        }

        override fun onStopTrackingTouch(p0: SeekBar?) {
        }

    }

    private val minuteSeekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(p0: SeekBar?, p1: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            presenter.duration = ((p1 * 1.1).toInt() + 10)

            findViewById<TextView>(R.id.tv_select_minutes).setTextOrEmpty(presenter.duration.toString())
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {
        }

        override fun onStopTrackingTouch(p0: SeekBar?) {
        }

    }

    private val reminderSwitchListener = object : CompoundButton.OnCheckedChangeListener {
        // This also runs when showNextDialog sets isChecked and the value changes. Presenter
        // timeSwitch is written only here.
        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
            if (p1) {
                tv_daily_reminder_time.visible()
                showTimeRemindDialog()
            } else {
                tv_daily_reminder_time.invisible()
            }
            presenter.timeSwitch = p1
            updatePushTips()
        }

    }

    override fun onResume() {
        PageEvent.newBuilder("app_p_openclass_personal_training").start()
        // Re-checks the notification state each time the screen comes back, e.g. after the
        // settings page opened from the tip.
        tv_open_system_push_tips.postDelayed({
            updatePushTips()
        }, 500)

        super.onResume()
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_personal_training").end()
        super.onPause()
    }

    private val timeRemindCallback = object : TimeRemindDialog.OnTimeSetListener {
        // Stores the chosen time for savePlan. TimeRemindDialog ignores the returned Boolean.
        override fun onTimeSet(hour: Int, minute: Int): Boolean {
            presenter.remindHour = hour
            presenter.remindMinute = minute
            tv_daily_reminder_time.setTextOrEmpty((String.format("", hour, minute)))
            return false
        }

        override fun onCancel(): Boolean = false

    }

    private fun showTimeRemindDialog() {
        // The dialog is built once with the presenter's time. Later calls push the current time
        // through setTime, and the isAdded check stops a second tap from showing it twice.
        if (timeRemindDialog == null) {
            timeRemindDialog = TimeRemindDialog.newInstance(presenter!!.remindHour,
                    presenter!!.remindMinute)
            timeRemindDialog?.setOnTimeSetListener(timeRemindCallback)
        }
        timeRemindDialog?.let {
            it.setTime(presenter!!.remindHour, presenter!!.remindMinute)
            if (!it.isAdded) {
                it.show(supportFragmentManager, "timeRemind")
            }
        }
    }

    /**
     * 计划保存成功
     */
    override fun detachView() {
        // The presenter calls this after saveUserStudyPlan succeeds.
        ToastUtils2.showShort(this@PersonTrainPlanActivity, "私教计划已保存")
        finish()
    }

    /**
     * 展示加载到的私教计划
     */
    override fun showNextDialog() {
        // Does nothing until loadPlanAndStatus has set plan. Progress uses the inverse of the
        // listeners' mapping, e.g. 3 days sets progress (3 - 1) * 16 = 32.
        presenter.plan?.let {
            tv_select_day.setTextOrEmpty(it.days.toString())
            sb_study_day.progress = ((it.days - 1) * 16)
            tv_select_minutes.setTextOrEmpty(it.duration.toString())
            sb_study_minutes.progress = (((it.duration - 10) / 1.1).toInt())
            setting_reminder_push.isChecked = it.timeSwitch
            tv_daily_reminder_time.setTextOrEmpty(String.format("", it.remindHour, it.remindMinute))
            if (it.timeSwitch) tv_daily_reminder_time.visible() else tv_daily_reminder_time.invisible()

            // Copies the plan into the presenter, because the seek bar listeners skip changes not
            // made by the user. A missing reminder time falls back to 19:00.
            presenter?.let { presenter ->
                presenter.days = it.days
                presenter.duration = it.duration
                presenter.remindHour = it.remindHour ?: 19
                presenter.remindMinute = it.remindMinute ?: 0
            }
            updatePushTips()
        }
    }

    /**
     * 刷新提示文案
     */
    private fun updatePushTips(): Boolean {
        //首次设置私教计划，不展示开通提示
        if (!presenter!!.firstSetPlan && setting_reminder_push.isChecked) {
            //1.判断系统权限是否开启
            //2.判断是否开启私教学习提醒
            if (!AppStateUtils.isNotificationEnabled() || !AppIconConfig.getInstance().remindSwitch) {
                // The tip shows only after first setup, with the switch on, when system
                // notifications are off or AppIconConfig.remindSwitch is false. Returning false
                // marks the tip as shown.
                tv_open_system_push_tips.visible()
                return false
            }
        }
        // Every other case hides the tip and returns true.
        tv_open_system_push_tips.invisible()
        return true
    }

    override fun useBaseLayout(): Boolean = true
}
