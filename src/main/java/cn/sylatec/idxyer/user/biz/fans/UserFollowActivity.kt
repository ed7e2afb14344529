/*
 * Shows either the follower list or the following list for a user. start packs userId, userName
 * and followType into the intent, and onCreate reads them back through detachView. It then picks a
 * title by comparing userId with the signed-in user's id, and hosts a UserFollowFragment built
 * from the same userId and followType. Only followType "follower" selects the follower titles; any
 * other value, including a missing one, selects the following titles.
 */
package cn.sylatec.idxyer.user.biz.fans

import account.UserManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R

/**
 * 关注和粉丝入口
 */
class UserFollowActivity : BaseActivity() {

    private var followType: String? = null
    private var userId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_friends)
        // Must run before the title branch, because followType stays null and userId stays 0 until
        // it does, and that would always choose the following titles.
        detachView()
        if ("follower" == followType) {
            if (userId != UserManager.getInstance().userId) {
                setTitle(R.string.user_follower)
            } else {
                setTitle(R.string.user_mine_follower)
            }
        } else {
            if (userId != UserManager.getInstance().userId) {
                setTitle(R.string.user_following)
            } else {
                setTitle(R.string.user_mine_following)
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment_recommend_friends, UserFollowFragment.newInstance(userId, followType)).commitAllowingStateLoss()
    }

    private fun detachView() {
        val intent = intent
        followType = intent.getStringExtra("followType")
        // A missing extra gives 0L, which only matches the signed-in id if that id is also 0.
        userId = intent.getLongExtra("userId", 0L)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only action_ok sets RESULT_OK and finishes, and every item, action_ok included, is still
        // passed to the superclass.
        if (item.itemId == R.id.action_ok) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object launcher {
        fun start(context: Context, userId: Long, userName: String, followType: String) {
            val intent = Intent(context, UserFollowActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("followType", followType)
            context.startActivity(intent)
        }
    }
}
