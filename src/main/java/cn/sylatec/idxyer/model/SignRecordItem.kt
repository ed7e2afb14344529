package cn.sylatec.idxyer.model

import java.io.Serializable

/**
 * 签到情况item bean
 */
data class SignRecordItem(var day: Int, var status: Int, var dingDangValue: String?, var type: Int) : Serializable
