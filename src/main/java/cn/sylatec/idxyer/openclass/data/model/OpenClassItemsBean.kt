/*
 * Named, typed group of DataListBean entries, where items may be null rather than empty.
 */
package cn.sylatec.idxyer.openclass.data.model

data class OpenClassItemsBean(
    val name: String,
    val type: Int,
    val items: List<DataListBean>?
)
