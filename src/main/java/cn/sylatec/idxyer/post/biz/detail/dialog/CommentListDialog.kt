/*
 * A full-screen dialog that shows either folded or hot comments in a WebView and hands that
 * WebView to the host activity. The factory methods store the type, and for folded comments a
 * count, in the arguments. onAttach keeps the host as a listener when it implements the interface.
 * onCreateView inflates and configures the WebView. onActivityCreated reads the arguments, sets
 * the title, loads the page and then notifies the listener. The host can then call hideLoading.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.hybrid.CodePushManager
import app.util.gone
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.widget.ObservableWebView
import android.content.Context
import kotlinx.android.synthetic.main.dialog_fold_comment.*

class CommentListDialog : DialogFragment() {
  private lateinit var commentWebView: ObservableWebView
  private lateinit var loadingBar: ProgressBar
  // Stays null when the host does not implement OnWebViewReadyListener, so the ready notification
  // is skipped.
  private var listener: OnWebViewReadyListener? = null
  // Read only for type 1; hot instances never store it, so getInt returns 0.
  private var foldCount: Int = 0
  private lateinit var titleView: TextView
  // 1: folded comments, 2: hot comments
  private var commentType = 1

  companion object {
    @JvmStatic
    fun newHotInstance(): DialogFragment {
      val fragment = CommentListDialog()
      val arguments = Bundle()
      arguments.putInt("key_comment_type", 2)
      fragment.arguments = arguments
      return fragment
    }

    @JvmStatic
    fun newFoldInstance(count: Int): DialogFragment {
      val fragment = CommentListDialog()
      val arguments = Bundle()
      arguments.putInt("key_comment_type", 1)
      arguments.putInt("key_fold_count", count)
      fragment.arguments = arguments
      return fragment
    }
  }

  // The dialog is passed along so the host can call hideLoading once its content is in place.
  interface OnWebViewReadyListener {
    fun onWebViewReady(webView: WebView, type: Int, dialog: CommentListDialog)
  }

  //绑定接口到Activity
  override fun onAttach(context: Context?) {
    super.onAttach(context)
    if (context is OnWebViewReadyListener) {
      listener = context
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreenUpAndDown)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.dialog_fold_comment, container)
    val closeBtn = view.findViewById<ImageView>(R.id.iv_close)
    closeBtn.setOnClickListener {
      dismissAllowingStateLoss()
    }
    commentWebView = view.findViewById(R.id.wv_fold_comment)
    loadingBar = view.findViewById(R.id.pb_fold_comment_loading)
    titleView = view.findViewById(R.id.tv_title)
    // Must run after commentWebView is assigned, or the lateinit access throws.
    setupWebView()
    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Without arguments the defaults stay: type 1, count 0.
    arguments?.run {
      foldCount = getInt("key_fold_count")
      commentType = getInt("key_comment_type")
    }
    when (commentType) {
      // For example, newFoldInstance(5) formats the folded title with 5.
      1 -> titleView.text = getString(R.string.text_fold_dialog_title, foldCount)
      2 -> titleView.text = getString(R.string.text_hot_dialog_title)
      else -> titleView.text = ""
    }

    activity?.run {
      // The page is loaded only while the fragment is attached to an activity.
      commentWebView.loadUrl(CodePushManager.getBundleUrl("foldposts.html"))
    }

    // Runs after loadUrl, so the host receives a WebView that is already loading the page.
    listener?.run { onWebViewReady(commentWebView, commentType, this@CommentListDialog) }
  }

  private fun setupWebView() {
    commentWebView.settings.apply {
      javaScriptEnabled = true
      setRenderPriority(WebSettings.RenderPriority.HIGH)
      pluginState = WebSettings.PluginState.ON_DEMAND
      defaultTextEncodingName = "UTF-8"
      allowFileAccess = true
      loadWithOverviewMode = true
      useWideViewPort = true
      // mixedContentMode exists only from API 21.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
      }
    }
    // Reads the WebView's own scrollY instead of the lambda parameters. At scrollY 0 the shadow is
    // hidden; at 40 it is shown.
    commentWebView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
      if (commentWebView.scrollY == 0) {
        iv_fold_comment_shadow.gone()
      } else {
        iv_fold_comment_shadow.visible()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    activity?.run {
      // onStart runs after the dialog is created, so its window is available here.
      val window = dialog.window
      window?.decorView?.run {
        systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      }
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.statusBarColor = ContextCompat.getColor(this, R.color.color_30000000)
    }
  }

  fun hideLoading() {
    // Posting queues the call on the view's UI thread, so callers on other threads, such as
    // WebView callbacks, can use it.
    loadingBar.post { loadingBar.gone() }
  }

  //解除Activity绑定
  override fun onDetach() {
    super.onDetach()
    // Prevents the dialog from notifying a host it is no longer attached to.
    listener = null
  }
}
