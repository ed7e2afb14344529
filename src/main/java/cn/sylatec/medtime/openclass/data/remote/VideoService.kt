/*
 * Declares the Retrofit endpoints for comments and likes: marking a comment, posting new comments
 * and replies, listing comments, and liking, unliking or checking a like. Writes use PUT with form
 * fields. unLike uses DELETE with query pairs because Retrofit gives DELETE no form body. Several
 * calls return the raw reply as a String, which the caller must parse itself.
 */
package cn.sylatec.medtime.openclass.data.remote

import cn.sylatec.medtime.openclass.data.model.CMSPagingListMessage
import cn.sylatec.medtime.openclass.data.model.CommentBean
import cn.sylatec.medtime.openclass.data.model.CommentDiggBean
import cn.sylatec.medtime.openclass.data.model.LikeBean

import rx.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * No path starts with a slash, so each one resolves under the base URL's own path.
 */
interface VideoService{
    //-------------------------------评论-------------------------------------------start
    @FormUrlEncoded
    @PUT("webservices/comment/dig")
    fun supportComment(@Field(value = "id") id: Int,
                       @Field(value = "ctype") ctype: Int?,
                       @Field(value = "username") username: String,
                       @Field(value = "identify") identify: String
    ):Observable<CommentDiggBean>
    /**
     * The Kotlin parameter type is sent as identify. This call differs from the reply call only by
     * lacking cid, so the server sees a top-level comment.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    fun infoNewSendCommentUrl(@Field(value = "identify") type: String,
                              @Field(value = "site") site: String,
                              @Field(value = "title") title: String,
                              @Field(value = "content") content: String,
                              @Field(value = "username") username: String
    ):Observable<String>
    /**
     * Same endpoint as a new comment, plus cid, which names the comment being replied to.
     */
    @FormUrlEncoded
    @PUT("webservices/comment/submit")
    fun infoReplyCommentUrl(@Field(value = "identify") type: String,
                            @Field(value = "site") site: String,
                            @Field(value = "title") title: String,
                            @Field(value = "content") content: String,
                            @Field(value = "username") username: String,
                            @Field(value = "cid") cid: String
    ):Observable<String>


    /**
     * pge and limit are strings, so callers pass values such as "1" and "20"; identify selects
     * whose comments are listed.
     */
    @GET("webservices/comment/list")
    fun getCommentList( @Query(value = "identify") identify: String,
                        @Query(value = "pge") pge: String,
                        @Query(value = "limit") limit: String):Observable<CMSPagingListMessage<CommentBean>>

    //-------------------------------评论-------------------------------------------end

    //-------------------------------点赞-------------------------------------------start
    @FormUrlEncoded
    @PUT("webservices/like-shareV2/like")
    fun like(@Field(value = "id") id: Long,
             @Field(value = "username") username: String,
             @Field(value = "ac") ac: String,
             @Field(value = "token") token: String,
             @Field(value = "type") type: Int,
             @Field(value = "plat") plat: Int,
             @Field(value = "ctype") ctype: Int,
             @Field(value = "os") os: String):Observable<LikeBean>

    /**
     * Returns Void, so subscribers learn only whether the call succeeded or failed; the reply body
     * is not read.
     */
    @DELETE("webservices/like-shareV2/unlike")
    fun unLike(@Query(value = "id") id: Long,
               @Query(value = "type") type: Int,
               @Query(value = "ctype") ctype: Int,
               @Query(value = "username") username: String,
               @Query(value = "ac") ac: String,
               @Query(value = "token") token: String,
               @Query(value = "plat") plat: Int,
               @Query(value = "os") os: String):Observable<Void>
    /**
     * plat and os are fixed in the path, and Retrofit appends the arguments after them, for
     * example isliked?plat=5&os=android&id=42&type=1&token=…&ctype=2.
     */
    @GET("webservices/like-shareV2/isliked?plat=5&os=android")
    fun isLiked(@Query(value = "id") id: Long,
                @Query(value = "type") type: Int,
                @Query(value = "token") token: String,
                @Query(value = "ctype") ctype: Int):Observable<String>
    //-------------------------------点赞-------------------------------------------end


}
