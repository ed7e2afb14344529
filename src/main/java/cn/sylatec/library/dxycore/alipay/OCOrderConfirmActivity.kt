package cn.sylatec.library.dxycore.alipay

import android.content.DialogInterface
import android.support.constraint.Group
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import analytics.PageEvent
import app.core.R
import cn.sylatec.library.dxycore.alipay.exam.ExamGoodsListDialog
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.ExamGoodsInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.dxycore.model.OrderChargeInfo
import io.reactivex.functions.Consumer
import java.text.DecimalFormat

/**
 * Order confirmation screen for open-class orders; network callbacks are held in named handler
 * classes that write results back into the activity's state and views.
 */
class OCOrderConfirmActivity : BaseOrderConfirmActivity() {
    private object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object EmptyDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // no-op
        }
    }

    private object ThrowableReporter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Applies the server's charge info to the virtual-coin offset UI; on any non-success, null
     * data or unusable coin amount, it falls through to reset vCoinAmount to 0 and hide both
     * offset views.
     */
    private class ChargeInfoResponseHandler(
        private val activity: OCOrderConfirmActivity
    ) : Consumer<BaseResp<OrderChargeInfo>> {
        override fun accept(resp: BaseResp<OrderChargeInfo>) {
            if (resp.code == "success") {
                // 从服务端成功获取到可抵扣的免费资源信息
                resp.data?.let { chargeInfo ->
                    activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).setOnClickListener {
                        // The intro dialog is created once per activity and reused on later
                        // clicks, so it keeps the deduction value from the first successful
                        // response.
                        if (activity.offsetIntroDialog == null) {
                            activity.offsetIntroDialog = OffsetIntroDialog.createInstance(chargeInfo.vCoinDeduction)
                        }
                        activity.offsetIntroDialog?.let { dialog ->
                            if (!dialog.isAdded) {
                                dialog.show(activity.supportFragmentManager, "OffsetIntroDialog")
                            }
                        }
                    }

                    // The offset is offered only when both the order and the user allow a positive
                    // coin amount, and never for new-user free orders.
                    if (chargeInfo.orderCanUseVCoinCent > 0
                        && chargeInfo.userCanUseVCoinCent > 0
                        && activity.orderType != OCOrderType.ORDER_NEW_USER_FREE
                    ) {
                        activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).visibility = View.VISIBLE
                        activity.findViewById<FrameLayout>(R.id.fl_use_study_currency).visibility =
                            View.VISIBLE

                        val df = DecimalFormat("##0.00")

                        // 可用学币抵扣的金额不能超过订单金额或用户可用的学币面值
                        activity.vCoinAmount = if (chargeInfo.userCanUseVCoinCent >= chargeInfo
                                .orderCanUseVCoinCent
                        ) {
                            chargeInfo.orderCanUseVCoinCent
                        } else {
                            chargeInfo.userCanUseVCoinCent
                        }
                        // 用户选择使用学币抵扣时按应付金额支付，否则不抵扣、按订单金额支付
                        if (activity.isUseStudyCurrency) {
                            activity.finalCharge = chargeInfo.needPay
                        } else {
                            // Without the offset the amount is zeroed so no coins are sent with
                            // the order, and the full order amount is charged.
                            activity.vCoinAmount = 0
                            activity.finalCharge = chargeInfo.orderAmount
                        }

                        activity.findViewById<TextView>(R.id.tv_study_currency_offset).text =
                            activity.getString(R.string.text_learning_currency_offset, df.format(chargeInfo
                                .userCanUseVCoin.toFloat()))
                        activity.findViewById<TextView>(R.id.tv_order_final_charge).text =
                            activity.getString(R.string.text_price_yuan, activity.finalCharge)
                        activity.findViewById<TextView>(R.id.tv_order_pay).text =
                            activity.getString(R.string.text_confirm_order_price, activity.finalCharge)
                        // Returning here skips the reset below, which would otherwise hide the
                        // views just shown.
                        return
                    }
                }
            }

            // 服务端未返回或返回的信息不可用时默认隐藏学币抵扣信息
            activity.vCoinAmount = 0
            activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.fl_use_study_currency).visibility = View.GONE
        }
    }

    /**
     * Shows the teaching material included with the order; a non-empty list also turns on the
     * address section and loads the user address, while an empty or null list leaves both hidden.
     */
    private class ExamGoodsResponseHandler(private val activity: OCOrderConfirmActivity) :
        Consumer<BaseResp<List<ExamGoodsInfo>>> {
        override fun accept(resp: BaseResp<List<ExamGoodsInfo>>) {
            if (resp.code == "success") {
                resp.data?.let { data ->
                    if (data.isNotEmpty()) {
                        activity.findViewById<Group>(R.id.group_address_view_ids).visibility = View.VISIBLE
                        activity.isHasAddress = true
                        activity.loadUserAddress()

                        activity.findViewById<LinearLayout>(R.id.ll_teaching_material_info).visibility = View.VISIBLE
                        // Labels the first item, with a count suffix when there are more, e.g.
                        // three items give the first name plus "等3本".
                        var materialName = "《${data[0].goodsName}》"
                        if (data.size > 1) {
                            materialName += "等${data.size}本"
                        }
                        activity.findViewById<TextView>(R.id.tv_teaching_material_name).text = materialName
                        activity.findViewById<LinearLayout>(R.id.ll_teaching_material_info).setOnClickListener {
                            if (activity.examGoodsListDialog == null) {
                                // The cast assumes the response list is an ArrayList at runtime;
                                // any other List type throws here.
                                activity.examGoodsListDialog = ExamGoodsListDialog.newInstance(data as ArrayList<ExamGoodsInfo>)
                            }
                            activity.examGoodsListDialog?.let { dialog ->
                                if (!dialog.isAdded) {
                                    dialog.show(activity.supportFragmentManager, "teachingMaterialDialog")
                                }
                            }
                            PageEvent.newBuilder(
                                "app_e_openclass_view_given_teaching_material",
                                "app_p_openclass_order_firm"
                            ).track()
                        }
                    }
                }
            }else {
                // Only a non-success code shows a toast; success with empty data shows nothing.
                Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT).show()
            }
        }

    }

    private object EmptyDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // no-op
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            PageEvent.newBuilder(
                "app_e_openclass_click_cancel",
                "app_p_openclass_order_firm"
            ).track()
        }
    }

    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Closes the screen, reporting result code 20002 to the caller first when isExtStock is set.
     */
    private class FinishClickListener(private val activity: OCOrderConfirmActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (activity.isExtStock) {
                activity.setResult(20002)
            }
            activity.finish()
        }
    }
}
