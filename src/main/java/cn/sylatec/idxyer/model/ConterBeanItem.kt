/*
 * Wraps a list of ConterBean entries as its single items field.
 */
package cn.sylatec.idxyer.model

data class ConterBeanItem(
    var items: List<ConterBean>
)
