/*
 * Holds a topic's title and URL as a mutable data class.
 */
package cn.sylatec.idxyer.uptodate.data.model

data class UTDTopicItem(var title: String, var url: String)
