package cn.sylatec.idxyer.user.biz.message.messagelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.message.center.UserMessageFragment

/**
 * The private message conversations on their own screen.
 */
class MessageListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        setTitle(R.string.user_tab_private_message)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.message_list_container, UserMessageFragment())
                    .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageListActivity::class.java))
        }
    }
}
