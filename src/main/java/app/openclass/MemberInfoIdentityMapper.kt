package app.openclass

import cn.sylatec.core.model.MemberInfoBean
import ms.g_2

/**
 * 会员信息流的 map 节点，原样返回数据。
 */
internal object MemberInfoIdentityMapper : g_2<MemberInfoBean, MemberInfoBean> {
    /**
     * Returns the same instance; the member info is not copied.
     */
    override fun apply(it: MemberInfoBean): MemberInfoBean = it
}
