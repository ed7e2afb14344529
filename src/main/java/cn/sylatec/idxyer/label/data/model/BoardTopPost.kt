/*
 * Holds BoardPost entries as a nullable mutable list, so null is distinct from empty.
 */
package cn.sylatec.idxyer.label.data.model

data class BoardTopPost(
    val items: MutableList<BoardPost>?
)
