package cn.sylatec.idxyer.main

import account.UserManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import android.widget.Toast
import app.data.repository.UserRepository
import app.image.PushHandler
import app.util2.FragmentUtils
import app.util2.TimeFormatter
import app.util2.UrlJumper
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryTabFragment
import cn.sylatec.idxyer.openclass.main.OCMainFragment
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleFragment
import cn.sylatec.idxyer.startup.biz.guide.GuideActivity
import cn.sylatec.idxyer.user.MineFragment
import cn.sylatec.idxyer.user.biz.person.UpgradeRemindDialog
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import api.TabFragmentProvider
import java.io.File
import java.util.Date

/**
 * 首页：学术圈、公开课、发现、我的四个 tab。
 * 也是推送、外部链接和 nativejump/home|classhome|explore 路由的落地页。
 */
class MainActivity : BaseBindPresenterActivity<MainPresenter>(), MainView, RadioGroup.OnCheckedChangeListener {

    companion object {
        const val TAB_HOME = 0
        const val TAB_CLASS = 1
        const val TAB_EXPLORE = 2
        const val TAB_MINE = 3

        private const val KEY_CURRENT_TAB = "key_current_tab"
        private const val KEY_PUSH_BODY = "key_push_body"
        private const val KEY_PUSH_MAP = "mipush"
        private const val KEY_ACADEMIC_TAB = "key_academic_circle_tab"
        private const val KEY_ACADEMIC_CATEGORY = "key_academic_circle_tab_categoryid"
        /** 微信消息（小程序/应用消息）的透传参数，由 wxapi.WXEntryActivity 带入 */
        private const val KEY_WX_EX_INFO = "exInfo"

        /** 学术圈子 tab 的名称，顺序与频道顺序一致 */
        private val ACADEMIC_TABS = arrayOf("follow", "recommend", "video", "trend")

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * 打开首页并处理链接：nativejump 首页路由切换 tab，其他链接在首页之上打开
         */
        @JvmStatic
        fun startWithData(context: Context, uri: Uri) {
            val intent = Intent(context, MainActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }

        @JvmStatic
        fun startFromPush(context: Context, map: HashMap<String, String>) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_PUSH_MAP, map)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithPush(context: Context, msg: String) {
            launch(context, msg)
        }

        /**
         * 点击推送通知：bodyJson 为推送内容
         */
        @JvmStatic
        fun launch(context: Context, bodyJson: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_PUSH_BODY, bodyJson)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    lateinit var tabFragmentProvider: TabFragmentProvider
    lateinit var userRepository: UserRepository

    /** 列表曝光定时采样 */
    lateinit var looper: Looper
    /** 推荐列表定时刷新 */
    lateinit var dataLooper: Looper

    private var currentTab = -1
    private var lastBackPressTime = 0L
    /** the sign-in state whose user was last loaded */
    private var signedIn = false

    override fun useBaseLayout(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        looper = HandlerThread("timer").apply { start() }.looper
        dataLooper = HandlerThread("data-time").apply { start() }.looper

        main_tabs.setOnCheckedChangeListener(this)
        checkTab(savedInstanceState?.getInt(KEY_CURRENT_TAB, TAB_HOME) ?: TAB_HOME)

        presenter.loadBaseState()
        presenter.loadMemberStatus()
        presenter.loadActivityInfo()
        presenter.loadOpenClassAdver()
        presenter.loadAllowedBids()
        signedIn = UserManager.getInstance().isLogin
        if (signedIn) {
            presenter.loadUserAndMembership()
            presenter.loadSpecialGuide()
            presenter.checkRecommendGuide()
            presenter.loadUserLevelUpgrade()
        }
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // back from a sign-in: load and keep the signed-in user, as at start
        if (signedIn != UserManager.getInstance().isLogin) {
            signedIn = !signedIn
            if (signedIn) {
                presenter.loadUserAndMembership()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        intent.getStringExtra(KEY_PUSH_BODY)?.let {
            PushHandler.dispatch(this, it, userRepository)
        }
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra(KEY_PUSH_MAP) as? HashMap<String, String>)?.let {
            PushHandler.dispatch(this, JSONObject(it as Map<*, *>).toString(), userRepository)
        }
        intent.getStringExtra(KEY_ACADEMIC_TAB)?.let {
            selectAcademicTab(it, intent.getStringExtra(KEY_ACADEMIC_CATEGORY))
        }
        intent.getStringExtra(KEY_WX_EX_INFO)?.let { UrlJumper.openUrl(this, it) }
        val uri = intent.data ?: return
        when (if ("nativejump" == uri.host) uri.lastPathSegment else null) {
            "home" -> {
                checkTab(TAB_HOME)
                uri.getQueryParameter("tab")?.let { selectAcademicTab(it, uri.getQueryParameter("categoryid")) }
            }
            "classhome" -> checkTab(TAB_CLASS)
            "explore" -> checkTab(TAB_EXPLORE)
            else -> UrlJumper.openUrl(this, uri.toString())
        }
    }

    private fun selectAcademicTab(name: String, categoryId: String?) {
        val index = ACADEMIC_TABS.indexOf(name)
        if (index >= 0) {
            EventBus.getDefault().postSticky(AcademicCircleFragment.TabSelectEvent(index, categoryId?.toIntOrNull()))
        }
    }

    private fun checkTab(index: Int) {
        main_tabs.check(when (index) {
            TAB_CLASS -> R.id.main_tab_class
            TAB_EXPLORE -> R.id.main_tab_explore
            TAB_MINE -> R.id.main_tab_mine
            else -> R.id.main_tab_home
        })
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.main_tab_home -> selectTab(TAB_HOME)
            R.id.main_tab_class -> selectTab(TAB_CLASS)
            R.id.main_tab_explore -> selectTab(TAB_EXPLORE)
            R.id.main_tab_mine -> selectTab(TAB_MINE)
        }
    }

    private fun selectTab(index: Int) {
        if (index == currentTab) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        findFragment(currentTab)?.let {
            transaction.hide(it)
            it.userVisibleHint = false
        }
        val fragment = findFragment(index)
        if (fragment == null) {
            transaction.add(R.id.main_container, createFragment(index), tabTag(index))
        } else {
            transaction.show(fragment)
            fragment.userVisibleHint = true
        }
        transaction.commitAllowingStateLoss()
        currentTab = index
    }

    private fun tabTag(index: Int) = "main_tab_$index"

    private fun findFragment(index: Int): Fragment? = supportFragmentManager.findFragmentByTag(tabTag(index))

    private fun createFragment(index: Int): Fragment = when (index) {
        TAB_CLASS -> OCMainFragment.newInstance()
        TAB_EXPLORE -> DiscoveryTabFragment()
        TAB_MINE -> MineFragment()
        else -> AcademicCircleFragment()
    }

    /**
     * 发现页“去首页”入口
     */
    fun showHomeFeed() {
        checkTab(TAB_HOME)
    }

    fun showLogin() {
        openLogin()
    }

    /** The home tab's publish panel starts the video picker (10029) and the storage settings (10022) from here; the tab reads their results. A sign-in (10026) refreshes the tab's channels. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10029 || requestCode == 10022) {
            findFragment(TAB_HOME)?.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // 登录成功：首页各频道按新的登录状态重新加载
            (findFragment(TAB_HOME) as? AcademicCircleFragment)?.refreshAllPages()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_TAB, currentTab)
    }

    override fun onBackPressed() {
        // 两秒内连按两次返回键退出
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now
            Toast.makeText(this, R.string.main_press_again_to_exit, Toast.LENGTH_SHORT).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        looper.quit()
        dataLooper.quit()
    }

    // MainView

    override fun onBindSuccess() {
        Toast.makeText(this, R.string.main_bind_success, Toast.LENGTH_SHORT).show()
    }

    override fun onMemberStatusChanged() {
        (findFragment(TAB_MINE) as? MineFragment)?.refresh()
    }

    override fun showUser(user: User) {
        ConfigPreferences.saveUser(user.infoUserId, user.actived)
        (findFragment(TAB_MINE) as? MineFragment)?.refresh()
    }

    /**
     * 公开课广告图片下载到 path，下次启动直接使用本地文件
     */
    override fun showAdverImage(path: String) {
        val url = presenter.openClassAdver?.pic ?: return
        val context = applicationContext
        Thread {
            try {
                Glide.with(context).downloadOnly().load(url).submit().get().copyTo(File(path), true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    override fun showBootGuide() {
        GuideActivity.start(this)
    }

    override fun showLevelUpgrade(bean: UserLevelUpgradeBean) {
        val type = bean.type ?: return
        val message: String
        var remind: String? = null
        if (type == 0) {
            message = getString(R.string.grade_upgrade_to_level, bean.level)
            remind = getString(if ((bean.level ?: 0) > 2) R.string.grade_enjoy_new_rights else R.string.text_grade_enjoy_new_rights)
        } else {
            message = getString(R.string.keep_grade_success_reward, bean.money)
            bean.expireTime?.let {
                val date = TimeFormatter.formatDate(Date(it), "yyyy-MM-dd")
                remind = if (type == 1) getString(R.string.grade_rights_date_delay_to, bean.level, date)
                else getString(R.string.talent_rights_date_delay_to, date)
            }
        }
        FragmentUtils.showDialogSafely(supportFragmentManager, UpgradeRemindDialog.newInstance(type, message, remind, bean.interests), "gradeRemind")
    }
}
