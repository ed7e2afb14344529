/*
 * Builds the requests that read and submit attention data through GuideService. Both calls pass
 * the result of AlgorithmUtils.signBBSRequestParam on an empty map, and the submit call also sends
 * a JSON body.
 */
package startup.guide

import cn.sylatec.idxyer.startup.data.model.GuideData
import cn.sylatec.idxyer.startup.data.remote.GuideService
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import io.reactivex.Observable
import kotlin.collections.emptyMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * 关注领域数据处理
 */
class GuideRepository(private val guideService: GuideService) {

  fun getAttention(): Observable<GuideData> {
    val body = AlgorithmUtils.signBBSRequestParam(emptyMap())
    return guideService.getAttentionData(body)
  }

  fun commitAttention(boardIds: String, topicIds: String?): Observable<ResponseDataUnsure> {
    val jsonObject = JSONObject()
    try {
      jsonObject.put("boardIds", boardIds)
      // topicIds is added only when it is non-null, so a null leaves that key out of the JSON.
      topicIds?.run {
        jsonObject.put("topicIds", topicIds)
      }
    } catch (e: JSONException) {
      // A failed put is only printed, and the body is still sent with whatever keys were already
      // set.
      e.printStackTrace()
    }

    val requestBody = RequestBody.create(
        MediaType.parse("application/json"), jsonObject.toString())

    val body = AlgorithmUtils.signBBSRequestParam(emptyMap())
    return guideService.commitAttentionData(requestBody, body)
  }
}
