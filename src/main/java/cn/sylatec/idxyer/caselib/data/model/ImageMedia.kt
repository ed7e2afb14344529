/*
 * Wraps a single image URL, which may be null, as a mutable value.
 */
package cn.sylatec.idxyer.caselib.data.model

data class ImageMedia(
    var url: String?
)
