package cn.sylatec.idxyer.common

import account.UserManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.library.feedback.DXYFeedbackActivity
import com.bumptech.glide.Glide
import router.Router

/**
 * 设置（路由 nativejump/setting）：当前用户（"nick_name"、"avatar"、"is_auth"），
 * 移动网络下载开关（课程下载读取 "mobileNetDownloadSetting"），推送设置与意见反馈入口，
 * 已登录时的退出登录（回到首页）
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setToolbarTitle(R.string.setting)

        findViewById<TextView>(R.id.setting_nick_name).text = intent.getStringExtra("nick_name") ?: ""
        findViewById<TextView>(R.id.setting_auth).setText(
                if (intent.getBooleanExtra("is_auth", false)) R.string.setting_authenticated
                else R.string.setting_not_authenticated)
        val avatar = intent.getStringExtra("avatar")
        if (!avatar.isNullOrEmpty()) {
            Glide.with(this).load(avatar).into(findViewById<ImageView>(R.id.setting_avatar))
        }

        val mobileDownload = findViewById<Switch>(R.id.setting_mobile_download)
        mobileDownload.isChecked = PreferencesHelper.getInstance().getBoolean(KEY_MOBILE_DOWNLOAD, false)
        mobileDownload.setOnCheckedChangeListener { _, checked ->
            PreferencesHelper.getInstance().putBoolean(KEY_MOBILE_DOWNLOAD, checked)
        }

        findViewById<TextView>(R.id.setting_push).setOnClickListener {
            Router.getInstance().build(this, "nativejump/pushSetting").withString("from", "setting").navigate()
        }
        findViewById<TextView>(R.id.setting_feedback).setOnClickListener {
            DXYFeedbackActivity.start(this)
        }
        val logout = findViewById<TextView>(R.id.setting_logout)
        logout.visibility = if (UserManager.getInstance().isLogin) View.VISIBLE else View.GONE
        logout.setOnClickListener {
            UserManager.getInstance().logout()
            MainActivity.start(this)
            finish()
        }
    }

    companion object {
        /** 是否允许使用移动网络下载课程 */
        const val KEY_MOBILE_DOWNLOAD = "mobileNetDownloadSetting"
    }
}
