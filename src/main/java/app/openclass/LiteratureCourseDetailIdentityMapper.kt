package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import ms.g_2

/** 文献课程详情流的 map 节点，原样返回数据。 */
internal object LiteratureCourseDetailIdentityMapper : g_2<LiteratureCourseDetailBean, LiteratureCourseDetailBean> {
    /**
     * Returns the same instance; the course detail is not copied.
     */
    override fun apply(it: LiteratureCourseDetailBean): LiteratureCourseDetailBean = it
}
