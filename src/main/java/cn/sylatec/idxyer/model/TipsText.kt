/*
 * A tip list, empty by default, where each tip has an id, type and content.
 */
package cn.sylatec.idxyer.model

class TipsText {
    var items: List<Tip> = emptyList()

    class Tip {
        var id: Int = 0
        var type : Int = 0
        var content = ""
    }
}
