/*
 * A full-width comment box anchored to the bottom of the screen, which hands the typed text and an
 * optional quoted comment id to a registered callback. The factory methods put the quote id and
 * name into the arguments. onCreateDialog inflates the layout into rootView, and onActivityCreated
 * reads the arguments, looks up the views and picks the hint. CommentTextWatcher attaches the
 * publish listener only while the field has text. PublishClickListener passes the comment to the
 * callback and then dismisses, so setCallback must be called before the user taps publish.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import app.application.R
import app.util2.KeyboardUtil

class CourseCommentDialog : DialogFragment() {
    companion object Factory {
        /**
         * An empty Bundle is still set because onActivityCreated binds the views and the hint only
         * when arguments is non-null.
         */
        fun newInstance(): CourseCommentDialog {
            val dialog = CourseCommentDialog()
            dialog.arguments = Bundle()
            return dialog
        }

        /**
         * The quote id is stored as a String and is converted to an Int only when the comment is
         * published.
         */
        fun newInstanceWithQuote(quoteId: String, quoteName: String): CourseCommentDialog {
            val dialog = CourseCommentDialog()
            val args = Bundle()
            args.putString("key_quote_id", quoteId)
            args.putString("key_quote_name", quoteName)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * rootView is filled in onCreateDialog and searched in onActivityCreated, so the dialog has to
     * exist before the views are looked up.
     */
    private var rootView: View? = null

    private val publishClickListener = PublishClickListener()
    private val commentTextWatcher = CommentTextWatcher()

    private var publishView: TextView? = null
    private var commentEdit: EditText? = null

    private var quoteId: String? = null
    private var quoteName: String? = null

    /**
     * When this is null, tapping publish only dismisses the dialog and nothing is sent.
     */
    private var callback: CommentCallback? = null

    fun setCallback(callback: CommentCallback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.video_dialog_publish_comments, null)
        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(activity!!, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rootView!!)
        val window = dialog.window
        if (window != null) {
            // Bottom gravity plus a width equal to the display width makes a full-width sheet: on
            // a 1080 px wide display, params.width becomes 1080.
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            val d = activity!!.windowManager.defaultDisplay
            val p = Point()
            d.getSize(p)
            params.width = p.x
            window.attributes = params
            dialog.setCanceledOnTouchOutside(true)
        }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments;
        if (args != null) {
            if (args.containsKey("key_quote_id")) {
                quoteId = args.getString("key_quote_id")
            }
            if (args.containsKey("key_quote_name")) {
                quoteName = args.getString("key_quote_name")
            }

            publishView = rootView?.findViewById(R.id.article_detail_release_tv)
            commentEdit = rootView?.findViewById(R.id.article_detail_edit_comment_ev)
            commentEdit?.addTextChangedListener(commentTextWatcher)
            // A non-empty quote name fills the reply hint template, and otherwise the general
            // comment tip is shown.
            if (!TextUtils.isEmpty(quoteName)) {
                commentEdit?.hint = getString(R.string.video_comment_sb, quoteName)
            } else {
                commentEdit?.hint = getString(R.string.video_public_comment_tip)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Handler() binds to the looper of the calling main thread, so the keyboard request runs
        // on the UI thread 100 ms after resume.
        Handler().postDelayed({
            KeyboardUtil.showKeyboard(activity, commentEdit)
        }, 100)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class CommentTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * The publish button is enabled by attaching or removing the click listener, and the
         * colour only shows that state. Clearing the text removes the listener, so taps then do
         * nothing. A string of spaces still counts as non-empty.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.toString().isNotEmpty()) {
                rootView?.let { publishView?.setTextColor(ContextCompat.getColor(it.context, R.color.color_7c5dc7)) }
                publishView?.setOnClickListener(publishClickListener)
            } else {
                rootView?.let { publishView?.setTextColor(ContextCompat.getColor(it.context, R.color.color_d7d7d7)) }
                publishView?.setOnClickListener(null)
            }
        }

    }

    private inner class PublishClickListener : View.OnClickListener {
        /**
         * This stays 0 when no quote id was given, so the callback receives 0 for a top-level
         * comment.
         */
        private var parsedQuoteId: Int = 0

        override fun onClick(v: View) {
            // Without a callback the tap just closes the dialog.
            if (callback == null) {
                dismiss()
                return
            }

            if (v.id == R.id.article_detail_release_tv) { //发表评论
                val theQuoteId = quoteId
                if (!theQuoteId.isNullOrEmpty()) {
                    parsedQuoteId = theQuoteId.toInt()
                }
                // The comment is sent before dismiss(), so the callback runs while the dialog is
                // still showing.
                callback?.onCommentPublish(commentEdit?.text.toString(), parsedQuoteId)
                dismiss()
            }
        }
    }

    interface CommentCallback {
        fun onCommentPublish(comment: String, quoteId: Int)
    }
}
