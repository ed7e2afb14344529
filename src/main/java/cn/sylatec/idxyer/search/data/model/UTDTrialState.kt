/*
 * Immutable pairing of an integer state with a tipMsg string, both required.
 */
package cn.sylatec.idxyer.search.data.model

data class UTDTrialState(val state: Int, val tipMsg: String)
