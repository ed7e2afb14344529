package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.error.ApiError
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureQuestionBean
import errorcallback.DataCallback
import org.json.JSONObject
import presenter.BasePresenter

/**
 * 文献答题完成页：取本课时的问题、我的答案和参考答案，交给 H5 页面
 */
class LiteratureClockInResultPresenter(private val mDataManager: OpenClassRepository) :
        BasePresenter<LiteratureClockInResultView>() {

    var hourDetail: LiteratureHourDetailBean? = null
    var isAnswered = true
    lateinit var jsBridge: JsBridge

    /**
     * 训练营 id（分享链接用）
     */
    var pageIndex = 0

    var question: LiteratureQuestionBean? = null

    fun loadData() {
        val hour = hourDetail ?: return
        subscribe(mDataManager.getLiteratureQuestionDetail(hour.courseHourId), object : DataCallback<LiteratureQuestionBean>() {
            override fun onSuccess(t: LiteratureQuestionBean) {
                question = t
                view?.detachView()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.detachView()
                return false
            }
        })
    }

    fun sendPageInfo(callback: JsCallback) {
        val dataJson = JSONObject()
        question?.let {
            dataJson.put("date", it.date)
            dataJson.put("question", it.question)
            dataJson.put("mineAnswer", it.mineAnswer)
            dataJson.put("standardAnswer", it.standardAnswer)
        }
        dataJson.put("isAnswered", isAnswered)
        callback.callback(JSONObject().put("data", dataJson))
    }

    fun share(shareType: Int) {
        view?.share(shareType)
    }
}
