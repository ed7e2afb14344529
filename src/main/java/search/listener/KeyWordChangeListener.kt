/*
 * Callback for a keyword change, with an optional hint and position.
 */
package search.listener

interface KeyWordChangeListener {

  fun onKeyWordChange(keyWord: String, hint: String = "", position: Int = 0)
}
