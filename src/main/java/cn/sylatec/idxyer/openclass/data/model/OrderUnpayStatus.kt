/*
 * Single-flag result type reporting whether any unpaid order exists.
 */
package cn.sylatec.idxyer.openclass.data.model

data class OrderUnpayStatus(
    val existUnpaid: Boolean
)
