/*
 * Holds a single integer amount that defaults to zero when not given.
 */
package cn.sylatec.idxyer.user.data.model

data class Amount(val amount: Int = 0)
