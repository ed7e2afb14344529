/*
 * Holds an appeal response. Its fields start at zero, false or empty, and outside code cannot
 * assign them.
 */
package cn.sylatec.idxyer.post.data.model

class PostAppeal {
    var bid: Int = 0
        private set
    var idxyer_error: Int = 0
        private set
    var success: Boolean = false
        private set
    var topicId: Long = 0
        private set
    val message: String = ""
    val type: String = ""
    val url: String = ""
}
