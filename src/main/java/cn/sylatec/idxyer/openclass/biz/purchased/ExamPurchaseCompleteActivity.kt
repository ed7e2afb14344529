package cn.sylatec.idxyer.openclass.biz.purchased

import android.os.Bundle
import app.util.gone
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import kotlinx.android.synthetic.main.activity_purchase_complete.*
import resources.R

/**
 * 考试商品购买完成（路由 nativejump/examPurchaseComplete，参数 orderCode、orderType、groupJoinUrl）：
 * 已支付时另有加入学习群的入口
 */
class ExamPurchaseCompleteActivity : BaseBindPresenterActivity<ExamPurchasePresenter>(), PurchaseCompleteView {

    private var groupJoinUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_complete)
        iv_purchase_close.setOnClickListener { finish() }
        groupJoinUrl = intent.getStringExtra("groupJoinUrl")
        val orderCode = intent.getStringExtra("orderCode")
        if (orderCode.isNullOrEmpty()) {
            showOrderError(null)
            return
        }
        presenter?.loadOrder(orderCode, intent.getIntExtra("orderType", OCOrderType.ORDER_COURSE.value()))
    }

    override fun showOrder(orderInfo: CourseOrderInfo) {
        showPurchaseResult(this, orderInfo, groupJoinUrl)
    }

    override fun showOrderError(message: String?) {
        tv_purchase_title.setText(R.string.oc_purchase_order_missing)
        tv_purchase_content.text = message ?: ""
        tv_purchase_start_study.gone()
        tv_purchase_join_group.gone()
    }
}
