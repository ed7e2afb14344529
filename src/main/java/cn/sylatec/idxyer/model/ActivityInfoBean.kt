/*
 * A serializable pair of an activity's price and name, both of which default to empty strings.
 */
package cn.sylatec.idxyer.model

import java.io.Serializable

data class ActivityInfoBean(
    var activityPrice: String = "",
    var activityName: String = ""
) : Serializable
