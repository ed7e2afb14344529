/*
 * Holds the detail record of a single document inside a wrapper whose item stays null until a
 * Detail is assigned.
 */
package cn.sylatec.idxyer.post.data.model

class DocumentDetail {

    var item: Detail? = null

    /**
     * Every field has a default, so a Detail can be built with no arguments; only fileCenterUrl
     * can be reassigned later.
     */
    data class Detail(

            val id: Int = 0,
            val subject: String = "",
            val downloadPrice: Int = 0,
            val description: String = "",
            var fileCenterUrl: String = "",
            val uploadTime: Long = 0L,
            val fileSize: Long = 0L,
            val fileTypeTitle: String = "",
            val username: String = "",
            val ext: String = "",
            val buyed: Boolean = false,
            val favorited: Boolean = false,
            val objectId: Int = 0

    )

}
