/*
 * Same behaviour as VideoCourseDetailIdentityMapper; a distinct singleton object, still returning
 * its input unaltered.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import io.reactivex.functions.Function

/** 视频课程详情流的另一个 map 节点，原样返回数据。 */
internal object VideoCourseDetailIdentityMapperB : Function<VideoCourseDetail, VideoCourseDetail> {
    override fun apply(it: VideoCourseDetail): VideoCourseDetail = it
}
