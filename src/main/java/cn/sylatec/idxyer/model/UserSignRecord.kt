/*
 * Holds a user's sign-in record as mutable fields with a nullable list of SignRecordItem entries;
 * it extends BaseState and implements Serializable, so Java serialization can write it.
 */
package cn.sylatec.idxyer.model

import cn.sylatec.core.model.BaseState

import java.io.Serializable
import java.util.ArrayList

data class UserSignRecord(
        var isSignined: Boolean,
        var emoney: Int,
        var days: Int,
        var signDays: Int,
        var reclyeDays: Int,
        var totalEmoney: Int,
        var balance: Float,
        var copyWrighting: String,
        var signDayList: ArrayList<SignRecordItem>?
): BaseState(), Serializable
