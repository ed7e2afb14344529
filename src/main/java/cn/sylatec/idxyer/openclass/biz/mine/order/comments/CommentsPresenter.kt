/*
 * Fetches the comment-gift slogan, the course grade and the user's comment list from
 * OpenClassRepository, and submits a grade and comment, passing each result to the attached
 * CommentsView. Every request goes through BasePresenter.subscribe with a DataCallback, and each
 * callback skips the view when it is null. The pageIndex and pageSize fields go into every grade
 * and comment request. Loaded comments are kept in userComments for the view to read after
 * onCommentsLoaded.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import cn.sylatec.idxyer.openclass.data.model.UserCommentsBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import io.reactivex.functions.Function
import presenter.BasePresenter

/**
 * @Title: CommentsPresenter
 * @Package cn.sylatec.idxyer.openclass.biz.mine.order.comments
 * @CanonicalName cn.sylatec.idxyer.openclass.biz.mine.order.comments.CommentsPresenter
 */
class CommentsPresenter(private val ocDataManager: OpenClassRepository) : BasePresenter<CommentsView>() {

    /**
     * The defaults of 2 and 0 are passed unchanged to the repository, and no method shown here
     * alters them.
     */
    var pageSize: Int = 2
    var pageIndex: Int = 0

    val userComments: ArrayList<UserCommentsBean> = ArrayList()

    fun loadSlogan(){
        subscribe(ocDataManager.getCommentGiftSlogan(),object : DataCallback<String>(){
            override fun onSuccess(data: String) {
                view?.showSlogan(data)
            }
        })
    }

    /**
     * Saves the grade and then sends the comment in sequence. A dummy ResponseDataUnsure starts
     * the chain, and each flatMap either makes its request or passes a dummy through, so
     * detachView runs once both steps finish. With level 0 and blank content, no request is made
     * and detachView is still called. An error from the grade save ends the chain before the
     * comment is sent.
     */
    fun submitComment(level: Int, content: String){
        subscribe(Observable.just(ResponseDataUnsure())
                .flatMap (object : Function<ResponseDataUnsure,Observable<ResponseDataUnsure>>{
                    override fun apply(t: ResponseDataUnsure): Observable<ResponseDataUnsure> {
                        return if (level > 0){
                            ocDataManager.saveCourseGrade(pageIndex,pageSize,level)
                        }else{
                            Observable.just(ResponseDataUnsure())
                        }
                    }
                })
                .flatMap (object : Function<ResponseDataUnsure,Observable<ResponseDataUnsure>>{
                    override fun apply(t: ResponseDataUnsure): Observable<ResponseDataUnsure> {
                        return if (!content.isNullOrBlank()){
                            ocDataManager.sendComment(content,null,pageIndex,null,pageSize)
                        }else{
                            Observable.just(ResponseDataUnsure())
                        }
                    }
                }),object :DataCallback<ResponseDataUnsure>(){
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.detachView()
            }
        })

    }

    /**
     * A failed grade load calls showNextDialog instead of showing a grade.
     */
    fun loadCourseGrade(){
        subscribe(ocDataManager.getCourseGrade(pageIndex,pageSize),object : DataCallback<CourseGradeBean>(){
            override fun onSuccess(data: CourseGradeBean) {
                view?.showCourseGrade(data)
            }

            override fun onFail(error: ApiError): Boolean {
                view?.showNextDialog()
                return true
            }
        })
    }

    fun loadUserComments(){
        subscribe(ocDataManager.getUserCommentsList(pageIndex,pageSize), object : DataCallback<List<UserCommentsBean>>() {
            override fun onSuccess(data: List<UserCommentsBean>) {
                // Clearing first makes each successful load replace the previous list instead of
                // appending to it.
                userComments.clear()
                userComments.addAll(data)
                view?.onCommentsLoaded()
            }
            override fun onFail(error: ApiError): Boolean {
                view?.onCommentsFailed()
                return true
            }
        })
    }
}
