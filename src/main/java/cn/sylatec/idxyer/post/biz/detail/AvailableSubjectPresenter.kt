/*
 * Loads the subjects a post can be added to, and submits the chosen ones for that post. Each
 * result goes to the attached AvailableSubjectView through subscribe3 and a DataCallback. The view
 * may be absent, in which case results are dropped.
 */
package cn.sylatec.idxyer.post.biz.detail

import app.data.PostRepository
import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.idxyer.subject.data.model.SubjectStatus
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import org.json.JSONObject
import presenter.BasePresenter

class AvailableSubjectPresenter(private val mPostDataManager: PostRepository) : BasePresenter<AvailableSubjectView>() {

    fun loadSubjects(postId:Long) {
        subscribe3(mPostDataManager.fetchAddAvailableSubjects(postId), object : DataCallback<List<SubjectStatus>>() {
            override fun onSuccess(data: List<SubjectStatus>) {
                // The view gets a new mutable copy of the response list.
                view?.showSubjects(data.toMutableList())
            }

            override fun onError(error: ApiError?): Boolean {
                // A null error is not passed on to the view.
                if (error != null) {
                    view?.showLoadError(error)
                }
                return false
            }
        })
    }

    fun updateSubjects(postId:Long, specialIds:String) {

        val params = JSONObject()
        params.put("postId", postId)
        // specialIds goes into the JSON body exactly as the caller formatted it.
        params.put("specialIds", specialIds)
        subscribe3(mPostDataManager.addPostToSpecial(params), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.onSubjectsUpdated()
            }

            override fun onError(error: ApiError?): Boolean {
                // The view hears of the failure even when error is null.
                view?.onSubjectsUpdateFailed()
                return false
            }

        })
    }

}
