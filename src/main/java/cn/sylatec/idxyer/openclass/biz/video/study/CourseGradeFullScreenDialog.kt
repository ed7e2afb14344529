/*
 * Shows a rating panel pinned to the right edge of the screen, where the user picks a score and
 * submits it to a VideoStudyPresenter. Callers create it with newInstance and then hand over the
 * presenter with setStudyPresenter before showing it. The presenter is kept only in a field, not
 * in the arguments, so every call on it goes through a null check. Submitting passes the score to
 * the presenter without closing the panel. Any dismissal asks the presenter to refresh its view.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import cn.sylatec.idxyer.openclass.biz.widget.OpenClassRatingBar
import res.R
import app.util2.ToastUtils2

class CourseGradeFullScreenDialog : DialogFragment() {

    companion object Factory {
        /**
         * The arguments bundle is empty; the presenter is not passed through it.
         */
        fun newInstance(): CourseGradeFullScreenDialog {
            val dialog = CourseGradeFullScreenDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Stays null until setStudyPresenter is called, and is not restored when the fragment is
     * recreated.
     */
    private var studyPresenter: VideoStudyPresenter? = null

    fun setStudyPresenter(studyPresenter: VideoStudyPresenter) {
        this.studyPresenter = studyPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate so the style is in place before DialogFragment builds its dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogLeftToRight)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_course_grade_full, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dismissAllowingStateLoss keeps the close button from throwing when it is tapped after
        // the host state was saved.
        view.findViewById<ImageView>(R.id.iv_full_evaluation_close).setOnClickListener { _ -> this@CourseGradeFullScreenDialog.dismissAllowingStateLoss() }
        // Rating changes are ignored here; the score is read from the bar only when the user
        // commits.
        view.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar_full).setOnRatingChangeListener(RatingChangeNoOp)
        view.findViewById<Button>(R.id.btn_commit_grade_full).setOnClickListener { v ->
            val rating = view.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar_full).rating
            // A rating of 0 means nothing was picked, so the user gets a toast instead of a
            // submission.
            if (rating > 0) {
                // toInt truncates, so a rating of 3.5 is sent as 3.
                studyPresenter?.gradeCourse(view.findViewById<OpenClassRatingBar>(R.id.rb_rating_bar_full).rating.toInt(), null)
            } else ToastUtils2.showShort(v.context, R.string.text_evaluate_grade_first)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog : Dialog = dialog

        val window = dialog.window
        // Sizing happens in onStart, when the dialog window exists: a fixed width from dp_248,
        // wrapped height, anchored right, and decor padding cleared so the panel sits against the
        // edge.
        window?.run {
            setGravity(Gravity.RIGHT)
            val decorView = decorView
            val params = attributes
            params.width = resources.getDimensionPixelSize(R.dimen.dp_248)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            attributes = params
        }

        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Runs for every dismissal, including the close button, an outside touch and back.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        studyPresenter?.refreshView()
    }

    /**
     * Stateless, so one shared object serves every dialog instance.
     */
    private object RatingChangeNoOp : OpenClassRatingBar.RatingChangeListener {
        override fun onRatingChanged(oldScore: Float, curScore: Int) {}
    }

}
