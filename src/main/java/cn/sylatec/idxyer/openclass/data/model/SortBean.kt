/*
 * Pairs a sort option's display name with its nullable filter value.
 */
package cn.sylatec.idxyer.openclass.data.model

data class SortBean(
    val name: String,//展示名称
    val saleSort: String?,//filter值
)
