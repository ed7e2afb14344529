package cn.sylatec.idxyer.common

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import app.data.repository.UserManager
import app.openclass.OpenClassRepository2
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.SwitchModel
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 推送设置（路由 nativejump/pushSetting）：各类推送的开关来自服务端，切换后立即保存，
 * 保存失败时恢复原状态；从公开课进入（"from" 为 "openClass"）时另有课程提醒开关
 */
class PushSettingActivity : BaseActivity() {

    private val switches = LinkedHashMap<String, Switch>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_setting)
        setToolbarTitle(R.string.push_setting)

        switches["privateMessage"] = findViewById(R.id.push_setting_private_message)
        switches["postReply"] = findViewById(R.id.push_setting_post_reply)
        switches["at"] = findViewById(R.id.push_setting_at)
        switches["followingMe"] = findViewById(R.id.push_setting_following_me)
        switches["inviteMe"] = findViewById(R.id.push_setting_invite_me)
        switches.values.forEach { it.isEnabled = false }
        loadSwitches()

        val classRemind = findViewById<Switch>(R.id.push_setting_class_remind)
        if (intent.getStringExtra("from") == "openClass") {
            classRemind.visibility = View.VISIBLE
            loadClassRemind(classRemind)
        } else {
            classRemind.visibility = View.GONE
        }
    }

    private fun loadSwitches() {
        UserManager.getSharedInstance().dataManager.getPushSwitchList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    val entity = model?.switchX
                    if (entity == null) {
                        ToastUtils2.showShort(this, R.string.push_setting_load_failed)
                        return@subscribe
                    }
                    show(entity)
                }, {
                    ToastUtils2.showShort(this, R.string.push_setting_load_failed)
                })
    }

    private fun show(entity: SwitchModel.SwitchEntity) {
        val values = mapOf("privateMessage" to entity.isPrivateMessage, "postReply" to entity.isPostReply,
                "at" to entity.isAt, "followingMe" to entity.isFollowingMe, "inviteMe" to entity.isInviteMe)
        for ((key, view) in switches) {
            view.setOnCheckedChangeListener(null)
            view.isChecked = values[key] ?: false
            view.isEnabled = true
            view.setOnCheckedChangeListener(SwitchSaver(key))
        }
    }

    /** 保存一个开关；失败时恢复原状态 */
    private inner class SwitchSaver(private val key: String) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(view: CompoundButton, checked: Boolean) {
            UserManager.getSharedInstance().dataManager.pushSwitchData(mapOf(key to checked.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ state ->
                        if (state == null || !state.isSuccess) revert(view, checked)
                    }, { revert(view, checked) })
        }

        private fun revert(view: CompoundButton, checked: Boolean) {
            view.setOnCheckedChangeListener(null)
            view.isChecked = !checked
            view.setOnCheckedChangeListener(this)
            ToastUtils2.showShort(this@PushSettingActivity, R.string.push_setting_save_failed)
        }
    }

    private fun loadClassRemind(view: Switch) {
        view.isEnabled = false
        OpenClassRepository2.getInstance().getNoticeSwitchStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ status ->
                    view.isChecked = status.remindSwitch
                    view.isEnabled = true
                    view.setOnCheckedChangeListener { button, checked -> saveClassRemind(button, checked) }
                }, {
                    ToastUtils2.showShort(this, R.string.push_setting_load_failed)
                })
    }

    private fun saveClassRemind(view: CompoundButton, checked: Boolean) {
        OpenClassRepository2.getInstance().saveUserNotice(checked)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({}, {
                    view.setOnCheckedChangeListener(null)
                    view.isChecked = !checked
                    view.setOnCheckedChangeListener { button, value -> saveClassRemind(button, value) }
                    ToastUtils2.showShort(this, R.string.push_setting_save_failed)
                })
    }
}
