/*
 * Holds the plan values being edited and talks to OpenClassRepository for them. loadPlanAndStatus
 * fetches the saved plan and the remote reminder switch together, stores both, then calls the
 * view's showNextDialog. The activity writes each edit into the public fields. savePlan sends
 * those fields and, on success, calls the view's detachView. requestPushSetting turns remote
 * reminders on and ignores the outcome.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan

import config.AppIconConfig
import account.UserManager
import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.NoticeSwitchStatus
import cn.sylatec.idxyer.openclass.data.model.UserTrainPlan
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import presenter.BasePresenter

/**
 * 私教计划
 */
class PersonTrainPlanPresenter(private val mOCDataManager: OpenClassRepository)
    : BasePresenter<PersonTrainPlanView>() {


    var plan: UserTrainPlan? = null
        private set

    /**
     * Set by the activity from the launch intent, and cleared once the open-push dialog is shown.
     */
    var firstSetPlan: Boolean = false

    /**
     * The activity writes these values as the user edits, and savePlan sends them as they are.
     */
    var days = 3

    var duration = 30

    var timeSwitch = true

    var remindHour = 19

    var remindMinute = 0

    fun loadPlanAndStatus() {
        val fetchPlanObservable = mOCDataManager.getUserStudyPlanInfo()
        val fetchStatusObservable = mOCDataManager.getUserNoticeSwitchStatus()
        // zip emits once both requests have produced a value. The combined result is Unit, and
        // onSuccess only asks the view to read plan.
        val zipObservable = Observable.zip<UserTrainPlan, NoticeSwitchStatus, Any>(fetchPlanObservable, fetchStatusObservable,
                BiFunction { plan: UserTrainPlan, status: NoticeSwitchStatus ->
                    applyPlanStatus(plan, status)
                })

        subscribe3(zipObservable, object : DataCallback<Any>() {
            override fun onSuccess(date: Any) {
                getView()?.showNextDialog()
            }
        })
    }

    private fun applyPlanStatus(plan: UserTrainPlan, status: NoticeSwitchStatus) {
        // First setup ignores the fetched plan and uses defaults: 3 days, 30 minutes, 19:00,
        // reminders on.
        if (firstSetPlan) {
            this.plan = UserTrainPlan(3, 30 ,19, 0, true, UserManager.getInstance().dxyUserName)
        } else {
            this.plan = plan
        }
        val appConfig = AppIconConfig.getInstance()
        // Shared singleton that the activity reads in its save handler and in updatePushTips.
        appConfig.remindSwitch = status.remindSwitch
    }

    fun requestPushSetting() {
        // Turns remote reminders on without updating AppIconConfig.remindSwitch locally.
        subscribe3(mOCDataManager.saveUserNoticeSwitchStatus(true),
                SilentUnsureCallback())
    }

    fun savePlan() {
        subscribe3(mOCDataManager.saveUserStudyPlan(days, duration, timeSwitch, remindHour, remindMinute),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(data: ResponseDataUnsure) {
                        getView()?.detachView()
                    }

                })
    }

    internal class SilentUnsureCallback : DataCallback<ResponseDataUnsure>() {
        override fun onSuccess(data: ResponseDataUnsure) {
            //do nothing
        }

        /**
         * Success does nothing, and onError only returns true.
         */
        override fun onError(error: ApiError?): Boolean {
            return true
        }
    }
}
