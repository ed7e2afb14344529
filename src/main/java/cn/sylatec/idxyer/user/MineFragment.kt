package cn.sylatec.idxyer.user

import account.UserManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.repository.UserRepository
import app.util2.UrlJumper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity
import cn.sylatec.idxyer.user.biz.follow.UserFollowedActivity
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.biz.publish.UserPublishActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_mine.*
import router.Router

/**
 * 首页“我的”tab：登录状态、我的数据、运营位和个人中心入口。
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    lateinit var dataManager: UserRepository

    private var adUrl: String? = null

    /** the sign-in state the header shows */
    private var shownLogin: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (entry in arrayOf(mine_login, mine_ad, mine_course, mine_grade, mine_task, mine_coupon, mine_message, mine_setting,
                mine_stats, mine_avatar, mine_name, mine_publish, mine_favorite)) {
            entry.setOnClickListener(this)
        }
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // back from the login screen (or from signing out in the settings)
        if (!isHidden && shownLogin != UserManager.getInstance().isLogin) {
            refresh()
        }
    }

    /**
     * 按当前登录状态刷新头部，并重新加载运营位和我的数据
     */
    fun refresh() {
        if (view == null) {
            return
        }
        val user = UserManager.getInstance()
        shownLogin = user.isLogin
        if (user.isLogin) {
            mine_name.text = user.nickName
            mine_login.visibility = View.GONE
            mine_stats.visibility = View.VISIBLE
            Glide.with(this).load(user.avatar).into(mine_avatar)
            loadStatistics()
        } else {
            mine_name.setText(R.string.mine_guest)
            mine_login.visibility = View.VISIBLE
            mine_stats.visibility = View.GONE
            mine_avatar.setImageResource(R.drawable.mine_avatar_default)
        }
        loadAd()
    }

    private fun loadAd() {
        dataManager.getMineAd()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ ad ->
                    if (view != null) {
                        adUrl = ad.url
                        mine_ad.visibility = View.VISIBLE
                        Glide.with(this).load(ad.img).into(mine_ad)
                    }
                }, { mine_ad?.visibility = View.GONE })
    }

    private fun loadStatistics() {
        dataManager.getActivitiesStatistics()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ statistics ->
                    statistics.item?.let {
                        mine_stats?.text = getString(R.string.mine_statistics, it.topics, it.favorites, it.followings)
                    }
                }, { })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.mine_ad) {
            adUrl?.let { UrlJumper.openUrl(context, it) }
            return
        }
        if (v.id == R.id.mine_stats) {
            startActivity(Intent(context, UserFollowedActivity::class.java))
            return
        }
        val user = UserManager.getInstance()
        if (v.id == R.id.mine_setting) {
            Router.getInstance().build(activity, "nativejump/setting")
                    .withString("nick_name", user.nickName)
                    .withString("avatar", user.avatar)
                    .withBoolean("is_auth", user.isAuthenticated || user.isVerified)
                    .navigate()
            return
        }
        if (!user.isLogin) {
            // the home screen hands the sign-in result to the home tab
            openLogin(BaseActivity.REQUEST_CODE_LOGIN)
            return
        }
        when (v.id) {
            R.id.mine_avatar, R.id.mine_name -> ProfileActivity.start(requireContext(), user.userName)
            R.id.mine_publish -> startActivity(Intent(context, UserPublishActivity::class.java))
            R.id.mine_favorite -> startActivity(Intent(context, FavoriteActivity::class.java))
        }
        val path = when (v.id) {
            R.id.mine_course -> "mineCourse"
            R.id.mine_grade -> "myGrade"
            R.id.mine_task -> "taskcenter"
            R.id.mine_coupon -> "userCoupon"
            R.id.mine_message -> "message"
            else -> return
        }
        UrlJumper.openSchemeUrl(context, "app-scheme://nativejump/$path")
    }
}
