/*
 * No-op map for member info; returns the received bean itself rather than a copy.
 */
package app.openclass

import cn.sylatec.core.model.MemberInfoBean
import io.reactivex.functions.Function

/**
 * 会员信息流的 map 节点，原样返回数据。
 */
internal object MemberInfoIdentityMapper : Function<MemberInfoBean, MemberInfoBean> {
    override fun apply(it: MemberInfoBean): MemberInfoBean = it
}
