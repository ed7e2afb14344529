/*
 * Stateless pass-through for audio playback info; the emitted bean is the same instance, not a
 * copy.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import io.reactivex.functions.Function

/** 音频播放信息流的 map 节点，原样返回数据。 */
internal object AudioPlayIdentityMapper : Function<AudioPlayBean, AudioPlayBean> {
    override fun apply(it: AudioPlayBean): AudioPlayBean = it
}
