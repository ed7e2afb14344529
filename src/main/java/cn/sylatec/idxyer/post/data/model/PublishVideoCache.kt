/*
 * Keeps task strings and, for each id, its video strings; lists start empty.
 */
package cn.sylatec.idxyer.post.data.model

import java.util.ArrayList

data class PublishVideoCache(
        var tasks: List<String> = ArrayList(),
        var map: List<PostVideoMap> = ArrayList()) {
    data class PostVideoMap(
            var id: Long = 0L,
            var videos:List<String> = ArrayList())
}
