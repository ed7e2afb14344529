/*
 * Identity step for literature course detail beans; any replacement must keep the same input and
 * output type, since the signature maps the bean to itself.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import io.reactivex.functions.Function

/** 文献课程详情流的 map 节点，原样返回数据。 */
internal object LiteratureCourseDetailIdentityMapper : Function<LiteratureCourseDetailBean, LiteratureCourseDetailBean> {
    override fun apply(it: LiteratureCourseDetailBean): LiteratureCourseDetailBean = it
}
