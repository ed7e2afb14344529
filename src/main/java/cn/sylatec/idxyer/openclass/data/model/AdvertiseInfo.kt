/*
 * Holds an advert's name, link and picture, and any of them may be null.
 */
package cn.sylatec.idxyer.openclass.data.model

data class AdvertiseInfo(val advertiseName: String?,
                         val linkUrl: String?,
                         val pic: String?)
