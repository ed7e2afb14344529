package cn.sylatec.idxyer.user.biz.person

import account.UserManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity
import cn.sylatec.idxyer.user.data.model.UserTitles

/**
 * A user's profile, found by name or by id: avatar, name, titles, the topic, following and
 * follower counts, following or unfollowing the user, a private message, and the user's
 * dynamics, topics and subjects in three tabs. The signed-in user's own profile has no follow or
 * message button.
 */
class ProfileActivity : BaseBindPresenterActivity<UserInfoPresenter>(), UserInfoView {

    private var userName: String? = null
    private var userId = 0L
    private var user: User? = null

    private lateinit var followView: TextView
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        userName = intent.getStringExtra(EXTRA_USER_NAME)
        userId = intent.getLongExtra(EXTRA_USER_ID, 0L)
        if (TextUtils.isEmpty(userName) && userId == 0L) {
            ToastUtils2.showShort(this, R.string.link_open_error)
            finish()
            return
        }
        followView = findViewById(R.id.profile_follow_tv)
        messageView = findViewById(R.id.profile_message_tv)
        followView.setOnClickListener {
            val shown = user ?: return@setOnClickListener
            if (!UserManager.getInstance().isLogin) {
                openLogin()
                return@setOnClickListener
            }
            presenter.toggleFollow(shown)
        }
        messageView.setOnClickListener {
            val shown = user ?: return@setOnClickListener
            if (!UserManager.getInstance().isLogin) {
                openLogin()
                return@setOnClickListener
            }
            PrivateChatActivity.start(this, shown.userId, shown.infoUsername, shown.nickname,
                    shown.infoAvatar, shown.followed)
        }
        presenter.fromCache = isSelf(userName, userId)
        presenter.loadUserInfo(userName, userId)
    }

    private fun isSelf(name: String?, id: Long): Boolean {
        val manager = UserManager.getInstance()
        if (!manager.isLogin) {
            return false
        }
        return (id != 0L && id == manager.userId) || (!TextUtils.isEmpty(name) && name == manager.dxyUserName)
    }

    override fun showUserInfo(user: User) {
        this.user = user
        title = user.nickname
        findViewById<ImageView>(R.id.profile_avatar_iv).loadCircle(user.infoAvatar)
        findViewById<TextView>(R.id.profile_name_tv).text = if (TextUtils.isEmpty(user.nickname)) user.infoUsername else user.nickname
        val section = listOf(user.section, user.statusName).filter { !TextUtils.isEmpty(it) }.joinToString(" ")
        findViewById<TextView>(R.id.profile_section_tv).text = section
        findViewById<TextView>(R.id.profile_description_tv).text =
                if (TextUtils.isEmpty(user.description)) getString(R.string.user_person_default_description) else user.description

        val topicCount = findViewById<TextView>(R.id.profile_topic_count_tv)
        val followingCount = findViewById<TextView>(R.id.profile_following_count_tv)
        val followerCount = findViewById<TextView>(R.id.profile_follower_count_tv)
        topicCount.text = getString(R.string.user_post_count, user.topicCount.toString())
        followingCount.text = getString(R.string.user_following_count, user.followingCount.toString())
        followerCount.text = getString(R.string.user_follower_count, user.followerCount.toString())
        followingCount.setOnClickListener {
            UserFollowActivity.start(this, user.userId, user.infoUsername, "following")
        }
        followerCount.setOnClickListener {
            UserFollowActivity.start(this, user.userId, user.infoUsername, "follower")
        }
        topicCount.setOnClickListener {
            findViewById<ViewPager>(R.id.profile_viewpager).currentItem = TAB_TOPIC
        }

        if (isSelf(user.infoUsername, user.userId)) {
            followView.gone()
            messageView.gone()
        } else {
            followView.visible()
            messageView.visible()
            showFollowState(user.followed)
        }
        setupTabs(user.userId)
    }

    private fun setupTabs(id: Long) {
        val viewPager = findViewById<ViewPager>(R.id.profile_viewpager)
        if (viewPager.adapter != null) {
            return
        }
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = ProfilePagerAdapter(supportFragmentManager, id)
        findViewById<TabLayout>(R.id.profile_tabs).setupWithViewPager(viewPager)
    }

    private fun showFollowState(followed: Boolean) {
        followView.setText(if (followed) R.string.already_followed else R.string.follow)
        followView.isSelected = followed
    }

    override fun showUserTitles(userInfoTitle: UserTitles) {
        val titles = userInfoTitle.item ?: return
        val all = listOfNotNull(titles.admin, titles.moderator, titles.assistant, titles.honor, titles.doctorIdentify)
                .flatten()
        val titlesView = findViewById<TextView>(R.id.profile_titles_tv)
        if (all.isEmpty()) {
            titlesView.gone()
        } else {
            titlesView.visible()
            titlesView.text = all.joinToString(" · ")
        }
    }

    /**
     * Reloaded user; shown like the first load.
     */
    override fun onUnfollowSucceeded(user: User) {
        showUserInfo(user)
    }

    /**
     * The presenter calls this when a follow went through.
     */
    override fun detachView() {
        showFollowState(true)
        user?.let { it.followerCount++ ; updateFollowerCount(it) }
        ToastUtils2.showShort(this, R.string.follow_success)
    }

    override fun onFollowFailed() {
        ToastUtils2.showShort(this, R.string.user_follow_error)
    }

    override fun onUnfollowSucceededState() {
        showFollowState(false)
        user?.let { it.followerCount-- ; updateFollowerCount(it) }
        ToastUtils2.showShort(this, R.string.follow_cancel_success)
    }

    override fun onUnfollowFailed() {
        ToastUtils2.showShort(this, R.string.user_follow_error)
    }

    private fun updateFollowerCount(user: User) {
        findViewById<TextView>(R.id.profile_follower_count_tv).text =
                getString(R.string.user_follower_count, user.followerCount.toString())
    }

    /**
     * The dynamics tab has shown its first page: any loading indicator goes.
     */
    fun showNextDialog() {
        hideLoading()
    }

    private inner class ProfilePagerAdapter(fm: FragmentManager, private val id: Long) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                TAB_DYNAMIC -> UserDynamicFragment.newInstance(id)
                TAB_TOPIC -> UserTopicFragment.newInstance(id)
                else -> UserSubjectFragment.newInstance(id)
            }
        }

        override fun getCount(): Int = 3

        override fun getPageTitle(position: Int): CharSequence {
            return getString(when (position) {
                TAB_DYNAMIC -> R.string.user_all_dynamic
                TAB_TOPIC -> R.string.user_tab_topic
                else -> R.string.user_tab_subject
            })
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "key_user_id"
        private const val EXTRA_USER_NAME = "key_user_name"
        private const val TAB_DYNAMIC = 0
        private const val TAB_TOPIC = 1

        /**
         * Opens the profile of the user with this user name.
         */
        @JvmStatic
        fun start(context: Context, userName: String?) {
            context.startActivity(Intent(context, ProfileActivity::class.java).putExtra(EXTRA_USER_NAME, userName))
        }

        /**
         * Opens the profile of the user with this id.
         */
        @JvmStatic
        fun start(context: Context, userId: Long) {
            startById(context, userId)
        }

        /**
         * Opens the profile of the user whose id comes as text; a CMS author's id is a user id too.
         */
        @JvmStatic
        fun start(context: Context, userId: String?, isCms: Boolean) {
            startById(context, userId?.toLongOrNull())
        }

        @JvmStatic
        fun startById(context: Context, userId: Long?) {
            context.startActivity(Intent(context, ProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId ?: 0L))
        }

        /**
         * Opens a profile found by searching for keyword; the profile is the same as by name.
         */
        @JvmStatic
        fun startWithKeyword(context: Context, userName: String?, keyword: String?) {
            start(context, userName)
        }
    }
}
