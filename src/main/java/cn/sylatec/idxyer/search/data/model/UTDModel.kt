/*
 * Bundles title, url and id strings, each required when a UTDModel is constructed.
 */
package cn.sylatec.idxyer.search.data.model

data class UTDModel(var title: String, var url: String, var id: String)
