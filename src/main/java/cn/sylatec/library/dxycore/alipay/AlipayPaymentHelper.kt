/*
 * Starts an Alipay app payment for a server-built order string and, once payment reports success,
 * polls the order until it is confirmed, then asks for an unreceived badge. The call order is
 * fixed: `bind` stores the callback, order number and order type, and then `startPay` runs the
 * blocking `PayTask.payV2` call on a new thread. That thread hands the outcome to a main-looper
 * `Handler` as an empty message. The handler reports success or cancel to the `PayCallback`. For
 * course and group orders it also starts an Rx polling chain that queries the order every 3
 * seconds, at most 10 times. When a response shows `orderStatus` 1, the chain requests badge info
 * and posts any badge as a sticky EventBus event. The poll is not tied to any UI lifecycle, so it
 * keeps running after the caller finishes.
 */
package cn.sylatec.library.dxycore.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.CourseOrderInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import com.alipay.sdk.app.PayTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import app.network4.ApiServiceManager as RetrofitManager
import java.util.concurrent.TimeUnit

/**
 * 使用支付宝支付
 */
class AlipayPaymentHelper(
        val activity: Activity,
        val orderInfo: String
) {
    /**
     * Completes the polling chain: it passes only when the response code is "success", data is
     * present and `orderStatus` equals 1. A null body or any other status returns false, so
     * polling goes on.
     */
    private object OrderPaidPredicate : Predicate<BaseResp<CourseOrderInfo>> {
        override fun test(resp: BaseResp<CourseOrderInfo>): Boolean {
            if (resp.code == "success") {
                resp.data?.let { orderInfo ->
                    return orderInfo.orderStatus == 1
                }
            }

            return false
        }

    }

    /**
     * Posts the badge as a sticky EventBus event. EventBus keeps the last sticky event of each
     * type, so a subscriber registered later still gets it. Failed or empty responses post
     * nothing.
     */
    private object BadgePostConsumer : Consumer<BaseResp<BadgeInfo>> {
        override fun accept(resp: BaseResp<BadgeInfo>) {
            if (resp.code == "success") {
                resp.data?.let { badge ->
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(badge)
                }
            }
        }

    }

    private object PaymentErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * The handler uses this value both as the message `what` for a matching payment result and, as
     * a string, as the `resultStatus` that counts as success.
     */
    private val payFlag = 9000
    private var orderType = OCOrderType.ORDER_COURSE
    private var mOrderNo: String? = null
    /**
     * Null until `bind` is called. If `startPay` runs first, the handler's `?.` calls skip every
     * callback and polling signs a null order number.
     */
    private var callback: PayCallback? = null

    private val openClassService = RetrofitManager.getInstance()
            .getOpenClassService()

    /**
     * Runs on the thread created by `startPay`, because `payV2` returns only when the Alipay flow
     * ends. The lambda reads `handler` when it runs, not when it is built, so declaring `handler`
     * below it is fine.
     */
    private val payRunnable = Runnable {
        val payTask = PayTask(activity)
        val result = payTask.payV2(orderInfo, true)
        val payResult = PayResult(result)
        // The raw result map is wrapped in `PayResult`. Any `resultStatus` other than the
        // `payFlag` string, including null, is sent as message 0 and so ends in `onCancel`.
        if (TextUtils.equals(payResult.resultStatus, payFlag.toString())) {
            handler.sendEmptyMessage(payFlag)
        } else {
            handler.sendEmptyMessage(0)
        }
    }

    /**
     * Bound to the main looper, so `PayCallback` methods always run on the UI thread, whatever
     * thread posted the message.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                payFlag -> {
                    callback?.onPayOrder(mOrderNo, orderType)
                    // Only course and group orders are polled; other order types finish after
                    // `onPayOrder` alone.
                    if (orderType == OCOrderType.ORDER_COURSE
                            || orderType == OCOrderType.ORDER_GROUP) {
                        startPolling()
                    }
                }
                else -> {
                    callback?.onCancel()
                }
            }
        }
    }

    fun startPay() {
        val thread = Thread(payRunnable)
        thread.start()
    }

    fun bind(callback: PayCallback?, orderNo: String?, orderType: OCOrderType) {
        this.callback  = callback
        this.mOrderNo = orderNo
        this.orderType = orderType
    }

    private fun startPolling() {
        // Ticks at 3, 6 … 30 seconds: `take(10)` allows at most ten queries. `takeUntil` then
        // stops the chain just after the first response that passes `OrderPaidPredicate`, and that
        // response is still emitted downstream.
        Observable.interval(
                3L,
                3L,
                TimeUnit.SECONDS
        ).take(10L)
                .flatMap {
                    val orderInfoRequestParam = AlgorithmUtils.signOCRequestParam(
                            mapOf(
                                    "orderNo" to mOrderNo,
                                    "type" to 1
                            ))

                    // Each tick becomes a separate request inside `flatMap`, so slow responses can
                    // overlap and arrive out of tick order.
                    openClassService.getOrderInfoByOrderNo(orderInfoRequestParam)
                }
                .takeUntil(OrderPaidPredicate)
                .flatMap { resp ->
                    if (resp.code == "success") {
                        // Only the response that ended `takeUntil` can match here. Every earlier
                        // response maps to `Observable.empty()`, so the badge request is made at
                        // most once.
                        resp.data?.let { orderInfo ->
                            if (orderInfo.orderStatus == 1) {
                                return@flatMap openClassService.queryHasUnReceiveBadge(
                                        AlgorithmUtils.signOCRequestParam(mapOf()))
                            }
                        }
                    }

                    return@flatMap Observable.empty()
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BadgePostConsumer, PaymentErrorLogger)
    }
}
