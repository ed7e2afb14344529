/*
 * Mutable holder of four strings, each starting empty rather than null.
 */
package cn.sylatec.idxyer.post.data.model

class TopLabel {

    var label: String = ""

    var url: String = ""

    var hint: String = ""

    var avatar: String = ""
}
