/*
 * This is a plain class, so equality is by identity, and a no-argument instance has status true.
 */
package cn.sylatec.idxyer.post.data.model

class VideoPlayPermission(
        val status: Boolean = true,
        val code: Int = 0,
        val msg: String? = null
)
