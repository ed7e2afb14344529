/*
 * Loads sign-in data for a SignInView and forwards results or error messages to it on the Android
 * main thread. loadCombinedData zips three repository requests, each turned into null on failure.
 * It stores them in the read-only signRecord, task and pushSwitch properties through cacheState
 * and then calls requestSuccess, so the view should read those properties only after that
 * callback. The other methods each run one request and call one view method with its result, and
 * every view call is skipped while view2 is null.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.SwitchModel
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.model.UserSignRecord
import cn.sylatec.idxyer.user.data.model.CenterTask
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter
import rx.functions.Func1
import rx.functions.Func3

class SignInPresenter(private val userDataManager: UserRepository) : BasePresenter<SignInView>() {


    /**
     * Emits once all three sources have each emitted. Because every source maps its own failure to
     * null, one failed request yields a null property instead of cancelling the others. If a
     * source completes without emitting, zip completes with no onNext and requestSuccess is not
     * called.
     */
    fun loadCombinedData() {
        // 三个请求都结束后缓存结果，再通知界面
        Observable.zip(signRecordObservable(), taskObservable(), pushSwitchObservable(),
                object : Func3<UserSignRecord?, CenterTask?, SwitchModel?, Unit> {
                    // The combiner returns Unit, so results reach the view only through the cached
                    // properties, not through the emitted value.
                    override fun call(record: UserSignRecord?, task: CenterTask?, switch: SwitchModel?) {
                        cacheState(record, task, switch)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Unit?>(this@SignInPresenter) {
                    override fun onNext(t: Unit?) {
                        super.onNext(t)
                        view2?.requestSuccess()
                    }

                    // The view gets the ApiError content, or null if no ApiError is supplied.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view2?.onLoadError(error?.getContent())
                        return false
                    }
                })
    }

    fun loadSignInLog() {
        userDataManager.signIn("user_signin_log")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UserSignInResponse?>(this) {
                    // A null response is dropped without notifying the view.
                    override fun onNext(t: UserSignInResponse?) {
                        super.onNext(t)
                        t?.let {
                            view2?.onSignInSuccess(t)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * The requested switch value is passed back to the view on both success and failure, so the
     * view can match the result to the toggle it sent.
     */
    fun updatePushSwitch(switch: Boolean) {
        userDataManager.pushSignSwitchData(switch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState?>(this) {
                    override fun onNext(t: BaseState?) {
                        t?.let {
                            view2?.onPushSwitchChanged(switch, t)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view2?.onPushSwitchFailed(switch, error?.getContent())
                        return false
                    }
                })

    }

    /**
     * Runs the same record request as the combined load, but leaves signRecord unchanged, and on
     * failure no view callback is made.
     */
    fun loadSignRecord() {
        userDataManager.getSignRecord("user_signin_record")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UserSignRecord?>(this) {
                    override fun onNext(t: UserSignRecord?) {
                        t?.let {
                            view2?.onSignRecordLoaded(it)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }

                })
    }

    /**
     * Written only by cacheState; each stays null before the first combined load and whenever its
     * own request failed.
     */
    var signRecord: UserSignRecord? = null
        private set
    var task: CenterTask? = null
        private set
    var pushSwitch: SwitchModel? = null
        private set

    private fun cacheState(record: UserSignRecord?, task: CenterTask?, pushSwitch: SwitchModel?) {
        this.signRecord = record
        this.task = task
        this.pushSwitch = pushSwitch
    }

    /**
     * onErrorReturn replaces a failure with a single null item, which lets zip still produce a
     * combined result.
     */
    private fun signRecordObservable(): Observable<UserSignRecord?> {
        return userDataManager.getSignRecord("user_signin_record").onErrorReturn(ErrorToNullSignRecord())
    }

    private class ErrorToNullSignRecord : Func1<Throwable, UserSignRecord?> {
        override fun call(throwable: Throwable?): UserSignRecord? {
            return null
        }
    }

    private fun taskObservable(): Observable<CenterTask?> {
        return userDataManager.getTaskCenterTasks().onErrorReturn(ErrorToNullTask())
    }

    private class ErrorToNullTask : Func1<Throwable, CenterTask?> {
        override fun call(t: Throwable?): CenterTask? {
            return null
        }
    }

    private fun pushSwitchObservable(): Observable<SwitchModel?> {
        return userDataManager.getPushSwitchList().onErrorReturn(ErrorToNullPushSwitch())
    }

    private class ErrorToNullPushSwitch : Func1<Throwable, SwitchModel?> {
        override fun call(t: Throwable?): SwitchModel? {
            return null
        }
    }

}
