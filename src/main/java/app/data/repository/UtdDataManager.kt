package app.data.repository

import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import cn.sylatec.idxyer.user.data.remote.UTDService
import com.google.gson.JsonObject
import po.f_2
import app.util2.AppInfoUtils

class UtdDataManager(private val utdService: UTDService) {
    /**
     * Reduces the raw Response to its JsonObject body before it reaches callers.
     */
    fun getTopicUtdList(topicId: String): f_2<JsonObject> =
        utdService.getUTDList(topicId).c(JsonBodyExtractor)

    fun getUtdUser(): f_2<UTDUser> = utdService.getUtdUserInfo()

    /**
     * The unified order is requested with the device id from AppInfoUtils.
     */
    fun getUnifiedOrder(): f_2<JsonObject> = utdService.getUtdUnifiedOrder(AppInfoUtils.getDeviceId())

}
