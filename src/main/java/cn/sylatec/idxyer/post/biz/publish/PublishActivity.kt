/*
 * Hosts the post editor fragment for four modes chosen by the intent: new post (1), edit (2),
 * reply to a post (3) and reply to a comment (4). Intent extras are copied into the presenter, the
 * editor fragment is put in the container, and PublishVideoService is started and bound so video
 * media can be queued, removed and tied to the published reply id. The top bar switches between
 * the edit page (forumListType 17) and the forum-selection page (18), which pushes a forum
 * fragment onto the back stack. Publishing goes through presenter.publish, and outcomes return
 * through PublishView callbacks such as releaseResult and onCompleted2. Sensitive-word lists
 * passed to showSelectedImages are counted, shown to the user and sent to the web editor through
 * the JS bridge.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.PageEvent
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.error.ApiError
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.detail.NoticeFansActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.data.model.EditPostDetail
import cn.sylatec.idxyer.post.data.model.ForumGroup
import cn.sylatec.idxyer.post.data.model.SensitiveWord
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult
import cn.sylatec.library.compressor.model.MediaEntity
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import app.util.gone
import app.util.visible
import kotlinx.android.synthetic.main.post_activity_public.*
import media.MediaUtils
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import app.util2.AppInfoUtils
import app.util2.AppLogger
import app.util2.DensityUtils
import app.util2.ScreenUtils
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern

/**
 * Description :
 * 1. 发帖, 编辑帖子, 回复帖子的界面
 * 2. 点击下一步出来选择板块界面
 */
