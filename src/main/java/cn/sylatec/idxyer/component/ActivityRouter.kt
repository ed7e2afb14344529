package cn.sylatec.idxyer.component

import android.content.Context
import android.text.TextUtils
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import utils.RouterUtils

/**
 * 打开一条内容的详情：帖子、文章，或按链接打开专题、课程等页面
 */
object ActivityRouter {

    @JvmStatic
    fun openDetail(context: Context?, item: AcademicItemBean?, clickType: Int) {
        context ?: return
        item ?: return
        when (item.entityType) {
            1 -> if (!TextUtils.isEmpty(item.entityId)) {
                PostDetailActivity.start(context, item.entityId.toLong(), clickType, item.recommAlgoModelNo, item.recommTimestamp)
            }
            3, 4, 5 -> ArticleDetailActivity.start(context, item.entityId, item.recommAlgoModelNo)
            11, 12 -> RouterUtils.openUrl(context, item.url)
            13, 14 -> RouterUtils.openClassUrl(context, item.url)
        }
    }

    /** 按帖子 id 打开帖子详情；id 不是数字时不打开 */
    @JvmStatic
    fun openPost(context: Context?, entityId: String?) {
        val id = entityId?.toLongOrNull() ?: return
        context ?: return
        PostDetailActivity.start(context, id)
    }
}
