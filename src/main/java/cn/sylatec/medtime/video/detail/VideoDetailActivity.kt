/*
 * Shows one course detail screen. It reads the course id, type and source category from the
 * launching intent, asks VideoDetailPresenter to load the detail, course list and comments, and
 * renders the results through the VideoDetailView callbacks. Playback depends on login and
 * purchase state: updatePlayState and refreshPlayState decide whether the thumb shows a play
 * control and whether the bottom button plays or opens the payment dialog, which onDetailLoaded
 * builds and onPaySuccess closes. A TabLayout and a RecyclerView are kept in step in both
 * directions. Lifecycle methods bind a download service for progress callbacks, register network
 * and system-dialog receivers and send page start and end analytics, and onDestroy unbinds and
 * unregisters them.
 */
package cn.sylatec.medtime.video.detail

import analytics.EventBuilder
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.ShareData
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.medtime.pay.PayCallback
import cn.sylatec.medtime.receiver.NetworkReceiver
import cn.sylatec.medtime.video.cache.play.VideoProxyServer
import cn.sylatec.medtime.video.data.model.CommentBean
import cn.sylatec.medtime.video.data.model.CommentDiggBean
import cn.sylatec.medtime.video.data.model.ProfessorBean
import cn.sylatec.medtime.video.data.model.VideoDetailBean
import cn.sylatec.medtime.video.download.DownloadListener
import cn.sylatec.medtime.video.download.DownloadVideoService
import cn.sylatec.medtime.video.download.VideoDownloadManager
import cn.sylatec.medtime.video.widget.VideoThumbView
import com.module.common.annoation.Router
import event.ReloadEvent
import kotlinx.android.synthetic.main.activity_video_detail.*
import message.MessageUtil
import app.util2.NetworkUtils as NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import res.R
import service.VideoRemoteService
import account.UserManager
import util.DensityUtil
import util.HtmlUtil
import util.TextStyler
import cn.sylatec.idxyer.util.ToastUtil
import java.text.DecimalFormat

@Router(
  path = "nativejump/videoDetail",
  paramName = [ "id", "type", "fromCate" ],
  paramType = [ "l", "d", "s" ],
  paramAlias = [ "id", "type", "fromCate" ]
)
class VideoDetailActivity : BaseBindPresenterActivity<VideoDetailPresenter>(), PayCallback, VideoDetailView, PaymentView, DownloadListener {

  /**
   * 1 and 2 select different pricing, tab and playback branches; any other value skips the when
   * block in updatePlayState and both charge branches in onDetailLoaded.
   */
  private var classType: Int = 1

  /**
   * Must be assigned before onCreate reaches setupTabs, which installs it on the RecyclerView;
   * reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var mVideoDetailAdapter: VideoDetailAdapter

  /**
   * Used only to create the share dialog, so it must be assigned before the share button is
   * tapped.
   */
  lateinit var mVideoRemoteService: VideoRemoteService

  private var classId: Long = 0L

  /**
   * Holds the latest RecyclerView scroll state from onScrollStateChanged, not an item index.
   */
  private var scrollPosition: Int = 0

  /**
   * Set when a tab tap scrolls the list; the next onScrolled call with dy 0 aligns the target item
   * to the top and clears the flag.
   */
  private var pendingScroll: Boolean = false

  private var downloadService: DownloadVideoService? = null

  /**
   * True only from onServiceConnected until onStop or a disconnect.
   */
  private var serviceBound = false

