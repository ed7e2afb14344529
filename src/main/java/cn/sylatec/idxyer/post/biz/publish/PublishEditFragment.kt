/*
 * Drives a post-composing screen built around an HTML rich-text editor in a WebView, together with
 * its toolbar: emoji panel, image and video pickers, @-mentions, bold and heading styles, a vote
 * card and a minimum-reader-level setting. Button clicks and activity results become
 * `window.jsHooks` JavaScript calls sent through the presenter's `mJsBridge`, and `previewPost`
 * reads the body back through the same bridge. The views are wired in `onViewCreated`, but
 * `mPresenter` only arrives in `onActivityCreated`, so callbacks that use it must not fire before
 * then. Shared fields such as `editState`, `fontStyle`, `keyboardShown` and `emotionDimension`
 * decide how much bottom margin the container keeps so the emoji panel can occupy the keyboard's
 * space.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.PageEvent
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.core.widget.EditWebView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.model.Emotion
import cn.sylatec.idxyer.model.KeyValue
import cn.sylatec.idxyer.post.data.model.PreviewPost
import cn.sylatec.idxyer.post.data.model.SensitiveWordItem
import cn.sylatec.idxyer.user.biz.message.chat.EmotionAdapter
import cn.sylatec.idxyer.user.biz.message.chat.EmotionPagerAdapter
import cn.sylatec.idxyer.widget.CirclePageIndicator
import cn.sylatec.idxyer.widget.TriangleFrameLayout
import cn.sylatec.library.dxycore.takeimage.TakeImageActivity
import app.hybrid.CodePushManager
import com.bumptech.glide.Glide
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import hybrid.jsbridge.BaseJsBridge
import hybrid.jsbridge.JsBridgeHandler
import hybrid.jsbridge.WebViewHelper
import keyboard.KeyboardListener
import keyboard.KeyboardObserver
import org.json.JSONArray
import org.json.JSONObject
import rx.Subscription
import app.helper.BitmapUtils
import app.helper.StorageHelper
import account.UserManager
import app.util2.AppConstants
import app.util2.AppLogger
import app.util3.DateUtil
import app.common.GsonUtil
import app.util2.ImageFileUtils
import app.util2.KeyboardUtil
import app.util2.ToastUtils2
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

class PublishEditFragment : BaseFragment(), View.OnClickListener,
        View.OnKeyListener {

    // 编辑状态:
    //   10: 默认状态
    //   11: 表情面板展开, 软键盘收起
    //   12: 软键盘展开
    internal var editState: Int = 10
    /**
     * Pixel height reserved under the editor for the emoji panel. It is loaded from preferences
     * and overwritten by the last measured keyboard height, so the panel matches the keyboard.
     */
    internal var emotionDimension: Int = 0
    /**
     * Last measured keyboard height: the visible-frame shrink minus `initialOffset`.
     */
    private var keyboardHeight: Int = 0
    /**
     * Gap between the root height and the visible frame while no keyboard is up, such as system
     * bars. It is subtracted from later measurements so only the keyboard is counted.
     */
    private var initialOffset: Int = 0
    /**
     * Current text style: 0 plain, 1 bold, 8 heading. `applyFontStyle`, `restoreFontStyle` and the
     * font buttons in `onClick` read and write it.
     */
    private var fontStyle: Int = 0
    /**
     * Written by the `KeyboardObserver` listener and read by the fold button to decide whether to
     * hide or show the keyboard.
     */
    internal var keyboardShown: Boolean = false
    /**
     * Inflated from a ViewStub on the first font-button press and null until then.
     */
    private var fontPanel: View? = null
    /**
     * Handle returned by `mPresenter.startPolling`. Null means no polling is running, which
     * `subscribeEvents` relies on to avoid starting a second one.
     */
    private var subscription: Subscription? = null
    /**
     * Created once by `showLoadingDialog` and reused for every later image batch.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Set each time `showVoteDialog` opens a dialog, and readable from outside the fragment.
     */
    var voteEditDialog: PublishVoteEditDialog? = null
        private set
    /**
     * Set by `setEditorPanelVisible`. While true, `updateVideoAgreement` only hides the agreement
     * row and skips the count query.
     */
    private var panelHidden: Boolean = false
    /**
     * The mention's username is substituted for `%s` to build the profile link inserted with an
     * @-mention.
     */
    private val profileUrlFormat = "http://i.community.example/profile/%s"

    /**
     * Assigned in `onActivityCreated` from the host `PublishActivity`. Reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var mPresenter: PublishPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_publish_edit, container, false)
    }

    /**
     * Runs before `mPresenter` is set, so this only configures views and registers listeners whose
     * bodies touch the presenter later. The nickname dialog's cancel path waits 500 ms before
     * using the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWebEditor()
        setupEmotionPanel()
        bindClickListeners()
        checkNicknameTips()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast requires the host to be a `PublishActivity`; any other host throws
        // `ClassCastException` here.
        mPresenter = (activity as PublishActivity).getPublishPresenter()
        activity?.let { act ->
            try {
                // The listener only mirrors keyboard visibility into `keyboardShown`. An exception
                // from registering it is printed so the rest of the setup still runs.
                KeyboardObserver.setListener(act, object : KeyboardListener {
                    override fun onVisibilityChanged(visible: Boolean) {
                        keyboardShown = visible
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This is the WebView configured in `setupWebEditor`. The bridge is stored on the
        // presenter so that every `window.jsHooks` call from the presenter and from this fragment
        // goes through this one instance.
        val webView = view?.findViewById<EditWebView>(R.id.post_publish_editor)!!
        val jsBridge = PublishJsBridge(mPresenter, activity as PublishActivity, webView)
        mPresenter.mJsBridge = jsBridge
        val jsBridgeHandler = JsBridgeHandler()
        WebViewHelper.setupWebView(webView, jsBridgeHandler, mPresenter.mJsBridge as BaseJsBridge)
        // In post mode 2 the editor page is not loaded here; `reloadEditor` is the path that loads
        // it later.
        if (mPresenter.postMode != 2) {
            if (activity != null && activity!!.applicationContext != null) {
                val path = CodePushManager.getBundleUrl("richtext.html")
                webView.loadUrl(path)
            }
        }
        // The checkbox state is copied straight into `mPresenter.agreeVideo` on every toggle.
        view?.findViewById<CheckBox>(R.id.post_video_agreement_ck)!!.setOnCheckedChangeListener { compoundButton, b -> mPresenter.agreeVideo = b }
        // The profession section stays visible only in post modes 1 and 2.
        if (mPresenter.postMode != 1 && mPresenter.postMode != 2) {
            view?.findViewById<ConstraintLayout>(R.id.post_publish_profession_fl)!!.gone()
        }
        if (mPresenter.editType == 2) {
            view?.findViewById<ImageView>(R.id.post_publish_video)!!.gone()
        }

        // Modes 3 and 4 have no font button and let the window resize around the keyboard. Other
        // modes pan instead and start with the keyboard hidden, reserving space through the
        // container's bottom margin.
        if (mPresenter.postMode == 3 ||
                mPresenter.postMode == 4) {
            view?.findViewById<ImageView>(R.id.post_publish_font)!!.gone()
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            view?.findViewById<ImageView>(R.id.post_publish_font)!!.setOnClickListener(this)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        if (mPresenter.postMode == 1 || mPresenter.postMode == 2) {
            mPresenter.loadPostStatus()
        }
    }

    /**
     * Re-evaluated on each start, because user level, admin state and `richText` may have changed
     * while the fragment was stopped.
     */
    override fun onStart() {
        super.onStart()
        updateSettingVisibility(mPresenter.richText)
    }

    /**
     * JavaScript must be on because the editor is an HTML page driven through `jsHooks`. The
     * mixed-content setting only exists from API 21, hence the version check. The pre-IME key
     * listener routes the back key to `onKey` before the input method consumes it.
     */
    private fun setupWebEditor() {
        val editor = view?.findViewById<EditWebView>(R.id.post_publish_editor)!!
        editor.settings.javaScriptEnabled = true
        editor.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        editor.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        editor.settings.defaultTextEncodingName = "UTF-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editor.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        editor.setPreImeKeyListener(this)
        WebView.setWebContentsDebuggingEnabled(false)
        editor.requestFocus()
    }

    /**
     * A global-layout listener measures the keyboard on every layout pass, and the emoji pager is
     * built so that a tap inserts an emoji into the editor.
     */
    private fun setupEmotionPanel() {
        emotionDimension = PreferencesHelper.getInstance().getInt(PREF_EMOTION_DIMENSION, 0)
        view?.findViewById<ConstraintLayout>(R.id.post_publish_container)?.viewTreeObserver?.addOnGlobalLayoutListener {
            val rect = Rect()
            view?.findViewById<ConstraintLayout>(R.id.post_publish_container)?.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view?.findViewById<ConstraintLayout>(R.id.post_publish_container)?.rootView?.height
            if (screenHeight != null) {
                // Example: root 2000 px and visible 1900 px give diff 100, which is not above 500,
                // so `initialOffset` becomes 100. Later, visible 1100 px gives diff 900 > 500, so
                // `keyboardHeight` is 800 and `emotionDimension` and the preference become 800.
                val diff = screenHeight - (rect.bottom - rect.top)
                // A shrink larger than a quarter of the root height is taken as a keyboard;
                // smaller ones are treated as fixed system insets.
                if (diff > screenHeight / 4) {
                    keyboardHeight = diff - initialOffset
                    val change = Math.abs(keyboardHeight - emotionDimension)
                    // The preference is rewritten only when the measured height differs from the
                    // stored one.
                    if (change > 0) {
                        emotionDimension = keyboardHeight
                        PreferencesHelper.getInstance().putInt(PREF_EMOTION_DIMENSION, keyboardHeight)
                    }
                } else {
                    initialOffset = diff
                }
            }
        }

        // An emoji is inserted as a picture built from its server URL with `buildPictureJson(0,
        // …)`. The delete key sends `deleteText` to the editor page.
        val adapter = EmotionPagerAdapter(activity, object : EmotionAdapter.EmotionClickListener {
            override fun onEmotionClick(emotion: Emotion?) {
                if (emotion != null) {
                    val json = mPresenter.buildPictureJson(0, arrayOf(emotion.serverUrl))
                    mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.insertPicture($json)", null)
                }
            }

            override fun onDeleteClick() {
                mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.deleteText()", null)
            }
        })
        view?.findViewById<ViewPager>(R.id.post_publish_emotion_page)!!.adapter = adapter
        // The indicator follows the same pager that holds the emoji adapter.
        view?.findViewById<CirclePageIndicator>(R.id.post_publish_emotion_indicator)!!.setViewPager(view?.findViewById<ViewPager>(R.id.post_publish_emotion_page))
    }

    /**
     * Every toolbar button is routed to `onClick`. The toolbar and the video button then start
     * dimmed, and `switchEditorMode(2)` later enables them.
     */
    private fun bindClickListeners() {
        view?.findViewById<ImageView>(R.id.post_publish_image)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_video)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_input)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_call)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_fold)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_setting)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.post_publish_vote)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_video_agreement_link)!!.setOnClickListener(this)
        setToolbarEnabled(false)
        setVideoEnabled(false)
        // Each radio button maps to a required level from 0 to 3, stored on the presenter and sent
        // as an analytics event carrying that level.
        view?.findViewById<RadioGroup>(R.id.post_publish_level_group)!!.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.level_no_limit_btn -> {
                    mPresenter.requireLevel = 0
                    PageEvent.newBuilder("app_e_allow_lv", "app_p_write_new_post").setExt(mapOf("" to 0)).send()
                }

                R.id.level_require_one_btn -> {
                    mPresenter.requireLevel = 1
                    PageEvent.newBuilder("app_e_allow_lv", "app_p_write_new_post").setExt(mapOf("" to 1)).send()
                }

                R.id.level_require_two_btn -> {
                    mPresenter.requireLevel = 2
                    PageEvent.newBuilder("app_e_allow_lv", "app_p_write_new_post").setExt(mapOf("" to 2)).send()
                }

                R.id.level_require_three_btn -> {
                    mPresenter.requireLevel = 3
                    PageEvent.newBuilder("app_e_allow_lv", "app_p_write_new_post").setExt(mapOf("" to 3)).send()
                }
            }
        }
    }

    /**
     * A preference counter caps this dialog at three showings: the count is read, the dialog
     * shown, and the count plus one written back.
     */
    private fun checkNicknameTips() {
        var nicknameTipsCount = PreferencesHelper.getInstance().getInt(SP_CHANGE_NICKNAME_TIPS, 0)
        if (UserManager.getInstance().nickName != null && UserManager.getInstance().nickName.startsWith("") && nicknameTipsCount < 3) {
            // Runs only while an activity is attached; the counter is left unchanged otherwise.
            activity?.let { b ->
                showChangeNicknameDialog(b as PublishActivity) // 显示
                nicknameTipsCount++ // 显示完之后数量+1
                PreferencesHelper.getInstance().putInt(SP_CHANGE_NICKNAME_TIPS, nicknameTipsCount)
            }
        }
    }

    /**
     * Tapping the text only dismisses the dialog. The close icon, or back, cancels it, which fires
     * the cancel listener; dismissing does not.
     */
    private fun showChangeNicknameDialog(publishActivity: PublishActivity) {
        val ctx: Context = publishActivity
        var view: View? = null
        val layoutInflater = LayoutInflater.from(ctx)
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.dialog_change_nickname, null)
        }
        if (view != null) {
            val builder = AlertDialog.Builder(ctx)
            val dialog = builder.create()
            val modifyTv = view.findViewById<TextView>(R.id.dialog_change_nickname_tv)
            modifyTv.setText(R.string.to_change_nickname)

            val cancelBtn = view.findViewById<ImageView>(R.id.dialog_close_iv)
            modifyTv.setOnClickListener { dialog.dismiss() }

            // 取消按钮
            cancelBtn.setOnClickListener { dialog.cancel() }
            dialog.setOnCancelListener { v ->
                PageEvent.newBuilder("app_e_set_nickname_no", PublishActivity.getPageName()).send()
                // After a cancel, waits 500 ms before switching the editor into mode 1 (the
                // non-rich branch of `switchEditorMode`).
                Handler().postDelayed({ switchEditorMode(1) }, 500L)
            }

            dialog.setView(view)
            dialog.show()
            PageEvent.newBuilder("app_e_set_nickname_appear", PublishActivity.getPageName()).send()
        }
    }

    /**
     * For the two permission request codes, the result code is ignored and the permission is
     * checked again before opening the picker. Every other code is handled only on `RESULT_OK`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PERM_IMAGE -> if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage()
            }
            REQUEST_PERM_VIDEO -> if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickVideo()
            }
            else -> if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    REQUEST_CODE_GETIMAGE_BYSDCARD -> {
                        var imagePaths: Array<String>? = null
                        if (data != null) {
                            // When the extra is missing or `data` is null, `imagePaths` stays null
                            // and nothing is inserted.
                            imagePaths = data.getStringArrayExtra("key_image_gallery_paths")
                        }
                        if (imagePaths != null) {
                            showImages(imagePaths)
                        }
                    }

                    TOPIC_AITE_FRIEND -> {
                        // 从选择@人回来
                        val user = data?.getStringExtra("key_username")
                        val profileUrl = String.format(profileUrlFormat, user)
                        // The JSON is assembled by hand, so both values go through
                        // `escapeJsonString` to keep quotes and backslashes from breaking the
                        // literal passed to `insertUser`.
                        var json = "{\"code\": 200,\"data\": {\"username\": \"${escapeJsonString(user)}\",\"link\": \"${escapeJsonString(profileUrl)}\"}}"
                        mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.insertUser($json)", null)
                    }

                    REQUEST_CODE_GETVIDEO_FROM_GALLERY -> {
                        val paths = data?.getStringArrayExtra("key_all_video")
                        // Video results are handed to the presenter, and the text style is cleared
                        // afterwards, as after image inserts.
                        mPresenter.showPictures(paths)
                        resetFontStyle()
                    }

                    REQUEST_CODE_SENSITIVE_WORDS -> {
                        val wordListWrap = data?.getParcelableArrayListExtra<SensitiveWordItem>("replaceList")
                        val json = JSONObject()
                        json.put("code", 200)
                        // Example: a list with one item, word "x" and replacement "y", sends
                        // `{"code":200,"data":[{"old":"x","new":"y"}]}` to
                        // `batchReplaceSensitiveWords`. An empty or missing list instead opens the
                        // page's sensitive-word search with `hasSensitiveWordsInContent` true.
                        if (wordListWrap != null && !wordListWrap.isEmpty()) {
                            val arr = JSONArray()
                            for (item in wordListWrap) {
                                val sItem = JSONObject()
                                sItem.put("old", item.word)
                                sItem.put("new", item.replaceWord)
                                arr.put(sItem)
                            }
                            json.put("data", arr)
                            var param = json.toString()
                            mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.batchReplaceSensitiveWords($param)", null)
                        } else {
                            val item = JSONObject()
                            item.put("hasSensitiveWordsInContent", true)
                            json.put("data", item)
                            var param = json.toString()
                            mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.openSensitiveWordsSearch($param)", null)
                        }
                    }
                }
            }
        }
    }

    /**
     * `JSONObject.quote` escapes the text and wraps it in double quotes, and the substring strips
     * those two outer quotes. Example: `a"b` becomes `"a\"b"` and then `a\"b`, ready to sit inside
     * a quoted literal.
     */
    private fun escapeJsonString(value: String?): String {
        val quoted = JSONObject.quote(value.toString())
        return quoted.substring(1, quoted.length - 1)
    }

    /**
     * Each path is paired with its index so a processed result can be written back into the same
     * slot of `imagePaths`. Oversized images are downscaled on the io scheduler, and completion on
     * the main thread inserts the whole array through the presenter and clears the text style.
     */
    private fun showImages(imagePaths: Array<String>) {
        val pairs = arrayOfNulls<KeyValue<Int, String>>(imagePaths.size)
        for ((counter, imagePath) in imagePaths.withIndex()) {
            pairs[counter] = KeyValue(counter, imagePath)
        }
        val subscriber = object : Observer<KeyValue<Int, String>> {
            override fun onComplete() {
                loadingDialog?.dismiss()
                mPresenter.insertPictures(imagePaths)
                resetFontStyle()
            }

            // `onSubscribe` runs on the thread that calls `subscribe`, which is the caller of
            // `showImages`, so the loading dialog appears before any work starts.
            override fun onSubscribe(b: Disposable) {
                showLoadingDialog()
            }

            override fun onNext(value: KeyValue<Int, String>) {
                imagePaths[value.key] = value.value
            }

            // On failure the dialog is closed and nothing is inserted.
            override fun onError(e: Throwable) {
                loadingDialog?.dismiss()
            }
        }
        // The loop above fills every slot, so `requireNoNulls` does not throw here.
        Observable.fromArray(*pairs.requireNoNulls())
                .map {
                    val originalPath = it.value
                    if (ImageFileUtils.isImageTooLarge(originalPath)) {
                        // The substring starts one character before the last separator. Example:
                        // `/a/dir/p.jpg` has its last separator at 6, so `sepPos` is 5 and
                        // `subPath` is `r/p.jpg`. Its absolute hash names the cache file.
                        val sepPos = originalPath.lastIndexOf(File.separatorChar) - 1
                        val subPath = originalPath.substring(sepPos)
                        val targetDir = StorageHelper.getCacheDirectory() + "/" + Math.abs(subPath.hashCode())
                        // `get` blocks for up to 10 seconds, which is acceptable only because this
                        // map runs on the io scheduler. A timeout or load error ends the stream in
                        // `onError`.
                        val bitmap = Glide.with(this).asBitmap().load(originalPath)
                                .submit(MAX_SIZE, MAX_SIZE)
                                .get(10, TimeUnit.SECONDS)
                        val result = BitmapUtils.saveAsJpeg(bitmap, targetDir)
                        // The array entry is switched to the cached JPEG only when the save
                        // reports a positive result; otherwise the original path stays.
                        if (result > 0) {
                            it.value = targetDir
                            imagePaths.set(it.key, it.value)
                        }
                    }
                    it
                }
                .filter { it.value != null && !it.value.isEmpty() }
                .map { it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * Every toolbar and panel click comes through here. After any branch, including unknown ids,
     * the vote popup is hidden at the end.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.post_publish_image -> pickImage()
            R.id.post_publish_video -> pickVideo()
        // 文字键盘
            R.id.post_publish_input -> {
                // Opening the emoji or keyboard path closes the level panel and reserves the panel
                // height below the editor.
                view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.gone()
                applyBottomMargin(emotionDimension)
                view?.findViewById<ImageView>(R.id.post_publish_fold)!!.setImageResource(R.drawable.bbs_key_close)
                when (editState) {
                // 收起软键盘, 展开表情面板
                    10 -> {
                        editState = 11
                        view?.findViewById<ImageView>(R.id.post_publish_input)!!.setImageResource(R.drawable.bbs_keyboard)
                        KeyboardUtil.hideKeyboard(activity)
                    }
                    11 -> {
                        editState = 12
                        mPresenter.focusEditor(true, mPresenter.progress)
                        view?.findViewById<ImageView>(R.id.post_publish_input)!!.setImageResource(R.drawable.bbs_face)
                        KeyboardUtil.showKeyboard(activity, view?.findViewById<EditWebView>(R.id.post_publish_editor))
                    }
                    12 -> {
                        editState = 11
                        view?.findViewById<ImageView>(R.id.post_publish_input)!!.setImageResource(R.drawable.bbs_keyboard)
                        KeyboardUtil.hideKeyboard(activity)
                    }
                }
                // Analytics function 2. In post mode 1 the event also carries the presenter's
                // source.
                if (mPresenter.postMode == 1) {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setRm(mPresenter.source)
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 2)).send()
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 2)).send()
                }

            }
            R.id.post_publish_fold -> {
                // 表情面板展开时直接收起
                if (editState == 11) {
                    applyBottomMargin(0)
                    KeyboardUtil.hideKeyboard(activity)
                    resetEditState()
                    view?.findViewById<ImageView>(R.id.post_publish_fold)!!.setImageResource(R.drawable.bbs_key_open)
                    return
                }

                // 切换软键盘的显示与隐藏
                if (keyboardShown) {
                    applyBottomMargin(0)
                    KeyboardUtil.hideKeyboard(activity)
                } else {
                    // Before showing the keyboard, the window is set back to pan so the reserved
                    // bottom margin, rather than a resize, keeps the toolbar above it.
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    applyBottomMargin(emotionDimension)
                    KeyboardUtil.showKeyboard(activity, view?.findViewById<EditWebView>(R.id.post_publish_editor))
                }

                if (mPresenter.postMode == 1) {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setRm(mPresenter.source)
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 6)).send()
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 6)).send()
                }


            }
        // 加粗
            R.id.post_publish_font_bold -> {
                // While the heading style is on, bold is ignored, since the heading branch already
                // shows the bold icon as selected.
                if (fontStyle == 8) {
                    return
                }
                // A false result from `applyFontStyle` means the style was not already on, so bold
                // is applied; the bridge receives style type 0.
                if (!applyFontStyle(1)) {
                    fontPanel?.findViewById<ImageView>(R.id.post_publish_font_bold)?.setImageResource(R.drawable.font_b_s)
                    fontStyle = 1
                    mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.changeTextStyle(${mPresenter.buildTypeJson(0)})", null)
                }
            }
            R.id.post_publish_font_h3 -> {
                // Heading selects both the heading and bold icons and sends style type 4. Pressing
                // it again while active clears it through `applyFontStyle`.
                if (!applyFontStyle(8)) {
                    fontPanel?.findViewById<ImageView>(R.id.post_publish_font_h3)?.setImageResource(R.drawable.font_h_s)
                    fontPanel?.findViewById<ImageView>(R.id.post_publish_font_bold)?.setImageResource(R.drawable.font_b_s)
                    fontStyle = 8
                    mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.changeTextStyle(${mPresenter.buildTypeJson(4)})", null)
                }
            }

            R.id.post_publish_font -> {
                // 显示或隐藏加粗面板
                if (fontPanel == null) {
                    inflateFontPanel()
                }
                view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.gone()
                if (fontPanel?.visibility == View.VISIBLE) {
                    fontPanel?.gone()
                } else {
                    fontPanel?.visible()
                }
                if (mPresenter.postMode == 1) {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setRm(mPresenter.source)
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 3)).send()
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 3)).send()
                }

            }

        // 显示或隐藏级别设置面板
            R.id.post_publish_setting ->
                if (view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.visibility == View.VISIBLE) {
                    view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.gone()
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.visible()
                    // When the level panel opens over the emoji panel, the reserved space is
                    // dropped.
                    if (editState == 11) {
                        applyBottomMargin(0)
                    }
                }
        // 打开@面板
            R.id.post_publish_call -> {
                hideLevelPanel()
                // The chosen user comes back in `onActivityResult` under `TOPIC_AITE_FRIEND` and
                // is inserted as a mention.
                CallUserActivity.start(this, TOPIC_AITE_FRIEND)
                if (mPresenter.postMode == 1) {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setRm(mPresenter.source)
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 5)).send()
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setObjName(if (mPresenter.channelId == -1) "" else "topic")
                            .setExt(mapOf("function" to 5)).send()
                }

            }
        // 投票
            R.id.post_publish_vote -> {
                handleVoteClick()
            }
            R.id.tv_video_agreement_link -> {
                hideLevelPanel()
                // The query parameter is whole days since the epoch: seconds divided by 86400.
                // Example: 172800000 ms gives 172800 s, which is day 2, so the value changes once
                // per day.
                InfoActivity.startWithShare(activity,
                        "https://assets.cdn.example/assets/docs/agreement/video_agreement.html?t=${System.currentTimeMillis() / 1000 / 86400}",
                        "", false)
            }
        }
        val visiblePop = view?.findViewById<TriangleFrameLayout>(R.id.vote_popup_fl)!!
        visiblePop.gone()
    }

    /**
     * Runs the picker only from the permission action. The result returns under
     * `REQUEST_CODE_GETIMAGE_BYSDCARD` and is handled by `showImages`.
     */
    private fun pickImage() {
        requestStoragePermission(REQUEST_PERM_IMAGE, object : Action<String> {
            override fun onAction(data: String?) {
                hideLevelPanel()
                val intent = Intent(activity, TakeImageActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD)
                if (mPresenter.postMode == 1) {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setRm(mPresenter.source)
                            .setObjName(if (mPresenter.channelId == -1) "" else "")
                            .setExt(mapOf("function" to 1)).send()
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                            .setObjName(if (mPresenter.channelId == -1) "" else "")
                            .setExt(mapOf("function" to 1)).send()
                }

            }
        })
    }

    /**
     * An existing vote prefills its title, option names and day count. With no vote, the dialog
     * opens empty with 7 days.
     */
    private fun showVoteDialog() {
        val dialog = PublishVoteEditDialog.newInstance()
        dialog.show(fragmentManager, "vote")
        if (mPresenter.voteDetail != null) {
            mPresenter.voteDetail?.let {
                dialog.initItems(it.voteTitle ?: "",
                        it.items?.map { option -> option.itemName }?.toMutableList(), it.day)
            }
        } else {
            dialog.initItems("", null, 7)
        }
        voteEditDialog = dialog
    }

    private fun pickVideo() {
        requestStoragePermission(REQUEST_PERM_VIDEO, VideoPermissionCallback(this))
    }

    /**
     * Removes editor focus through the presenter, drops the reserved bottom space and closes the
     * level panel.
     */
    fun hideLevelPanel() {
        mPresenter.focusEditor(false, mPresenter.progress)
        applyBottomMargin(0)
        view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.gone()
    }

    fun trackNextClick() {
        PageEvent.newBuilder("app_e_click_next", PublishActivity.getPageName()).send()
    }

    /**
     * 应用或解除字体效果
     *
     * @param font
     * @return 返回true代表解除之前效果返回false代表应用效果
     */
    private fun applyFontStyle(font: Int): Boolean {
        // Compares the requested style with the current one. The same style clears `fontStyle` to
        // 0, sends plain style type 5 and returns true. Otherwise `fontStyle` is left for the
        // caller to set, the font button shows as selected and false is returned. The font panel
        // is always hidden. Example: `fontStyle` 1 with font 1 returns true and sends plain text;
        // `fontStyle` 0 with font 8 returns false.
        var changed = false
        when (fontStyle) {
            1 -> {
                if (font == 1) {
                    fontStyle = 0
                    changed = true
                }
            }
            8 -> {
                if (font == 8) {
                    fontStyle = 0
                    changed = true
                }
                // Leaving the heading style always resets the heading icon, whichever style was
                // requested.
                fontPanel?.findViewById<ImageView>(R.id.post_publish_font_h3)?.setImageResource(R.drawable.font_h_n)
            }
        }
        fontPanel?.findViewById<ImageView>(R.id.post_publish_font_bold)?.setImageResource(R.drawable.font_b_n)
        if (changed) { // 修改为普通字体
            view?.findViewById<ImageView>(R.id.post_publish_font)!!.setImageResource(R.drawable.bbs_font)
            mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.changeTextStyle(${mPresenter.buildTypeJson(5)})", null)
        } else { // 设置为选中状态
            view?.findViewById<ImageView>(R.id.post_publish_font)!!.setImageResource(R.drawable.bbs_font_s)
        }
        fontPanel?.gone()
        return changed
    }

    /**
     * 应用底部间隔
     *
     * @param margin
     */
    internal fun applyBottomMargin(margin: Int) {
        // Reassigning `layoutParams` makes the container lay out again with the new margin. A
        // margin of 0 gives all the space back to the editor.
        AppLogger.debug("PublishEdit", margin.toString())
        view?.findViewById<ConstraintLayout>(R.id.post_publish_container)?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = margin
            it.layoutParams = params
        }
    }

    private fun inflateFontPanel() {
        fontPanel = view?.findViewById<ViewStub>(R.id.post_publish_font_stub)!!.inflate()
        fontPanel?.findViewById<ImageView>(R.id.post_publish_font_bold)?.setOnClickListener(this)
        fontPanel?.findViewById<ImageView>(R.id.post_publish_font_h3)?.setOnClickListener(this)
        // The font panel hides itself whenever it loses focus.
        fontPanel?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                v.visibility = View.GONE
            }
        }
    }

    override fun onUserVisibilityChanged(visible: Boolean) {
        // When the user no longer sees the fragment, the keyboard and the reserved panel space are
        // both dropped.
        if (!visible) {
            KeyboardUtil.hideKeyboard(activity)
            applyBottomMargin(0)
        }
    }

    /**
     * 处理返回事件
     *
     * @return false继续自身事件,true则东东自己消化
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only a back key released while the keyboard is up (state 12) on the WebView resets the
        // margin and state. Returning false lets the key continue to the input method and WebView.
        if (editState == 12 && v is WebView && keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            applyBottomMargin(0)
            resetEditState()
        }
        return false
    }

    /**
     * 更新工具栏可见性
     */
    fun updateToolbarVisibility(visible: Boolean) {
        // The video button stays hidden for edit type 2, and the font button for post modes 3 and
        // 4, matching the setup in `onActivityCreated`.
        if (visible) {
            if (mPresenter.editType == 2) {
                view?.findViewById<ImageView>(R.id.post_publish_video)!!.gone()
            } else {
                view?.findViewById<ImageView>(R.id.post_publish_video)!!.visible()
            }
            when (mPresenter.postMode) {
                3 ->
                    view?.findViewById<ImageView>(R.id.post_publish_font)!!.gone()
                4 ->
                    view?.findViewById<ImageView>(R.id.post_publish_font)!!.gone()
                else ->
                    view?.findViewById<ImageView>(R.id.post_publish_font)!!.visible()
            }
            view?.findViewById<Group>(R.id.post_publish_bottom_bar)!!.visible()
        } else {
            view?.findViewById<ImageView>(R.id.post_publish_video)!!.gone()
            view?.findViewById<ImageView>(R.id.post_publish_font)!!.gone()
            view?.findViewById<Group>(R.id.post_publish_bottom_bar)!!.gone()
        }
    }

    /**
     * 更新设置按钮可见性
     * 仅在发表新主题时才可设置可见，且只有拥有权限的用户可见
     *
     * @param visible
     */
    fun updateSettingVisibility(visible: Boolean) {
        // The settings button appears only for a new post (mode 1), when the caller passes true,
        // and for a user at level 3 or above or an admin with admin mode enabled. The radio
        // matching `requireLevel` is checked. A state change goes through the group listener,
        // which writes the same level back and sends the level event.
        val isNewPost = mPresenter.postMode == 1
        val userLeader = UserManager.getInstance().userLevel >= 3
        val isAdmin = UserManager.getInstance().isAdmin && UserManager.getInstance().isAdminEnabled
        if (isNewPost && visible && (userLeader || isAdmin)) {
            view?.findViewById<ImageView>(R.id.post_publish_setting)!!.visibility = View.VISIBLE
            when (mPresenter.requireLevel) {
                0 -> view?.findViewById<RadioButton>(R.id.level_no_limit_btn)!!.isChecked = true
                1 -> view?.findViewById<RadioButton>(R.id.level_require_one_btn)!!.isChecked = true
                2 -> view?.findViewById<RadioButton>(R.id.level_require_two_btn)!!.isChecked = true
                3 -> view?.findViewById<RadioButton>(R.id.level_require_three_btn)!!.isChecked = true
            }
        } else {
            view?.findViewById<ImageView>(R.id.post_publish_setting)!!.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.visibility = View.GONE
        }
    }

    fun resetEditState() {
        // Returns to the default state 10: no emoji panel and no keyboard tracked.
        editState = 10
    }

    /**
     * Returns true when back was used to close the emoji panel or keyboard state, so the caller
     * should not leave the screen. In state 10 it returns false.
     */
    fun handleBackPressed(): Boolean {
        fontPanel?.gone()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (mPresenter.progress == 2) {
            view?.findViewById<ImageView>(R.id.post_publish_input)!!.setImageResource(R.drawable.bbs_face)
        }
        if (editState != 10) {
            applyBottomMargin(0)
            resetEditState()
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Stops presenter polling and clears the picker's image cache when the fragment goes away.
        unsubscribeEvents()
        TakeImageActivity.clearImageCache()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Polling runs only while the fragment is shown and is stopped whenever it is hidden.
        if (hidden) {
            unsubscribeEvents()
        } else {
            subscribeEvents()
        }
    }

    fun setImageClickable(clickable: Boolean) {
        activity?.runOnUiThread {
            val image = view?.findViewById<ImageView>(R.id.post_publish_image)
            image?.isClickable = !clickable
        }
    }

    /**
     * 更新视频功能提示
     */
    fun updateVideoAgreement() {
        // While the panel is hidden, only the agreement row is hidden. Otherwise the presenter's
        // video count decides: a count of 0 or less dims the video button, a positive count
        // restores it, and a count below `AppConstants.codeOne` shows the agreement row.
        if (panelHidden) {
            view?.findViewById<LinearLayout>(R.id.ll_video_agreement)?.gone()
        } else {
            mPresenter.queryVideoCount { count ->
                if (count <= 0) {
                    view?.findViewById<ImageView>(R.id.post_publish_video)?.alpha = 0.5f
                } else {
                    view?.findViewById<ImageView>(R.id.post_publish_video)?.alpha = 1f
                    view?.findViewById<ImageView>(R.id.post_publish_video)?.isEnabled = true
                }

                if (count < AppConstants.codeOne) {
                    view?.findViewById<LinearLayout>(R.id.ll_video_agreement)?.visible()
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_video_agreement)?.gone()
                }
            }
        }
    }

    /**
     * 订阅相关事件
     */
    fun subscribeEvents() {
        // The null check keeps repeated calls from starting a second poll; `unsubscribeEvents`
        // clears the field so polling can be started again.
        if (subscription == null) {
            subscription = mPresenter.startPolling()
        }
    }

    /**
     * 解除订阅相关事件
     */
    fun unsubscribeEvents() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun switchEditorMode(mode: Int) {
        fontPanel?.gone()
        // Mode 2 enables the rich toolbar, pans with the reserved emoji space, refreshes the video
        // state and re-sends the current text style to the page. Any other mode resizes the
        // window, drops the margin and dims the toolbar. Both paths end in state 12 with the
        // keyboard requested.
        if (mode == 2) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            setToolbarEnabled(true)
            updateVideoAgreement()
            applyBottomMargin(emotionDimension)
            restoreFontStyle()
            view?.findViewById<ImageView>(R.id.post_publish_input)!!.setImageResource(R.drawable.bbs_face)
        } else {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setToolbarEnabled(false)
            setVideoEnabled(false)
            applyBottomMargin(0)
        }
        editState = 12
        KeyboardUtil.showKeyboard(activity, view?.findViewById<EditWebView>(R.id.post_publish_editor))
    }

    fun clearEditorFocus() {
        // Switching to resize with no margin before clearing focus returns the whole window height
        // to the content.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        applyBottomMargin(0)
        view?.findViewById<EditWebView>(R.id.post_publish_editor)!!.clearFocus()
    }

    /**
     * 设置工具栏可用性
     *
     * @param enable
     */
    private fun setToolbarEnabled(enable: Boolean) {
        // Covers the image, emoji/keyboard, font and mention buttons. The video button is handled
        // separately by `setVideoEnabled`.
        val wrap = arrayListOf(view?.findViewById<ImageView>(R.id.post_publish_image),
                view?.findViewById<ImageView>(R.id.post_publish_input),
                view?.findViewById<ImageView>(R.id.post_publish_font),
                view?.findViewById<ImageView>(R.id.post_publish_call))
        if (enable) {
            for (view in wrap) {
                view?.alpha = 1f
            }
        } else {
            for (view in wrap) {
                view?.alpha = 0.5f
            }
        }
        for (view in wrap) {
            view?.isEnabled = enable
        }
    }

    private fun setVideoEnabled(enable: Boolean) {
        view?.findViewById<ImageView>(R.id.post_publish_video)!!.let {
            // The button's alpha is 1 when enabling and 0.5 otherwise.
            if (enable) {
                it.alpha = 1f
            } else {
                it.alpha = 0.5f
            }
            it.isEnabled = true
        }
    }

    /**
     * 恢复文字风格
     */
    private fun restoreFontStyle() {
        // Re-sends the active style to the page (type 0 for bold, type 4 for heading). Plain text
        // sends nothing.
        when (fontStyle) {
            1 -> {
                mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.changeTextStyle(${mPresenter.buildTypeJson(0)})", null)
            }
            8 -> {
                mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.changeTextStyle(${mPresenter.buildTypeJson(4)})", null)
            }
        }
    }

    fun previewPost() {
        applyBottomMargin(0)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // `getBody` answers asynchronously with JSON shaped like
        // `{"body":{"title":…,"content":…}}`. Missing fields become empty strings. Any parse or
        // launch exception is printed and no preview opens.
        mPresenter.mJsBridge.callJavaScriptFunction("window.jsHooks.getBody()", ValueCallback<String> { value ->
            try {
                val json = JSONObject(value).optJSONObject("body")
                val title = json?.optString("title") ?: ""
                val content = json?.optString("content") ?: ""
                val preview = PreviewPost()
                preview.title = title
                preview.content = content
                preview.username = UserManager.getInstance().dxyUserName
                preview.avatarURL = UserManager.getInstance().userAvatar120
                val date = Date(System.currentTimeMillis())
                preview.postTime = DateUtil.getDate(date, "")
                val voteDetail = mPresenter.voteDetail
                voteDetail?.let {
                    // The vote is attached to the preview as JSON only when the presenter holds
                    // one.
                    preview.voteInfo = GsonUtil.objectToJson(it)
                }
                val intent = Intent(activity, PreviewActivity::class.java)
                intent.putExtra("preview", preview)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    fun resetFontStyle() {
        // Style 0 matches neither active style, so `applyFontStyle` returns false without sending
        // anything to the page and hides the panel. The lines after it clear the style and restore
        // the plain font icon.
        applyFontStyle(0)
        fontStyle = 0
        view?.findViewById<ImageView>(R.id.post_publish_font)!!.setImageResource(R.drawable.bbs_font)
    }

    fun reloadEditor() {
        // Loads the editor bundle page and re-shows the settings button, but only while an
        // activity with an application context is attached.
        if (activity != null && activity!!.applicationContext != null) {
            val path = CodePushManager.getBundleUrl("richtext.html")
            view?.findViewById<EditWebView>(R.id.post_publish_editor)!!.loadUrl(path)
            updateSettingVisibility(true)
        }
    }

    private fun maybeShowVoteRemind() {
        // The reminder preference defaults to true and is set to false only by `dismissVotePopup`.
        if (PreferencesHelper.getInstance().getBoolean("sp_show_vote_remind", true)) {
            showVotePopup()
        }
    }

    private fun showVotePopup() {
        view?.findViewById<TriangleFrameLayout>(R.id.vote_popup_fl)!!.visible()
        view?.findViewById<ImageView>(R.id.popup_close_iv)!!.setOnClickListener {
            dismissVotePopup()
        }
    }

    private fun dismissVotePopup() {
        view?.findViewById<TriangleFrameLayout>(R.id.vote_popup_fl)!!.gone()
        // The reminder is dismissed permanently by storing false.
        PreferencesHelper.getInstance().putBoolean("sp_show_vote_remind", false)
    }

    private fun showLoadingDialog() {
        // The dialog has a transparent background around the progress layout and is built only
        // once. With no context attached, nothing is created or shown.
        if (loadingDialog == null) {
            context?.let { ctx ->
                val contentView = LayoutInflater.from(ctx).inflate(R.layout.loading_progress, null)
                loadingDialog = AlertDialog.Builder(ctx).create()
                loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                loadingDialog?.setView(contentView)
            }
        }
        loadingDialog?.show()
    }

    fun setEditorPanelVisible(visible: Boolean) {
        // Showing the panel restores the vote button according to `postSuccess`, the toolbar and
        // the settings button. Hiding it removes all of those, plus the level panel and vote
        // popup. The video agreement is refreshed either way.
        if (visible) {
            panelHidden = false
            focusVoteButton(mPresenter.postSuccess)
            updateToolbarVisibility(true)
            updateSettingVisibility(mPresenter.richText)
        } else {
            panelHidden = true
            focusVoteButton(false)
            updateToolbarVisibility(false)
            view?.findViewById<ImageView>(R.id.post_publish_setting)!!.gone()
            view?.findViewById<ConstraintLayout>(R.id.post_publish_level_cl)!!.gone()
            view?.findViewById<TriangleFrameLayout>(R.id.vote_popup_fl)!!.gone()
        }
        updateVideoAgreement()
    }

    fun showVoteCard(visible: Boolean, title: String? = null) {
        // Returns early when the view or the vote card is not there.
        val group = view?.findViewById<ConstraintLayout>(R.id.cl_vote) ?: return
        if (visible) {
            group.visible()
            title?.let {
                // Titles longer than four characters are cut to their first four before display.
                if (title.length > 4) {
                    view?.findViewById<TextView>(R.id.tv_vote_title)!!.setTextOrEmpty(title.substring(0, 4) + "")
                } else {
                    view?.findViewById<TextView>(R.id.tv_vote_title)!!.setTextOrEmpty(title)
                }
            }
            view?.findViewById<ImageView>(R.id.iv_delete_vote)!!.setOnClickListener {
                context?.let { context ->
                    AlertDialog.Builder(context)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.will_you_delete_vote)
                            .setPositiveButton(R.string.confirm) { dialog, which ->
                                mPresenter.voteLoaded = false
                                showVoteCard(false)
                            }
                            .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                            .show()
                }
            }
            view?.findViewById<ConstraintLayout>(R.id.cl_vote)!!.setOnClickListener {
                handleVoteClick()
            }
        } else {
            // Hiding the card always clears the presenter's vote as well, so this branch is a
            // deletion and not only a visual change.
            mPresenter.clearVote()
            group.gone()
            view?.findViewById<TextView>(R.id.tv_vote_title)!!.setTextOrEmpty("")
        }
    }

    private fun handleVoteClick() {
        dismissVotePopup()
        // New posts (mode 1) can always edit the vote. In mode 2 a vote that is already loaded
        // cannot be changed and a toast says so. Other modes open nothing, but the click event is
        // still sent.
        if (mPresenter.postMode == 1) {
            openVoteEditor()
        } else if (mPresenter.postMode == 2) {
            if (mPresenter.voteLoaded) {
                ToastUtils2.showShort(context, R.string.not_support_change_vote)
            } else {
                openVoteEditor()
            }
        }
        PageEvent.newBuilder().setEventName("app_e_click_vote")
                .setPageName("app_p_write_new_post").send()
    }

    private fun openVoteEditor() {
        val b = activity ?: return
        clearEditorFocus()
        // With the keyboard up, it is hidden first and the dialog waits 300 ms so the keyboard can
        // close. Polling is stopped in both cases.
        if (KeyboardObserver.isKeyboardVisible(b)) {
            KeyboardUtil.hideKeyboard(activity)
            resetEditState()
            view?.findViewById<ImageView>(R.id.post_publish_vote)!!.postDelayed(Runnable {
                showVoteDialog()
            }, 300)
        } else {
            showVoteDialog()
        }
        unsubscribeEvents()
    }

    /**
     * 显示或隐藏投票按钮
     */
    fun focusVoteButton(focus: Boolean) {
        // Showing the vote button also shows its "new" marker and may show the reminder popup.
        // Hiding it also hides the vote card.
        if (focus) {
            view?.findViewById<ImageView>(R.id.post_publish_vote)!!.visible()
            view?.findViewById<ImageView>(R.id.post_publish_vote_new)!!.visible()
            maybeShowVoteRemind()
        } else {
            view?.findViewById<ImageView>(R.id.post_publish_vote)!!.gone()
            view?.findViewById<ImageView>(R.id.post_publish_vote_new)!!.gone()
            view?.findViewById<ConstraintLayout>(R.id.cl_vote)!!.gone()
        }
    }

    companion object {
        /**
         * Request codes are kept distinct so `onActivityResult` can route each result;
         * `TOPIC_AITE_FRIEND` is 11.
         */
        private const val REQUEST_PERM_IMAGE = 1
        private const val REQUEST_PERM_VIDEO = 2
        private const val REQUEST_CODE_GETIMAGE_BYSDCARD = 10
        const val TOPIC_AITE_FRIEND = 0x0b
        const val REQUEST_CODE_GETVIDEO_FROM_GALLERY = 12
        const val REQUEST_CODE_SENSITIVE_WORDS = 13
        /**
         * Pixel bound for width and height passed to Glide when downscaling oversized images in
         * `showImages`.
         */
        const val MAX_SIZE = 30000
        const val PREF_EMOTION_DIMENSION = "message_emotion_dimension"
        private const val SP_CHANGE_NICKNAME_TIPS = "sp_change_nickname_tips_count"
    }
}
