/*
 * Value holder whose fields all have defaults, so any subset can be given.
 */
package cn.sylatec.idxyer.common.image

data class UpdateSensitiveImageEvent(

    val dataFileCenterId: Long = 0,

    val dataOsrc: String? = "",

    val dataType: String? = "",

    val url: String = ""
)
