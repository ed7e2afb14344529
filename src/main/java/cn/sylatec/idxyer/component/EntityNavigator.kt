package cn.sylatec.idxyer.component

import android.content.Context
import android.text.TextUtils
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity

/**
 * Opens a feed entity by its id: a post's detail. An empty or non-numeric id opens nothing.
 */
object EntityNavigator {

    @JvmStatic
    fun open(context: Context?, entityId: String?) {
        if (context == null || TextUtils.isEmpty(entityId)) return
        val postId = entityId!!.toLongOrNull() ?: return
        PostDetailActivity.start(context, postId)
    }
}
