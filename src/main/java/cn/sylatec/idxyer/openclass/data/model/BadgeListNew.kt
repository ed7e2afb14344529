/*
 * Groups badges into achieveItems and identityItems lists, plus a count.
 */
package cn.sylatec.idxyer.openclass.data.model

data class BadgeListNew(
        val achieveItems: List<BadgeTypeList>,
        val count: Int,
        val identityItems: List<BadgeTypeList>
)
