/*
 * Forwards literature question beans unchanged; no field is read, so a bean with missing data
 * passes through just the same.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureQuestionBean
import io.reactivex.functions.Function

/** 文献问题流的 map 节点，原样返回数据。 */
internal object LiteratureQuestionIdentityMapper : Function<LiteratureQuestionBean, LiteratureQuestionBean> {
    override fun apply(it: LiteratureQuestionBean): LiteratureQuestionBean = it
}
