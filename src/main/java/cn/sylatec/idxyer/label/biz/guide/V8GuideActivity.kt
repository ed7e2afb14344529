/*
 * Hosts the two-step guide. It creates both step fragments once, attaches them to its
 * GuidePresenter, shows step one and asks the presenter to load the guide data. The fragments
 * switch between each other through showStep2Fragment and showStep1Fragment, which hide and show
 * them in fl_guide after a 100 ms delay. exitGuide opens MainActivity if the activity was launched
 * with the startup caller, and otherwise just finishes.
 */
package cn.sylatec.idxyer.label.biz.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import account.UserManager
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.main.MainActivity

/**
 * 引导页
 */
class V8GuideActivity : BaseBindPresenterActivity<GuidePresenter>(), GuideCallback {
    companion object {
        /**
         * Extra key read in onCreate; only the value startupKey marks a launch from startup, which
         * changes what exitGuide does.
         */
        val callerKey = "key_caller"
        val startupKey = "startup_activity"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, V8GuideActivity::class.java)
            context.startActivity(intent)
        }

        fun startWithCaller(context: Context, caller: String) {
            val intent = Intent(context, V8GuideActivity::class.java)
            intent.putExtra(callerKey, caller)
            context.startActivity(intent)
        }
    }

    /**
     * Created with the activity, so the same two instances are attached, added, hidden and shown
     * for its whole life.
     */
    private val step1Fragment = GuideStep1Fragment.newInstance()
    private val step2Fragment = GuideStep2Fragment.newInstance()

    private var fromStartup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v8_guide)
        getTitleBar().visibility = View.GONE
        getTitleBarLine().visibility = View.GONE
        // A missing extra gives null, which never equals startupKey, so a launch through start()
        // leaves fromStartup false.
        fromStartup = startupKey == intent.getStringExtra(callerKey)

        // Both fragments are attached to the presenter before loadGuideData runs and before either
        // has a view.
        with(step1Fragment) {
            this@V8GuideActivity.mPresenter.attach(this)
        }
        with(step2Fragment) {
            this@V8GuideActivity.mPresenter.attach(this)
        }
        showStep1Fragment2()
        mPresenter.loadGuideData()
    }

    override fun onResume() {
        super.onResume()
        if (UserManager.getInstance().isLogin()) {
            step1Fragment.hideHaveAccount()
            step2Fragment.hideHaveAccount()
        }
    }

    /**
     * Removes any fragment already under either tag, such as one the fragment manager restored
     * after recreation, and then adds the fresh step-one instance, so fl_guide holds a single
     * copy.
     */
    private fun showStep1Fragment2() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag("GuideStep1Fragment")?.let { transaction.remove(it) }
        supportFragmentManager.findFragmentByTag("GuideStep2Fragment")?.let { transaction.remove(it) }
        transaction.add(R.id.fl_guide, step1Fragment, "GuideStep1Fragment")
        transaction.commit()
    }

    /**
     * The transaction is begun now but built and committed 100 ms later; it is committed allowing
     * state loss, so a state save in between does not throw.
     */
    fun showStep2Fragment() {
        val transaction = supportFragmentManager.beginTransaction()
        Handler().postDelayed({
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
            // Step two is added on its first visit and only shown after that, which keeps its
            // topic views and their selection.
            if (step2Fragment.isAdded) {
                transaction.hide(step1Fragment)
                transaction.show(step2Fragment)
                transaction.commitAllowingStateLoss()
            } else {
                transaction.hide(step1Fragment)
                transaction.add(R.id.fl_guide, step2Fragment, "GuideStep2Fragment")
                transaction.commitAllowingStateLoss()
            }
        }, 100)
    }

    /**
     * Only hides step two and shows step one; both fragments stay added.
     */
    fun showStep1Fragment() {
        val transaction = supportFragmentManager.beginTransaction()
        Handler().postDelayed({
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            transaction.hide(step2Fragment)
            transaction.show(step1Fragment)
            transaction.commit()
        }, 100)
    }

    /**
     * Called through GuideCallback; after a startup launch it moves on to the main screen without
     * finishing this activity here.
     */
    override fun exitGuide() {
        if (fromStartup) {
            MainActivity.start(this)
        } else {
            finish()
        }
    }
}
