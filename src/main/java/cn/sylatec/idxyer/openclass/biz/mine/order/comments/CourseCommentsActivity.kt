/*
 * Screen where the user writes a course comment and, if the course is not yet graded, gives a star
 * rating. It is started for a result through start with courseId and courseType extras, which it
 * keeps in the presenter's pageIndex and pageSize and hands back in the result intent. On creation
 * it asks the presenter for the grade state, a slogan and the user's earlier comments; the
 * presenter answers through showCourseGrade, showSlogan, onCommentsLoaded and onCommentsFailed.
 * Submitting checks the text, then sends the truncated rating with it. Success arrives through
 * detachView, whose dialog finishes the screen with RESULT_OK.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments

import analytics.PageEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.R
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.widget.KeyboardLayout
import cn.sylatec.idxyer.openclass.biz.widget.OpenClassRatingBar
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import kotlinx.android.synthetic.main.activity_course_comments.*

class CourseCommentsActivity : BaseBindPresenterActivity<CommentsPresenter>(), CommentsView {

    // Null until initViews creates it; assigned once.
    private var commentAdapter: CommentsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_comments)
        initViews()
    }

    private fun initViews() {
        // The listeners and loads inside this block are set up only when a presenter exists; the
        // keyboard listener below is set up either way.
        presenter?.apply {
            // pageIndex holds the courseId extra (default 0) and pageSize holds the courseType
            // extra (default 2).
            pageIndex = intent.getIntExtra("courseId", 0)
            pageSize = intent.getIntExtra("courseType", 2)

            rv_mine_comments.layoutManager = LinearLayoutManager(this@CourseCommentsActivity)
            commentAdapter = CommentsAdapter()
            rv_mine_comments.adapter = commentAdapter

            et_course_comment.addTextChangedListener(commentWatcher)

            // With the rating bar visible, empty text is allowed; with it hidden, at least one
            // character is needed. Either way, more than 200 characters is rejected; for example,
            // 201 characters shows a toast and sends nothing.
            btn_commit_course_comments.setOnClickListener {
                if (ll_rating_bar.visibility == View.VISIBLE) {
                    // 评分栏可见时可以不写评论
                } else {
                    // 未显示评分栏时必须填写评论
                    if (et_course_comment.length() <= 0) {
                        ToastUtils2.showShort(this@CourseCommentsActivity, "\u7a0d\u5fae\u5199\u70b9\u4ec0\u4e48\u5427\uff01")
                        return@setOnClickListener
                    }
                }
                if (et_course_comment.length() > 200) {
                    ToastUtils2.showShort(this@CourseCommentsActivity, "\u8d85\u8fc7\u9650\u5236\u5b57\u6570!")
                    return@setOnClickListener
                }
                // The float rating is truncated, so 3.5 becomes 3. The bar's value is sent even
                // when the bar is hidden.
                val submitScore: Int = rb_rating_bar.rating.toInt()
                val submitComments: String = et_course_comment.text.toString()
                submitComment(submitScore, submitComments)
            }

            // Only turns submit on for a positive rating; nothing here turns it off again.
            rb_rating_bar.setOnRatingChangeListener(object : OpenClassRatingBar.RatingChangeListener {
                override fun onRatingChanged(rating: Float, position: Int) {
                    if (rating > 0) {
                        btn_commit_course_comments.isEnabled = true
                    }

                }

            })

            // 获取评论接口 展示分级
            loadCourseGrade()
            // The three loads are sent one after another without waiting; each result comes back
            // through its own view callback.
            loadSlogan()
            loadUserComments()
        }

        // When the keyboard opens, the content scrolls up by 35 dp, plus the rating bar's height
        // if the bar is visible. For example, if 35 dp is 105 px and the bar is 200 px, it scrolls
        // to 305. When the keyboard closes, it scrolls back to the top. Both scrolls are posted
        // with a 100 ms delay.
        kbl_comments.setKeyboardListener(object : KeyboardLayout.KeyboardListener {
            override fun onKeyboardChanged(visible: Boolean, keyboardHeight: Int) {
                if (visible) {
                    var offset = DensityUtils.dpToPx(this@CourseCommentsActivity, 35f)
                    if (ll_rating_bar.visibility == View.VISIBLE) {
                        offset += ll_rating_bar.height
                    }
                    sv_comments.postDelayed({ sv_comments.smoothScrollTo(0, offset) }, 100)
                } else {
                    sv_comments.postDelayed({ sv_comments.smoothScrollTo(0, 0) }, 100)
                }
            }

        })
    }

    // Starts the page event that onPause ends with the same id and params, so each visible period
    // forms one pair.
    override fun onResume() {
        presenter?.apply {
            PageEvent.newBuilder("app_p_openclass_comment")
                .contentId(pageIndex.toString())
                .params(mapOf("classType" to pageSize))
                .start()
        }
        super.onResume()
    }

    override fun onPause() {
        presenter?.apply {
            PageEvent.newBuilder("app_p_openclass_comment")
                .contentId(pageIndex.toString())
                .params(mapOf("classType" to pageSize))
                .end()
        }
        super.onPause()
    }

    // If text has been entered, back asks for confirmation; confirming runs the normal back, and
    // cancelling keeps the screen open.
    override fun onBackPressed() {
        // 有评论的时候退出需要二次确认
        if (et_course_comment.length() > 0) {
            showDiscardDialog({
                super.onBackPressed()
            })
        } else {
            super.onBackPressed()
        }
    }


    // The shown dialog is passed to the callback; the negative button only dismisses it.
    private fun showDiscardDialog(onConfirmClick: (AlertDialog) -> Unit) {

        AlertDialog.Builder(this)
            .setTitle("\u786e\u5b9a\u5173\u95ed")
            .setMessage("\u5173\u95ed\u540e\u4e0d\u4fdd\u7559\u5f53\u524d\u4fe1\u606f")
            .setPositiveButton(R.string.confirm, { dialog, _ ->

                onConfirmClick.invoke(dialog as AlertDialog)
            })
            .setNegativeButton(R.string.cancel, { _, _ -> })
            .show()

    }


    // Here detachView shows the success dialog; the screen closes only through its button.
    override fun detachView() {
        AlertDialog.Builder(this)
            .setTitle("\u8bc4\u8bba\u6210\u529f")
            .setMessage("\u60a8\u7684\u610f\u89c1\u662f\u6211\u4eec\u524d\u8fdb\u7684\u52a8\u529b\uff0c\u975e\u5e38\u611f\u8c22\u60a8\u7684\u8bc4\u8bba\uff01\u6211\u4eec\u4f1a\u8ba4\u771f\u9605\u8bfb\uff0c\u5e76\u5c06\u4f18\u8d28\u5185\u5bb9\u5c55\u793a\u7ed9\u5176\u4ed6\u7528\u6237")
            .setPositiveButton(R.string.dialog_text_i_konw, { _, _ ->
                // 直接退出并返回activity评论成功状态
                finishWithResult()
            })
            .show()
    }

    // Returns the same two extras that start passed in, so the caller can tell which course was
    // commented on. If the presenter is null, setResult is never called and the caller gets
    // Android's default RESULT_CANCELED.
    private fun finishWithResult() {
        presenter?.run {
            var intent: Intent = Intent()
            intent.putExtra("courseId", pageIndex)
            intent.putExtra("courseType", pageSize)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    // Updates the "n /200" counter. Above 200 characters, the count is drawn in color_f74c31 and "
    // /200" in color_cccccc; for example, 205 characters shows "205" in the first color.
    private val commentWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.length > 200) {
                SpanBuilder.of("")
                    .append(s.length.toString())
                    .color(ContextCompat.getColor(this@CourseCommentsActivity, R.color.color_f74c31))
                    .append(" /200")
                    .color(ContextCompat.getColor(this@CourseCommentsActivity, R.color.color_cccccc))
                    .into(tv_comments_length)
            } else {
                SpanBuilder.of("")
                    .append("${s.length} /200")
                    .color(ContextCompat.getColor(this@CourseCommentsActivity, R.color.color_cccccc))
                    .into(tv_comments_length)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    // If already graded, the bar is hidden and submit is enabled at once, because text is then
    // required instead. If not graded, the bar is shown and submit waits for a positive rating.
    override fun showCourseGrade(gradeBean: CourseGradeBean) {
        if (gradeBean.isGraded) {
            // 已评分：隐藏评分栏
            ll_rating_bar?.gone()
            // 允许提交
            btn_commit_course_comments?.isEnabled = true
        } else {
            // 未评分：显示评分栏
            ll_rating_bar?.visible()
        }
    }


    // Leaves the same state as the already-graded case: no rating bar, submit enabled.
    override fun showNextDialog() {
        ll_rating_bar?.gone()
        btn_commit_course_comments?.isEnabled = true
    }

    override fun showSlogan(slogan: String?) {
        // A null or empty slogan hides the notice instead of showing blank text.
        if (slogan.isNullOrEmpty()) {
            tv_order_comments_top_notice.gone()
        } else {
            tv_order_comments_top_notice.text = slogan
            tv_order_comments_top_notice.visible()
        }
    }

    override fun onCommentsLoaded() {
        presenter?.apply {
            // The adapter gets the presenter's list itself; an empty list switches to the
            // empty-state text.
            if (userComments.isNotEmpty()) {
                commentAdapter?.userComments = userComments
                commentAdapter?.notifyDataSetChanged()
            } else {
                // 没有新评论  展示没有评论
                rv_mine_comments.gone()
                tv_comments_list_is_empty.visible()
            }
        }

    }

    // A failed load shows the same empty state as having no comments.
    override fun onCommentsFailed() {
        rv_mine_comments.gone()
        tv_comments_list_is_empty.visible()
    }

    companion object {
        /**
         * The extra keys must match those read in initViews and written in finishWithResult.
         */
        fun start(activity: Activity, contentId: Int, contentType: Int, requestCode: Int) {
            val intent = Intent(activity, CourseCommentsActivity::class.java)
            intent.putExtra("courseId", contentId)
            intent.putExtra("courseType", contentType)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
