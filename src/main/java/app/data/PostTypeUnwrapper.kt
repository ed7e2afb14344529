/*
 * Unwraps a ResultItem to the PostTypeBean it carries, for the map step in fetchPostType; a null
 * envelope maps to null.
 */
package app.data

import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.model.PostTypeBean
import rx.functions.Func1

internal class PostTypeUnwrapper : Func1<ResultItem<PostTypeBean>, PostTypeBean>{
    override fun call(data: ResultItem<PostTypeBean>): PostTypeBean? {
        return unwrap(data)
    }

    fun unwrap(data: ResultItem<PostTypeBean>): PostTypeBean? {
        return if (data == null) {
            null
        } else {
            data.item
        }
    }

    companion object {
        val instance = PostTypeUnwrapper()
    }

}
