/*
 * Builds the post, article, document and academic-circle service interfaces from a caller-supplied
 * Retrofit instance. Each method passes one interface class to Retrofit.create, which returns a
 * generated implementation whose requests use that Retrofit's base URL, client and converters. The
 * factory keeps no state, so every call builds a fresh implementation, and one Retrofit can be
 * shared across all the methods.
 */
package app.network3

import cn.sylatec.idxyer.post.data.remote.AcademicCircleService
import cn.sylatec.idxyer.post.data.remote.AcademicCircleServiceUpdate
import cn.sylatec.idxyer.post.data.remote.ArticleDetailService
import cn.sylatec.idxyer.post.data.remote.DocumentDetailService
import cn.sylatec.idxyer.post.data.remote.PostDetailService
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate
import cn.sylatec.idxyer.post.data.remote.PublishPostService
import retrofit2.Retrofit

class ServiceFactory {

    /**
     * The result is only as configured as the Retrofit passed in; calling with different instances
     * gives services aimed at different endpoints.
     */
    fun createDocumentDetailService(retrofit: Retrofit): DocumentDetailService {
        return retrofit.create(DocumentDetailService::class.java)
    }

    /** 发帖 */
    fun createPublishPostService(retrofit: Retrofit): PublishPostService {
        return retrofit.create(PublishPostService::class.java)
    }

    /** 帖子详情 */
    fun createPostDetailService(retrofit: Retrofit): PostDetailService {
        return retrofit.create(PostDetailService::class.java)
    }

    fun createPostDetailServiceUpdate(retrofit: Retrofit): PostDetailServiceUpdate {
        return retrofit.create(PostDetailServiceUpdate::class.java)
    }

    /** 学术圈 */
    fun createAcademicCircleService(retrofit: Retrofit): AcademicCircleService {
        return retrofit.create(AcademicCircleService::class.java)
    }

    fun createAcademicCircleServiceUpdate(retrofit: Retrofit): AcademicCircleServiceUpdate {
        return retrofit.create(AcademicCircleServiceUpdate::class.java)
    }

    fun createArticleDetailService(retrofit: Retrofit): ArticleDetailService {
        return retrofit.create(ArticleDetailService::class.java)
    }


}
