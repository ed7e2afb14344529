/*
 * Holds one list response: nullable items plus a showTab flag that defaults to false.
 */
package cn.sylatec.idxyer.post.data.model

class AcademicList {

    var items: List<AcademicItemBean>? = null

    var showTab: Boolean = false
}
