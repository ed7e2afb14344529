/*
 * Bottom dialog where the user rates a course and may add a comment, handing submission to a
 * VideoStudyPresenter. onCreateDialog builds the dialog by hand from an inflated layout at display
 * width. onActivityCreated then wires the rating bar, submit button and character counter.
 * Submitting is checked locally (rating at least 1, at most 200 characters) before
 * presenter.gradeCourse gets the score and text. Dismissal asks the presenter to refresh its view.
 * setPresenter must be called before use, or submit and dismiss reach no presenter.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Dialog
import app.util.gone
import app.util.visible
import res.R
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import cn.sylatec.idxyer.openclass.biz.widget.OpenClassRatingBar

class CourseGradeDialog : DialogFragment() {

    /**
     * Set in onCreateDialog, which the fragment runs before onActivityCreated, so bindListeners
     * can rely on it.
     */
    private lateinit var mDialogView: View
    /**
     * Not kept in arguments, so a recreated dialog starts with none until setPresenter is called
     * again.
     */
    private var presenter: VideoStudyPresenter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_evaluation_course_grade, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        val lp = dialog.window!!.attributes
        // Width comes from the display size; if no display is found the point stays 0×0 and that
        // width is applied.
        val d = activity?.windowManager?.defaultDisplay
        val point = Point()
        d?.getSize(point)
        lp.width = point.x
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindListeners()
    }

    fun setPresenter(studyPresenter: VideoStudyPresenter) {
        this.presenter = studyPresenter
    }

    private fun bindListeners() {
        mDialogView.findViewById<ImageView>(R.id.iv_evaluation_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The comment area opens only for a rating above zero and when the presenter holds an
        // mHourGrade whose hasComment is false.
        mDialogView.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar).setOnRatingChangeListener { ratingCount, score ->
            if (ratingCount > 0 && presenter?.mHourGrade != null
                    && !presenter!!.mHourGrade!!.hasComment) {
                mDialogView.findViewById<LinearLayout>(R.id.fl_course_comments).visible()
                // The notice line shows the presenter's slogan when it has one and is hidden
                // otherwise.
                if (!presenter?.mSlogan.isNullOrEmpty()) {
                    mDialogView.findViewById<TextView>(R.id.tv_order_comments_top_notice).text = presenter?.mSlogan
                    mDialogView.findViewById<TextView>(R.id.tv_order_comments_top_notice).visible()
                } else {
                    mDialogView.findViewById<TextView>(R.id.tv_order_comments_top_notice).gone()
                }
            }
        }
        mDialogView.findViewById<Button>(R.id.btn_commit_course_comments).setOnClickListener {
            // The rating is truncated, so any value below 1 (for example 0.5 → 0) blocks
            // submission with a toast.
            if (mDialogView.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar).rating.toInt() <= 0) {
                ToastUtils2.showShort(context, R.string.text_evaluate_grade_first)
                return@setOnClickListener
            } else if (mDialogView.findViewById<EditText>(R.id.et_course_comment).length() > 200) {
                ToastUtils2.showShort(context, "超过限制字数!")
                return@setOnClickListener
            }
            // With no presenter the tap does nothing and the dialog stays open.
            presenter?.apply {
                gradeCourse(mDialogView.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar).rating.toInt(),
                        mDialogView.findViewById<EditText>(R.id.et_course_comment).text.toString())
            }

        }
        mDialogView.findViewById<EditText>(R.id.et_course_comment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.run {
                    // The counter turns the count red past the limit, e.g. 205 shows "205" red
                    // then " /200" grey; otherwise the whole "n /200" is grey.
                    if (length > 200) {
                        SpanBuilder.of("").append(length.toString())
                                .color(ContextCompat.getColor(mDialogView.context, R.color.color_f74c31))
                                .append(" /200")
                                .color(ContextCompat.getColor(mDialogView.context, R.color.color_cccccc))
                                .into(mDialogView.findViewById(R.id.tv_comments_length))
                    } else {
                        SpanBuilder.of("").append("$length /200")
                                .color(ContextCompat.getColor(mDialogView.context, R.color.color_cccccc))
                                .into(mDialogView.findViewById(R.id.tv_comments_length))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs on any dismissal, whether from the close icon, an outside touch or submission
        // elsewhere, so the presenter's screen is refreshed each time.
        presenter?.refreshView()
    }

    companion object Factory {
        /**
         * Gives the fragment an empty arguments bundle; all data comes in through setPresenter.
         */
        fun newInstance(): CourseGradeDialog {
            return CourseGradeDialog().apply {
                arguments = Bundle()
            }
        }
    }
}
