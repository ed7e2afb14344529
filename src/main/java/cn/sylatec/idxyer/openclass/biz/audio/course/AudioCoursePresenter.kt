/*
 * Backs an audio course page whose web content talks to native code through a JsBridge. It loads
 * the purchase status, the course detail and the free lesson hours, and it answers purchase
 * queries from the page. It also tracks tab clicks and drives the group-buy join flow. Loaded
 * state (isPurchased, courseDetail, courseHours, groupList) is held here and read by the view and
 * by GroupAdapter, which renders groupList and calls checkPayment. loadData must run with courseId
 * set before checkPayment can act, because checkPayment does nothing while courseDetail is still
 * null.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

import account.UserManager
import analytics.PageEvent
import app.error.ApiError
import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.idxyer.openclass.data.model.AudioCourseDetail
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import org.json.JSONObject
import presenter.BasePresenter

/**
 * All UI updates go through the nullable view with safe calls, so each one is skipped when no view
 * is attached.
 */
class AudioCoursePresenter(private val dataManager: OpenClassRepository, private val remoteService: MessageApi) : BasePresenter<SpellGroupView>() {
    var courseId: Int = 0
    lateinit var jsBridge: JsBridge
    /**
     * Only the logged-in branch of loadData sets this, so for a logged-out user it stays false.
     */
    var isPurchased = false
        private set

    var courseDetail: AudioCourseDetail? = null
        private set

    var adapter: GroupAdapter? = null

    var tabIndex: Int = 0
    /**
     * Free lesson hours. Each completed load appends to this list with addAll rather than
     * replacing its contents.
     */
    val courseHours: ArrayList<AudioCourseHour>
    var groupList: ArrayList<GroupListBean>
        private set
    var detailTitle: String? = null
    var detailSubtitle: String? = null
    var detailNote: String? = null
    var detailExtra: String? = null
    var detailPrice: String? = null
    var detailStatus: String? = null
    var detailRemark: String? = null
    var pageIndex: Int = 0

    var detailTag: String? = null

    private var callback: JsCallback? = null

    init {
        courseHours = ArrayList()
        groupList = ArrayList()
    }

    /**
     * Replies to the web page with {"data": {"isPurchase": ..., "isMember": ...}}. isPurchase
     * reflects the last completed load and is false before any load.
     */
    fun getPurchaseInfo(callback: JsCallback) {
        val jsonObject = JSONObject()
        jsonObject.put("isPurchase", isPurchased)
        jsonObject.put("isMember", UserManager.getInstance().isMember())

        val result = JSONObject()
        result.put("data", jsonObject)
        callback.callback(result)
    }

    fun trackTabClick(param: JSONObject) {
        // When the tabName key is missing, an empty string is tracked instead of letting getString
        // throw.
        val tabName = if (param.has("tabName")) {
            param.getString("tabName")
        } else {
            ""
        }
        // The classType extra uses the same value 5 that loadData passes to the repository calls.
        PageEvent.newBuilder("app_e_openclass_detail_tab", "app_p_openclass_detail")
                .objectId(courseId.toString())
                .extras(mapOf("classType" to 5, "tabName" to tabName))
                .track()
    }

    fun loadData() {
        // Purchase status is requested only for a logged-in user; otherwise just the detail and
        // the hours are zipped.
        if (UserManager.getInstance().isLoggedIn()) {
            // zip waits until all three responses arrive, then the combiner stores them in this
            // presenter's fields. The combiner returns Unit, which is why the result type is Any.
            subscribe3(Observable.zip<CoursePurchaseStatus, AudioCourseDetail, List<AudioCourseHour>, Any>(
                    dataManager.getCoursePurchaseStatus(courseId, 5),
                    dataManager.getAudioCourseDetail(courseId),
                    dataManager.getCourseHourFreeList(courseId, 5),
                    Function3 { purchaseStatus, detail, hours -> bindPurchasedCourseData(purchaseStatus, detail, hours) }),
                    object : DataCallback<Any>() {
                        override fun onSuccess(data: Any) {
                            view?.showLoading()
                        }
                    })
        } else {
            subscribe3(Observable.zip(
                    dataManager.getAudioCourseDetail(courseId),
                    dataManager.getCourseHourFreeList(courseId, 5),
                    BiFunction {  detail, hours -> bindCourseData(detail, hours) }),
                    object : DataCallback<Any>() {
                        override fun onSuccess(data: Any) {
                            view?.showLoading()
                        }
                    })
        }
    }

    private fun bindCourseData(detail: AudioCourseDetail, hours: List<AudioCourseHour>) {
        courseDetail = detail

        courseHours.addAll(hours)
    }

    private fun bindPurchasedCourseData(purchaseStatus: CoursePurchaseStatus, detail: AudioCourseDetail, hours: List<AudioCourseHour>) {
        isPurchased = purchaseStatus.isPurchase
        courseDetail = detail

        courseHours.addAll(hours)
    }

    /**
     * The callback is kept only while a view is attached. With no view the call is ignored and
     * hideLoading is not reached.
     */
    fun registerCallback(callback: JsCallback) {
        if (view != null) {
            this.callback = callback
            view?.hideLoading()
        }
    }

    fun loadOrderInfo(orderCode: String) {
        subscribe3(dataManager.getOrderInfoByOrderNo(orderCode, 1),
                object : DataCallback<CourseOrderInfo>() {
                    override fun onSuccess(orderInfo: CourseOrderInfo) {
                        view?.showOrderResult(orderCode, orderInfo.groupInfo)
                    }
                })
    }

    fun onGroupRecordSelected(params: JSONObject) {
        // optInt yields 0 when groupRecordId is absent or not convertible, and that 0 is passed on
        // unchanged.
        view?.onPageLoaded(params.optInt("groupRecordId"))
    }

    fun checkPayment(recordId: Int) {
        // This is a no-op until loadData has filled courseDetail. Once it has, the courseId and
        // courseType of that detail are sent together with the record id.
        courseDetail?.let {
            subscribe3(dataManager.joinGroupValidate(it.courseId, it.courseType, recordId),
                    object : DataCallback<ResponseDataUnsure>() {
                        override fun onSuccess(data: ResponseDataUnsure) {
                            view?.onLoadPageError(recordId)
                        }

                        override fun onError(error: ApiError?): Boolean {
                            view?.showError(error)
                            return true
                        }
                    })
        }
    }
}
