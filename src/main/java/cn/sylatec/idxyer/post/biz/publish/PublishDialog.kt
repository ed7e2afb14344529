/*
 * A bottom-anchored dialog that offers publishing choices: a post, a video, a case post and a
 * journal guide, plus a close button. Views are bound in onViewCreated, and every one of them
 * sends its clicks to the single onClick. Most options log an analytics event, launch the matching
 * screen and dismiss the dialog. Post and case both open PublishActivity with key_type 1 and
 * key_source 10; the case option also sets key_been_case_post. The video option waits on the host
 * BaseActivity's onCompleted2 callback and only opens the picker and dismisses inside it.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.pickmedia.PickerActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import com.yanzhenjie.permission.Action

class PublishDialog : DialogFragment(), View.OnClickListener {

    private lateinit var mPostTV: TextView
    private lateinit var mVideoTV: TextView
    private lateinit var mCaseTV: TextView
    private lateinit var mPostIV: ImageView
    private lateinit var mVideoIV: ImageView
    private lateinit var mCaseIV: ImageView
    private lateinit var mCloseIV: ImageView
    private lateinit var mJournalIV: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogUpAndDown)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_publish, container)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, so it is sized here. It is set
        // to full width and content height at the bottom, and the decor padding is cleared so the
        // sheet reaches both screen edges.
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = lp
        }
        // Tapping outside the sheet dismisses it.
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPostTV = view.findViewById(R.id.publish_post_tv)
        mVideoTV = view.findViewById(R.id.publish_video_tv)
        mCaseTV = view.findViewById(R.id.publish_case_tv)
        mPostIV = view.findViewById(R.id.publish_post_iv)
        mVideoIV = view.findViewById(R.id.publish_video_iv)
        mCaseIV = view.findViewById(R.id.publish_case_iv)
        mCloseIV = view.findViewById(R.id.publish_close_iv)
        mJournalIV = view.findViewById(R.id.publish_journal_guide_iv)

        // Each option's label and icon share this listener, and onClick matches both of their ids
        // in one branch.
        mPostTV.setOnClickListener(this)
        mVideoTV.setOnClickListener(this)
        mCaseTV.setOnClickListener(this)
        mPostIV.setOnClickListener(this)
        mVideoIV.setOnClickListener(this)
        mCaseIV.setOnClickListener(this)
        mCloseIV.setOnClickListener(this)
        mJournalIV.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, so no branch matches and nothing happens.
        when (v?.id) {
            R.id.publish_post_tv, R.id.publish_post_iv -> {
                PageEvent.newBuilder(
                    eventId = "app_e_fatie",
                    pageId = "app_p_home_feed"
                ).track()
                activity?.let {
                    val intent = Intent(it, PublishActivity::class.java)
                    intent.putExtra("key_type", 1)
                    intent.putExtra("key_source", 10)
                    startActivity(intent)
                }
                // The dialog is dismissed even when no activity is attached, and
                // dismissAllowingStateLoss does not throw if the state has already been saved.
                dismissAllowingStateLoss()
            }
            R.id.publish_video_tv, R.id.publish_video_iv -> {
                PageEvent.newBuilder(
                    eventId = "app_e_fashipin",
                    pageId = "app_p_home_feed"
                ).track()
                // The host must be a BaseActivity or this cast throws a ClassCastException. The
                // dialog stays open until the onCompleted2 callback runs.
                activity?.let {
                    (it as BaseActivity).onCompleted2(object : Action<String> {
                        override fun onAction(data: String) {
                            PickerActivity.start(activity!!, 1, 10029)
                            dismissAllowingStateLoss()
                        }
                    })
                }
            }
            R.id.publish_case_tv, R.id.publish_case_iv -> {
                PageEvent.newBuilder(
                    eventId = "app_e_fabinglitie",
                    pageId = "app_p_home_feed"
                ).track()
                activity?.let {
                    val intent = Intent(it, PublishActivity::class.java)
                    intent.putExtra("key_type", 1)
                    intent.putExtra("key_source", 10)
                    // These are the same extras as a normal post, plus the case flag that marks it
                    // as a case post.
                    intent.putExtra("key_been_case_post", true)
                    startActivity(intent)
                }
                dismissAllowingStateLoss()
            }
            R.id.publish_close_iv -> {
                dismissAllowingStateLoss()
            }
            R.id.publish_journal_guide_iv -> {
                PageEvent.newBuilder(
                    "app_e_journal_more",
                    "app_p_write_new_post").track()
                // Unlike the other options, this one dismisses only when an activity is attached,
                // so with no activity the dialog stays open.
                activity?.let {
                    dismissAllowingStateLoss()
                    // Opens the fixed journal guide post
                    PostDetailActivity.launch(it, 42114554L)
                }
            }
        }
    }

    /**
     * This only calls super, so there is no per-view cleanup; the lateinit view fields are
     * reassigned on the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
