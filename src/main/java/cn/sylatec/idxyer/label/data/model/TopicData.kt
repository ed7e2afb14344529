/*
 * Pairs a Topic with BaseState; item is a var, so the held Topic can be replaced.
 */
package cn.sylatec.idxyer.label.data.model

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.Topic

data class TopicData(
    var item: Topic
) : BaseState()
