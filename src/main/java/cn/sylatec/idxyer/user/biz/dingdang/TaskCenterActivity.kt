/*
 * Runs the task center screen: the sign-in day strip and balance, the sign-in reminder switch, and
 * the daily and novice task lists. onCreate sets up the scroll-driven toolbar styling and the
 * click handlers, then asks the presenter to load the combined data. requestSuccess then fills the
 * views from the presenter's pushSwitch, signRecord and task fields. A successful sign-in shows a
 * result dialog and calls presenter.loadSignRecord; onSignRecordLoaded refreshes the balance, day
 * strip and streak label. updateTaskTips computes the finished-task counts, and the two nav icons
 * read them to decide whether filtering to unfinished tasks is allowed.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.gone
import extensions.setBackgroundColorRes
import app.util.setTextColorRes
import app.util.visible
import app.util2.FragmentUtils
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.model.UserSignRecord
import cn.sylatec.library.dxycore.utils.AppStateUtils
import config.UrlConfig
import app.image.TimeUtils
import prefs.PreferenceKeys

class TaskCenterActivity : BaseBindPresenterActivity<SignInPresenter>(), SignInView {

  override fun useBaseLayout() = true

  /**
   * Created on the first tap of the sign-in history row and reused on later taps.
   */
  private var checkDialog: TaskCheckDialog? = null
  /**
   * Finished daily tasks, counted in updateTaskTips; while it is zero, the daily nav icon will not
   * turn the unfinished-only filter on.
   */
  private var everydayFinishCount: Int = 0
  /**
   * Finished novice tasks, reset and recounted in updateTaskTips; while it is zero, the novice nav
   * icon will not turn the filter on.
   */
  private var noviceFinishCount: Int = 0
  private val everydayTaskAdapter = TaskListAdapter(1)
  private val noviceTaskAdapter = TaskListAdapter(2)


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    StatusBarUtils.setTransparentStatusBar(this)
    StatusBarUtils.setLightStatusBar(this)
    setContentView(R.layout.activity_task_center)
    // The scroll listener and click handlers are attached before presenter.loadCombinedData() starts, so they
    // are in place when the callbacks arrive.
    showNextDialog()
    initData()
  }

  private fun showNextDialog() {
    // Restyles the toolbar on every scroll change, looking up the views again each time.
    findViewById<ObservableScrollView>(ViewIds.sv_task_center_scroll)
        .setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
          override fun onScrollChanged2(
              scrollView: ObservableScrollView,
              x: Int,
              y: Int,
              oldX: Int,
              oldY: Int
          ) {

            val locationBg = IntArray(2)
            val locationTab = IntArray(2)

            findViewById<ImageView>(ViewIds.iv_task_center_bg).getLocationInWindow(locationBg)

            findViewById<Toolbar>(ViewIds.tool_bar_task_center).getLocationInWindow(locationTab)

            // Compares the bottom edge of the header image with the bottom edge of the toolbar,
            // both in window coordinates. For example, an image at top -300 with height 400 ends
            // at 100, and a toolbar at top 24 with height 56 ends at 80, so the toolbar stays
            // transparent; scrolling further to -330 puts the image's edge at 70, which is at most
            // 80, so the toolbar turns white.
            if (0 + locationBg[1] + findViewById<ImageView>(ViewIds.iv_task_center_bg).measuredHeight <= 0 + locationTab[1] + findViewById<Toolbar>(
                    ViewIds.tool_bar_task_center).measuredHeight) {

              findViewById<Toolbar>(ViewIds.tool_bar_task_center).setBackgroundColorRes(R.color.color_ffffff)
              findViewById<ImageView>(ViewIds.iv_shadow).visible()
              StatusBarUtils.setDarkStatusBar(this@TaskCenterActivity)
              findViewById<ImageView>(ViewIds.top_back).setBackgroundResource(R.drawable.top_back)
              findViewById<TextView>(ViewIds.toolbar_title).setTextColorRes(R.color.color_333333)

            } else {
              findViewById<Toolbar>(ViewIds.tool_bar_task_center).setBackgroundColorRes(
                  android.R.color.transparent)
              findViewById<ImageView>(ViewIds.iv_shadow).gone()

              StatusBarUtils.setLightStatusBar(this@TaskCenterActivity)
              findViewById<ImageView>(ViewIds.top_back).setBackgroundResource(R.drawable.top_back_white)
              findViewById<TextView>(ViewIds.toolbar_title).setTextColorRes(R.color.color_ffffff)
            }

          }
        })


    // The sign-in record strip lays its days out in a single horizontal row.
    findViewById<RecyclerView>(ViewIds.rv_sign_record).layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    //返回page
    findViewById<ImageView>(ViewIds.top_back).setOnClickListener {
      finish()
    }
    //去商城兑换
    findViewById<TextView>(ViewIds.tv_shop).setOnClickListener {
      PageEvent.newBuilder("app_e_click_usercenter_moneybusiness", "app_p_usercenter")
          .track()

      TaskWebViewActivity.launcher.launchWithType(this, 1)
    }
    //转盘榜单
    findViewById<TextView>(ViewIds.tv_lottery).setOnClickListener {
      PageEvent.newBuilder("app_e_click_usercenter_lottery", "app_p_usercenter")
          .track()

      TaskWebViewActivity.launcher.launchWithType(this, 2)
    }
    //兑换代金券
    findViewById<TextView>(ViewIds.tv_voucher).setOnClickListener {
      FragmentUtils.showDialogSafely(supportFragmentManager, TaskExchangeDialog.factory.create(), "exchange")
    }
    //查看记录
    findViewById<TextView>(ViewIds.tv_record).setOnClickListener {
      PageEvent.newBuilder("app_e_dd_record", "app_p_usercenter_dd")
          .track()
      InfoActivity.startWithShare(this, UrlConfig.moneyLogsUrl(), "丁当记录", false);
    }
    //签到说明
    findViewById<ImageView>(ViewIds.iv_checkin_desc).setOnClickListener {
      FragmentUtils.showDialogSafely(supportFragmentManager, CheckInTipsDialog(), "signin_tips")
    }

    //签到记录
    findViewById<LinearLayout>(ViewIds.ll_check_in_history)
        .setOnClickListener {

          // Only one TaskCheckDialog instance is kept for the history view.
          if (checkDialog == null) {
            checkDialog = TaskCheckDialog.create()
          }

          checkDialog?.let { FragmentUtils.showDialogSafely(this, it, "signInResult") }
        }
  }

  private fun initData() {
    //预加载数据
    presenter.loadCombinedData()
  }

  override fun onSignInSuccess(userSignIn: UserSignInResponse) {
    // Shows the result dialog built from the response, then reloads the sign record so the balance
    // and day strip reflect the new sign-in.
    FragmentUtils.showDialogSafely(this, TaskCheckDialog.createWithResponse(userSignIn), "signInSuccess")
    presenter.loadSignRecord()
    // The analytics "type" comes from mapSignInType, and "postid" comes from the response's
    // tipTitleId.
    val signType = mapSignInType(userSignIn)
    PageEvent.newBuilder("app_e_checkin_popup", "app_p_usercenter_dd")
        .withParams(
            mapOf(
                "type" to signType,
                "postid" to userSignIn.tipTitleId
            )
        ).track()
  }

  override fun onPushSwitchChanged(result: Boolean, state: BaseState) {
    if (result) {
      ToastUtils2.showShort(this, getString(R.string.sign_push_open_success))
      // The stored value defaults to 0 when the prompt has never been shown.
      val lastTime = PreferencesHelper.getInstance()
          .getLong(PreferenceKeys.notifyPermissionDialogKey, 0)
      // The permission prompt appears at most once per day, and only when notifications are
      // turned off for the app.
      if (!AppStateUtils.isNotificationEnabled() && !TimeUtils.isSameDay(lastTime)) {
        showNotifyPermissionDialog()
      }
    } else {
      ToastUtils2.showShort(this, getString(R.string.sign_push_close_success))
    }
  }

  private fun showNotifyPermissionDialog() {
    PageEvent.newBuilder("app_e_notify_popup", "app_p_usercenter_dd")
        .track()
    // The timestamp is saved before the dialog appears, so it counts as shown whichever button the
    // user picks.
    PreferencesHelper.getInstance()
        .putLong(PreferenceKeys.notifyPermissionDialogKey, System.currentTimeMillis())
    AlertDialog.Builder(this)
        .setTitle(R.string.open_notify_permission_title)
        .setMessage(R.string.open_notify_permission_when_sign_in)
        .setPositiveButton(R.string.open_notify_permission_confirm) { _, _ ->
          PageEvent.newBuilder("app_e_notify_popup_on", "app_p_usercenter_dd")
              .track()
          AppStateUtils.openNotificationSettings(this)
        }
        .setNegativeButton(R.string.cancel, NoOpClickListener)
        .show()
  }

  override fun onPushSwitchFailed(result: Boolean, error: String?) {
    // A null error shows no toast.
    error?.let { ToastUtils2.showShort(this, it) }
  }

  override fun onLoadError(error: String?) {
    if (error != null) {
      ToastUtils2.showShort(this, error)
    } else {
      // Falls back to a fixed "failed to load data" message when no error text is given.
      ToastUtils2.showShort(this, "获取数据失败")
    }
  }

  /**
   * 展示数据
   */
  override fun requestSuccess() {
    //开关
    presenter.pushSwitch?.let {
      // The switch keeps its current state when the pushSwitch data or its switchX part is
      // missing.
      it.switchX?.let {
        findViewById<SwitchCompat>(ViewIds.switch_sign_remind).isChecked = it.isSigninTip
      }
    }
    // The checked state is set above, before this listener is attached in this call, so that first
    // sync does not call updatePushSwitch; each later user toggle sends the update and tracks "on"
    // or "off".
    findViewById<SwitchCompat>(ViewIds.switch_sign_remind).setOnCheckedChangeListener { _, isChecked ->
      presenter.updatePushSwitch(isChecked)

      val state = if (isChecked) "on" else "off"
      PageEvent.newBuilder("app_e_dd_checkin_remind", "app_p_usercenter_dd")
          .withParams(
              mapOf(
                  "state" to state
              )
          )
          .track()
    }

    //当前丁当
    presenter.signRecord?.let {
      findViewById<TextView>(ViewIds.tv_current_dang)
          .text =
          String.format("%.1f", it.balance)
      //签到日期
      val datas = it.signDayList
      if (datas != null && datas.isNotEmpty()) {
        // Splits the strip's width evenly across the days with integer division, so a width of 703
        // over 7 days gives items 100 wide.
        val itemWidth = findViewById<RecyclerView>(ViewIds.rv_sign_record).width / datas.size
        findViewById<RecyclerView>(ViewIds.rv_sign_record).adapter =
            SignRecordAdapter(datas, itemWidth)
      }
      if (!it.isSignined) {
        // Called only when the record reports that the user has not signed in.
        presenter.loadSignInLog()
      }

      //连续签到
      if (it.days > 7) {
        findViewById<TextView>(ViewIds.tv_continuity_days).text =
            this@TaskCenterActivity.getString(R.string.txt_continuity_sign_days, it.days)
        findViewById<TextView>(ViewIds.tv_continuity_days).visible()
      } else {
        findViewById<TextView>(ViewIds.tv_continuity_days).gone()
      }
    } ?: ToastUtils2.showShort(this, "获取数据失败")


    //任务列表
    presenter.task?.let {
      it.item?.let {

        it.dailyTask?.let {
          // Each list gets its layout manager and adapter only when it has tasks; an empty or
          // missing list leaves that RecyclerView untouched.
          if (it.isNotEmpty()) {
            findViewById<RecyclerView>(ViewIds.rv_everyday_task_list).layoutManager = EverydayTaskLayoutManager(this, this)
            findViewById<RecyclerView>(ViewIds.rv_everyday_task_list).adapter = everydayTaskAdapter
            everydayTaskAdapter.setTasks(it)
          }
        }

        it.newUserTask?.let {
          if (it.isNotEmpty()) {
            findViewById<RecyclerView>(ViewIds.rv_novice_task_list).layoutManager = NoviceTaskLayoutManager(this, this)
            findViewById<RecyclerView>(ViewIds.rv_novice_task_list).adapter = noviceTaskAdapter
            noviceTaskAdapter.setTasks(it)
          }
        }

        // Runs only when the task data has an item, after both lists have their tasks.
        updateTaskTips()
      }
    }

    //newhand task nav
    findViewById<ImageView>(ViewIds.iv_novice_nav).setOnClickListener {
      // Tapping the icon toggles the adapter's unfinished-only filter. Turning the filter off
      // always works and shows nav_sel_up. Turning it on needs at least one finished task and
      // shows nav_sel.
      if (noviceTaskAdapter.onlyUnfinished) {
        noviceTaskAdapter.onlyUnfinished = false
        findViewById<ImageView>(ViewIds.iv_novice_nav).setImageResource(R.drawable.nav_sel_up)
      } else {
        if (noviceFinishCount == 0) {
          return@setOnClickListener
        } else {
          findViewById<ImageView>(ViewIds.iv_novice_nav).setImageResource(R.drawable.nav_sel)
          noviceTaskAdapter.onlyUnfinished = true
        }
      }
    }

    //everyTask Nav
    findViewById<ImageView>(ViewIds.iv_everyday_nav).setOnClickListener {
      if (everydayTaskAdapter.onlyUnfinished) {
        everydayTaskAdapter.onlyUnfinished = false
        findViewById<ImageView>(ViewIds.iv_everyday_nav).setImageResource(R.drawable.nav_sel_up)
      } else {
        if (everydayFinishCount == 0) {
          return@setOnClickListener
        } else {
          findViewById<ImageView>(ViewIds.iv_everyday_nav).setImageResource(R.drawable.nav_sel)
          everydayTaskAdapter.onlyUnfinished = true
        }
      }
    }

  }

  override fun onSignRecordLoaded(userSignRecord: UserSignRecord) {
    //当前丁当
    findViewById<TextView>(ViewIds.tv_current_dang).text = userSignRecord.balance.toString()

    //签到日期
    val datas = userSignRecord.signDayList
    if (datas != null && datas.isNotEmpty()) {
      val itemWidth = findViewById<RecyclerView>(ViewIds.rv_sign_record).width / datas.size
      findViewById<RecyclerView>(ViewIds.rv_sign_record).adapter =
          SignRecordAdapter(datas, itemWidth)
    }

    //连续签到
    if (userSignRecord.days > 7) {
      findViewById<TextView>(ViewIds.tv_continuity_days).text =
          this@TaskCenterActivity.getString(R.string.txt_continuity_sign_days, userSignRecord.days)
      findViewById<TextView>(ViewIds.tv_continuity_days).visible()
    } else {
      findViewById<TextView>(ViewIds.tv_continuity_days).gone()
    }
  }

  private fun updateTaskTips() {
    // Only the novice count is reset here before counting; everydayFinishCount is only ever
    // incremented below.
    noviceFinishCount = 0

    presenter.task?.let {
      it.item?.let {

        //新手任务
        it.newUserTask?.let {
          if (it.isNotEmpty()) {
            it.forEach {
              if (it.finish) {
                noviceFinishCount++
              }
            }

            // For example, 2 finished out of 5 shows "已完成 2/5" and reveals the nav icon; with none
            // finished, both the label and the icon are hidden.
            if (noviceFinishCount > 0) {
              findViewById<TextView>(ViewIds.tv_novice_task_tip).visible()
              findViewById<ImageView>(ViewIds.iv_novice_nav).visible()
              findViewById<TextView>(ViewIds.tv_novice_task_tip).text = "已完成 $noviceFinishCount/${it.size}"
            } else {
              findViewById<TextView>(ViewIds.tv_novice_task_tip).gone()
              findViewById<ImageView>(ViewIds.iv_novice_nav).gone()
            }
          }
        }

        //日常任务
        it.dailyTask?.let {
          if (it.isNotEmpty()) {
            it.forEach {
              if (it.finish) {
                everydayFinishCount++
              }
            }
          }

          // Unlike the novice block, this visibility check sits outside the isNotEmpty test, so an
          // empty daily list still updates the label and the icon.
          if (everydayFinishCount > 0) {
            findViewById<TextView>(ViewIds.tv_everyday_task_tip).visible()
            findViewById<ImageView>(ViewIds.iv_everyday_nav).visible()
            findViewById<TextView>(ViewIds.tv_everyday_task_tip).text = "已完成 $everydayFinishCount/${it.size}"
          } else {
            findViewById<TextView>(ViewIds.tv_everyday_task_tip).gone()
            findViewById<ImageView>(ViewIds.iv_everyday_nav).gone()
          }
        }
      }
    }

  }

  /**
   * Maps the response's tipType to the analytics "type" value: "1" and "2" both become "1", "3"
   * becomes "2", "4" becomes "3", and any other value passes through unchanged.
   */
  fun mapSignInType(userSignIn: UserSignInResponse): String {
    return when (userSignIn.tipType) {
      "1" -> "1"
      "2" -> "1"
      "3" -> "2"
      "4" -> "3"
      else -> userSignIn.tipType
    }
  }

}
