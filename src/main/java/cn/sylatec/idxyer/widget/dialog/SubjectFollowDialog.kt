/*
 * Lists subjects as checkable rows and, on confirm, sends the ids of the checked ones in one
 * request. It then shows a success message and closes once a response arrives. newInstance stores
 * the list in the arguments, and onActivityCreated reads it back and inflates one row per subject
 * into the container found in onCreateView. Each row's checkbox writes its state into the shared
 * subjects list. The confirm button's enabled state and opacity follow whether any subject is
 * checked. Analytics events are tracked when the dialog is shown, cancelled and confirmed.
 */
package cn.sylatec.idxyer.widget.dialog

import analytics.PageEvent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.data.DataRepository
import app.util2.DensityUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import message.MessageUtils
import org.json.JSONObject

class SubjectFollowDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView and null before that; onActivityCreated and the row listeners read
     * them later.
     */
    private var subjectContainer: LinearLayout? = null
    private var confirmButton: TextView? = null
    /**
     * The checked flags on these items drive both the confirm request and the button state. The
     * list is replaced by the one from the arguments.
     */
    private var subjects: ArrayList<SubjectList> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_follow_subject, container, false)

        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        confirmButton = v.findViewById(R.id.tv_start)
        confirmButton?.setOnClickListener {
            // For example, with ids 3 and 7 checked, the loop builds "3,7," and the request
            // carries "3,7".
            val selectItem = subjects.filter {
                it.checked
            }

            // With nothing checked, the click sends no request and tracks no event.
            if (selectItem.isNotEmpty()) {
                var specialIds = ""
                selectItem.forEach {
                    specialIds += "${it.id},"
                }

                val jsonObject = JSONObject()
                jsonObject.put("specialIds", specialIds.trimEnd(','))
                // Responses are observed on the main thread, so onNext can show the message and
                // dismiss the fragment.
                DataRepository.getInstance().sendRequest(jsonObject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseDataUnsure> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            // Only a delivered response closes the dialog; onError leaves it open.
                            override fun onNext(t: ResponseDataUnsure) {
                                //关注成功吐司
                                activity?.let {
                                    MessageUtils.showMessage(it, getString(R.string.follow_success))
                                }

                                dismissAllowingStateLoss()
                            }

                            override fun onError(e: Throwable) { }

                            override fun onComplete() { }
                        })

                // The event is tracked right after subscribing, whatever the request's outcome.
                PageEvent.newBuilder("app_e_spzone_rec_follow_yes", "app_p_home_feed")
                        .setSpecialIds(specialIds)
                        .track()
            }
        }

        subjectContainer = v.findViewById(R.id.ll_subject_container)

        // Back press and outside touches do not cancel the dialog; only the close icon or a
        // successful confirm dismisses it.
        isCancelable = false

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let {
            // The list is stored under the same "DATALIST" key that newInstance writes.
            subjects = it.getParcelableArrayList("DATALIST")
        }

        subjectContainer?.run {
            subjects.forEach { subject ->
                val subjectView = LayoutInflater.from(activity).inflate(R.layout.item_follow_subject_guide_view, null)
                // Each row is inflated without a parent, so its layout params are set explicitly
                // before addView.
                val subjectCB = subjectView.findViewById<CheckBox>(R.id.cb_select_subject)
                val subjectTV = subjectView.findViewById<TextView>(R.id.tv_subject_title)
                subjectTV.text = subject.name

                subjectCB.isChecked = subject.checked

                // A tap anywhere on the row flips the checkbox, which runs the checked-change
                // listener below.
                subjectView.setOnClickListener {
                    subjectCB.isChecked = !subjectCB.isChecked

                    // Setting isChecked runs the checkbox listener synchronously, so subjects
                    // already reflects the toggle when this check runs.
                    if (!subjects.any { it.checked }) {
                        confirmButton?.isEnabled = false
                        confirmButton?.alpha = 0.2f
                    } else {
                        confirmButton?.isEnabled = true
                        confirmButton?.alpha = 1f
                    }
                }

                // This listener writes to the same SubjectList object held in subjects. For
                // example, unchecking the only checked subject leaves none checked, so the button
                // is disabled at 0.2 alpha.
                subjectCB.setOnCheckedChangeListener { _, isChecked ->
                    subject.checked = isChecked

                    if (!subjects.any { it.checked }) {
                        confirmButton?.isEnabled = false
                        confirmButton?.alpha = 0.2f
                    } else {
                        confirmButton?.isEnabled = true
                        confirmButton?.alpha = 1f
                    }
                }

                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each row sits 20dp below the previous one, converted to pixels for the current
                // density.
                lp.topMargin = DensityUtils.dp2px(activity, 20f)
                subjectView.layoutParams = lp
                addView(subjectView)
            }
        }

        dialog.setOnCancelListener {
            PageEvent.newBuilder("app_e_spzone_rec_follow", "app_p_home_feed")
                    .track()
        }

        // The show listener records an analytics event each time the dialog is displayed.
        dialog.setOnShowListener {
            PageEvent.newBuilder("app_e_spzone_rec_follow_no", "app_p_home_feed").track()
        }
    }

    override fun onStart() {
        dialog.window?.let {
            // The same fixed width, wrap-content height and centering as the notification dialog,
            // applied before super.onStart shows it.
            it.attributes.width = resources.getDimensionPixelSize(R.dimen.dp_325)
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.CENTER)
        }
        super.onStart()
    }

    override fun getTagName(): String {
        return "SubjectFollowDialog"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object SubjectFollowDialogFactory {

        /**
         * The list is passed to the bundle as an ArrayList, which is the type
         * getParcelableArrayList returns later.
         */
        fun newInstance(dataList: List<SubjectList>): BaseDialogFragment {
            val dialog = SubjectFollowDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("DATALIST", dataList as ArrayList<SubjectList>)

            dialog.arguments = bundle

            return dialog
        }
    }
}
