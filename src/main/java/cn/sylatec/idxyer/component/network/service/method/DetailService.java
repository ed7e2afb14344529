/*
 * This Retrofit interface declares the article detail endpoints: content, comments, likes and
 * comment submission. Each call returns an RxJava Observable that sends its request on
 * subscription. Like and comment writes use PUT form bodies, and unlike uses DELETE with query
 * parameters.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.ArticleBaseState;
import cn.sylatec.idxyer.model.ArticleComments;
import cn.sylatec.idxyer.model.ArticleContent;
import cn.sylatec.idxyer.model.ArticleLike;
import cn.sylatec.idxyer.model.ArticleLikeList;
import cn.sylatec.idxyer.model.Status;

import rx.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface DetailService {


    /**
     * Comments are paged with pge and limit, and cache is passed through as a query flag.
     */
    @GET("webservices/comment/list")
    Observable<ArticleComments> getArticleComments(@Query("username") String userName,
            @Query("identify") String identify,
            @Query("pge") int pge, @Query("limit") int limit,
            @Query("cache") boolean cache);

    /**
     * The article id is a String here, while the like endpoints take it as a long.
     */
    @GET("webservices/cmsapi/article/detail4idxy")
    Observable<Status<ArticleContent>> getArticleContent(
            @Query("id") String id, @Query("recommAlgoModelNo") long number);

    @GET("webservices/like-shareV2/isliked")
    Observable<ArticleBaseState> getLikeState(@Query("username") String userName,
            @Query("id") long id, @Query("type") int type,
            @Query("ctype") int ctype, @Query("plat") int plat,
            @Query("token") String token);

    /**
     * The comment id, ctype and username are sent as form fields in a PUT body.
     */
    @FormUrlEncoded
    @PUT("/webservices/comment/dig")
    Observable<ArticleLike> getCommentDig(@Field("id") long id, @Field("ctype") int ctype,
            @Field("username") String userName);

    /**
     * The parameter pate is sent under the field name "plat".
     */
    @FormUrlEncoded
    @PUT("webservices/like-shareV2/like")
    Observable<ArticleLike> getArticleLike(@Field("username") String userName,
            @Field("id") long id, @Field("idxy") boolean idxy,
            @Field("plat") int pate, @Field("ac") String ac,
            @Field("token") String token, @Field("type") int type,
            @Field("ctype") int ctype);

    /**
     * With encoded = true, Retrofit sends username, title and content without encoding them again.
     * The caller must pass values that are already form-encoded.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    Observable<ArticleBaseState> getCommentResult(@Field("identify") String identify,
            @Field("site") String site, @Field(value = "username", encoded = true) String userName,
            @Field(value = "title", encoded = true) String title,
            @Field(value = "content", encoded = true) String content,
            @Field("token") String token);

    /**
     * This overload posts to the same path and adds only the cid field.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    Observable<ArticleBaseState> getCommentResult(@Field("identify") String identify,
            @Field("site") String site, @Field(value = "username", encoded = true) String userName,
            @Field(value = "title", encoded = true) String title,
            @Field(value = "content", encoded = true) String content,
            @Field("token") String token, @Field("cid") String cid);

    /**
     * This takes the same values as getArticleLike, but sends them as query parameters on a
     * DELETE, which has no form body.
     */
    @DELETE("webservices/like-shareV2/unlike")
    Observable<ArticleBaseState> getArticleUnlike(@Query("username") String userName,
            @Query("id") long id, @Query("idxy") boolean idxy,
            @Query("plat") int pate, @Query("ac") String ac,
            @Query("token") String token, @Query("type") int type,
            @Query("ctype") int ctype);

    /**
     * The liked-article list is paged with pge and limit and filtered by targetType.
     */
    @GET("webservices/like-shareV2/like/list/article")
    Observable<ArticleLikeList> getLikeArticles(@Query("username") String username,
            @Query("token") String token, @Query("ctype") int ctype,
            @Query("plat") int plat, @Query("pge") int pge,
            @Query("limit") int limit, @Query("targetType") String targetType);
}
