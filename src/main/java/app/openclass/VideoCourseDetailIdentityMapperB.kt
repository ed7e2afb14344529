package app.openclass

import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import ms.g_2

/** 视频课程详情流的另一个 map 节点，原样返回数据。 */
internal object VideoCourseDetailIdentityMapperB : g_2<VideoCourseDetail, VideoCourseDetail> {
    /**
     * Same pass-through as VideoCourseDetailIdentityMapper; returns the input instance.
     */
    override fun apply(it: VideoCourseDetail): VideoCourseDetail = it
}
