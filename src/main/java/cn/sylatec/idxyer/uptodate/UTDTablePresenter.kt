/*
 * Fetches data from UtdDataManager and reports it to a UTDTableView. loadUser and loadTopic switch
 * results to the Android main thread and deliver them only while getView2() returns a view.
 * verifyTopic checks a JSON result and, on success, chains into loadUser.
 */
package cn.sylatec.idxyer.uptodate

import account.UserManager
import app.data.repository.UtdDataManager
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import com.google.gson.JsonObject
import presenter.BasePresenter

class UTDTablePresenter(private val dataManager: UtdDataManager) : BasePresenter<UTDTableView>() {

    /**
     * The last user delivered while a view was attached; it stays unchanged if onNext ran with no
     * view.
     */
    var currentUser: UTDUser? = null

    fun loadUser() {
        dataManager.getUtdUser().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<UTDUser>(this) {

            override fun onNext(t: UTDUser?) {
                super.onNext(t)
                getView2()?.let {
                    // Persists the user under "utd_user_info" only when someone is logged in;
                    // otherwise the user is kept in memory only.
                    if (UserManager.getInstance().isLoggedIn()) {
                        ConfigPreferences.putObject("utd_user_info", t)
                    }
                    currentUser = t
                    it.onUserLoaded(t)
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                return false
            }
        })
    }

    fun loadTopic(topicId: String) {
        dataManager.getTopicUtdList(topicId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<JsonObject?>(this) {

            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                // Null results are skipped, so onTopicLoaded always receives a non-null object.
                t?.let {
                    getView2()?.onTopicLoaded(it)
                }
            }

            override fun shouldInterceptError(error: ApiError): Boolean {
                return false
            }
        })
    }

    fun verifyTopic() {
        // There is no observeOn here, so onNext runs on whichever thread the source emits on;
        // loadUser switches to the main thread by itself.
        dataManager.getUnifiedOrder().subscribe(object : ErrorSubscriber<JsonObject>(this) {

            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                t?.let {
                    // A response without "success" is ignored. A false success becomes an ApiError
                    // built from an empty string, with its code set from errorCode when present:
                    // {"success":false,"errorCode":403} gives code 403.
                    if (it.has("success")) {
                        val success = it.get("success").asBoolean
                        if (success) {
                            loadUser()
                        } else {
                            val error = ApiError("")
                            if (it.has("errorCode")) {
                                val errorCode = it.get("errorCode").asInt
                                error.code = errorCode
                            }
                            getView2()?.onCompleted2(error)
                        }
                    }
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                // Errors also reach the view through onCompleted2 before this returns false.
                getView2()?.onCompleted2(error);
                return false
            }

        })
    }
}
