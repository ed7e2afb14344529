/*
 * Holds one vote option's text and its type, which defaults to 1.
 */
package cn.sylatec.idxyer.post.data.model

class PublishVoteItem(var option: String = "", var type: Int = 1) {
}
