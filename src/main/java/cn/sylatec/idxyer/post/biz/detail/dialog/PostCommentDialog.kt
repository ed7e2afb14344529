/*
 * Shows a bottom-anchored dialog for replying to a post, either as a plain reply (type 1) or as a
 * reply that quotes a layer's user and text (type 2), depending on which factory built its
 * arguments. The host must call setPresenter before the view is created, because onViewCreated
 * attaches the presenter and every send, draft and full-screen action goes through it. Sending
 * turns the text into HTML, signs the parameters and subscribes PublishCallback. That callback
 * re-enables the button and either reports failure, or discards the draft, dismisses the dialog
 * and hands the quote-wrapped body to the presenter. While the dialog is resumed, a timer saves
 * the draft every five seconds, and drafts offered through onDraftSelected are either restored in
 * place or reopened in PublishActivity.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import app.util2.KeyboardUtil
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.biz.detail.ForumDetailPresenter
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.biz.publish.PublishActivity
import cn.sylatec.idxyer.post.data.model.DraftItem
import cn.sylatec.idxyer.post.data.model.ReplayPostState
import cn.sylatec.idxyer.widget.SimpleTextWatcher
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import presenter.BasePresenter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Implements DraftListener so the presenter, once attached in attachPresenter, can offer a saved
 * draft back through onDraftSelected.
 */
internal class PostCommentDialog : DialogFragment(), View.OnClickListener, DraftListener {

    companion object {

        @JvmStatic
        fun newInstance(postId: Long): PostCommentDialog {
            // Type 1 selects the non-quote branches in onClick and resumeDraft; key_post_id and
            // key_root_id are not set, so onViewCreated reads both as 0.
            val detailPageDialog = PostCommentDialog()
            val bundle = Bundle()
            bundle.putLong("key_id", postId)
            bundle.putInt("key_type", 1)
            detailPageDialog.arguments = bundle
            return detailPageDialog
        }

        /**
         * 回复层主引用
         */
        @JvmStatic
        fun newQuoteInstance(aimId: Long, quoteName: String, quoteContent: String, postId: Long, layerId: Long): PostCommentDialog {
            // Type 2 also stores the quoted name and text plus the post and layer ids, which
            // onViewCreated copies into fields for the hint, the quote HTML and the full-screen
            // Intent.
            val detailPageDialog = PostCommentDialog()
            val bundle = Bundle()
            bundle.putLong("key_id", aimId)
            bundle.putInt("key_type", 2)
            bundle.putString("key_quote_name", quoteName)
            bundle.putString("key_quote_content", quoteContent)
            bundle.putLong("key_root_id", layerId)
            bundle.putLong("key_post_id", postId)
            detailPageDialog.arguments = bundle
            return detailPageDialog
        }
    }

    private lateinit var mSendCommentTV: TextView
    private lateinit var mCommentContentET: EditText
    private lateinit var mFullScreenIV: ImageView
    private lateinit var mFullScreenTV: TextView
    /**
     * Stays null until onViewCreated reads the arguments; a null or unknown type matches none of
     * the when branches, so send and full-screen build nothing.
     */
    private var dialogType: Int? = null
    private var layerId: Long? = null
    private var postId: Long? = null
    private var quoteUser: String? = null
    private var quoteContent: String? = null
    /**
     * Injected by setPresenter; while it is null, sending, draft saving and the full-screen launch
     * do nothing, though a full-screen click still dismisses the dialog.
     */
    private var presenter: PostDetailPresenter<BaseMvpView>? = null
    /**
     * Non-null while autosave runs; onResume starts it only when null and onStop clears it, so at
     * most one timer runs at a time.
     */
    private var timerSubscription: Subscription? = null
    /**
     * Set true only after a successful publish, so saveDraft stops re-saving text that was just
     * posted.
     */
    private var isPosting = false

