/*
 * Wraps an optional Signature whose two mutable fields both have defaults, so it needs no
 * arguments.
 */
package cn.sylatec.idxyer.post.data.model

data class VideoSignature constructor(
        val item: Signature?
) {

  data class Signature constructor(
          var sign: String = "",
          var clientVideoId: String = ""
  )
}
