/*
 * Callback that receives a new integer index.
 */
package search.listener

interface SearchIndexListener {

  fun onIndexChanged(index: Int)
}
