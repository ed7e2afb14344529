/*
 * Holds the state for one group order page and fills it from OpenClassRepository. loadGroupDetail
 * stores the detail and builds the avatar and timeline lists, and both coupon loaders then read
 * the owner's order number from that detail. Callbacks change these lists in place, and
 * GroupAvatarAdapter and GroupTimeLineAdapter read them directly. Set mDataManager and groupId
 * before loading, and call the coupon methods only after the detail has arrived, because until
 * then they do nothing.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.graphics.Bitmap
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail
import cn.sylatec.idxyer.openclass.data.model.OrderNoCouponItemsBean
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import app.error.ApiError
import app.openclass.OpenClassRepository
import presenter.BasePresenter

class GroupPresenter : BasePresenter<GroupInviteView>() {


    lateinit var mDataManager: OpenClassRepository
    // 拼团活动ID
    var groupId: Int = 0
    // 拼团详情
    var groupDetail: OrderGroupDetail? = null
    // 是否领取了优惠券
    var couponReceived: Boolean = false
    // 活动是否存在
    var activityAvailable: Boolean = false
    // 拼团成员
    var groupers = arrayListOf<OrderGroupDetail.Grouper>()
    // 成单成员
    var mTimeLineList = arrayListOf<OrderGroupDetail.Grouper>()
    // 成团头像
    val mAvatarList = arrayListOf<OrderGroupDetail.Grouper>()
    // 优惠券列表
    val couponList = arrayListOf<UserCouponBean>()

    fun loadGroupDetail() {
        subscribe(mDataManager.getOrderGroupDetail(groupId), object : DataCallback<OrderGroupDetail>() {
            override fun onSuccess(groupDetail: OrderGroupDetail) {
                this@GroupPresenter.groupDetail = groupDetail

                groupers.clear()
                // groupers now points to the response's own list, so the append and the reversal
                // below change that list.
                groupers = groupDetail.groupers as ArrayList<OrderGroupDetail.Grouper>
                // This runs before the status-3 entry is added, so the avatars never include that
                // entry and keep the server order.
                refreshAvatarList()

                // For status 3, one extra entry carrying endTime is appended. After the reversal
                // it becomes timeline row 0, which GroupTimeLineAdapter draws in the failed style.
                if (groupDetail.status == 3) {
                    val grouper = OrderGroupDetail.Grouper("", groupDetail.endTime, "")
                    groupers.add(grouper)
                }
                // mTimeLineList and groupers are the same list, so reversing one reverses both:
                // server order A,B,C becomes C,B,A.
                mTimeLineList = groupers

                mTimeLineList.reverse()

                view?.detachView()
            }

            override fun onFailure(error: ApiError): Boolean {
                view?.showSaveFailed()
                return true
            }
        })
    }

    /**
     * 配置成团成员的头像列表
     */
    private fun refreshAvatarList() {
        groupDetail?.let {
            mAvatarList.clear()
            for (i in 0 until groupers.size) {
                mAvatarList.add(groupers[i])
            }

            // 添加占位View
            if (mAvatarList.size < it.nums) {
                val placeHolders = it.nums - mAvatarList.size
                for (i in 1..placeHolders) {
                    mAvatarList.add(OrderGroupDetail.Grouper("", 0, ""))
                }
            }
        }
    }

    fun loadCoupons() {
        groupDetail?.let {
            it.ownerInfo?.orderNo?.let {
                subscribe(mDataManager.getCouponByOrderNo(it), object : DataCallback<OrderNoCouponItemsBean>() {
                    override fun onSuccess(couponInfo: OrderNoCouponItemsBean) {
                        couponReceived = couponInfo.isReceive
                        activityAvailable = couponInfo.existsActivity
                        // The coupon list is replaced only when coupons were received and the
                        // response contains some. Otherwise the previous list stays, and
                        // showSaveSuccess runs in both cases.
                        if (couponInfo.isReceive) {
                            // 已领取
                            if (couponInfo.couponList.isNotEmpty()) {
                                couponList.clear()
                                couponList.addAll(couponInfo.couponList)
                            }
                        }
                        view?.showSaveSuccess()
                    }

                    // Failures end here with no view callback.
                    override fun onFailure(error: ApiError): Boolean {
                        return true
                    }
                })
            }
        }
    }

    fun loadUserCoupons() {
        groupDetail?.let {
            it.ownerInfo?.orderNo?.let {
                subscribe(mDataManager.postReceiverCoupon(it), object : DataCallback<List<UserCouponBean>>() {
                    override fun onSuccess(couponList: List<UserCouponBean>) {
                        // An empty response keeps the existing couponList.
                        if (couponList.isNotEmpty()) {
                            this@GroupPresenter.couponList.clear()
                            this@GroupPresenter.couponList.addAll(couponList)
                        }

                        view?.showPosterLoading()
                    }
                })
            }
        }
    }


    fun refreshView() {
        view?.showNextDialog()
    }

    /**
     * 展示的拼团状态
     * - Parameter status: 当前拼团状态
     * - Returns: 前端主动展示的拼团状态
     */
    fun toDisplayStatus(status: Int): Int {
        // Maps server status to display status: 0 becomes 1, 1 becomes 2, 2 becomes 3, and any
        // other value, such as 3, becomes -1.
        when (status) {
            0 -> return 1
            1 -> return 2
            2 -> return 3
            else -> return -1
        }
    }

    /**
     * 邀请二维码
     */
    fun getShareImage(): Bitmap? {
        // Returns null when no view is attached.
        return view?.getPosterBitmap()
    }
}
