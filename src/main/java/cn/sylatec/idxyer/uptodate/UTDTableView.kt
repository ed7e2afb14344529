/*
 * Callbacks UTDTablePresenter uses to deliver the user, the topic JSON and verifyTopic's errors to
 * the screen.
 */
package cn.sylatec.idxyer.uptodate

import app.error.ApiError
import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import com.google.gson.JsonObject
import view.AppView

interface UTDTableView : AppView {

    fun onUserLoaded(user: UTDUser?)

    fun onTopicLoaded(json: JsonObject)

    fun onCompleted2(error: ApiError?)
}
