/*
 * A stateless singleton that returns each audio course detail as the same object, so downstream
 * changes affect the original.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.AudioCourseDetail
import io.reactivex.functions.Function

/** 音频课程详情流的 identity 节点。 */
internal object AudioCourseDetailIdentityMapper : Function<AudioCourseDetail, AudioCourseDetail> {
    override fun apply(it: AudioCourseDetail): AudioCourseDetail = it
}
