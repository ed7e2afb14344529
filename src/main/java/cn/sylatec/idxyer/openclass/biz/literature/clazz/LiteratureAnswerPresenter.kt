/*
 * Drives an H5 answer page for a literature lesson, with calls routed through LiteratureJsHandler.
 * sendQuestionInfo replies with the question text taken from hourDetail. submitAnswer posts the
 * answer as a comment and as a literature answer, then closes the view once both succeed.
 * hourDetail is lateinit and must be set before either call arrives.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import app.openclass.OpenClassRepository
import app.error.ApiError
import app.message.api.MessageApi
import analytics.PageEvent
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import io.reactivex.Observable
import org.json.JSONObject
import presenter.BasePresenter

class LiteratureAnswerPresenter(private val mDataManager: OpenClassRepository,
                                private val mRemoteService: MessageApi) : BasePresenter<LiteratureAnswerView>() {

    lateinit var hourDetail: LiteratureHourDetailBean
    lateinit var jsBridge: JsBridge

    var pageIndex = 0

    fun sendQuestionInfo(callback: JsCallback) {
        val json = JSONObject()
        val dataJson = JSONObject()
        // If several contents have contentType 1, the last one with non-null text wins; no match
        // or null contents gives an empty question.
        val question = hourDetail.extLiterature.contents?.let {
            var q = ""
            for (content in it) {
                if (content.contentType == 1) {
                    content.content?.let { text -> q = text }
                }
            }
            q
        } ?: ""
        dataJson.put("question", question)
        json.put("data", dataJson)
        callback.callback(json)
    }


    fun submitAnswer(params: JSONObject, callback: JsCallback) {
        val comment = params.optString("comment", "")
        // An absent or empty comment returns without any reply to H5.
        if (comment.isNullOrEmpty()) return
        view?.showNextDialog()
        val source = mDataManager.sendComment(comment, 0, hourDetail.courseId, hourDetail.courseHourId, 7)
        val literature = mDataManager.postLiteratureQuestion(hourDetail.courseHourId, comment)
        // concat starts the literature request only after the comment request completes, so an
        // error in the first skips the second. onComplete closes the view only when both succeed.
        subscribe(Observable.concat(source, literature), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(t: ResponseDataUnsure) {
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showError(error?.content ?: "")
                return true
            }

            override fun onComplete() {
                view?.detachView()
            }
        })

        // Logged as soon as submitting starts, before either request answers.
        PageEvent.newBuilder("app_e_openclass_submit_answer", "app_p_openclass_audio_answer_detail").setObjId(hourDetail.courseId.toString())
                .setExt(mapOf("classType" to 7, "AudioId" to hourDetail.courseHourId)).send()
    }

}
