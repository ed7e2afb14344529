/*
 * Wraps ArticleDetailService calls for an article screen and returns the service's RxJava 2
 * observables. Most calls read the current user's name from UserManager at call time, and several
 * also read the token. getArticleInfo joins the article body and one page of comments into a
 * single ArticleInfo. The other methods forward directly, adding fixed extra arguments. No state
 * is held beyond the service reference, so the methods may be called in any order.
 */
package app.data

import android.text.TextUtils
import account.UserManager
import app.util2.AppInfoUtils
import cn.sylatec.idxyer.model.ArticleBaseState
import cn.sylatec.idxyer.model.ArticleComments
import cn.sylatec.idxyer.model.ArticleContent
import cn.sylatec.idxyer.model.ArticleInfo
import cn.sylatec.idxyer.model.ArticleLike
import cn.sylatec.idxyer.model.ArticleLikeList
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.data.remote.ArticleDetailService
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class ArticleRepository(
        articleService: ArticleDetailService
) {
    private val articleDetailService: ArticleDetailService = articleService

    /**
     * A page or size of zero falls back to page 1 and 10 per page, so (id, 0, 0, t) requests the
     * first ten comments, while (id, 3, 20, t) passes through unchanged. The result emits only
     * after both sources have emitted. It then emits again whenever either source emits, pairing
     * the latest content with the latest comment page.
     */
    fun getArticleInfo(id: String, commentPage: Int, commentSize: Int, timeStamp: Long): Observable<ArticleInfo> {
        val page = if (commentPage == 0) {
            1
        } else {
            commentPage
        }
        val pageSize = if (commentSize == 0) {
            10
        } else {
            commentSize
        }
        // Unwraps the Status envelope to its results before combining. In RxJava 2, a null results
        // value makes this map emit an error.
        val articleObservable = articleDetailService.getArticleContent(id, timeStamp).map(ArticleContentMapper)
        val commentsObservable = getArticleComments(id, page, pageSize)

        return Observable.combineLatest(
                articleObservable, commentsObservable,
                BiFunction<ArticleContent, ArticleComments.Message, ArticleInfo> { content, comments -> createArticleInfo(content, comments) }
        )
    }

    /**
     * 生成文章详情数据类
     */
    private fun createArticleInfo(content: ArticleContent, comments: ArticleComments.Message): ArticleInfo {
        return ArticleInfo().apply {
            this.comments = comments
            this.content = content
        }
    }

    /**
     * The id is sent with the prefix "dxy_article_", so id "42" becomes "dxy_article_42". Each
     * response is reduced to its message part.
     */
    fun getArticleComments(id: String, page: Int, pageSize: Int): Observable<ArticleComments.Message> {
        val userManager = UserManager.getInstance()
        return articleDetailService.getArticleComments(userManager.dxyUserName, "dxy_article_$id", page, pageSize, false)
                .map { statusComment -> statusComment.message }
    }

    /**
     * A null or empty replyId uses the overload without a reply argument; otherwise replyId is
     * appended as the last argument.
     */
    fun postComment(id: String, title: String, content: String, replyId: String?): Observable<ArticleBaseState> {
        return if (TextUtils.isEmpty(replyId)) {
            articleDetailService.getCommentResult("dxy_article_$id", "idxyer2",
                    UserManager.getInstance().dxyUserName, title, content, UserManager.getInstance().token)
        } else {
            articleDetailService.getCommentResult("dxy_article_$id", "idxyer2",
                    UserManager.getInstance().dxyUserName, title, content, UserManager.getInstance().token, replyId)
        }
    }

    fun getLikeState(timeStamp: Long, articleId: Int): Observable<ArticleBaseState> {
        return articleDetailService.getLikeState(UserManager.getInstance().dxyUserName, timeStamp, 1, articleId, 5, UserManager.getInstance().token)
    }

    /**
     * 点赞文章
     */
    fun likeArticle(timeStamp: Long, articleId: Int): Observable<ArticleLike> {
        // Takes the same argument list as unlikeArticle, including the cached device id; only the
        // service endpoint called differs.
        return articleDetailService.getArticleLike(UserManager.getInstance().dxyUserName, timeStamp, true, 5, AppInfoUtils.getCachedDeviceId(),
                UserManager.getInstance().token, 1, articleId)
    }

    /**
     * 取消点赞文章
     */
    fun unlikeArticle(timeStamp: Long, articleId: Int): Observable<ArticleLike> {
        return articleDetailService.getArticleUnlike(UserManager.getInstance().dxyUserName, timeStamp, true, 5, AppInfoUtils.getCachedDeviceId(),
                UserManager.getInstance().token, 1, articleId)
    }

    fun digComment(articleId: Long, commentId: Int): Observable<ArticleLike> {
        return articleDetailService.getCommentDig(articleId, commentId, UserManager.getInstance().dxyUserName)
    }

    /**
     * 获取喜欢的文章列表
     */
    fun getLikedArticles(time: Int, articleId: Int, targetType: String): Observable<ArticleLikeList> {
        return articleDetailService.getLikeArticles(UserManager.getInstance().dxyUserName, UserManager.getInstance().token, 1, 5, time, articleId, targetType)
    }

    private object ArticleContentMapper : Function<Status<ArticleContent>, ArticleContent> {
        override fun apply(articleContentStatus: Status<ArticleContent>) = articleContentStatus.results
    }
}
