/*
 * Shows a weekly study report (minutes learned, a progress value and the week rank), first from a
 * copy cached in preferences and then from the presenter's fresh result, which is cached again.
 * The exchange ranking list drives a looping ticker: a float-in animation, a two-second hold on an
 * Rx interval, a disappear animation, then a 600 ms pause that advances the index and floats in
 * the next entry. Both interval subscriptions are held in fields and disposed in onDestroy. The
 * rules and time-exchange dialogs are created on first tap and set back to null when dismissed.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.application.R.anim as AnimRes
import app.application.R.drawable as DrawableRes
import app.application.R.layout as LayoutIds
import app.util.loadCircle
import app.util.loadGif
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.FragmentUtils
import app.util3.FormatUtils
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity
import cn.sylatec.idxyer.openclass.data.model.ExchangeRank
import cn.sylatec.idxyer.openclass.data.model.LearningDurationAndRank
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_week_study.*
import java.util.concurrent.TimeUnit

/**
 * @func 学成周报主页
 */
class WeekLearningInfoActivity : BaseBindPresenterActivity<WeekLearningPresenter>(), WeekLearningView {
    /**
     * Non-null only while a dialog exists. Its dismiss listener resets it to null, so a later tap
     * builds a new instance.
     */
    private var exchangeRulesDialog: ExchangeRulesIntroDialog? = null
    private var exchangeTimeDialog: LearningTimeExchangeDialog? = null


    companion object {
        fun launch(context: Context) {
            Intent(context, WeekLearningInfoActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_week_study)
        initViews()
    }

    private fun initViews() {
        // Written by showLearningInfo, so the last known numbers appear before the network result
        // arrives.
        val cache = ConfigPreferences.getObject("sp_open_class_week_study_time_cache", LearningDurationAndRank::class.java)
        if (null != cache) {
            //把秒换算成分钟
            val minutes = (cache.totalLearnDuration / 60).toString()
            tv_week_study_time.setText(minutes, false)
            cpb_week_learning_time.setProgress(cache.ranking)
            //有排名的情况下
            if (cache.weekRank > 0) {
                tv_week_study_rank.setText("${cache.weekRank}", false)
            } else {
                tv_week_study_rank.setText("", false)
            }
        }else {
            tv_week_study_time.setText("0",false)
            cpb_week_learning_time.setProgress(0)
            tv_week_study_rank.setText("",false)
        }
        //设置水泡的背景
        loadGif(iv_bubbles_gif_bg, DrawableRes.class_bubbles)
        //学习币
        tv_mine_learning_currency.setOnClickListener {
            //启动我的学习币界面
            LearningCurrencyActivity.start(this@WeekLearningInfoActivity)
        }
        //查看兑换学习币的规则
        ll_for_instructions.setOnClickListener {
            if (null == exchangeRulesDialog) {
                exchangeRulesDialog = ExchangeRulesIntroDialog.newInstance()
                exchangeRulesDialog?.setDismissListener { exchangeRulesDialog = null }
            }
            FragmentUtils.showDialogSafely(supportFragmentManager, exchangeRulesDialog, "ExchangeRulesIntroDialog")
        }
        //请求数据
        presenter?.loadLearningInfo()
        presenter?.loadExchangeRanks()
    }


    override fun showLearningInfo(learningInfo: LearningDurationAndRank) {
        //学习时常转换为分钟单位
        val minutes = (learningInfo.totalLearnDuration / 60).toString()
        // The text is reset only when it differs from the new minutes, so nothing is reset when
        // the cache already matched.
        if (tv_week_study_time.text != minutes) {
            tv_week_study_time.setText(minutes, true)
        }
        cpb_week_learning_time.setProgress(learningInfo.ranking)
        if (learningInfo.weekRank > 0) {
            tv_week_study_rank.setText("${learningInfo.weekRank}", true)
        } else {
            tv_week_study_rank.setText("", false)
        }
        // The listener is replaced on each result and captures that result's minutes. A dialog
        // that already exists is reused and keeps the minutes it was created with until it is
        // dismissed.
        tv_time_exchange_learning_currency.setOnClickListener {
            if (null == exchangeTimeDialog) {
                exchangeTimeDialog = LearningTimeExchangeDialog.newInstance(minutes)
                exchangeTimeDialog?.setDismissListener { exchangeTimeDialog = null }
            }
            FragmentUtils.showDialogSafely(supportFragmentManager, exchangeTimeDialog, "exchangeDialog")
        }
        // Saved after display so the next initViews starts from these values.
        ConfigPreferences.putObject("sp_open_class_week_study_time_cache", learningInfo)
    }

    override fun showExchangeRankList(rankList: MutableList<ExchangeRank>) {
        //开始轮播动画
        if (rankList.isNotEmpty()) {
            startRankScrolling(rankList)
        }
    }

    /**
     * 展示轮播
     */
    private var scrollingNewsDisposable: Disposable? = null
    private var avatarCycleDisposable: Disposable? = null

    private fun startRankScrolling(ranks: MutableList<ExchangeRank>) {
        val floatAnim = AnimationUtils.loadAnimation(this@WeekLearningInfoActivity, AnimRes.gradually_float)
        val disappearAnim = AnimationUtils.loadAnimation(this@WeekLearningInfoActivity, AnimRes.gradually_disappear)
        //滚动轮播轮循索引
        var index = 0
        ll_scrolling_news.visible()
        iv_user_avatar.loadCircle(ranks[index].avatar)
        tv_message.setTextOrEmpty(FormatUtils.formatUsername(ranks[index].username) + "" + FormatUtils.formatVCoin(ranks[index].vCoinNum) + "")
        ll_scrolling_news.startAnimation(floatAnim)
        floatAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animator: Animation?) {
                // This skips starting a second hold timer while one is still live. Each timer
                // disposes itself on its first tick, so the interval works as a one-shot
                // two-second delay.
                if (null != scrollingNewsDisposable && !scrollingNewsDisposable!!.isDisposed)
                    return
                scrollingNewsDisposable = Observable.interval(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            ll_scrolling_news.startAnimation(disappearAnim)
                            scrollingNewsDisposable?.dispose()
                        }
            }

            override fun onAnimationRepeat(p0: Animation?) {
                //do nothing
            }

            override fun onAnimationStart(p0: Animation?) {
                //do nothing
            }
        })
        disappearAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(p0: Animation?) {
                //延迟600毫秒
                if (null != avatarCycleDisposable && !avatarCycleDisposable!!.isDisposed) {
                    return
                }
                avatarCycleDisposable = Observable.interval(600, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The index wraps after at most ten entries. With 15 ranks it runs 0
                            // to 9 and back to 0; with 3 ranks it runs 0, 1, 2, 0.
                            if (index < 9 && index < ranks.size - 1) index++ else index = 0
                            iv_user_avatar.loadCircle(ranks[index].avatar)
                            tv_message.setTextOrEmpty(FormatUtils.formatUsername(ranks[index].username) + "" + FormatUtils.formatVCoin(ranks[index].vCoinNum) + "")
                            // Restarting the float animation re-enters the hold step, which closes
                            // the loop.
                            ll_scrolling_news.startAnimation(floatAnim)
                            avatarCycleDisposable?.dispose()
                        }
            }

            override fun onAnimationRepeat(p0: Animation?) {
                //do nothing
            }

            override fun onAnimationStart(p0: Animation?) {
                //do nothing
            }
        })
    }


    /**
     * Disposing stops any pending tick from touching the views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        scrollingNewsDisposable?.dispose()
        avatarCycleDisposable?.dispose()
    }

}
