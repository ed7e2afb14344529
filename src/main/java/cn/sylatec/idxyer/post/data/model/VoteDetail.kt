/*
 * Every VoteDetail field is nullable and defaults to null, so partial data still constructs.
 */
package cn.sylatec.idxyer.post.data.model

data class VoteDetail constructor(
        var voteId: Long? = null,
        var voteTitle: String? = null,
        var day: Int? = null,
        var items: List<Option>? = null
) {

  /**
   * itemName must be supplied, while itemId may be null.
   */
  data class Option constructor(
          var itemId: Long? = null,
          var itemName: String
  )

}
