package cn.sylatec.idxyer.post.biz.publish

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.error.ApiError
import app.util2.ToastUtils2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult

/**
 * Edits the vote of a new post: a title, its options and how many days it runs. Submitting creates
 * the vote on the server through the publish presenter; the result comes back through
 * onVoteResult / onVoteError.
 */
class PublishVoteEditDialog : DialogFragment() {

    private var voteTitle = ""
    private var voteItems: MutableList<String> = mutableListOf("", "")
    private var voteDay = 7

    companion object {
        private const val MAX_ITEMS = 10

        fun newInstance() = PublishVoteEditDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_publish_vote_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<EditText>(R.id.vote_title_et).setText(voteTitle)
        view.findViewById<EditText>(R.id.vote_day_et).setText(voteDay.toString())
        voteItems.forEach { addItemView(it) }
        view.findViewById<TextView>(R.id.vote_add_item_tv).setOnClickListener {
            if (itemsLayout().childCount < MAX_ITEMS) addItemView("")
        }
        view.findViewById<TextView>(R.id.vote_cancel_tv).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.vote_submit_tv).setOnClickListener { submit() }
    }

    /**
     * Fills the editor before it is shown; at least two option rows are offered.
     */
    fun initItems(title: String, items: MutableList<String>?, day: Int?) {
        voteTitle = title
        voteItems = items ?: mutableListOf()
        while (voteItems.size < 2) voteItems.add("")
        voteDay = day ?: 7
    }

    private fun itemsLayout() = view!!.findViewById<LinearLayout>(R.id.vote_items_ll)

    private fun addItemView(text: String) {
        val item = EditText(context)
        item.setHint(R.string.vote_item_hint)
        item.setText(text)
        itemsLayout().addView(item)
    }

    private fun submit() {
        val root = view ?: return
        voteTitle = root.findViewById<EditText>(R.id.vote_title_et).text.toString().trim()
        voteDay = root.findViewById<EditText>(R.id.vote_day_et).text.toString().toIntOrNull() ?: 0
        voteItems = (0 until itemsLayout().childCount)
                .map { (itemsLayout().getChildAt(it) as EditText).text.toString().trim() }
                .filter { it.isNotEmpty() }
                .toMutableList()
        if (TextUtils.isEmpty(voteTitle) || voteItems.size < 2 || voteDay <= 0) {
            ToastUtils2.showShort(context, R.string.vote_incomplete)
            return
        }
        (activity as PublishActivity).getPublishPresenter().createVote(voteTitle, voteDay, voteItems)
    }

    /**
     * A created vote is kept on the presenter with what was entered, shown on the editor's vote
     * card, and the dialog closes.
     */
    fun onVoteResult(result: VoteResult?) {
        if (result == null || result.voteId <= 0) {
            ToastUtils2.showShort(context, if (result?.errMsg.isNullOrEmpty()) getString(R.string.vote_create_failed) else result!!.errMsg)
            return
        }
        val publishActivity = activity as? PublishActivity ?: return
        publishActivity.getPublishPresenter().voteDetail = VoteDetail(result.voteId, voteTitle, voteDay,
                voteItems.map { VoteDetail.Option(null, it) })
        (publishActivity.supportFragmentManager.findFragmentByTag("PublishEditFragment") as? PublishEditFragment)
                ?.showVoteCard(true, voteTitle)
        dismiss()
    }

    fun onVoteError(error: ApiError?) {
        ToastUtils2.showShort(context, error?.content ?: getString(R.string.vote_create_failed))
    }
}