class PublishActivity : BaseBindPresenterActivity<PublishPresenter>(), View.OnClickListener,
  PublishView {

  // h5外层容器
  private var editFragment: PublishEditFragment? = null
  /**
   * Built on the first toggleTypePopup call and reused for every later toggle.
   */
  private var typePopup: PopupWindow? = null
  private var inflater: LayoutInflater? = null
  /**
   * Created once by showLoadingDialog; releaseResult and onCompleted2 dismiss it.
   */
  private var loadingDialog: AlertDialog? = null

  /**
   * Null until onServiceConnected runs. Every use goes through ?., so calls made before binding
   * are skipped silently.
   */
  private var videoService: PublishVideoService? = null
  private var serviceIntent: Intent? = null

  /**
   * On connect, the service starts a post session and receives the presenter. Disconnect does
   * nothing, so videoService keeps its last reference.
   */
  private val serviceConnection = object : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
      // The cast holds only when the service returns its in-process LocalBinder.
      val localBinder: PublishVideoService.LocalBinder = binder as PublishVideoService.LocalBinder
      videoService = localBinder.getService()
      videoService?.onPostStart()
      videoService?.setPresenter(mPresenter)
    }

    override fun onServiceDisconnected(name: ComponentName?) {

    }
  }

  // 进入发帖界面选择的视频地址
  private var selectedVideoPaths: Array<String>? = null
  // 是否自动恢复
  private var autoResume = false
  private var titleHint: String = ""

  // 用于生成视频 mediaId
  private val createdAt = System.currentTimeMillis()

  companion object {

    // Kept in the companion object, so it is shared by all instances. Whichever screen ran
    // showNextDialog last decides the name that getPageName returns to the dialog handlers.
    private var pageName = ""

    fun getPageName(): String {
      return pageName
    }
  }

  /**
   * The layout must be set first so the synthetic view references exist. Then detachView wires the
   * click listeners, and showNextDialog reads the intent.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.post_activity_public)
    serviceIntent = Intent(this, PublishVideoService::class.java)
    detachView()
    showNextDialog()
  }

  /**
   * Hides the base toolbar and its divider, because this layout has its own top bar. Also
   * registers this activity as the click handler for the four top-bar and center views.
   */
  fun detachView() {
    toolbar.visibility = View.GONE
    viewLine.visibility = View.GONE
    post_publish_top_close.setOnClickListener(this)
    post_publish_top_preview.setOnClickListener(this)
    post_publish_top_guide.setOnClickListener(this)
    post_publish_center_cl.setOnClickListener(this)
  }

  /**
   * Copies the intent extras into the presenter and sets up the views for the mode. For example,
   * key_type 3 with key_post_id 42 gives parentPostId 42 and editType 2, hides preview, and sets
   * pageName to app_p_reply_post.
   */
  fun showNextDialog() {
    mPresenter.postMode = intent.getIntExtra("key_type", -1)
    mPresenter.boardId = intent.getIntExtra("key_board_id", -1)
    // A board id marks the source as "board". In mode 1, a title extra later overwrites this with
    // "topic".
    if (mPresenter.boardId != -1) {
      mPresenter.source = "board"
    }
    mPresenter.richText = intent.getBooleanExtra("key_been_case_post", false)
    autoResume = intent.getBooleanExtra("key_auto_resume", false)
    mPresenter.pageIndex = intent.getIntExtra("key_source", 0)
    selectedVideoPaths = intent.getStringArrayExtra("key_selected_video_paths")

    // An unknown mode, including the default -1, matches no branch. The presenter then keeps its
    // defaults, and pageName keeps its previous value.
    when (mPresenter.postMode) {
    //发帖
      1 -> {
        post_publish_center_cl.visible()
        post_publish_center_title.visible()
        post_publish_nav_icon.visible()
        titleHint = "标题正文"
        mPresenter.channelId = intent.getIntExtra("key_channel_id", -1)
        val title = intent.getStringExtra("key_title")
        if (title != null) {
          mPresenter.source = "topic"
          mPresenter.title = title
        }

        // Page index 12 is the one tracked with rm "board". Here the guide button reads as
        // publish, because no forum step follows.
        if (mPresenter.pageIndex == 12) {
          post_publish_top_guide.text = getString(R.string.public_release)
        }
        if (mPresenter.richText) {
          post_publish_center_title.text = getString(R.string.case_post)
        } else {
          post_publish_center_title.text = getString(R.string.custom_post)
        }

        pageName = "app_p_write_new_post"
      }
    //编辑帖子
      2 -> {
        post_publish_center_cl.gone()
        mPresenter.parentPostId = intent.getLongExtra("key_post_id", -1)
        mPresenter.uploadId = intent.getLongExtra("key_root_id", 0)
        mPresenter.richText = intent.getBooleanExtra("key_is_case", false)
        // The root id (default 0) is compared with the post id. For post 42 with root 42, the post
        // itself is edited (editType 1). For post 57 with root 42, a reply is edited (editType 2).
        if (mPresenter.uploadId != mPresenter.parentPostId) {
          // 回复
          post_publish_top_guide.text = getString(R.string.public_release)
          mPresenter.editType = 2
        } else {
          // 编辑
          if (mPresenter.pageIndex == 12) {
            //贴子来自板块
            post_publish_top_guide.text = getString(R.string.public_release)
            mPresenter.editType = 1
          } else {
            mPresenter.editType = 1
          }
        }
        // The loaded detail arrives later in showEditPost, which also makes the top buttons
        // clickable again.
        mPresenter.loadEditDetail()
        pageName = "app_p_edit_post"
      }
    //回复帖子
      3 -> {
        post_publish_center_cl.visible()
        post_publish_center_title.gone()
        post_publish_nav_icon.gone()
        post_publish_top_guide.text = getString(R.string.public_release)
        mPresenter.parentPostId = intent.getLongExtra("key_post_id", -1)
        mPresenter.richText = intent.getBooleanExtra("key_is_case", false)
        mPresenter.editType = 2

        post_publish_top_preview.visibility = View.GONE
        val content = intent.getStringExtra("key_inputed_content")
        if (content != null) {
          mPresenter.content = content
        }

        pageName = "app_p_reply_post"
      }
    //回复评论
      4 -> {
        post_publish_center_cl.visible()
        post_publish_center_title.gone()
        post_publish_nav_icon.gone()
        post_publish_top_guide.text = getString(R.string.public_release)
        mPresenter.parentPostId = intent.getLongExtra("key_post_id", -1)
        mPresenter.uploadId = intent.getLongExtra("key_root_id", 0)
        mPresenter.quoteUsername = intent.getStringExtra("key_quote_user")
        mPresenter.quoteText = intent.getStringExtra("key_quote_content")
        mPresenter.richText = intent.getBooleanExtra("key_is_case", false)
        mPresenter.editType = 2

        post_publish_top_preview.visibility = View.GONE
        val content = intent.getStringExtra("key_inputed_content")
        if (content != null) {
          mPresenter.content = content
        }

        pageName = "app_p_reply_post"
      }
    }

    // Both top actions stay disabled until showCompleteState or showEditPost turns them on.
    post_publish_top_preview.isClickable = false
    post_publish_top_guide.isClickable = false
    // Forum loading applies only to new posts and edits; replies skip it.
    val postModes = arrayOf(1, 2)
    if (postModes.contains(mPresenter.postMode)) {
      resetBoardState()
    }
    // A fragment restored by the fragment manager is reused; otherwise a fresh one is created and
    // added.
    editFragment = supportFragmentManager.findFragmentByTag("PublishEditFragment") as? PublishEditFragment
      ?: PublishEditFragment()
    // A fragment restored with the activity is already added, so adding it again is skipped.
    editFragment?.let {
      if (!it.isAdded) {
        supportFragmentManager.beginTransaction().add(R.id.post_publish_container, it, "PublishEditFragment").commit()
      }
    }
  }

  /**
   * When the screen is opened from a board, the post-type selector is disabled while loadForums
   * runs.
   */
  private fun resetBoardState() {
    if (mPresenter.pageIndex == 12) {
      setPublishEnabled(false)
      mPresenter.loadForums()
    }
  }

  /**
   * Without a click listener on the center view, the post-type popup cannot be opened.
   */
  override fun setPublishEnabled(enabled: Boolean) {
    if (enabled) {
      post_publish_nav_icon.visible()
      post_publish_center_cl.setOnClickListener(this)
    } else {
      post_publish_nav_icon.gone()
      post_publish_center_cl.setOnClickListener(null)
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.post_publish_top_close -> {
        // 17 is the edit page and 18 is the forum page; any other value makes the close button do
        // nothing.
        when (mPresenter.forumListType) {
        //编辑界面
          17 -> {
            PageEvent.newBuilder("app_e_write_new_post_cancel", pageName)
              .send()
            // In this new-post branch, the early return means the finish() below runs only for
            // other modes, or when the screen was opened with preselected videos. If the service
            // is not bound yet, the click has no effect.
            if (mPresenter.postMode == 1 && selectedVideoPaths.isNullOrEmpty()) {
              videoService?.let {
                if (it.hasTasks()) {
                  showLeaveConfirm { finish() }
                } else {
                  finish()
                }
              }
              return
            }
            finish()
          }

        //选择板块界面
          18 -> returnToEditPage(supportFragmentManager.beginTransaction())
        }
      }

      R.id.post_publish_top_preview -> {
        editFragment?.previewPost()
        // Maps the entry page to a tracking value: 10 → feed, 11 → topic, 12 → board, anything
        // else → empty. The same mapping is repeated in showSelectedImages and trackPublish.
        val rm = when (mPresenter.pageIndex) {
          10 -> "feed"
          11 -> "topic"
          12 -> "board"
          else -> ""
        }
        PageEvent.newBuilder("app_e_feed_write_preview", pageName)
          .setRm(rm)
          .send()
      }

      // On the forum page, the forum is already chosen, so publishing starts at once. On the edit
      // page, the presenter is asked for the body first.
      R.id.post_publish_top_guide -> {
        //选择板块界面
        if (mPresenter.forumListType == 18) {
          showLoadingDialog()
          mPresenter?.publish()
          trackPublish()
        } else {
          mPresenter.fetchBodyForSaving()
        }
      }

      // Editor focus is cleared before the popup opens over the editor.
      R.id.post_publish_center_cl -> {
        editFragment?.clearEditorFocus()
        toggleTypePopup()
      }
    }
  }

  /**
   * An empty or null links list means no sensitive words were found, and publishing continues. A
   * non-empty list holds the flagged words, which are counted and shown in a blocking dialog.
   */
  override fun showSelectedImages(title: String, body: String, links: List<String>?) {
    if (links == null || links.isEmpty()) {
      // When the presenter is ready but the video agreement is not accepted, the flow stops at the
      // agreement notice.
      if (mPresenter.ready && !mPresenter.agreeVideo) {
        AlertDialog.Builder(this).setTitle(R.string.alert)
          .setMessage(R.string.tips_video_agreement)
          .setPositiveButton(R.string.i_know_ok, IKnowClickListener)
          .show()
        return
      }
      // Comparing with false lets the check pass when the service is unbound, because noneFailed
      // then yields null.
      if (videoService?.noneFailed(mPresenter.videoIds) == false) {
        showUploadFailedDialog()
        return
      }
      //编辑或者回复帖子
      when (mPresenter.postMode == 3 ||
        mPresenter.postMode == 4 ||
        mPresenter.postMode == 2) {
        true -> {
          showLoadingDialog()
          mPresenter.publish()
          val rm = when (mPresenter.pageIndex) {
            10 -> "feed"
            11 -> "topic"
            12 -> "board"
            else -> ""
          }
          PageEvent.newBuilder("app_e_feed_write_preview", pageName)
            .setRm(rm)
            .send()
        }
        // A new post opened from a board already has its forum, so it publishes. Any other new
        // post moves to the forum page.
        false -> when (mPresenter.pageIndex == 12) {
        //发帖子
          true -> {
            showLoadingDialog()
            mPresenter.publish()
            trackPublish()
          }

          false -> {
            editFragment?.trackNextClick()
            editFragment?.updateToolbarVisibility(false)
            post_publish_center_cl.visibility = View.GONE
            val ft = supportFragmentManager.beginTransaction()
            // The transaction is created now but filled and committed after 200 ms. It hides the
            // editor and pushes the forum fragment onto the back stack. If that fragment is
            // already added, nothing is committed, but the state still switches to 18.
            Handler().postDelayed({
              ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
              editFragment?.apply { ft.hide(this) }
              ensureForumFragment()
              forumFragment?.let {
                if (!it.isAdded) {
                  ft.add(R.id.post_publish_container, it, "PublicLabelEditFragment")
                  ft.addToBackStack(null)
                  ft.commit()
                }
              }
              mPresenter.forumListType = 18
              applyTopBarState(mPresenter.forumListType)
            }, 200)
            val rm = when (mPresenter.pageIndex) {
              10 -> "feed"
              11 -> "topic"
              12 -> "board"
              else -> ""
            }
            PageEvent.newBuilder("app_e_feed_write_next", pageName)
              .setRm(rm)
              .send()
          }
        }
      }
    } else {
      // Duplicate words are dropped first. Each word is counted separately in the title and in the
      // body. For example, title "ab x ab" with word "ab" records 2 in matchNumMapTitle.
      val list: MutableSet<String> = HashSet(links)
      val matchNumMapTitle: MutableMap<String, Int> = HashMap()
      val matchNumMapContent: MutableMap<String, Int> = HashMap()
      for (word in list) {
        if (title.contains(word)) {
          matchNumMapTitle[word] = countMatches(title, word)
        }
        if (body.contains(word)) {
          matchNumMapContent[word] = countMatches(body, word)
        }
      }
      val words = ArrayList<SensitiveWord>()
      val sb = StringBuilder()
      if (matchNumMapTitle.isNotEmpty()) {
        sb.append("\n").append("标题：")
        for ((key, value) in matchNumMapTitle) {
          sb.append("$key（$value" + "次）、")
        }
        // Removes the trailing "、" left after the last counted word.
        sb.deleteCharAt(sb.lastIndex)
        sb.append("\n")
      }
      // Only body matches become SensitiveWord entries, because only the body is offered for bulk
      // replacement.
      if (matchNumMapContent.isNotEmpty()) {
        sb.append("\n").append("正文：")
        for ((key, value) in matchNumMapContent) {
          val word = SensitiveWord()
          word.word = key
          word.count = value
          words.add(word)
          sb.append("$key（$value" + "次）、")
        }
        sb.deleteCharAt(sb.lastIndex)
      }
      // The web editor receives the whole deduplicated word list as {"code":200,"data":[...]}, so
      // it can mark the words.
      val jb1 = JSONObject()
      jb1.put("code", 200)
      jb1.put("data", JSONArray(list))
      mPresenter?.mJsBridge?.callJavaScriptFunction("window.jsHooks.invoke(\"setSensitiveWords\"," + jb1 + ")", null)
      // The dialog cannot be cancelled. Going back tells the editor whether the body has flagged
      // words, then opens its search.
      val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage("根据互联网相关法律法规，请对以下词语进行修改后再发布：\n$sb")
        .setNegativeButton(R.string.go_back_edit
        ) { _, _ ->
          val jb = JSONObject()
          val jd = JSONObject()
          if (matchNumMapContent.isNotEmpty()) {
            jd.put("hasSensitiveWordsInContent", true)
          } else {
            jd.put("hasSensitiveWordsInContent", false)
          }
          jb.put("code", 200)
          jb.put("data", jd)
          mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.openSensitiveWordsSearch($jb)", null)
          PageEvent.newBuilder("app_e_goback_post", getPageName())
            .send()
        }

      // "Replace all" appears only when the body has matches; title-only hits give no replace
      // option.
      if (matchNumMapContent.isNotEmpty()) {
        builder.setPositiveButton(R.string.replace_all
        ) { _, _ ->
          val intent = Intent(this@PublishActivity, ReplaceSensitiveActivity::class.java)
          intent.putParcelableArrayListExtra("words", words)
          // The request is started from the fragment, so the result goes to the fragment's
          // handler.
          editFragment?.startActivityForResult(intent, PublishEditFragment.REQUEST_CODE_SENSITIVE_WORDS)
          PageEvent.newBuilder("app_e_word_replace", getPageName())
            .send()
        }
      }
      builder.show()
      PageEvent.newBuilder("app_e_show_sensitive_word", pageName)
        .send()
    }
  }

  /**
   * On the first call, the popup content is inflated, and the check mark starts from the current
   * richText. After that, only the two item handlers move the check mark. The height is screen
   * height minus status bar and action bar, and it is shown at that same offset from the top, so
   * it covers the area below the bar.
   */
  private fun toggleTypePopup() {
    if (typePopup == null) {
      val context = this
      val contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_post_type, null)
      val customPost = contentView.findViewById<RelativeLayout>(R.id.type_custom_post_rl)
      val casePost = contentView.findViewById<RelativeLayout>(R.id.type_case_post_rl)
      val customIV = contentView.findViewById<ImageView>(R.id.type_custom_post_iv)
      val caseIV = contentView.findViewById<ImageView>(R.id.type_case_post_iv)
      val shadow = contentView.findViewById<View>(R.id.type_post_ll_shadow)
      if (mPresenter.richText) {
        customIV.gone()
        caseIV.visible()
      } else {
        customIV.visible()
        caseIV.gone()
      }
      shadow.setOnClickListener {
        typePopup?.dismiss()
      }
      customPost.setOnClickListener {
        PageEvent.newBuilder("app_e_post_type", "app_p_write_new_post")
          .setExt(mapOf("type" to "post"))
          .send()
        customIV.visible()
        caseIV.gone()
        setCaseMode(false)
        typePopup?.dismiss()
      }
      casePost.setOnClickListener {
        PageEvent.newBuilder("app_e_post_type", "app_p_write_new_post")
          .setExt(mapOf("type" to "case"))
          .send()
        customIV.gone()
        caseIV.visible()
        setCaseMode(true)
        typePopup?.dismiss()
      }
      typePopup = PopupWindow(context)
      typePopup?.apply {
        isFocusable = false
        isOutsideTouchable = true
        this.contentView = contentView
        setBackgroundDrawable(ColorDrawable())
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = DensityUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context) -
          ScreenUtils.getActionBarHeight(this@PublishActivity)
      }
    }
    typePopup?.apply {
      if (isShowing) {
        dismiss()
      } else {
        showAtLocation(post_publish_container, Gravity.TOP, 0,
          ScreenUtils.getStatusBarHeight(this@PublishActivity) + ScreenUtils.getActionBarHeight(this@PublishActivity))
      }
    }
  }

  /**
   * Does nothing when the mode is unchanged. richText is updated before any editor
   * re-initialisation, so buildPostJson runs with the new mode.
   */
  private fun setCaseMode(case: Boolean) {
    if (mPresenter.richText == case) {
      return
    }

    // sync param
    mPresenter.richText = case

    if (case) {
      post_publish_center_title.text = getString(R.string.case_post)

      mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.getBody()", object : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
          handleBody(value)
        }

        private fun handleBody(value: String?) {
          // Returns early when the script result is null, blank or the literal text "null", as is
          // the case when the script yields no value.
          if (value == null || value.isBlank() || "null" == value) {
            return
          }
          try {
            val body = JSONObject(value).optJSONObject("body")
            val title = body?.optString("title")
            val content = body?.optString("content")

            // 正文为空时用病例模板重新初始化
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
              mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.init(${mPresenter.buildPostJson()})", null)
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      })
    } else {
      post_publish_center_title.text = getString(R.string.custom_post)
    }

    editFragment?.updateSettingVisibility(case)
  }

  /**
   * rm is attached only for new posts. The channel id is attached as a topic object whenever it is
   * not -1.
   */
  private fun trackPublish() {
    val event = PageEvent.newBuilder("app_e_feed_write_publish", pageName)
    if (mPresenter.postMode == 1) {
      val rm = when (mPresenter.pageIndex) {
        10 -> "feed"
        11 -> "topic"
        12 -> "board"
        else -> ""
      }
      event.setRm(rm)
    }
    if (mPresenter.channelId != -1) {
      event.setObjId(mPresenter.channelId.toString())
        .setObjName("topic")
    }
    event.send()
  }

  private fun showUploadFailedDialog() {
    AlertDialog.Builder(this).setTitle("提醒")
      .setMessage("视频上传失败，无法发表")
      .setPositiveButton(R.string.confirm, ConfirmClickListener)
      .show()
  }

  /**
   * Reuses the fragment saved under the tag and marks it to refresh; otherwise a new one is made.
   * The as cast throws if the tag holds another fragment type.
   */
  private fun ensureForumFragment() {
    val fragment = supportFragmentManager.findFragmentByTag("PublicLabelEditFragment")
    if (fragment != null) {
      forumFragment = fragment as PublishForumFragment
      forumFragment?.setNeedRefresh(true)
    } else {
      forumFragment = PublishForumFragment()
    }
  }

  /**
   * Popping the back stack reverses the transaction that pushed the forum fragment. The state
   * returns to 17, and the editor toolbar comes back 400 ms later.
   */
  private fun returnToEditPage(ft: FragmentTransaction) {
    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
    supportFragmentManager.popBackStack()
    mPresenter.forumListType = 17
    applyTopBarState(mPresenter.forumListType)
    Handler().postDelayed({
      editFragment?.apply { updateToolbarVisibility(true) }
    }, 400)
  }

  /**
   * On the forum page (18), publish stays grey and disabled until showTitle reports a chosen
   * board.
   */
  private fun applyTopBarState(forumListType: Int) {
    when (forumListType) {
      17 -> {
        post_publish_top_title.text = ""
        post_publish_top_close.setImageResource(R.drawable.top_close)
        post_publish_top_guide.text = getString(R.string.next)
        post_publish_top_guide.setTextColor(ContextCompat.getColor(this, R.color.color_7c5dc7))
        post_publish_top_guide.isClickable = true
        post_publish_top_preview.visible()
      }

      18 -> {
        post_publish_top_title.text = getText(R.string.select_forum)
        post_publish_top_close.setImageResource(R.drawable.top_back)
        post_publish_top_guide.text = getString(R.string.public_release)
        post_publish_top_preview.gone()
        post_publish_top_guide.setTextColor(ContextCompat.getColor(this, R.color.color_dedede))
        post_publish_top_guide.isClickable = false
      }
    }
  }

  /**
   * 发帖/回帖/回复后异常处理
   */
  override fun onCompleted2(error: ApiError?) {

    // A null error or null content ends the call here. Messages longer than 15 characters use a
    // long toast; for example, 20 characters → long, 10 → short.
    val content = error?.getContent() ?: return
    if (content.length > 15) {
      ToastUtils2.showLong(this, content)
    } else {
      ToastUtils2.showShort(this, content)
    }
    loadingDialog?.dismiss()
    //选择板块
    if (mPresenter.forumListType == 18) {
      returnToEditPage(supportFragmentManager.beginTransaction())
    }
  }

  /**
   * A null detail ends the screen. Otherwise the presenter receives the post fields, and the
   * editor reloads.
   */
  override fun showEditPost(detail: EditPostDetail?) {
    if (detail == null) {
      ToastUtils2.showShortRes(this, R.string.get_bbs_information_error)
      finish()
      return
    }
    post_publish_top_preview.isClickable = true
    post_publish_top_guide.isClickable = true
    // Quote fields are copied only when the post has a quote.
    if (!TextUtils.isEmpty(detail.quote)) {
      mPresenter.quoteUsername = detail.parentUsername
      mPresenter.quoteText = detail.parentBody
    }
    mPresenter.title = detail.subject
    mPresenter.content = detail.body
    mPresenter.requireLevel = detail.requireLevel
    val type = detail.type
    // Content type 1 switches to case mode. Nothing here resets richText to false.
    if (type != null && type.contentType == 1) {
      mPresenter.richText = true
    }
    editFragment?.reloadEditor()
  }

  override fun setWordLimit(limit: Int) {
    editFragment?.switchEditorMode(limit)
  }

  override fun setToolbarVisible(isBackgroundDark: Boolean) {
    editFragment?.takeIf { it.isAdded }?.setImageClickable(isBackgroundDark)
  }

  override fun showKeyboard() {
    editFragment?.resetEditState()
  }

  /**
   * A null replyId counts as failure. On success, the draft is deleted and the video ids are bound
   * to the new reply id in the service.
   */
  override fun releaseResult(replyId: Long?, postId: Long?, body: String?) {
    loadingDialog?.dismiss()
    if (replyId == null) {
      ToastUtils2.showShort(this, getString(R.string.publish_fail))
      return
    }
    ToastUtils2.showShortRes(this, R.string.publish_success)
    mPresenter.deleteDraft(mPresenter.draftId)
    if (mPresenter.videoIds.isNotEmpty()) {
      videoService?.setPostVideos(replyId, mPresenter.videoIds)
    }
    // Read by onDestroy: once set, the edit-mode video rollback is skipped.
    mPresenter.submitting = true
    when (mPresenter.postMode == 1) {
    //发帖
      true -> {
        // A missing timestamp defaults to 0, which never falls on today, so moderator authority is
        // loaded.
        val timeStamp = PreferencesHelper.getInstance().getLong("sp_fans_notice_time_stamp", 0L)
        //是否是同一天
        if (!TimeFormatter.isSameDay(timeStamp, System.currentTimeMillis())) {
          mPresenter?.loadModeratorAuthority(replyId)
        } else {
          PostDetailActivity.launchLocateComment(this, mPresenter.parentPostId, true)
        }
      }
      else -> {
        when (mPresenter.postMode == 3
          || mPresenter.postMode == 4) {
          true -> {
            setResult(Activity.RESULT_OK, Intent().apply {
              putExtra("topicId", replyId)
              // The cast selects the Serializable overload of putExtra, so a nullable Long can be
              // passed.
              putExtra("parentPostId", postId as Serializable?)
              putExtra("postBody", body)
            })
            finish()
          }
          // Edits return the edited post's id as topicId; other modes do nothing here.
          false -> when (mPresenter.postMode == 2) {
            true -> {
              val intent = Intent()
              intent.putExtra("topicId", mPresenter.parentPostId)
              setResult(Activity.RESULT_OK, intent)
              finish()
            }
            false -> {
            }
          }
        }
      }
    }
  }

  override fun setSubmitButton(isFansNoticeOpened: Boolean) {
    // Opens either the fans-notice screen or the post detail for parentPostId, then closes this
    // screen in both cases.
    mPresenter?.let {
      val parentPostId = it.parentPostId
      if (isFansNoticeOpened) {
        NoticeFansActivity.launch(this, parentPostId.toString())
      } else {
        PostDetailActivity.launchLocateComment(this, parentPostId, true)
      }
    }
    finish()
  }

  // 不开启
  override fun hideKeyboard() {
    // Always opens the post detail located at parentPostId, then finishes.
    mPresenter?.let {
      val parentPostId = it.parentPostId
      PostDetailActivity.launchLocateComment(this, parentPostId, true)
    }
    finish()
  }

  /**
   * Only the positive button runs action; the cancel button just closes the dialog.
   */
  private fun showLeaveConfirm(action: () -> Unit) {
    AlertDialog.Builder(this).setTitle(R.string.alert)
      .setMessage("视频正在上传，离开仅保存非视频部分草稿，是否确认离开？")
      .setPositiveButton("离开"
      ) { _, _ -> action() }
      .setNegativeButton(R.string.cancel, CancelClickListener)
      .show()
  }

  /**
   * A null value is ignored. Both top actions turn active only when enabled is true and no media
   * insert is in progress; for example, enabled true with mediaInserted true stays grey and
   * unclickable.
   */
  override fun showCompleteState(enabled: Boolean?) {
    if (enabled != null) {
      if (enabled && !mPresenter.mediaInserted) {
        post_publish_top_guide.setTextColor(ContextCompat.getColor(this, R.color.color_7c5dc7))
        post_publish_top_preview.setTextColor(ContextCompat.getColor(this, R.color.color_000000))
      } else {
        post_publish_top_guide.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc))
        post_publish_top_preview.setTextColor(ContextCompat.getColor(this, R.color.color_cccccc))
      }
      post_publish_top_guide.isClickable = enabled && !mPresenter.mediaInserted
      post_publish_top_preview.isClickable = enabled && !mPresenter.mediaInserted
    }
  }

  override fun insertPictures() {
    editFragment?.resetFontStyle()
  }

  /**
   * With no preselected videos, the stored draft is looked up, and autoResume is passed along.
   * With preselected videos, the draft flow is skipped, and editor events are subscribed through
   * clearDraft.
   */
  override fun saveDraft() {
    if (selectedVideoPaths.isNullOrEmpty()) {
      mPresenter.fetchDraft(autoResume)
    } else {
      clearDraft()
    }
    editFragment?.takeIf { it.isAdded }?.updateVideoAgreement()
  }

  private fun ensureInflater() {
    if (inflater == null) {
      inflater = LayoutInflater.from(this)
    }
  }

  /**
   * Built once with a transparent window, so only the inflated progress view shows.
   */
  override fun showLoadingDialog() {
    if (loadingDialog == null) {
      ensureInflater()
      val loadingView: View? = inflater?.inflate(R.layout.loading_progress, null)
      loadingDialog = AlertDialog.Builder(this).create()
      loadingDialog?.apply {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setView(loadingView)
      }
    }
    loadingDialog?.show()
  }

  /**
   * Assigned only by ensureForumFragment, so showForumGroups and showTitle do nothing before the
   * forum page first opens.
   */
  private var forumFragment: PublishForumFragment? = null

  override fun showForumGroups(forums: List<ForumGroup>) {
    this.forumFragment?.renderForumGroups(forums)
  }

  /**
   * The service is started as well as bound, so it can keep running after unbindService in
   * onDestroy until it is stopped.
   */
  override fun onStart() {
    super.onStart()
    startService(serviceIntent)
    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
  }

  override fun onResume() {
    super.onResume()
    PageEvent.newPageBuilder(pageName)
      .sendPageEntry()
  }

  override fun onPause() {
    super.onPause()
    PageEvent.newPageBuilder(pageName)
      .sendPageExit()
  }

  /**
   * If an edit is left without submitting, videos added in this session are removed. Videos
   * deleted during the session are queued again under their original ids, from the videoImages map
   * of id to path.
   */
  override fun onDestroy() {
    if (mPresenter.postMode == 2 && !mPresenter.submitting) {
      AppLogger.v("PublishVideoService", "type edit: cancel all new added video")
      for (videoId in mPresenter.uploadedIds) {
        videoService?.removeVideo(videoId)
      }
      AppLogger.v("PublishVideoService", "type edit: start all deleted video")
      for ((key, value) in mPresenter.videoImages) {
        videoService?.addMedia(createMediaEntityWithId(key, value))
      }
    }
    // Auto-save runs only when the screen was not opened with preselected videos, matching
    // saveDraft.
    if (selectedVideoPaths == null || selectedVideoPaths?.isEmpty() == true) {
      mPresenter.autoSave(this)
    }
    // Unbinding comes before onPostFinished; the videoService reference is kept, so the call still
    // reaches the service.
    unbindService(serviceConnection)
    videoService?.onPostFinished()
    super.onDestroy()
  }

  /**
   * Back is handled in order by the editor, then the forum fragment, then a forum-page return,
   * then a leave confirmation while uploads are pending. Only after all of these does the default
   * handling finish the screen.
   */
  override fun onBackPressed() {
    if (editFragment?.handleBackPressed() == true) {
      return
    }
    //选择板块界面，按退出键的回调
    if (forumFragment?.isForumSelectable() == true) {
      return
    }
    if (mPresenter.forumListType == 18) {
      returnToEditPage(supportFragmentManager.beginTransaction())
      return
    }
    if (selectedVideoPaths == null || selectedVideoPaths?.isEmpty() == true) {
      if (videoService?.hasTasks() == true) {
        showLeaveConfirm { finish() }
        return
      }
    }
    super.onBackPressed()
  }

  fun getPublishPresenter(): PublishPresenter = mPresenter

  fun getCurrentPageName(): String = pageName

  //切换板块
  override fun showTitle(boardTitle: String) {
    post_publish_top_guide.setTextColor(ContextCompat.getColor(this, R.color.color_7c5dc7))
    post_publish_top_guide.isClickable = true
    this.forumFragment?.showSelectedBoard(boardTitle)
  }

  override fun showContent(message: String) {
    ToastUtils2.showShort(this, message)
  }

  /**
   * The id hashes local path, device id and the screen's creation time. The same file picked twice
   * in one screen instance therefore gets the same id, while another instance gives a different
   * one.
   */
  private fun createMediaEntity(path: String): MediaEntity {
    val mediaEntity: MediaEntity = MediaUtils.fromPath(path)
    mediaEntity.mediaId = AlgorithmUtils.hash(mediaEntity.localPath + AppInfoUtils.getDeviceId() + createdAt)
    mediaEntity.localThumbnailPath = MediaUtils.getThumbnailPath(this, path)
    return mediaEntity
  }

  /**
   * Keeps the given id, so the service and presenter can match the restored media to earlier
   * entries.
   */
  private fun createMediaEntityWithId(mediaId: String, path: String): MediaEntity {
    val mediaEntity: MediaEntity = MediaUtils.fromPath(path)
    mediaEntity.mediaId = mediaId
    mediaEntity.localThumbnailPath = MediaUtils.getThumbnailPath(this, path)
    return mediaEntity
  }

  override fun showImages(videoPaths: Array<String>) {

    // Builds media entries on the io thread, recording each id in presenter.videoIds as it goes.
    // Editor insertion and service queuing happen on the main thread.
    Observable.just(videoPaths).map(object : Func1<Array<String>, ArrayList<MediaEntity>> {

      override fun call(paths: Array<String>): ArrayList<MediaEntity> {
        val newList: ArrayList<MediaEntity> = ArrayList()
        for (path in paths) {
          val mediaEntity: MediaEntity = createMediaEntity(path)
          newList.add(mediaEntity)
          mPresenter.videoIds.add(mediaEntity.mediaId)
        }
        return newList
      }

    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<MediaEntity>?> {

      override fun onNext(medias: List<MediaEntity>?) {
        handleResult(medias)
      }

      override fun onCompleted() {
      }

      // Errors are ignored, so a failing path leaves no media and shows no message.
      override fun onError(e: Throwable?) {
      }

      private fun handleResult(medias: List<MediaEntity>?) {
        if (medias == null) {
          return
        }
        mPresenter.insertVideos(medias)
        for (media in medias) {
          // In edit mode, new ids are kept in uploadedIds so onDestroy can remove them if the edit
          // is abandoned.
          if (mPresenter.postMode == 2) {
            mPresenter.uploadedIds.add(media.mediaId)
          }
          videoService?.addMedia(media)
        }
        if (editFragment?.isAdded == true) {
          editFragment?.updateVideoAgreement()
        }
      }
    })
  }

  override fun insertSelectedVideos() {
    selectedVideoPaths?.let { showImages(it) }
  }

  override fun deleteVideo(videoId: String) {
    videoService?.removeVideo(videoId)
    if (editFragment?.isAdded == true) {
      editFragment?.updateVideoAgreement()
    }
  }

  /**
   * Returns null while the service is unbound.
   */
  override fun getLocalPath(videoId: String) = videoService?.getLocalPath(videoId)

  /**
   * Returns false while the service is unbound.
   */
  override fun containsTask(videoId: String) = videoService?.containsTask(videoId) ?: false

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only successful results reach the JS bridge; cancelled or failed results stop here.
    if (resultCode == Activity.RESULT_OK) {
      mPresenter?.mJsBridge?.onActivityResult(requestCode, resultCode, data)
    }
  }

  //判断是否有草稿
  override fun showPostStatus(ready: Boolean, draftId: Long) {
    // Without a stored draft to offer, the editor is initialised at once. Otherwise the user
    // chooses between restoring and discarding the previous content.
    if (ready) {
      mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.init(${mPresenter.buildPostJson()})", null)
    } else {
      // Used for tracking.
      val currentPageName: String = when (mPresenter.postMode) {
        1 -> "app_p_write_new_post"
        2 -> "app_p_edit_post"
        3, 4 -> "app_p_reply_post"
        else -> ""
      }
      val dialog: AlertDialog = AlertDialog.Builder(this).setMessage("是否恢复上次内容?")
        .setPositiveButton("恢复"
        ) { _, _ ->
          mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.init(${mPresenter.buildPostJson()})", null)
          // The vote card is restored only when postSuccess is set; otherwise the stored vote
          // detail is cleared.
          if (mPresenter.postSuccess) {
            val detail = mPresenter.voteDetail
            detail?.apply { editFragment?.showVoteCard(true, voteTitle) }
          } else {
            mPresenter.voteDetail = null
          }
          PageEvent.newBuilder("app_e_write_new_post_recover_yes", currentPageName)
            .send()
        }.setNegativeButton("放弃"
        ) { _, _ ->
          editFragment?.showVoteCard(false)
          mPresenter.deleteDraft(draftId)
          PageEvent.newBuilder("app_e_write_new_post_recover_no", currentPageName)
            .send()
        }
        .setOnDismissListener(object : DialogInterface.OnDismissListener {
          // Runs after either button, because both close the dialog, so editor events are
          // subscribed in every case.
          override fun onDismiss(dialog: DialogInterface) {
            clearDraft()
          }
        })
        .setCancelable(false)
        .create()
      // The message view exists only after the dialog is shown, so restyling waits for the show
      // listener.
      dialog.setOnShowListener(MessageTextStyler(dialog))
      dialog.show()
    }
  }

  // 统计 word 在 str 中出现的次数
  private fun countMatches(str: String, word: String): Int {
    // The word is compiled as a regular expression, so any pattern characters in it act as syntax.
    // Matches do not overlap: "aaa" with "aa" counts 1.
    val template = Pattern.compile(word)
    val matcher = template.matcher(str)
    var num = 0
    while (matcher.find()) {
      num++
    }
    return num
  }

  /**
   * Sets the message to 17 sp bold black; it does nothing if the dialog has no message view.
   */
  private class MessageTextStyler(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
      val message = dialog.findViewById(android.R.id.message) as TextView?
      if (message != null) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        message.setTextColor(Color.BLACK)
        message.setTypeface(null, Typeface.BOLD)
      }
    }
  }

  override fun finishPublish() {
    mPresenter.autoSave(this)
  }

  override fun clearDraft() {
    editFragment?.subscribeEvents()
  }

  override fun showPublishError() {
    // The status text changes 1 s after the call.
    post_publish_saving_status.postDelayed({
      post_publish_saving_status.text = getString(R.string.post_draft_save_failed)
    }, 1000L)
  }

  override fun showDraftSaved() {
    post_publish_saving_status.postDelayed({
      post_publish_saving_status.text = getString(R.string.post_draft_save_success)
    }, 1000L)
  }

  /**
   * Sets the saving text at once. showDraftSaved and showPublishError replace it one second after
   * their own call.
   */
  override fun showPublishing() {
    post_publish_center_cl.visibility = View.VISIBLE
    post_publish_saving_status.visibility = View.VISIBLE
    post_publish_saving_status.text = getString(R.string.post_draft_saving)
  }

  override fun showVoteResult(result: VoteResult?) {
    editFragment?.voteEditDialog?.onVoteResult(result)
  }

  override fun showWarning(error: ApiError?) {
    editFragment?.voteEditDialog?.onVoteError(error)
  }

  /**
   * The vote card is shown only when the detail has a vote id.
   */
  override fun showVoteDetail(detail: VoteDetail?) {
    if (detail?.voteId != null) {
      editFragment?.showVoteCard(true, detail.voteTitle)
    }
  }

  override fun setLoading(enabled: Boolean) {
    editFragment?.focusVoteButton(enabled)
  }

  override fun setUploading(enabled: Boolean) {
    editFragment?.setEditorPanelVisible(enabled)
  }

  override fun hideLoading() {
    editFragment?.subscribeEvents()
  }

  /**
   * This listener, IKnowClickListener and CancelClickListener do nothing themselves; the dialog
   * still closes when its button is pressed.
   */
  private object ConfirmClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }

  private object IKnowClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }

  private object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }
}
