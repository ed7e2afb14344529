/*
 * Builds the second guide step. For each topic held by the host activity's GuidePresenter, it adds
 * a toggleable TextView to a flow layout and keeps the presenter's selectedTopics in step with
 * taps. The start-use label is active only while at least one topic is selected. Pressing it turns
 * the presenter's selected boards and topics into comma-separated id strings, saves them in
 * preferences and passes them to the presenter's startUse.
 */
package cn.sylatec.idxyer.label.biz.guide

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account.UserManager
import app.util2.DensityUtils
import util.PreferenceUtils
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.core.widget.CenterFlowLayout
import cn.sylatec.idxyer.R

/**
 * 引导页, 第二步选择话题
 */
class GuideStep2Fragment : BaseFragment() {
    /**
     * Read-only from outside; taken from the host V8GuideActivity in onActivityCreated, and stays
     * null if there is no activity then.
     */
    var presenter: GuidePresenter? = null
        private set

    companion object {
        fun newInstance(): GuideStep2Fragment {
            return GuideStep2Fragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_step_2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an activity there is no presenter, so no listeners or topic views are set up.
        if (activity == null) {
            return
        }
        val guideActivity = activity as V8GuideActivity
        presenter = guideActivity.mPresenter
        presenter?.apply {
            view!!.findViewById<TextView>(R.id.tv_last_step).setOnClickListener {
                guideActivity.showStep1Fragment()
            }
            if (UserManager.getInstance().isLogin()) {
                view!!.findViewById<TextView>(R.id.tv_have_account).visibility = View.GONE
            }
            view!!.findViewById<TextView>(R.id.tv_have_account).setOnClickListener {
                (activity as V8GuideActivity).openLogin()
            }
            // Begins disabled because nothing is selected yet; every tap below re-evaluates it.
            disableStartUseButton()
            // One view per topic, with its tag holding the topic id that the click handler reads
            // back.
            this.topics.forEach {
                val topicView = TextView(context)
                // Fixed width of 162 dp converted to pixels; the height follows the text.
                topicView.layoutParams = ViewGroup.LayoutParams(DensityUtils.dip2px(context, 162F), ViewGroup.LayoutParams.WRAP_CONTENT)
                topicView.text = it.name
                topicView.tag = it.id
                topicView.gravity = Gravity.CENTER_VERTICAL
                topicView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.guide_select_normal, 0)
                topicView.compoundDrawablePadding = DensityUtils.dip2px(context, 15F)
                topicView.background = resources.getDrawable(R.drawable.guide_btn_bg02_normal)
                topicView.textSize = 15F
                topicView.setTextColor(ContextCompat.getColor(CoreApplicationLike.getInstance().application, R.color.color_333333))
                topicView.setOnClickListener {
                    // Inside the listener, `it` is the tapped view rather than the topic, so the
                    // id comes from its tag. An id already in the set is removed, otherwise it is
                    // added, and the icon, background and text colour are switched to match.
                    if (this.selectedTopics.contains(it.tag)) {
                        this.selectedTopics.remove(it.tag as Int)
                        topicView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.guide_select_normal, 0)
                        topicView.background = resources.getDrawable(R.drawable.guide_btn_bg02_normal)
                        topicView.setTextColor(ContextCompat.getColor(CoreApplicationLike.getInstance().application, R.color.color_333333))
                    } else {
                        this.selectedTopics.add(it.tag as Int)
                        topicView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.guide_select_selected, 0)
                        topicView.background = resources.getDrawable(R.drawable.guide_btn_bg02_selected)
                        topicView.setTextColor(ContextCompat.getColor(CoreApplicationLike.getInstance().application, R.color.color_ffffff))
                    }
                    // The button follows the selection after each toggle: selecting topic 4 and
                    // then deselecting it empties the set and disables the button again.
                    if (this.selectedTopics.isEmpty()) {
                        disableStartUseButton()
                    } else {
                        enableStartUseButton()
                    }
                }
                view!!.findViewById<CenterFlowLayout>(R.id.cf_like_content).addView(topicView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Purple text and startUseListener are set together; disableStartUseButton sets grey and
     * clears the listener.
     */
    private fun enableStartUseButton() {
        context?.also {
            view!!.findViewById<TextView>(R.id.tv_start_use).setTextColor(ContextCompat.getColor(it, R.color.color_7c5dc7))
        }
        view!!.findViewById<TextView>(R.id.tv_start_use).setOnClickListener(startUseListener)
    }

    private fun disableStartUseButton() {
        context?.also {
            view!!.findViewById<TextView>(R.id.tv_start_use).setTextColor(ContextCompat.getColor(it, R.color.color_d9d9d9))
        }
        view!!.findViewById<TextView>(R.id.tv_start_use).setOnClickListener(null)
    }

    fun hideHaveAccount() {
        view?.findViewById<TextView>(R.id.tv_have_account)?.visibility = View.GONE
    }

    /**
     * Each non-empty entry of selectedBoards becomes one comma-joined group of its ids, with -1
     * skipped, and the groups are then joined with commas. For example, entries [3, -1, 5] and [7]
     * give "3,5" and "7", so boardString is "3,5,7"; topics {2, 9} give "2,9".
     */
    private val startUseListener = View.OnClickListener {
        val idList: MutableList<String> = mutableListOf()
        presenter?.apply {
            this.selectedBoards.entries.forEach {
                if (!it.value.isEmpty()) {
                    val builder = StringBuilder()
                    var first = true
                    it.value.forEach {
                        // Every element is converted with toInt(), and the value -1 is left out of
                        // the group.
                        val boardId = it.toInt()
                        if (boardId != -1) {
                            if (first) {
                                first = false
                            } else {
                                builder.append(",")
                            }
                            builder.append(boardId)
                        }
                    }
                    // An entry holding only -1 still adds an empty group: entries [-1] and [7]
                    // give ",7".
                    idList.add(builder.toString())
                }
            }
            // Empty selections become empty strings rather than being left out.
            val boardString = if (idList.isEmpty()) "" else TextUtils.join(",", idList)
            val topicString = if (this.selectedTopics.isEmpty()) "" else TextUtils.join(",", this.selectedTopics)
            // Both strings are saved under these keys before startUse receives the same values.
            PreferenceUtils.put("guide_board_ids", boardString)
            PreferenceUtils.put("guide_topic_ids", topicString)
            startUse(boardString, topicString)
        }
    }

}
