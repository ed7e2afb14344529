/*
 * Value holder pairing an id and a username with the state of that record's remind switch.
 */
package cn.sylatec.idxyer.openclass.data.model

data class NoticeSwitchStatus(
        val id: Int,
        val remindSwitch: Boolean,
        val username: String
)
