/*
 * Integer type codes for academic status items; the codes run 1 to 5, then skip to 9 through 13.
 */
package cn.sylatec.idxyer.model

object AcademicStatusConst {
    const val TYPE_COMMUNITY_POST = 1
    const val TYPE_USER = 2
    const val TYPE_OFFICE_ARTICLE = 3
    const val TYPE_OFFICE_GOURP_TOPIC = 4
    const val TYPE_CMS_ARTICLE = 5
    const val TYPE_CHANNLE = 9
    const val TYPE_TAG = 10
    const val TYPE_OPERATION_CONTENT = 11
    const val TYPE_RECOMMEND = 12
    const val TYPE_RECOMMEND_EXPERT = 13
}
