/*
 * Declares the HTTP calls behind an article's detail screen, which Retrofit turns into an
 * implementation: reading content, listing and submitting comments, liking and unliking, digging a
 * comment, listing liked articles and checking like state. Callers pass user name and token on
 * each call, since the interface holds no session state. With Retrofit's RxJava adapter, each
 * request is sent when the returned Observable is subscribed to.
 */
package cn.sylatec.idxyer.post.data.remote;

import cn.sylatec.idxyer.model.ArticleBaseState;
import cn.sylatec.idxyer.model.ArticleComments;
import cn.sylatec.idxyer.model.ArticleContent;
import cn.sylatec.idxyer.model.ArticleLike;
import cn.sylatec.idxyer.model.ArticleLikeList;
import cn.sylatec.idxyer.model.Status;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for article content, comments and likes. Each method returns Observable typed by its
 * response model.
 */
public interface ArticleDetailService {

    @GET("webservices/cmsapi/article/detail4idxy")
    Observable<Status<ArticleContent>> getArticleContent(@Query("id") String id,
                                                  @Query("recommAlgoModelNo") long recommAlgoModelNo);

    /**
     * The page number goes out under the query key pge, not page. cache is sent as a literal true
     * or false query value.
     */
    @GET("webservices/comment/list")
    Observable<ArticleComments> getArticleComments(@Query("username") String userName,
                                            @Query("identify") String identify,
                                            @Query("pge") int page,
                                            @Query("limit") int limit,
                                            @Query("cache") boolean cache);

    /**
     * Values marked encoded = true are sent as given, without Retrofit encoding them, so user
     * name, title and content must already be form-encoded by the caller. Retrofit encodes
     * identify, site and token itself.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    Observable<ArticleBaseState> getCommentResult(@Field("identify") String identify,
                                           @Field("site") String site,
                                           @Field(value = "username", encoded = true) String userName,
                                           @Field(value = "title", encoded = true) String title,
                                           @Field(value = "content", encoded = true) String content,
                                           @Field("token") String token);


    /**
     * Same submit call as the overload above, with one extra cid form field; Java selects this one
     * for the seven-argument call.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    Observable<ArticleBaseState> getCommentResult(@Field("identify") String identify,
                                           @Field("site") String site,
                                           @Field(value = "username", encoded = true) String userName,
                                           @Field(value = "title", encoded = true) String title,
                                           @Field(value = "content", encoded = true) String content,
                                           @Field("token") String token,
                                           @Field("cid") String cid);


    /**
     * Liking sends its parameters as a form body over PUT. The matching unlike below sends the
     * same eight names as query parameters over DELETE.
     */
    @FormUrlEncoded
    @PUT("webservices/like-shareV2/like")
    Observable<ArticleLike> getArticleLike(@Field("username") String userName,
                                    @Field("id") long id,
                                    @Field("idxy") boolean isIdxy,
                                    @Field("plat") int plat,
                                    @Field("ac") String ac,
                                    @Field("token") String token,
                                    @Field("type") int type,
                                    @Field("ctype") int ctype);


    @DELETE("webservices/like-shareV2/unlike")
    Observable<ArticleLike> getArticleUnlike(@Query("username") String userName,
                                      @Query("id") long id,
                                      @Query("idxy") boolean isIdxy,
                                      @Query("plat") int plat,
                                      @Query("ac") String ac,
                                      @Query("token") String token,
                                      @Query("type") int type,
                                      @Query("ctype") int ctype);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * in the base URL, unlike the other relative paths here.
     */
    @FormUrlEncoded
    @PUT("/webservices/comment/dig")
    Observable<ArticleLike> getCommentDig(@Field("id") long id,
                                   @Field("ctype") int ctype,
                                   @Field("username") String userName);


    /**
     * targetType is a free string passed through unchanged; paging uses the same pge and limit
     * keys as the comment list.
     */
    @GET("webservices/like-shareV2/like/list/article")
    Observable<ArticleLikeList> getLikeArticles(@Query("username") String username,
                                         @Query("token") String token,
                                         @Query("ctype") int ctype,
                                         @Query("plat") int plat,
                                         @Query("pge") int page,
                                         @Query("limit") int limit,
                                         @Query("targetType") String targetType);


    /**
     * Answers with the same ArticleBaseState model that comment submission returns.
     */
    @GET("webservices/like-shareV2/isliked")
    Observable<ArticleBaseState> getLikeState(@Query("username") String username,
                                       @Query("id") long id,
                                       @Query("type") int type,
                                       @Query("ctype") int ctype,
                                       @Query("plat") int plat,
                                       @Query("token") String token);
}
