package cn.sylatec.idxyer.user.biz.message.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.error.ApiError
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Emotion
import cn.sylatec.idxyer.model.MessageSend
import cn.sylatec.idxyer.user.data.model.PrivateChatItem

/**
 * A private conversation with one user: the history (older pages by pulling down), text and
 * emotion messages, copy, recall and report of a message, and following the other user.
 */
class PrivateChatActivity : BaseBindPresenterActivity<PrivateChatPresenter>(), PrivateChatView,
        PrivateChatAdapter.MessageOperationListener, EmotionAdapter.EmotionClickListener {

    lateinit var adapter: PrivateChatAdapter

    private var userId = 0L
    private var username = ""
    private var otherIcon = 0
    private var followed = false
    /**
     * Position of the message whose recall is waiting for the server.
     */
    private var recallPosition = -1

    private lateinit var listView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var inputView: EditText
    private lateinit var emotionPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_chat)
        userId = intent.getLongExtra(EXTRA_ID, 0L)
        username = intent.getStringExtra(EXTRA_USERNAME) ?: ""
        otherIcon = intent.getIntExtra(EXTRA_OTHER_ICON, 0)
        followed = intent.getBooleanExtra(EXTRA_FOLLOWED, false)
        val nickname = intent.getStringExtra(EXTRA_NICKNAME)
        title = if (TextUtils.isEmpty(nickname)) username else nickname
        initViews()
        presenter.loadChatHistory(username, PAGE_SIZE, "")
    }

    private fun initViews() {
        listView = findViewById(R.id.private_chat_list_rv)
        listView.layoutManager = LinearLayoutManager(this)
        adapter.setOperationListener(this)
        listView.adapter = adapter

        refreshLayout = findViewById(R.id.private_chat_refresh_layout)
        refreshLayout.setOnRefreshListener {
            // Pulling down asks for the page before the oldest message shown.
            val oldest = adapter.items.firstOrNull()
            presenter.loadChatHistory(username, PAGE_SIZE, oldest?.createTime?.toString() ?: "")
        }

        val followBar = findViewById<View>(R.id.private_chat_follow_ll)
        if (followed) followBar.gone() else followBar.visible()
        findViewById<TextView>(R.id.private_chat_follow_tv).setOnClickListener {
            presenter.followUser(userId, username)
        }

        inputView = findViewById(R.id.private_chat_input_et)
        findViewById<TextView>(R.id.private_chat_send_tv).setOnClickListener { sendText() }

        emotionPager = findViewById(R.id.private_chat_emotion_vp)
        emotionPager.adapter = EmotionPagerAdapter(this, this, false)
        findViewById<ImageView>(R.id.private_chat_emotion_iv).setOnClickListener {
            if (emotionPager.visibility == View.VISIBLE) emotionPager.gone() else emotionPager.visible()
        }
    }

    private fun sendText() {
        val body = inputView.text.toString().trim()
        if (body.isEmpty()) {
            ToastUtils2.showShort(this, R.string.message_body_is_empty_hint)
            return
        }
        presenter.sendMessage(body, username)
    }

    override fun onEmotionClick(emotion: Emotion) {
        presenter.sendTypedMessage(emotion.serverUrl, username, "1")
    }

    override fun onDeleteClick() {
    }

    override fun showHistory(items: List<PrivateChatItem>) {
        runOnUiThread {
            refreshLayout.isRefreshing = false
            val first = adapter.items.isEmpty()
            adapter.setItems(items, otherIcon, false)
            if (first && adapter.itemCount > 0) {
                listView.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    override fun showSentMessage(message: MessageSend) {
        runOnUiThread {
            inputView.setText("")
            appendSent(message, 0)
        }
    }

    override fun showMessageSending(message: MessageSend) {
        runOnUiThread {
            emotionPager.gone()
            appendSent(message, 1)
        }
    }

    private fun appendSent(message: MessageSend, type: Int) {
        val sent = message.items ?: return
        val item = PrivateChatItem(id = sent.messageId ?: "", body = sent.body ?: "", type = type,
                isSelf = true, createTime = sent.timestamp)
        adapter.setItems(listOf(item), otherIcon, false, true)
        listView.scrollToPosition(adapter.itemCount - 1)
    }

    override fun showSendError(error: ApiError?) {
        runOnUiThread {
            val message = error?.content
            ToastUtils2.showShort(this, if (TextUtils.isEmpty(message)) getString(R.string.send_error) else message)
        }
    }

    override fun showActionState(state: BaseState) {
        runOnUiThread {
            ToastUtils2.showShort(this, if (state.isSuccess) R.string.user_report_success else R.string.user_report_error)
        }
    }

    override fun showState(state: BaseState) {
        runOnUiThread {
            if (state.isSuccess && recallPosition >= 0 && recallPosition < adapter.items.size) {
                adapter.items.removeAt(recallPosition)
                adapter.notifyItemRemoved(recallPosition)
            } else if (!state.isSuccess) {
                ToastUtils2.showShort(this, R.string.user_recall_error)
            }
            recallPosition = -1
        }
    }

    override fun hideLoading() {
        runOnUiThread { refreshLayout.isRefreshing = false }
    }

    override fun onCompleted2(error: ApiError) {
        runOnUiThread { ToastUtils2.showShort(this, error.content) }
    }

    /**
     * The follow went through: the follow bar goes away.
     */
    override fun showNextDialog() {
        runOnUiThread {
            followed = true
            findViewById<View>(R.id.private_chat_follow_ll).gone()
            ToastUtils2.showShort(this, R.string.follow_success)
        }
    }

    override fun onCopy(position: Int) {
        val item = adapter.items.getOrNull(position) ?: return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText("message", item.body)
        ToastUtils2.showShort(this, R.string.message_copy_success)
    }

    override fun onRecall(position: Int) {
        val item = adapter.items.getOrNull(position) ?: return
        recallPosition = position
        presenter.deleteChat(item.id)
    }

    override fun onReport(position: Int) {
        val item = adapter.items.getOrNull(position) ?: return
        val reasons = resources.getStringArray(R.array.user_chat_report_reasons)
        AlertDialog.Builder(this)
                .setItems(reasons) { _, which -> presenter.reportMessage(item, reasons[which]) }
                .show()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val EXTRA_ID = "id"
        private const val EXTRA_USERNAME = "username"
        private const val EXTRA_NICKNAME = "nickname"
        private const val EXTRA_AVATAR = "avatarUrl"
        private const val EXTRA_FOLLOWED = "isFollowed"
        private const val EXTRA_OTHER_ICON = "otherIcon"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, userId: Long?, username: String?, nickname: String?, avatar: String?,
                  isFollowed: Boolean, otherIcon: Int? = 0) {
            val intent = Intent(context, PrivateChatActivity::class.java)
                    .putExtra(EXTRA_ID, userId ?: 0L)
                    .putExtra(EXTRA_USERNAME, username)
                    .putExtra(EXTRA_NICKNAME, nickname)
                    .putExtra(EXTRA_AVATAR, avatar)
                    .putExtra(EXTRA_FOLLOWED, isFollowed)
                    .putExtra(EXTRA_OTHER_ICON, otherIcon ?: 0)
            context.startActivity(intent)
        }
    }
}
