/*
 * Pairs a search word with its kind, either history or hot, stored as an integer code.
 */
package cn.sylatec.idxyer.search.data.model

class SearchWordType {
    var type: Int = 0
    var word: String = ""

    companion object {
        const val HISTORY = 0
        const val HOT = 1
    }
}
