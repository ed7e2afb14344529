/*
 * Carries one required flag, isJobMD, which has no default and must be passed.
 */
package cn.sylatec.idxyer.board.data.model

data class Extras(
        val isJobMD: Boolean
)
