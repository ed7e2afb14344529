/*
 * Wraps UTDService calls as RxJava 1 observables; the topic list is reduced to the JsonObject body
 * of each Retrofit response, and the unified order is requested with the device id from
 * AppInfoUtils.
 */
package app.data.repository

import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import cn.sylatec.idxyer.user.data.remote.UTDService
import com.google.gson.JsonObject
import rx.Observable
import app.util2.AppInfoUtils

class UtdDataManager(private val utdService: UTDService) {
    fun getTopicUtdList(topicId: String): Observable<JsonObject> =
        utdService.getUTDList(topicId).map(JsonBodyExtractor)

    fun getUtdUser(): Observable<UTDUser> = utdService.getUtdUserInfo()

    fun getUnifiedOrder(): Observable<JsonObject> = utdService.getUtdUnifiedOrder(AppInfoUtils.getDeviceId())

}
