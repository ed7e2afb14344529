package cn.sylatec.idxyer.user.biz.message.center

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.TextView
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.MessageCenterUnRead
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity

/**
 * The message centre: notifications (tab 0) and private messages (tab 1), each tab titled with
 * its unread count. The route nativejump/message may name the tab ("tabAt") and a sender
 * ("id", "username", ...), whose chat then opens at once.
 */
class MessageCenterActivity : BaseBindPresenterActivity<UnreadCountPresenter>(), MessageCenterView {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private val notificationFragment = NotificationFragment()
    private val userMessageFragment = UserMessageFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        setTitle(R.string.user_message_center)
        viewPager = findViewById(R.id.message_center_viewpager)
        tabLayout = findViewById(R.id.message_center_tabs)
        viewPager.adapter = CenterPagerAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        findViewById<TextView>(R.id.message_center_read_all_tv).setOnClickListener {
            if (viewPager.currentItem == TAB_NOTIFICATION) {
                notificationFragment.markAllRead()
            } else {
                userMessageFragment.markAllRead()
            }
        }
        viewPager.currentItem = intent.getIntExtra(EXTRA_TAB, TAB_NOTIFICATION)
        openChatFromIntent()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadUnreadCount()
    }

    private fun openChatFromIntent() {
        val username = intent.getStringExtra("username")
        if (!TextUtils.isEmpty(username)) {
            PrivateChatActivity.start(this, intent.getLongExtra("id", 0L), username,
                    intent.getStringExtra("nickname"), intent.getStringExtra("avatarUrl"),
                    intent.getBooleanExtra("isFollowed", false), intent.getIntExtra("otherIcon", 0))
        }
    }

    override fun showUnreadCount(unread: MessageCenterUnRead) {
        tabLayout.getTabAt(TAB_NOTIFICATION)?.text = tabTitle(R.string.user_tab_notification, unread.notification)
        tabLayout.getTabAt(TAB_MESSAGE)?.text = tabTitle(R.string.user_tab_private_message, unread.message)
    }

    private fun tabTitle(titleRes: Int, count: Int): String {
        val title = getString(titleRes)
        return when {
            count > 99 -> "$title ${getString(R.string.ninety_nine_plus)}"
            count > 0 -> "$title $count"
            else -> title
        }
    }

    private inner class CenterPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return if (position == TAB_NOTIFICATION) notificationFragment else userMessageFragment
        }

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence {
            return getString(if (position == TAB_NOTIFICATION) R.string.user_tab_notification else R.string.user_tab_private_message)
        }
    }

    companion object {
        private const val EXTRA_TAB = "tabAt"
        const val TAB_NOTIFICATION = 0
        const val TAB_MESSAGE = 1
    }
}
