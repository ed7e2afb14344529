/*
 * Holds an event's image, url, optional title and intro, and an integer type; every field has a
 * default, so it can be built without arguments.
 */
package cn.sylatec.idxyer.post.data.model

data class OperationEvent(
        var id: Int = 0,
        var image: String = "",
        var url: String = "",
        var title: String? = null,
        var intro: String? = null,
        var type: Int = 0
)
