/*
 * Holds nullable id, name and content that only this class can assign.
 */
package cn.sylatec.idxyer.post.data.model

class SpecialItem {

    var id: Long? = null
        private set

    var name: String? = null
        private set

    var content: String? = null
        private set
}
