/*
 * Stateless pass-through for video course details; returns the same bean, so no data is copied or
 * changed.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import io.reactivex.functions.Function

/**
 * 视频课程详情流的 map 节点，原样返回数据。
 */
internal object VideoCourseDetailIdentityMapper : Function<VideoCourseDetail, VideoCourseDetail> {
    override fun apply(it: VideoCourseDetail): VideoCourseDetail = it
}
