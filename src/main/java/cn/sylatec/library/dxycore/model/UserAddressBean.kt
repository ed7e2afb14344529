/*
 * Holds a recipient's delivery address: recipient name, mobile number, street address, district
 * name, and numeric region and addressee ids.
 */
package cn.sylatec.library.dxycore.model

data class UserAddressBean(val district: String,
                           val address: String,
                           val addresseeId: Int,
                           val cityId: Int,
                           val districtId: Int,
                           val mobile: String,
                           val provinceId: Int,
                           val recipient: String)
