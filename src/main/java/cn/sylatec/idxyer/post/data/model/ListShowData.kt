/*
 * A mutable holder of list positions, offsets and a content-click flag, all starting at zero or
 * false.
 */
package cn.sylatec.idxyer.post.data.model

class ListShowData {

    var firstPosition: Int = 0
    var lastPosition: Int = 0
    var position: Int = 0
    var lastTop: Int = 0
    var firstEnd: Int = 0
    var isClickContent: Boolean = false
}