    fun setPresenter(presenter: PostDetailPresenter<BaseMvpView>) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is created, for the no-title style
        // and theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aspirin_Dialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_post_comments, container)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to the display width, measured in pixels via getSize for the
        // current orientation, and pins it to the bottom edge.
        val dialog = dialog
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        var display: Display? = null
        val params = window?.attributes
        val activity = activity
        if (activity != null) {
            val wm = activity.windowManager
            if (wm != null) {
                display = wm.defaultDisplay
            }
        }
        val metrics = Point()
        display?.getSize(metrics)
        params?.width = metrics.x
        window?.attributes = params

        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onStop() {
        // Stopped before the fragment goes out of view so no autosave fires in the background;
        // onResume starts a fresh timer.
        stopTimer()
        super.onStop()
    }

    override fun onDestroyView() {
        // The draft is saved before super.onDestroyView, while the EditText still holds the typed
        // text.
        saveDraft()
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            layerId = bundle.getLong("key_root_id", 0)
            postId = bundle.getLong("key_post_id", 0)
            quoteUser = bundle.getString("key_quote_name")
            quoteContent = bundle.getString("key_quote_content")
            // getInt without a default returns 0 when the key is missing, which matches neither
            // type.
            dialogType = bundle.getInt("key_type")
        }
        mSendCommentTV = view.findViewById(R.id.post_comment_send_tv)
        mCommentContentET = view.findViewById(R.id.post_comment_et)
        mFullScreenTV = view.findViewById(R.id.post_comment_fullscreen_tv)
        mFullScreenIV = view.findViewById(R.id.post_comment_fullscreen_iv)
        // The watcher only recolours the send button; clicking is still governed by
        // setSendButtonEnabled.
        mCommentContentET.addTextChangedListener(textWatcher)
        // Only quote dialogs get a hint naming the quoted user.
        if (!TextUtils.isEmpty(quoteUser)) {
            mCommentContentET.hint = getString(R.string.comment_sb, quoteUser)
        }
        mFullScreenIV.setOnClickListener(this)
        mFullScreenTV.setOnClickListener(this)
        mSendCommentTV.setOnClickListener(this)
        // Attaching happens after the views are bound, so callbacks such as onDraftSelected can
        // touch them.
        attachPresenter()

    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested 100 ms later, after the dialog window has been laid out and
        // can accept focus.
        Handler().postDelayed({ KeyboardUtil.showKeyboard(activity, mCommentContentET) }, 100)
        if (timerSubscription == null) {
            timerSubscription = startTimer()
        }
    }



    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.post_comment_fullscreen_tv,
            R.id.post_comment_fullscreen_iv -> {
                // The presenter prepares the edit page first. Type 1 passes key_type 3 with the
                // loaded post's rootId and a case flag set when its contentType is 1; type 2
                // passes key_type 4 with the stored quote fields and ids. Typed text is carried
                // over only if it is not blank.
                if (arguments != null) {
                    val presenter = presenter
                    if (presenter != null) {
                        presenter.prepareEditPage()
                        when (dialogType) {
                            1 -> {
                                val i = Intent(activity, PublishActivity::class.java)
                                i.putExtra("key_type", 3)
                                i.putExtra("key_post_id", presenter.postInfo.post!!.rootId)
                                i.putExtra("key_board_id", presenter.board.boardId)
                                i.putExtra("key_source", 12)
                                i.putExtra("key_is_case", presenter.postInfo.post!!.type!!.contentType == 1)
                                val inputContent = mCommentContentET.editableText.toString()
                                if (!inputContent.isBlank()) {
                                    i.putExtra("key_inputed_content", inputContent)
                                }
                                // The request goes through the host activity with code 10013, so
                                // the result is delivered to the activity rather than to this
                                // fragment.
                                activity?.startActivityForResult(i, 10013)
                            }
                            2 -> {
                                val i = Intent(activity, PublishActivity::class.java)
                                i.putExtra("key_type", 4)
                                i.putExtra("key_quote_user", quoteUser)
                                i.putExtra("key_quote_content", quoteContent)
                                i.putExtra("key_post_id", postId)
                                i.putExtra("key_root_id", layerId)
                                i.putExtra("key_board_id", presenter.board.boardId)
                                i.putExtra("key_source", 12)
                                val inputContent = mCommentContentET.editableText.toString()
                                if (!inputContent.isBlank()) {
                                    i.putExtra("key_inputed_content", inputContent)
                                }
                                activity?.startActivityForResult(i, 10013)

                            }
                        }
                    }
                }
                // Dismissal happens whether or not an Intent was launched; the resulting
                // onDestroyView saves any typed text as a draft, since isPosting is still false.
                dismissAllowingStateLoss()
                // The event's page name depends on the presenter class: ForumDetailPresenter gives
                // the forum page, and anything else, including null, gives the video page, with
                // the object id "null" when there is no presenter.
                if (presenter is ForumDetailPresenter) {
                    PageEvent.newBuilder("app_e_forum_reply_topic_fullscreen", "app_p_forum_detail")
                            .setObjId(presenter?.postId.toString())
                            .send()
                } else {
                    PageEvent.newBuilder("app_e_forum_reply_topic_fullscreen", "app_p_video_detail")
                            .setObjId(presenter?.postId.toString())
                            .send()
                }
            }
            R.id.post_comment_send_tv -> {
                // The keyboard is hidden even when the send is then abandoned because the content
                // is blank.
                KeyboardUtil.hideKeyboard(activity)
                val bundle = arguments
                if (bundle != null) {
                    val paramMap = HashMap<String, String>()
                    val content = getFormattedContent()
                    // Whitespace-only input returns here and the button stays enabled.
                    if (content.isBlank()) {
                        return
                    }
                    // Type 1 takes the parent id from the presenter's post rootId (left out when
                    // there is no presenter), while type 2 reads key_post_id; the quote HTML is
                    // not added to postBody here, only to the body passed back after success.
                    when (dialogType) {
                        1 -> {
                            presenter?.let {
                                paramMap["parentPostId"] = it.postInfo.post!!.rootId.toString()
                            }
                            paramMap["postBody"] = content
                            paramMap["quote"] = false.toString()
                        }
                        2 -> {
                            val parentPostId = bundle.getLong("key_post_id")
                            paramMap["parentPostId"] = parentPostId.toString()
                            paramMap["postBody"] = content
                            paramMap["quote"] = true.toString()
                        }
                    }
                    submitReply(paramMap)
                }
            }
        }
    }

    /**
     * 格式化回复内容
     */
    private fun getFormattedContent(): String {
        var baseContent = mCommentContentET.editableText.toString()
        val p = Pattern.compile("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)")
        val m = p.matcher(baseContent)
        // Each match is replaced at its own position in the original text, so every occurrence
        // of a URL is wrapped exactly once.
        val sb = StringBuffer()
        while (m.find()) {
            val url = m.group()
            // quoteReplacement keeps any $ or \ in the URL literal instead of being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement("<a href='$url'>$url</a>"))
        }
        m.appendTail(sb)
        baseContent = sb.toString()
        // Runs after link wrapping; since the URL character classes exclude newlines, no link
        // spans a line break.
        val regex = Regex("\n")
        return regex.replace(baseContent, "<br/>")
    }

    private fun submitReply(params: Map<String, String>) {
        // Disabled before the request so a second tap cannot send twice; PublishCallback
        // re-enables it on both success and error.
        setSendButtonEnabled(false)
        val presenter = presenter
        if (presenter != null) {
            // Only the request is signed; the unsigned map goes to PublishCallback so parentPostId
            // can be read back later. Results are observed on the main thread because the callback
            // touches views.
            presenter.postRepository.replayPost(AlgorithmUtils.signPostRequestParam(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PublishCallback(dialog = this, map = params))
        }
    }

    override fun onDraftSelected(draft: DraftItem) {
        if (draft != null) {
            showRestoreDialog(draft)
        }
    }

    /**
     * Success is judged by a non-null item in the response, not only by the absence of an error.
     */
    private class PublishCallback(presenter: BasePresenter<*>? = null,
                                  val dialog: PostCommentDialog,
                                  private val map: Map<String, String>) : ErrorSubscriber<ReplayPostState>(presenter) {

        override fun onNext(t: ReplayPostState?) {
            onPublished(t)
        }

        fun onPublished(it: ReplayPostState?) {
            dialog.setSendButtonEnabled(true)
            val item = it?.item
            when (item) {
                null -> {
                    // On failure isPosting stays false, so the timer and onDestroyView keep saving
                    // the text as a draft.
                    dialog.isPosting = false
                    ToastUtils2.showShort(dialog.activity, R.string.publish_fail)
                }
                else -> {
                    // Set before discarding and dismissing, because the dismissal runs
                    // onDestroyView and its saveDraft must skip the posted text.
                    dialog.isPosting = true
                    // discardDraft must run before dismissal for the same reason.
                    dialog.discardDraft()
                    ToastUtils2.showShort(dialog.activity, R.string.publish_success)
                    dialog.dismissAllowingStateLoss()
                    // parentPostId is parsed back to Long from the unsigned map, and for type 2
                    // the server's postBody is wrapped in the quote HTML before the presenter gets
                    // it.
                    dialog.presenter?.onReplyPublished(item, map["parentPostId"]?.toLong(), dialog.wrapQuote(it?.postBody
                            ?: ""))
                }
            }
        }


        /**
         * Re-enables send so the user can retry; returning false does not mark the error as
         * intercepted here.
         */
        override fun shouldInterceptError(error: ApiError): Boolean {
            dialog.setSendButtonEnabled(true)
            return false
        }

    }

    /**
     * Disabling removes the click listener and greys the text rather than calling setEnabled;
     * nothing changes when the fragment has no activity.
     */
    private fun setSendButtonEnabled(enabled: Boolean) {
        val activity = activity
        if (activity != null) {
            if (enabled) {
                mSendCommentTV.setOnClickListener(this)
                mSendCommentTV.setTextColor(ContextCompat.getColor(activity, R.color.color_7c5dc7))
            } else {
                mSendCommentTV.setOnClickListener(null)
                mSendCommentTV.setTextColor(ContextCompat.getColor(activity, R.color.color_d7d7d7))
            }
        }
    }


    /**
     * 包装引用楼中楼回复html
     */
    private fun wrapQuote(baseContent: String): String {
        // For quoteUser "Ann", quoteContent "hi" and body "ok", type 2 yields <div
        // class="quote"><blockquote><b>Ann</b><br>hi</blockquote></div>ok; other types return the
        // body unchanged.
        when (dialogType) {
            2 -> {
                val title = quoteUser
                val content = quoteContent
                return "<div class=\"quote\"><blockquote><b>$title</b><br>${content}</blockquote></div>$baseContent"
            }
            else -> return baseContent
        }
    }

    /**
     * Also fires on setText in resumeDraft, so a restored draft turns the button purple.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s?.toString())) {
                mSendCommentTV.setTextColor(ContextCompat.getColor(activity!!, R.color.color_7c5dc7))
            } else {
                mSendCommentTV.setTextColor(ContextCompat.getColor(activity!!, R.color.color_d7d7d7))
            }
        }
    }

    private fun attachPresenter() {
        presenter?.attachView(this)
    }

    private fun discardDraft() {
        presenter?.discardDraft()
    }

    private fun saveDraft() {
        // Empty text is never saved, and nothing is saved after a successful post; the remaining
        // arguments are passed to the presenter as they stand.
        val content = mCommentContentET.text.toString()
        if (!TextUtils.isEmpty(content) && !isPosting) {
            presenter?.saveDraft("", content, null, 1)
        }
    }

    // 每 5 秒自动保存一次草稿
    private fun startTimer(): Subscription {
        // The first save comes five seconds after start. Without an explicit scheduler, RxJava's
        // interval emits on its computation scheduler, so saveDraft runs there.
        return Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribe(
                        { saveDraft() },
                        ErrorLogger
                )
    }

    private fun stopTimer() {
        timerSubscription?.unsubscribe()
        timerSubscription = null
    }

    /**
     * Only prints the stack trace; an error ends the interval stream, so autosave stops until the
     * next onResume.
     */
    private object ErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Offers to restore or discard the draft; dismissing the alert any other way leaves the draft
     * untouched.
     */
    private fun showRestoreDialog(draft: DraftItem) {
        val activity = activity
        if (activity != null) {
            val alertDialog = AlertDialog.Builder(activity)
                    .setMessage("是否恢复上次内容")
                    .setPositiveButton("恢复") { _, _ ->
                        resumeDraft(draft)
                        PageEvent.newBuilder("app_e_post_draft_continue", "app_p_reply_post_all").send()
                    }
                    .setNegativeButton("放弃") { _, _ ->
                        discardDraft()
                        PageEvent.newBuilder("app_e_post_draft_delete", "app_p_reply_post_all").send()
                    }
                    .create()
            // The listener is attached before show because the message view only exists once the
            // alert is displayed.
            alertDialog.setOnShowListener(ShowListener(alertDialog))
            alertDialog.show()
        }
    }


    private fun resumeDraft(draft: DraftItem) {
        // operateType 1 refills the field and moves the cursor to the end; operateType 2 reopens
        // the full editor like a full-screen click, but with key_auto_resume and the draft body
        // even when it is blank. Any other value does nothing.
        when (draft.operateType) {
            1 -> {
                val content = draft.body
                if (content != null) {
                    mCommentContentET.setText(content)
                    mCommentContentET.setSelection(content.length)
                }

            }
            2 -> {
                val presenter = presenter
                if (presenter != null) {
                    presenter.prepareEditPage()
                    when (dialogType) {
                        1 -> {
                            val i = Intent(activity, PublishActivity::class.java)
                            i.putExtra("key_type", 3)
                            i.putExtra("key_post_id", presenter.postInfo.post!!.rootId)
                            i.putExtra("key_board_id", presenter.board.boardId)
                            i.putExtra("key_auto_resume", true)
                            i.putExtra("key_source", 12)
                            i.putExtra("key_is_case", presenter.postInfo.post!!.type!!.contentType == 1)
                            i.putExtra("key_inputed_content", draft.body)
                            activity?.startActivityForResult(i, 10013)
                        }
                        2 -> {
                            val i = Intent(activity, PublishActivity::class.java)
                            i.putExtra("key_type", 4)
                            i.putExtra("key_quote_user", quoteUser)
                            i.putExtra("key_quote_content", quoteContent)
                            i.putExtra("key_post_id", postId)
                            i.putExtra("key_root_id", layerId)
                            i.putExtra("key_board_id", presenter.board.boardId)
                            i.putExtra("key_auto_resume", true)
                            i.putExtra("key_source", 12)
                            i.putExtra("key_inputed_content", draft.body)
                            activity?.startActivityForResult(i, 10013)

                        }
                    }
                    // Dismissing here triggers onDestroyView, which saves the field's current text
                    // as a draft if it is non-empty.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Styles the alert's message after it is shown: black, bold, at 17sp.
     */
    private class ShowListener(private val alertDialog: AlertDialog) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val message = alertDialog.findViewById<TextView>(android.R.id.message)
            if (message != null) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                message.setTextColor(Color.BLACK)
                message.setTypeface(null, Typeface.BOLD)
            }
        }
    }
}
