package cn.sylatec.idxyer.openclass.biz.purchased

import android.os.Bundle
import app.util.gone
import app.util.visible
import app.util2.UrlJumper
import app.util2.UrlMatcher
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import kotlinx.android.synthetic.main.activity_purchase_complete.*
import resources.R

/**
 * 购买完成（路由 nativejump/purchaseComplete，参数 orderCode、orderType）：订单已支付时显示购买成功和开始学习，
 * 未支付时只说明订单尚未支付
 */
class PurchaseCompleteActivity : BaseBindPresenterActivity<PurchaseCompletePresenter>(), PurchaseCompleteView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_complete)
        iv_purchase_close.setOnClickListener { finish() }
        val orderCode = intent.getStringExtra("orderCode")
        if (orderCode.isNullOrEmpty()) {
            showOrderError(null)
            return
        }
        presenter?.loadOrder(orderCode, intent.getIntExtra("orderType", OCOrderType.ORDER_COURSE.value()))
    }

    override fun showOrder(orderInfo: CourseOrderInfo) {
        showPurchaseResult(this, orderInfo, null)
    }

    override fun showOrderError(message: String?) {
        tv_purchase_title.setText(R.string.oc_purchase_order_missing)
        tv_purchase_content.text = message ?: ""
        tv_purchase_start_study.gone()
    }
}

/**
 * 已支付（orderStatus 1）：购买成功、实付金额、支付成功说明和老师微信，开始学习打开课程；否则显示未支付
 */
internal fun showPurchaseResult(activity: BaseBindPresenterActivity<*>, orderInfo: CourseOrderInfo, groupJoinUrl: String?) {
    with(activity) {
        if (orderInfo.orderStatus != 1) {
            tv_purchase_title.setText(R.string.oc_purchase_unpaid)
            tv_purchase_content.setText(R.string.oc_purchase_unpaid_tips)
            tv_purchase_start_study.gone()
            tv_purchase_join_group.gone()
            return
        }
        tv_purchase_title.setText(R.string.oc_purchase_success)
        val lines = ArrayList<String>()
        lines.add(getString(R.string.oc_purchase_paid, orderInfo.orderPriceYuan))
        if (!orderInfo.paySuccessContent.isNullOrEmpty()) {
            lines.add(orderInfo.paySuccessContent)
        }
        orderInfo.courseExtInfo?.teacherWechat?.takeIf { it.isNotEmpty() }?.let {
            lines.add(getString(R.string.oc_purchase_teacher_wechat, it))
        }
        tv_purchase_content.text = lines.joinToString("\n")
        tv_purchase_start_study.visible()
        tv_purchase_start_study.setOnClickListener {
            UrlJumper.openSchemeUrl(this, UrlMatcher.buildContentUrl(orderInfo.courseId, orderInfo.courseType))
            finish()
        }
        val joinUrl = if (groupJoinUrl.isNullOrEmpty()) orderInfo.courseExtInfo?.groupJoinUrl else groupJoinUrl
        if (joinUrl.isNullOrEmpty()) {
            tv_purchase_join_group.gone()
        } else {
            tv_purchase_join_group.visible()
            tv_purchase_join_group.setOnClickListener { UrlJumper.openSchemeUrl(this, joinUrl) }
        }
    }
}
