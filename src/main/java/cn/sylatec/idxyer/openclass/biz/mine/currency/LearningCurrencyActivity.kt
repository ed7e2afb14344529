/*
 * Shows the user's learning-currency balance and a paged list of transaction records, and switches
 * the toolbar between a see-through style and a white one as the page scrolls. onCreate inflates
 * the layout and calls detachView, which sets a placeholder balance, wires the scroll listener and
 * the list, then asks the presenter for the balance, the first page of records and the exchange
 * percent. The presenter answers through the LearningCurrencyView callbacks: showVCoinBalance,
 * onRecordsLoaded or onRecordsLoadFailed, and showExchangeDeduction. The adapter always gets the
 * presenter's own transactionRecords list, and the presenter's pageBean decides the list footer's
 * state.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.application.R
import app.util.gone
import extensions.setBackgroundColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util3.FormatUtils
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView

/**
 * 我的模块——学习币页面
 */
class LearningCurrencyActivity : BaseBindPresenterActivity<LearningCurrencyPresenter>(),
                                 LearningCurrencyView {
    /**
     * Assigned in detachView, so the record callbacks must not arrive before onCreate has run.
     */
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private var adapter: TransactionRecordAdapter? = null
    /**
     * Started in detachView only when a presenter exists, and stopped when the first page of
     * records succeeds or any load fails.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * Kept while the help dialog is open, so repeated clicks show the same instance; the dismiss
     * listener clears it so the next click builds a new one.
     */
    private var introDialog : LearningCurrencyIntroDialog? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LearningCurrencyActivity::class.java))
        }
    }

    override fun useBaseLayout(): Boolean {
        return true
    }

    /**
     * The status bar is styled before the content is set, and detachView must follow
     * setContentView because it looks up views in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置沉浸式状态栏
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.activity_learning_currency)
        detachView()

    }

    /**
     * The balance text starts with the same two-part styling that showVCoinBalance uses, with
     * "0.00" in place until the real balance arrives.
     */
    private fun detachView() {

        //设置当前余额数字样式
        SpanBuilder.of("")
                .append("当前余额\n")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff))
                .setFontSize(DensityUtils.sp2px(this, 15f))
                .append("0.00")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ffffff))
                .setFontSize(DensityUtils.sp2px(this, 45f))
                .setBold()
                .into(findViewById<TextView>(R.id.tv_learning_currency_balance))

        //监听scrollview滚动
        findViewById<ObservableScrollView>(R.id.sv_mine_learning_currency)
                .setScrollViewListener(object :ObservableScrollView.ScrollViewListener{
                    // Runs on every scroll change and compares window positions. If the background
                    // image's vertical centre is at or above the toolbar's bottom edge, the
                    // toolbar turns opaque. Example: image top -150 and height 400 give a centre
                    // of 50; toolbar top 0 and height 56 give a bottom of 56; 50 <= 56, so the
                    // white style applies. Scrolling back to an image top of -100 gives a centre
                    // of 100, which is past 56, so the see-through style returns.
                    override fun onScrollChanged2(scrollView: ObservableScrollView,
                                                  x: Int,
                                                  y: Int,
                                                  oldX: Int,
                                                  oldY: Int) {
                        //获取iv_learning_currency_bg的top值
                        var bgIvLocation = IntArray(2)

                        //获取tool_bar_learning_currency的top值
                        var bgToolBarLocation = IntArray(2)

                        // getLocationInWindow fills [x, y], so index 1 of each array holds the top
                        // edge used below.
                        findViewById<ImageView>(R.id.iv_learning_currency_bg)
                                .getLocationInWindow(bgIvLocation)
                        findViewById<Toolbar>(R.id.tool_bar_learning_currency)
                                .getLocationInWindow(bgToolBarLocation)

                        //根据iv_learning_currency_bg和bgToolBarLocation的top值变化，改变tool_bar_learning_currency的背景和字体
                        if (bgIvLocation[1] + findViewById<ImageView>(R.id.iv_learning_currency_bg).measuredHeight / 2 <= bgToolBarLocation[1] + findViewById<Toolbar>(R.id.tool_bar_learning_currency).measuredHeight){

                            //不透明状态下的toolbar
                            findViewById<Toolbar>(R.id.tool_bar_learning_currency)
                                    .setBackgroundColorRes(R.color.color_ffffff)
                            findViewById<TextView>(R.id.tv_learning_currency_page)
                                    .setTextColor(ContextCompat.getColor(this@LearningCurrencyActivity, R.color.color_333333))
                            // Dark status bar icons are needed to show on the white toolbar; the
                            // light setting at 116 suits the see-through state over the background
                            // image.
                            StatusBarUtils.setDarkStatusBar(this@LearningCurrencyActivity)
                            findViewById<ImageView>(R.id.top_back)
                                    .setImageResource(R.drawable.top_back)
                            findViewById<TextView>(R.id.toolbar_right_help)
                                    .setTextColor(ContextCompat.getColor(this@LearningCurrencyActivity, R.color.color_333333))
                            findViewById<ImageView>(R.id.icon_right_help)
                                    .setImageResource(R.drawable.d_escription)
                            findViewById<ImageView>(R.id.iv_shadow)
                                    .visible()
                        }else {
                            //透明状态下的toolbar
                            findViewById<Toolbar>(R.id.tool_bar_learning_currency)
                                    .setBackgroundColorRes(android.R.color.transparent)
                            findViewById<TextView>(R.id.tv_learning_currency_page)
                                    .setTextColor(ContextCompat.getColor(this@LearningCurrencyActivity, R.color.color_ffffff))
                            StatusBarUtils.setLightStatusBar(this@LearningCurrencyActivity)
                            findViewById<ImageView>(R.id.top_back)
                                    .setImageResource(R.drawable.top_back_white)
                            findViewById<TextView>(R.id.toolbar_right_help)
                                    .setTextColor(ContextCompat.getColor(this@LearningCurrencyActivity, R.color.color_ffffff))
                            findViewById<ImageView>(R.id.icon_right_help)
                                    .setImageResource(R.drawable.d_escription_white)
                            findViewById<ImageView>(R.id.iv_shadow)
                                    .gone()
                        }
                    }
                })

        findViewById<ImageView>(R.id.top_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) = finish()
        })

        //初始化交易记录列表
        findViewById<MaxHeightRecycleView>(R.id.rv_currency_transaction_record).layoutManager =
                LinearLayoutManagerWrapper(this)
        adapter = TransactionRecordAdapter()
        loadMoreWrapper = LoadMoreWrapper(this, adapter)
        // Each load-more request asks the presenter for the next page, with false meaning it is
        // not a refresh.
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter?.loadRecords(false)
            }
            override fun onRetry() {
            }
        })
        // The footer stays hidden until the first page's result decides whether more pages exist.
        loadMoreWrapper.hideLoadMore()
        findViewById<MaxHeightRecycleView>(R.id.rv_currency_transaction_record).adapter = loadMoreWrapper
        findViewById<MaxHeightRecycleView>(R.id.rv_currency_transaction_record).setFocusableInTouchMode(false)

        // When there is no presenter, nothing loads, the placeholder balance stays and no help
        // listener is ever installed.
        presenter?.let {
            findViewById<ImageView>(R.id.iv_openclass_loading)
                    .setImageResource(R.drawable.anim_dxy_loading)
            // The cast throws if the drawable set just above is not an animation-list.
            loadingAnimation = findViewById<ImageView>(R.id.iv_openclass_loading)
                    .drawable as AnimationDrawable
            loadingAnimation?.start()

            // The three requests are sent in this order; each result returns through its own view
            // callback, not through a return value.
            it.loadBalance()
            it.loadRecords(true)
            it.loadExchangePercent()
        }
    }


    /**
     * The balance is formatted by FormatUtils.helper.formatPrice and keeps the same 15sp label and
     * 45sp bold number styling.
     */
    override fun showVCoinBalance(balance: Int) {

        //设置当前余额数字样式
        SpanBuilder.of("")
                .append("当前余额\n")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff))
                .setFontSize(DensityUtils.sp2px(this, 15f))
                .append(FormatUtils.helper.formatPrice(balance))
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ffffff))
                .setFontSize(DensityUtils.sp2px(this, 45f))
                .setBold()
                .into(findViewById<TextView>(R.id.tv_learning_currency_balance))

    }

    /**
     * The adapter is handed the presenter's whole record list each time, so both a refresh and a
     * later page show the full accumulated list.
     */
    override fun onRecordsLoaded(isRefresh: Boolean) {
        presenter?.let {
            adapter?.setTransactionRecords(it.transactionRecords)

            if (isRefresh) {
                loadingAnimation?.stop()
                // An empty first page reuses the loading area for an empty-state icon and message.
                // It returns early, so the footer stays hidden and the list stays out of view.
                if (it.transactionRecords.isEmpty()) {
                    loadMoreWrapper.hideLoadMore()
                    findViewById<ImageView>(R.id.iv_openclass_loading)
                            .setImageResource(R.drawable.empty_icon)
                    setTextOrEmpty(findViewById<TextView>(R.id.tv_loading),
                            "暂时没有交易记录哦")
                    return
                } else {
                    // On a non-empty refresh, the loading area is swapped for the list and the
                    // list scrolls back to its first item.
                    findViewById<View>(R.id.layout_transaction_record_loading).gone()
                    findViewById<MaxHeightRecycleView>(R.id.rv_currency_transaction_record).visible()
                    findViewById<MaxHeightRecycleView>(R.id.rv_currency_transaction_record).smoothScrollToPosition(0)
                }
            }
            // The footer shows the loading row while pageBean reports more pages, and shows the
            // end marker otherwise.
            if (it.pageBean.hasMore()) {
                loadMoreWrapper.showLoadMore()
            } else {
                loadMoreWrapper.showNoMore()
            }
            loadMoreWrapper.notifyDataSetChanged()
        }
    }

    /**
     * The animation is stopped in both cases. A failed refresh shows its message in the loading
     * area, while a failed later page marks only the footer as failed.
     */
    override fun onRecordsLoadFailed(isRefresh: Boolean) {
        loadingAnimation?.stop()
        if (isRefresh) {
            findViewById<ImageView>(R.id.iv_openclass_loading)
                    .setImageResource(R.drawable.empty_icon)
            setTextOrEmpty(findViewById<TextView>(R.id.tv_loading),
                    "加载失败，请稍后再试～")
            loadMoreWrapper.hideLoadMore()
        } else {
            loadMoreWrapper.showLoadFailed()
        }
    }

    /**
     * The help button does nothing until this callback arrives. The percent is captured in the
     * click listener, and any later call replaces the listener with one that holds the new value.
     */
    override fun showExchangeDeduction(percent: String) {
        //设置右上角帮助
        findViewById<LinearLayout>(R.id.ll_right_help).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (introDialog == null) {
                    introDialog = LearningCurrencyIntroDialog.newInstance(percent)
                    introDialog?.setDismissListener(object : DialogInterface.OnDismissListener{
                        override fun onDismiss(di: DialogInterface) {
                            introDialog = null
                        }
                    })
                }

                // The tag names the dialog inside the support fragment manager.
                FragmentUtils.showDialogSafely(supportFragmentManager,introDialog, "learningCurrencyIntroDialog")
            }
        })

    }

}