  /**
   * onServiceConnected makes this activity the download listener, so onDownloadProgress, onPlayEnd
   * and onPlayError arrive only while the service is connected and the activity is not stopped.
   */
  private val serviceConnection = object : ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) {
      serviceBound = false
      downloadService?.setNotifying(false)
      downloadService?.setListener(null)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
      // The cast expects the service to return a DownloadBinder; any other binder type throws
      // ClassCastException here.
      val service = binder as DownloadVideoService.DownloadBinder
      downloadService = service.getService()
      serviceBound = true

      downloadService?.setNotifying(true)
      downloadService?.setListener(this@VideoDetailActivity)
    }
  }

  private val tabListener = object : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
      // A null tab maps to position 0. Tab indices are used directly as adapter positions, so the
      // check skips tabs that have no matching item.
      val position = tab?.position ?: 0
      if (position < rv_course_info.adapter.itemCount) {
        pendingScroll = true
        rv_course_info.scrollToPosition(position)
      }
    }
  }

  private var innerReceiver: InnerRecevier? = null

  /**
   * A new server is created on each onPlayOnline call and stopped in onDestroy.
   */
  private var localProxyServer: VideoProxyServer? = null

  private var networkReceiver: NetworkReceiver? = null

  private var shareDialog: DialogFragment? = null

  /**
   * Built in onDetailLoaded; until then, the pay and purchase actions that show it do nothing.
   */
  private var alipayDialog: VideoAlipayDialog? = null

  private var loadingAnimation: AnimationDrawable? = null

  private var fromCate: String? = null

  /**
   * InnerRecevier sets this on a home-key broadcast; onResume then resumes and starts the player
   * once and clears it.
   */
  private var needRefresh = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    classType = intent.getIntExtra("type", 1)
    // classId falls back to 0 when the extra is absent.
    classId = intent.getLongExtra("", 0L)
    fromCate = intent.getStringExtra("fromCate")

    // The presenter gets the type, the id and this view before loadDetail, so its callbacks have a
    // target.
    presenter.classType = classType
    presenter.classId = classId
    presenter.attachView(this)
    presenter.loadDetail(classId, 1)

    registerNetworkReceiver()
    window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // The guard keeps the system-dialog receiver registered at most once per instance; onDestroy
    // unregisters it.
    if (innerReceiver == null) {
      innerReceiver = InnerRecevier()
      val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
      registerReceiver(innerReceiver, filter)
    }

    // This must run before the EventBus registration, setupPlayer, setupTabs and the click
    // listeners, because they all touch the synthetic views.
    setContentView(R.layout.activity_video_detail)
    // A sticky ReloadEvent that is already posted is delivered as soon as register runs, so the
    // presenter and views must be ready by now.
    EventBus.getDefault().register(this)

    setupPlayer()
    setupTabs()
    showLoading()

    // Opening the comment dialog requires login; the analytics event is sent only after the dialog
    // is shown.
    tv_bottom_commit.setOnClickListener {
      if (!UserManager.getInstance().isLogin()) {
        login()
      } else {
        VideoCommentDialog.newInstance("$classId", presenter.detail?.title)
            .apply { this.setPresenter(presenter) }.show(supportFragmentManager, "comment")
        EventBuilder.event("app_e_openclass_comment", "app_p_openclass_detail")
            .id("$classId")
            .params(mapOf("classType" to classType))
            .send()
      }
    }

    tv_bottom_support.setOnClickListener {
      if (!UserManager.getInstance().isLogin()) {
        login()
      } else {
        presenter.toggleSupport()
      }
    }

    tv_bottom_share.setOnClickListener {
      if (!UserManager.getInstance().isLogin()) {
        login()
      } else {
        // The share data is null until the detail loads, so no dialog appears then, but the share
        // event is still sent.
        val data = buildShareData()
        if (data != null) {
          shareDialog = mVideoRemoteService.create(data)
          shareDialog?.show(supportFragmentManager, "video")
        }

        EventBuilder.event("app_e_openclass_share", "app_p_openclass_detail")
            .id("$classId")
            .params(mapOf("classType" to classType))
            .send()
      }
    }
  }

  /**
   * Hides the content and the bottom menu behind the animated loader; onDetailLoaded and
   * onDetailError undo this.
   */
  private fun showLoading() {
    cl_detail_view.visibility = View.GONE
    include_bottom_menu.visibility = View.GONE

    layout_content_loading.visibility = View.VISIBLE
    iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
    loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
    loadingAnimation?.start()
  }

  /**
   * Returns null while presenter.detail is null. Otherwise it copies the detail fields, reduces
   * the intro HTML to plain text and fixes type at 4.
   */
  private fun buildShareData(): ShareData? {
    val data = ShareData()
    val detail = presenter.detail
    if (detail == null) {
      return null
    }
    data.id = detail.id
    data.title = detail.title
    data.url = detail.urlLink
    data.content = HtmlUtil.parse(detail.intro).toString()
    data.imageUrl = detail.titlePic
    data.type = 4
    return data
  }

  /**
   * Starting the service before binding keeps it running after an unbind, and BIND_AUTO_CREATE
   * creates it if needed. This runs on every start; onStop only detaches the listener.
   */
  override fun onStart() {
    super.onStart()

    val intent = Intent(this, DownloadVideoService::class.java)
    startService(intent)
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
  }

  /**
   * Detaches the listener and calls setNotifying(false) while the activity is stopped; the binding
   * itself lasts until onDestroy unbinds it.
   */
  override fun onStop() {
    super.onStop()

    serviceBound = false

    downloadService?.setNotifying(false)
    downloadService?.setListener(null)
  }

  /**
   * A sticky subscription, so a ReloadEvent posted before this screen registered is still
   * received.
   */
  @Subscribe(sticky = true)
  fun onEvent(event: ReloadEvent) {
    handleEvent(event)
  }

  /**
   * Only ACTION_RELOAD triggers work: purchase state is rechecked and the detail is reloaded.
   * Every event, handled or not, is removed from the sticky cache so it is not delivered again.
   */
  private fun handleEvent(event: ReloadEvent?) {
    if (event != null) {
      when (event.type) {

        ACTION_RELOAD -> {
          updatePlayState()
          presenter.loadDetail(classId, 1)
        }
      }
      EventBus.getDefault().removeStickyEvent(event)
    }
  }

  private fun registerNetworkReceiver() {
    if (networkReceiver == null) {
      networkReceiver = NetworkReceiver()
    }

    val filter = IntentFilter()
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)

    registerReceiver(networkReceiver, filter)
    // On a mobile connection while playing, a dialog lets the user resume or pause. On a mobile
    // connection while idle, only a toast appears. Other connected network types do nothing, and a
    // disconnection shows a toast.
    networkReceiver?.setOnNetworkChangeListener { isConnected, networkType ->
      if (isConnected) {
        when (networkType) {

          ConnectivityManager.TYPE_MOBILE -> {
            if (player_layout != null && player_layout.isPlaying) {
              val dialog = AlertDialog.Builder(this)
                  .setTitle("")
                  .setMessage("\u5f53\u524d\u4e0d\u662fWifi\u7f51\u7edc\uff0c\u7ee7\u7eed\u5417")
                  .setPositiveButton("", DialogInterface.OnClickListener { dialog, which ->
                    player_layout.resume()
                  })
                  .setNegativeButton("", DialogInterface.OnClickListener { dialog, which ->
                    player_layout.pause()
                  })
                  .create()
              dialog.show()
            } else {
              ToastUtil.show(this, "Wifi\u5df2\u65ad\u5f00,\u79fb\u52a8\u6570\u636e\u5df2\u8fde\u63a5", Toast.LENGTH_SHORT)
            }
          }
        }

      } else {
        ToastUtil.show(this, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86~", Toast.LENGTH_SHORT)
      }
    }
  }

  private fun setupPlayer() {
    // Sizes the player as a 16:9 box at full screen width. A 1080 px wide screen gives 607.5, so
    // the player is 607 px tall while the thumb gets the unrounded 607.5.
    val height = ((DensityUtil.getScreenWidth(this) * 9).toFloat() / 16).toFloat()

    val params = player_layout.layoutParams
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = height.toInt()

    player_layout.layoutParams = params

    thumb_layout.setThumbViewHight(height)
    player_layout.playerListener = object : IjkPlayerView.PlayerListener {
      // Builds a fresh map for each event with the shared keys. pilot and videoId are added only
      // once presenter.currentCourse is set, and pilot is true for videoType 1.
      fun statsParams(): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params.put("classId", classId)
        params.put("classType", classType)
        params.put("isOffline", presenter.isOffline)

        val course = presenter.currentCourse
        if (course != null) {
          params.put("pilot", course.videoType == 1)
          params.put("videoId", course.id)
        }
        return params
      }

      override fun onStartClick() {
        EventBuilder.event("click_start", "app_p_openclass_detail")
            .params(statsParams())
            .send()
      }

      override fun onOttClick(slot: Int, duration: Int) {
        // Events with a zero duration are not sent.
        if (duration != 0) {
          val params = statsParams()
          params.put("currentTime", slot)
          EventBuilder.event("click_ott", "app_p_openclass_detail")
              .params(params)
              .send()
        }
      }

      override fun onRestartClick(currentTime: Int) {
        val params = statsParams()
        params.put("currentTime", currentTime)
        EventBuilder.event("click_restart", "app_p_openclass_detail")
            .params(params)
            .send()
      }

      override fun onPauseClick(currentTime: Int, duration: Int) {
        val params = statsParams()
        params.put("currentTime", currentTime)
        params.put("duration", duration)
        EventBuilder.event("click_pause", "app_p_openclass_detail")
            .params(params)
            .send()
      }

      override fun onEndClick(isCloseDot: Boolean, duration: Int) {
        val params = statsParams()
        params.put("isCloseDot", isCloseDot)
        params.put("duration", duration)
        EventBuilder.event("click_end", "app_p_openclass_detail")
            .params(params)
            .send()
      }

      override fun onRateSwitch(currentTime: Int, rate: Float) {
        val params = statsParams()
        params.put("currentTime", currentTime)
        params.put("rate", rate)
        EventBuilder.event("click_switch_rate", "app_p_openclass_detail")
            .params(params)
            .send()
      }
    }

    thumb_layout.setOnPlayListener(object : VideoThumbView.OnPlayListener {
      override fun onPlay() {
        onPlayClicked()
      }
    })

    // The course list and comments are requested here without waiting for the detail to arrive.
    presenter.loadCourseInfo()
    presenter.loadCommentList()

    updatePlayState()
  }

  private fun updatePlayState() {
    // Type 1 counts as purchased only when the loaded discountCharge has length 0. A null detail
    // or a null charge gives a null length rather than 0, so purchase status is requested instead.
    // Type 2 always asks the presenter.
    when (classType) {
      1 -> {
        if (presenter.detail?.discountCharge?.length == 0) {
          presenter.isPurchased = true
          refreshPlayState(presenter.isPurchased)
        } else {
          presenter.requestPurchaseStatus()
        }
      }

      2 -> {
        presenter.requestPurchaseStatus()
      }
    }
  }

  private fun refreshPlayState(isPurchased: Boolean) {
    // Play control visibility follows presenter.canPlay, whatever the argument is. The argument
    // only picks the buy button's style and action, replacing any earlier click listener; both
    // actions prompt for login first.
    if (presenter.canPlay()) {
      thumb_layout.showPlayView()
    } else {
      thumb_layout.hidePlayView()
    }

    if (isPurchased) {
      btn_video_buy.text = ""
      btn_video_buy.background = resources.getDrawable(R.drawable.shape_video_detail_play)
      btn_video_buy.setOnClickListener {
        if (!UserManager.getInstance().isLogin()) {
          login()
        } else {
          playCurrentVideo()
        }
      }

    } else {
      btn_video_buy.text = ""
      btn_video_buy.background = resources.getDrawable(R.drawable.shape_video_detail_buy)
      btn_video_buy.setOnClickListener {
        if (!UserManager.getInstance().isLogin()) {
          login()
        } else {
          if (presenter.detail != null) {
            showPurchaseDialog()
          }
        }
      }
    }

    presenter.courseAdapter?.notifyDataSetChanged()
  }

  fun onPlayClicked() {
    // Ignored until the detail has loaded.
    if (presenter.detail != null) {
      if (UserManager.getInstance().isLogin()) {
        playCurrentVideo()
      } else {
        login()
      }
    }
  }

  private fun playCurrentVideo() {
    // For type 1, a purchase plays the whole class, with a null course passed to recordPlay;
    // otherwise the pay dialog opens.
    if (classType == 1) {
      if (presenter.isPurchased) {
        player_layout.setTitle(presenter.detail?.title ?: "")
        presenter.recordPlay(null, "$classId")
        showPlayer()
      } else {
        showPayDialog()
      }

    } else {
      // Other types play only from the first directory entry. A missing or empty directory or
      // course list does nothing.
      val d = presenter.detail
      val list = d?.directory

      if (list == null || list.isEmpty()) {
        return
      }

      val courseList = list[0].publishedCourseHourList
      if (courseList.isEmpty()) {
        return
      }

      try {
        // When purchased, the first course is picked; otherwise the first course with videoType 1.
        // With no match, first throws NoSuchElementException and the pay dialog opens instead. For
        // example, types [2, 1, 2] while unpurchased select index 1.
        val c = courseList.first { it.videoType == 1 || presenter.isPurchased }
        player_layout.setTitle(c.name)
        presenter.currentCourse = c
        presenter.recordPlay(c, c.id.toString())
        showPlayer()
      } catch(e: NoSuchElementException) {
        showPayDialog()
      }
    }
  }

  private fun playUrl(url: String?) {
    // The player is shown even for a null or empty url, but nothing is loaded then. A playing
    // player switches source in place; otherwise the url is set and playback resumes.
    showPlayer()
    if (!TextUtils.isEmpty(url)) {
      if (player_layout.isPlaying) {
        player_layout.switchUrl(url)
      } else {
        player_layout.setUrl(url)
        player_layout.resume()
      }
    }
  }

  private fun showPayDialog() {
    // The positive button opens the payment dialog only if onDetailLoaded has already created it.
    val dialog = AlertDialog.Builder(this)
        .setTitle("")
        .setMessage("\u8be5\u8bfe\u7a0b\u9700\u4ed8\u8d39\u540e\u624d\u80fd\u89c2\u770b")
        .setPositiveButton("", DialogInterface.OnClickListener { dialog, which ->
          alipayDialog?.show(supportFragmentManager, "pay")
        })
        .setNegativeButton("", CancelClickListener)
        .create()
    dialog.show()
  }

  override fun onDiggComment(data: CommentBean, position: Int, position2: Int) {
    // Logged-out users get a dialog whose positive button starts login. Otherwise the presenter
    // sends the like with the user name and the type/id params, and the comment and both positions
    // are passed on with it.
    if (!UserManager.getInstance().isLogin()) {
      val dialog = AlertDialog.Builder(this)
          .setTitle("")
          .setMessage("\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u70b9\u8d5e")
          .setPositiveButton("", DialogInterface.OnClickListener { dialog, which ->
            login()
          })
          .setNegativeButton("", DefaultClickListener)
          .create()
      dialog.show()

    } else {
      presenter.digg(data.id, position, UserManager.getInstance().getDxyUserName(),
          presenter.buildDiggParams(classType, classId), data, position2)
    }
  }

  override fun onReplyComment(data: CommentBean) {
    if (!UserManager.getInstance().isLogin()) {
      login()
    } else {
      val username = data.username
      // The reply target name falls back to username when nickname is null or empty.
      val nickname = if (data.nickname != null && data.nickname.length > 0) data.nickname else username
      val dialog = VideoCommentDialog.newInstance("$classId", presenter.detail?.title,
          data.id.toString(), nickname)
      dialog.setPresenter(presenter)
      dialog.show(supportFragmentManager, "comment")
    }
  }

  override fun onPurchaseClicked() {
    showPurchaseDialog()
  }

  private fun showPurchaseDialog() {
    alipayDialog?.show(supportFragmentManager, "pay")

    EventBuilder.event("app_e_click_purchase", "app_p_openclass_detail")
        .id("$classId")
        .params(mapOf("classType" to classType))
        .send()
  }

  override fun onDetailLoaded(detail: VideoDetailBean) {
    // Swaps the loader for the content, then fills in the price, buyer count and expert line,
    // rebuilds the payment dialog and refreshes the detail adapter.
    cl_detail_view.visibility = View.VISIBLE
    include_bottom_menu.visibility = View.VISIBLE

    layout_content_loading.visibility = View.GONE
    loadingAnimation?.stop()

    thumb_layout.setThumb(detail.titlePic)

    if (presenter.canPlay()) {
      thumb_layout.showPlayView()
    } else {
      thumb_layout.hidePlayView()
    }

    tv_course_name.text = HtmlUtil.parse(detail.title)
    // The pattern keeps at most two decimals and drops trailing zeros: 30.0 shows as 30 and 12.5
    // as 12.5.
    val df = DecimalFormat("##.##")
    if (classType == 2) {
      // Type 2 is free when activityCharge converts to 0; the buyer count is set only in the paid
      // branch.
      if (detail.activityCharge.toFloat() == 0f) {
        TextStyler.create("")
            .color(ContextCompat.getColor(this, R.color.color_4ac48f))
            .into(course_charge)
      } else {
        TextStyler.create("")
            .append("").size(0.7f)
            .append(df.format(detail.activityCharge.toFloat()))
            .into(course_charge)

        num_of_purchased.text = detail.numOfPurchased.toString() + ""
      }
    } else if (classType == 1) {
      // Type 1 is paid when discountCharge has text; otherwise it is shown as free and the buyer
      // count is hidden.
      if (detail.discountCharge != null && detail.discountCharge.length > 0) {
        TextStyler.create("")
            .append("").size(0.7f)
            .append(df.format(detail.discountCharge.toFloat()))
            .into(course_charge)

        num_of_purchased.text = detail.numOfPurchased.toString() + ""
      } else {
        TextStyler.create("").color(ContextCompat.getColor(this, R.color.color_4ac48f))
            .into(course_charge)

        num_of_purchased.visibility = View.GONE
      }
    }

    val sb = StringBuilder("")
    val displaySb = StringBuilder("")

    val paint = tv_professor_name.paint
    // The joined names may use the screen width minus 200 px.
    val maxShowProfessor = resources.displayMetrics.widthPixels - 200

    // stays true while all names fit on one line
    var flag = true
    if (detail.expertList != null) {
      if (!detail.expertList.isEmpty()) {
        tv_professor_name.visibility = View.VISIBLE
        val expertList = ArrayList<ProfessorBean>()
        // Each name is measured together with all earlier names and slashes. The first name that
        // overflows and every later one are left out, even shorter ones; for A, B, C where "A/B/"
        // is too wide, only A is kept.
        for (bean in detail.expertList) {
          displaySb.append(bean.name).append("/")
          if (flag && paint.measureText(displaySb.toString()) > maxShowProfessor) {
            flag = false
          }

          if (flag) {
            expertList.add(bean)
          }
        }

        for (bean in expertList) {
          sb.append(bean.name).append("/")
        }

      } else {
        // 没有专家
        tv_professor_name.visibility = View.GONE
      }
    }

    // drop the trailing "/"
    val names = if (sb.isEmpty()) sb else sb.subSequence(0, sb.lastIndex)
    // A null expert list leaves flag true and names empty, so the text is cleared without changing
    // visibility.
    if (flag) {
      tv_professor_name.text = names
    } else {
      tv_professor_name.text = "" + names + ""
    }

    // A new payment dialog is built for every loaded detail and shared with the presenter, with
    // this activity receiving its pay callbacks.
    alipayDialog = VideoAlipayDialog.FACTORY.create(detail, classType)
    alipayDialog?.setPayCallback(this)
    presenter.alipayDialog = alipayDialog

    mVideoDetailAdapter.notifyDataSetChanged()
  }

  override fun onDetailError() {
    // Shows the no-detail view and stops the loader; the content stays hidden.
    layout_no_detail.visibility = View.VISIBLE
    tv_no_data.text = "\u8be5\u8bfe\u7a0b\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\uff0c\u82e5\u6709\u7591\u95ee\u8bf7\u5230\"\u8bbe\u7f6e-\u5efa\u8bae\u53cd\u9988\"\u4e2d\u53cd\u9988\u95ee\u9898"

    layout_content_loading.visibility = View.GONE
    loadingAnimation?.stop()
  }

  private fun setupTabs() {
    // Tab order must match adapter item order, because tab indices and item positions are used
    // interchangeably in both directions. Type 2 gets an extra tab at index 1, giving four tabs
    // instead of three.
    val layoutManager = LinearLayoutManager(this)
    rv_course_info.layoutManager = layoutManager
    rv_course_info.adapter = mVideoDetailAdapter
    // A zero change duration keeps item updates from animating.
    rv_course_info.itemAnimator.setChangeDuration(0L)

    tab_detail.addTab(tab_detail.newTab().setText(""))

    if (classType == 2) {
      tab_detail.addTab(tab_detail.newTab().setText(""))
    }

    tab_detail.addTab(tab_detail.newTab().setText(""))
    tab_detail.addTab(tab_detail.newTab().setText(""))

    tab_detail.getTabAt(0)?.select()

    val tabGroup = tab_detail.getChildAt(0) as ViewGroup
    for (i in 0..tabGroup.childCount - 1) {
      val tabView = tab_detail.getChildAt(0) as ViewGroup
      val childAt = tabView.getChildAt(i)
      childAt.setOnClickListener {
        app_layout.setExpanded(false)
      }
    }

    tab_detail.addOnTabSelectedListener(tabListener)

    rv_course_info.addOnScrollListener(object : RecyclerView.OnScrollListener() {

      private var lastPosition = 0

      override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // On a real scroll, the tab at the first visible item's index is selected with tabListener
        // detached, so that selection does not scroll the list again. Items past the last tab
        // leave the selection alone.
        if (dy != 0) {
          val currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition()

          if (lastPosition != currentFirstVisibleItem && currentFirstVisibleItem < tab_detail.tabCount) {
            tab_detail.removeOnTabSelectedListener(tabListener)
            tab_detail.getTabAt(currentFirstVisibleItem)?.select()
            tab_detail.addOnTabSelectedListener(tabListener)

            lastPosition = currentFirstVisibleItem
          }
        }

        // The layout pass after a tab's scrollToPosition only brings the item into view and
        // reports dy 0. This step then scrolls by the item's top offset so it sits at the top; for
        // example, tab 2 with item 1 first visible gives child index 1, which is item 2.
        if (dy == 0 && pendingScroll) {
          val n = tab_detail.selectedTabPosition - layoutManager.findFirstVisibleItemPosition()
          val childAt = rv_course_info.getChildAt(n)
          childAt?.let { rv_course_info.scrollBy(0, it.top) }
          pendingScroll = false
        }
      }

      override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollPosition = newState
      }
    })
  }

  override fun onRefreshPurchaseStatus() {
    refreshPlayState(presenter.isPurchased)
  }

  override fun onPlayOffline(realPath: String) {
    // Plays the given path only when a network is available; otherwise the error dialog offers
    // login.
    if (NetworkUtil.isNetworkAvailable(this)) {
      presenter.isOffline = false
      playUrl(realPath)
    } else {
      showErrorDialog("\u8bf7\u7528\u4e01\u9999\u56ed\u5e10\u53f7\u767b\u5f55\u540e\u89c2\u770b")
    }
  }

  override fun onErrorCode(errorCode: Int) {
    // Only this code is acted on, by opening the pay dialog; all other codes are ignored.
    if (errorCode == 10057) {
      showPayDialog()
    }
  }

  override fun onPlayOnline(url: String, videoId: String) {
    // Each call starts a new local proxy over the download cache. An exception from start is
    // caught and the url is still played. Without a network, the error dialog is shown instead.
    if (NetworkUtil.isNetworkAvailable(this)) {
      val cacheDir = VideoDownloadManager.getInstance().getCacheDir()
      localProxyServer = VideoProxyServer(8080, cacheDir, false)

      try {
        localProxyServer?.start(5000, true)
      } catch (e: Exception) {
      }

      presenter.isOffline = true
      playUrl(url)
    } else {
      showErrorDialog("\u8bf7\u7528\u4e01\u9999\u56ed\u5e10\u53f7\u767b\u5f55\u540e\u89c2\u770b")
    }
  }

  private fun showErrorDialog(msg: String) {
    // The positive button starts login; the negative one does nothing beyond dismissing the
    // dialog.
    AlertDialog.Builder(this)
        .setTitle("")
        .setMessage(msg)
        .setPositiveButton("", DialogInterface.OnClickListener { dialog, which ->
          login()
        })
        .setNegativeButton("", CloseClickListener)
        .show()
  }

  override fun onTabsReady(scrollToTab: Boolean) {
    // Uses the highest tab index whose text equals the compared label, or 0 if none does. The
    // adapter highlights that position, and the list scrolls there only when scrollToTab is true.
    val position = (0..tab_detail.tabCount - 1).lastOrNull {
      "" == tab_detail.getTabAt(it)?.text
    } ?: 0

    mVideoDetailAdapter.selectedPosition = position
    if (scrollToTab) {
      rv_course_info.scrollToPosition(position)
    }
  }

  override fun onDiggResult(data: CommentDiggBean?, currentItem: CommentBean?, position: Int?) {
    // The comment's digg count takes the server count, which becomes null when data is null. Only
    // a non-null position redraws that row.
    if (currentItem != null) {
      currentItem.digg = data?.count
    }

    if (position != null) {
      val p = position.toInt()
      val adapter = presenter.commentAdapter
      adapter?.notifyItemChanged(p)
    }
  }

  override fun onShowMessage(msg: String?) {
    if (msg != null) {
      MessageUtil.show(this, msg)
    }
  }

  override fun onEmptyMessage() {
    MessageUtil.show(this, "")
  }

  override fun onLoginRequired() {
    login()
  }

  private fun showPlayer() {
    player_layout.visibility = View.VISIBLE
    thumb_layout.hideThumbView()
  }

  override fun onResume() {
    super.onResume()

    // After a home-key exit, the player is resumed and started once. Page timing starts here and
    // ends in onPause with the same id and params, with fromCate included only when it is
    // non-empty.
    if (needRefresh) {
      player_layout.onResume()
      player_layout.start()
      needRefresh = false
    }

    player_layout?.attach()

    if (fromCate != null && fromCate!!.length > 0) {
      val params = mutableMapOf<String, Any?>()
      params.put("classType", classType)
      params.put("fromCate", fromCate!!)
      EventBuilder.event("app_p_openclass_detail")
          .id("${classId}")
          .params(params)
          .start()
    } else {
      EventBuilder.event("app_p_openclass_detail")
          .id("${classId}")
          .params(mapOf("classType" to classType))
          .start()
    }
  }

  override fun onPause() {
    super.onPause()
    player_layout?.detach()

    if (fromCate != null && fromCate!!.length > 0) {
      val params = mutableMapOf<String, Any?>()
      params.put("classType", classType)
      params.put("fromCate", fromCate!!)
      EventBuilder.event("app_p_openclass_detail")
          .id("${classId}")
          .params(params)
          .end()
    } else {
      EventBuilder.event("app_p_openclass_detail")
          .id("${classId}")
          .params(mapOf("classType" to classType))
          .end()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    player_layout?.release()
    // Unbinds the service bound in onStart and unregisters each receiver only if it was created.
    // The proxy is stopped only if online playback started one.
    unbindService(serviceConnection)

    EventBus.getDefault().unregister(this)

    if (innerReceiver != null) {
      unregisterReceiver(innerReceiver)
    }

    if (networkReceiver != null) {
      unregisterReceiver(networkReceiver)
    }

    if (localProxyServer != null) {
      localProxyServer?.stop()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    player_layout?.onConfigurationChanged(newConfig)

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    }
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    // The player gets first refusal on every key; keys it does not handle go to the default
    // handling.
    if (player_layout != null && player_layout.onKeyDown(keyCode)) {
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onBackPressed() {
    // While the player is full screen, back does nothing here and the activity stays open.
    if (player_layout == null || !player_layout.isFullScreen()) {
      super.onBackPressed()
    }
  }

  override fun onSupportChanged(support: Boolean?) {
    // A null value leaves the icon unchanged; true shows the filled icon and false the outline
    // one.
    if (support != null) {
      if (support) {
        tv_bottom_support.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.foot_collect_ok, 0, 0)
      } else {
        tv_bottom_support.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.foot_collect, 0, 0)
      }
    }
  }

  override fun onSupportToggled(result: Boolean?) {
    // Like onSupportChanged, but each result also shows a message.
    if (result != null) {
      if (result) {
        MessageUtil.show(this, "")
        tv_bottom_support.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.foot_collect_ok, 0, 0)
      } else {
        MessageUtil.show(this, "")
        tv_bottom_support.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.foot_collect, 0, 0)
      }
    }
  }

  override fun onPayFailed() {
    MessageUtil.show(this, "")
    // Both pay failure and retry show a message and ask the presenter to reload the detail.
    presenter.reloadDetail()
  }

  override fun onRetry() {
    MessageUtil.show(this, "")
    presenter.reloadDetail()
  }

  override fun onDownloadError(msg: String?) {
    if (msg != null) {
      MessageUtil.show(this, msg)
    }
  }

  override fun onStatusError(msg: String?) {
    if (msg != null) {
      MessageUtil.show(this, msg)
    }
  }

  override fun onDownloadProgress(id: Int, progress: Int, total: Long, loaded: Long, netSpeed: String) {
    saveProgress(id, progress + 3000)
  }

  override fun onPlayEnd(id: Int) {
    saveProgress(id, 6000)
  }

  override fun onPlayError(id: Int, msg: String) {
    saveProgress(id, 1000)
  }

  /**
   * Stores a value per id in presenter.progressMap and redraws the course list. Callers add fixed
   * offsets: download progress 40 is stored as 3040, play end as 6000 and play error as 1000.
   */
  private fun saveProgress(id: Int, value: Int) {
    presenter.progressMap.put(id, value)
    presenter.courseAdapter?.notifyDataSetChanged()
  }

  override fun onPaySuccess() {
    alipayDialog?.dismissAllowingStateLoss()
    presenter.isPurchased = true
    refreshPlayState(presenter.isPurchased)

    // Shows the loaded buyer count plus one, or 1 when the detail is missing, without reloading.
    num_of_purchased.text = "" + ((presenter.detail?.numOfPurchased ?: 0) + 1) + ""
  }

  override fun onPayCancel() {
    alipayDialog?.dismissAllowingStateLoss()
    MessageUtil.show(this, "")
  }

  companion object {
    private const val ACTION_RELOAD = -1
  }

  inner class InnerRecevier : BroadcastReceiver() {

    private val reasonKey = "reason"
    private val homeKeyReason = "homekey"

    /**
     * Only a close-system-dialogs broadcast whose reason equals homeKeyReason sets needRefresh;
     * other reasons and actions are ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
        val stringExtra = intent.getStringExtra(reasonKey)
        if (stringExtra != null) {
          if (stringExtra == homeKeyReason) {
            needRefresh = true
          }
        }
      }
    }
  }
}
