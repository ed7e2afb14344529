/*
 * Forwards the app's forum, post, video, draft and moderation requests to seven injected service
 * interfaces and returns their Observables, either as is or mapped. Older endpoints return
 * rx.Observable, and many go through a shared unwrapper Func1 so callers get the inner item or
 * list rather than the response envelope. Newer endpoints return io.reactivex.Observable and take
 * a query map passed through AlgorithmUtils.signBBSRequestParam, plus a JSON body built by the
 * private toJsonRequestBody where needed. No state is kept here; user name and ids are read from
 * UserManager and ConfigPreferences at each call.
 */
package app.data

import account.UserManager
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.ItemResponse
import cn.sylatec.core.model.ItemsPageBeanMessage
import cn.sylatec.core.model.PageBean
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemPage2
import cn.sylatec.core.model.ResultItemsListPage
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.model.Analysis
import cn.sylatec.idxyer.model.BbsFavPostList
import cn.sylatec.idxyer.model.PostTypeBean
import cn.sylatec.idxyer.model.PreferenceSetting
import cn.sylatec.idxyer.model.RecommandAdver
import cn.sylatec.idxyer.model.SpecialGuideBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicCircleList
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.AcademicList
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.AttachmentUrl
import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import cn.sylatec.idxyer.post.data.model.DocumentDetail
import cn.sylatec.idxyer.post.data.model.DraftIdBean
import cn.sylatec.idxyer.post.data.model.DraftItem
import cn.sylatec.idxyer.post.data.model.EditPostDetail
import cn.sylatec.idxyer.post.data.model.Forums
import cn.sylatec.idxyer.post.data.model.FrequentlyRead
import cn.sylatec.idxyer.post.data.model.LiteraturesDetail
import cn.sylatec.idxyer.post.data.model.ModeratorAuthority
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.PostCommentDetail
import cn.sylatec.idxyer.post.data.model.PostDetail
import cn.sylatec.idxyer.post.data.model.PostInfo
import cn.sylatec.idxyer.post.data.model.RecommendReadPost
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.ReplayPostState
import cn.sylatec.idxyer.post.data.model.UnlikeReasons
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.post.data.model.VerifyWordResult
import cn.sylatec.idxyer.post.data.model.VideoCategory
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult
import cn.sylatec.idxyer.post.data.model.WordCheckResult
import cn.sylatec.idxyer.post.data.remote.AcademicCircleService
import cn.sylatec.idxyer.post.data.remote.AcademicCircleServiceUpdate
import cn.sylatec.idxyer.post.data.remote.DocumentDetailService
import cn.sylatec.idxyer.post.data.remote.PostDetailService
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate
import cn.sylatec.idxyer.post.data.remote.PublishPostService
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.subject.data.model.SubjectStatus
import cn.sylatec.idxyer.user.data.model.AttachmentItem
import cn.sylatec.idxyer.user.data.model.TalentList
import cn.sylatec.idxyer.user.data.remote.DocumentsService
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import com.google.gson.JsonObject
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import rx.Observable

/**
 * 发帖接口
 *
 */

class PostRepository(private val documentDetailService: DocumentDetailService,
                     private val publishPostService: PublishPostService,
                     private val academicCircleService: AcademicCircleService,
                     private val academicCircleServiceUpdate: AcademicCircleServiceUpdate,
                     private val postDetailService: PostDetailService,
                     private val documentService: DocumentsService,
                     private val postDetailServiceUpdate: PostDetailServiceUpdate) {

    /**
     * DocumentDetailUnwrapper replaces each emitted DocumentDetail with its item, so subscribers
     * see only the Detail.
     */
    fun fetchAttachmentDetail(id: Int): Observable<DocumentDetail.Detail> {
        return documentDetailService.getAttachmentDetail(id).map(DocumentDetailUnwrapper.instance)
    }

    /**
     * q is forwarded unchanged with the id; the response is reduced to its Detail by
     * LiteraturesDetailUnwrapper.
     */
    fun fetchLiteraturesDetail(id: Int, q: String): Observable<LiteraturesDetail.Detail> {
        return documentService.getLiteraturesDetail(id, q)
                .map(LiteraturesDetailUnwrapper.instance)
    }

    /**
     * The user name is read from UserManager on every call, so the request follows the account
     * logged in at that moment.
     */
    fun fetchUserStatus(): Observable<UserCurrentStatus.Status> {
        val userName = UserManager.getInstance().dxyUserName
        return documentService.getUserStatus(userName).map(UserStatusUnwrapper.instance)
    }

    /**
     * Sends both the current user name and the given loginId; the Status item is unwrapped from
     * the response.
     */
    fun fetchDocumentStatus(loginId: Int): Observable<DocumentCurrentStatus.Status> {
        val userName = UserManager.getInstance().dxyUserName
        return documentService.getDocumentStatus(userName, loginId).map(DocumentStatusUnwrapper.instance)
    }

    /**
     * The user name is URL-encoded here, while fetchUserStatus and fetchDocumentStatus send it as
     * read; the constant 2 is passed through as is and the String is emitted without unwrapping.
     */
    fun fetchDocumentHelp(id: Int): Observable<String> {
        val encodeDxyUserName = URLEncoder.encode(UserManager.getInstance().dxyUserName)
        return documentService.findDocumentHelp(encodeDxyUserName, id, 2)
    }

    /**
     * The service returns a Retrofit Response; AttachmentUrlUnwrapper takes its body, which is
     * null for a non-2xx reply.
     */
    fun fetchAttachmentUrl(loginId: Int, attachmentId: Int): Observable<AttachmentUrl> {
        return academicCircleService.getAttachmentUrl(loginId, attachmentId).map(AttachmentUrlUnwrapper.instance)
    }

    // type 1 publishes a new post, type 3 edits an existing one
    fun submitPost(type: Int, params: Map<String, String>): Observable<Long> {
        when (type) {
            1 -> {
                // Both branches emit the post id as a Long, read from PublishState.item by the
                // matching unwrapper.
                return publishPostService.releasePost(params).map(ReleasePostIdUnwrapper.instance)
            }
            3 -> {
                return publishPostService.editPost(params).map(EditPostIdUnwrapper.instance)
            }
        }

        // Reached for any type other than 1 or 3; it is thrown at call time before an Observable
        // exists, so subscribers never see it through onError.
        throw IllegalArgumentException("Type is not match")
    }

    /**
     * ReplayPostStateUnwrapper keeps the whole state when its item is set and emits null
     * otherwise.
     */
    fun replayPost(params: Map<String, String>): Observable<ReplayPostState> {
        return publishPostService.replayPost(params).map(ReplayPostStateUnwrapper.instance)
    }

    /**
     * The stored post is reduced to its EditPostDetail item by EditPostDetailUnwrapper.
     */
    fun fetchPostBeforeEdit(postId: Long): Observable<EditPostDetail> {
        return publishPostService.getPostBeforeEdit(postId).map(EditPostDetailUnwrapper.instance)
    }

    /**
     * The Retrofit Response is reduced to its body, giving null when the server answers with a
     * non-2xx status.
     */
    fun reportVideoUploadFailure(id: String): Observable<ItemResponse<Void>> {
        return publishPostService.reportUploadVideoFailed(id)
            .map(ReportResponseUnwrapper.instance)
    }

    /**
     * Returned without mapping, so callers get the whole Forums object.
     */
    fun fetchForums(): Observable<Forums> {
        return publishPostService.getForums()
    }

    /**
     * Emits the full AcademicList envelope, whereas fetchHotData unwraps the items; refresh may be
     * null and is forwarded as is.
     */
    fun fetchRecommendData(type: Int, refresh: Boolean?): Observable<AcademicList> {
        return academicCircleService.getRecommendData(type, refresh)
    }

    /**
     * Calls the four-argument getRecommendData overload, adding boardId and topic to the same type
     * and refresh values.
     */
    fun fetchRecommendDataForBoard(type: Int, refresh: Boolean?, boardId: String, topic: String): Observable<AcademicList> {
        return academicCircleService.getRecommendData(type, refresh, boardId, topic)
    }

    /**
     * AcademicItemsUnwrapper turns each AcademicList into its items list, or null when the list is
     * absent.
     */
    fun fetchHotData(type: Int, refresh: Boolean?): Observable<List<AcademicItemBean>> {
        return academicCircleService.getHotData(type, refresh).map(AcademicItemsUnwrapper.instance)
    }

    /**
     * Arguments are forwarded in the order limit, pageSize, refresh, page; the response is cut
     * down to its items list.
     */
    fun fetchVideoData(limit: Int, pageSize: Int, refresh: Boolean, page: Int): Observable<List<AcademicVideoBean>> {
        return postDetailService.getVideoData(limit, pageSize, refresh, page).map(AcademicVideoListUnwrapper.instance)
    }

    /**
     * This and the two category calls below each unwrap a ResultItemsList to its plain items list.
     */
    fun fetchRecommendVideoList(): Observable<List<RecommendVideoData>> {
        return postDetailService.getRecommendVideoDataList().map(RecommendVideoItemsUnwrapper.instance)
    }

    fun fetchVideoSubCategories(): Observable<List<VideoSubCategory>> {
        return postDetailService.getVideoSubCategoryList().map(VideoSubCategoryItemsUnwrapper.instance)
    }

    fun fetchVideoCategories(): Observable<List<VideoCategory>> {
        return postDetailService.getVideoCategoryList().map(VideoCategoryItemsUnwrapper.instance)
    }

    /**
     * id and id2 are forwarded as is; AcademicVideoItemsUnwrapper emits the items list of the
     * returned AcademicVideoList.
     */
    fun fetchPostVideoDetail(id: Long, id2: Int): Observable<List<AcademicVideoBean>> {
        return postDetailService.getPostVideoDetail(id, id2).map(AcademicVideoItemsUnwrapper.instance)
    }

    fun unlikeVideo(aid: Long, postvideoid: Int): Observable<Status<Void>> {
        return postDetailService.unlikeVideo(aid, postvideoid)
    }

    fun fetchOperationEvent(): Observable<OperationEvent> {
        return academicCircleService.getOperationEvent()
    }

    fun fetchPreferenceSetting(): Observable<PreferenceSetting> {
        return academicCircleService.getPreferenceSettingData()
    }

    fun fetchUnlikeReasons(id: Int, reasonId: Int): Observable<UnlikeReasons> {
        return academicCircleService.getUnlikeReasons(id, reasonId)
    }

    fun unlikeContent(reasonId: Int, type: Int, reasonString: String): Observable<Void> {
        return academicCircleService.unlikeContent(reasonId, type, reasonString)
    }

    /**
     * The user name is sent with the fixed second argument 120; TalentItemsUnwrapper reduces the
     * TalentList to its items.
     */
    fun fetchRecommendExperts(userName: String): Observable<List<TalentList.TalentItem>> {
        return academicCircleService.getRecommendExperts(userName, 120).map(TalentItemsUnwrapper.instance)
    }


    fun fetchPostDetailWithTimestamp(timestamp: Long, params: Map<String, String>): Observable<ResultItemPage2<PostDetail>> {
        // The caller's params are signed first and recommTimestamp is added to the returned map
        // afterwards, so the timestamp is not an input to signPostRequestParam; the assignment
        // also needs that map to be mutable.
        val postParams = AlgorithmUtils.signPostRequestParam(params)
        postParams["recommTimestamp"] = timestamp.toString()
        return postDetailService.getPostDetail(postParams)
    }


    /**
     * Passes the map returned by signPostRequestParam, not the raw params, to the service; the
     * three methods below follow the same pattern.
     */
    fun fetchPostDetail(params: Map<String, String>): Observable<ResultItemPage2<PostDetail>> {
        val requestParams = AlgorithmUtils.signPostRequestParam(params)
        return postDetailService.getPostDetail(requestParams)
    }

    fun fetchFoldPostDetail(params: Map<String, String>): Observable<ResultItemsListPage2<PostInfo>> {
        val requestParams = AlgorithmUtils.signPostRequestParam(params)
        return postDetailService.getFoldPostDetail(requestParams)
    }

    fun fetchHotCommentPostList(params: Map<String, String>): Observable<ResultItemsListPage2<PostInfo>> {
        val requestParams = AlgorithmUtils.signPostRequestParam(params)
        return postDetailService.getHotCommentPostList(requestParams)
    }


    fun fetchCommentDetail(params: Map<String, String>): Observable<PostCommentDetail> {
        val requestParams = AlgorithmUtils.signPostRequestParam(params)
        return postDetailService.getCommentDetail(requestParams)
    }

    /**
     * Reduced to the ModeratorAuthority item by ModeratorAuthorityUnwrapper.
     */
    fun fetchModeratorAuthority(postId: Long): Observable<ModeratorAuthority> {
        return postDetailService
            .getModeratorAuthority(postId).map(ModeratorAuthorityUnwrapper.instance)
    }

    /**
     * rateValue may be any Number and is forwarded without conversion.
     */
    fun setOperationProperty(postId: Long, rateValue: Number): Observable<Status<Void>> {
        return postDetailService.operationProperty(postId.toLong(), rateValue)
    }

    /**
     * The third service argument is always 0 from this method; callers cannot set it.
     */
    fun transferBoard(modeId: Long, dstBoardId: Number): Observable<Status<Void>> {
        return postDetailService.transferBoard(modeId.toLong(), dstBoardId, 0)
    }

    fun deletePost(postID: Long): Observable<Status<Void>> {
        return postDetailService.deletePost(postID)
    }

    fun setOperationTop(modeId: Long, dateNum: Number): Observable<Status<Void>> {
        return postDetailService.operationTop(modeId.toLong(), dateNum)
    }

    fun setOperationEssence(requestId: Long): Observable<Status<Void>> {
        return postDetailService.operationEssence(requestId)
    }

    /**
     * signBBSRequestParam receives an empty map, so any query parameters come only from what the
     * signing step adds.
     */
    fun fetchFrequentlyRead(): io.reactivex.Observable<List<FrequentlyRead>> {
        return academicCircleServiceUpdate.getFrequentlyView(AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    /**
     * Values are sent as strings; refresh true with the default page size gives pageSize=10 and
     * refresh=true before signing.
     */
    fun fetchFollowInterested(isRefresh: Boolean, pageSize: Int = 10): io.reactivex.Observable<AcademicCircleList<AcademicItemBeanUpdate>> {
        val param = mutableMapOf(
            "pageSize" to pageSize.toString(),"refresh" to isRefresh.toString()
        )
        return academicCircleServiceUpdate.getFollowInterestedIn(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * isRefresh may be null; Kotlin's toString on null gives the text "null", and that is what the
     * refresh value then carries.
     */
    fun fetchFollowData(isRefresh: Boolean?, pageSize: Int = 10): io.reactivex.Observable<AcademicCircleList<AcademicItemBeanUpdate>> {
        val param = mutableMapOf(
            "pageSize" to pageSize.toString(),"refresh" to isRefresh.toString()
        )
        return academicCircleServiceUpdate.getFollowData(AlgorithmUtils.signBBSRequestParam(param))
    }

    fun closeRecommend(): io.reactivex.Observable<ResponseDataUnsure>{
        // An empty JSONObject serialises to {}, so the body is an empty JSON object and the query
        // map is signed from empty.
        val param = JSONObject()
        return academicCircleServiceUpdate.closeRecommend(param.toJsonRequestBody(),AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    fun sendInvite(userName: String, postId: Long): Observable<Status<Void>> {
        return postDetailService.sendInvite(userName, postId)
    }

    /**
     * cancel true calls the cancel endpoint and false the add endpoint; both take the post id as a
     * string.
     */
    fun toggleFavoritePost(id: String, cancel: Boolean): Observable<BaseState> {
        return if(cancel){
            academicCircleService.getCancelBbsPostFavoriteUrl(id)
        }else{
            academicCircleService.getAddBbsPostFavoriteUrl(id)
        }
    }

    /**
     * The id from ConfigPreferences.getUserDxyId is read at call time and sent along with postID.
     */
    fun removeBbsPostFavorite(postID: Long): Observable<BaseState> {
        return academicCircleService.getRemoveBbsPostFavoriteUrl(ConfigPreferences.getUserDxyId(), postID)
    }

    fun voteBbsPost(postId: String, flag: Boolean): Observable<Status<Void>> {
        return postDetailService.getVoteBbsPostUrl(postId, flag)
    }

    fun fetchAttachFileList(id: Int, pageIndex: Int): Observable<ResultItemsListPage<AttachmentItem>> {
        return academicCircleService.getAttachFileListUrl(id, pageIndex)
    }

    fun gagUser(type: Int, username: String, hours: Int, reason: String): Observable<BaseState> {
        return academicCircleService.getGagUserUrl(type, username, hours, reason)
    }

    fun lockModeratorPost(moderator: Long, totalCount: Int): Observable<BaseState> {
        return academicCircleService.getModeratorLockPostUrl(moderator, totalCount)
    }

    fun fetchBbsTitles(urllist: String): Observable<JsonObject> {
        return academicCircleService.getBbsTitles(urllist)
    }

    fun fetchRewardUrl(postType: Long, bbsPostId: Int): Observable<JsonObject> {
        return postDetailService.getRewardUrl(postType, bbsPostId)
    }

    fun fetchAttachmentLink(docId: Long, attachId: Long, action: String): Observable<JsonObject> {
        return academicCircleService.getAttachmentURL(docId, attachId, action)
    }

    fun fetchPostAbuseUrl(postId: Long, reason: String): Observable<JsonObject> {
        return documentDetailService.getPostAbuseURL(postId, reason)
    }

    /**
     * Paging comes from pageBean.getCurrent and getSize; the user id is sent as a string with the
     * fixed values list and favorite_post.
     */
    fun fetchFavoritePostList(pageBean: PageBean): Observable<BbsFavPostList> {
        return academicCircleService.getFavoritePostListUrl(pageBean.getCurrent(), pageBean.getSize(), ConfigPreferences.getUserDxyId().toString(), "list", "favorite_post")
    }

    /**
     * Each field of analysis is read once and passed as a separate argument in the order userId,
     * position, type, message, referer.
     */
    fun sendDataStat(analysis: Analysis): Observable<JsonObject> {
        val userId = analysis.getUserId()
        val position = analysis.getPosition()
        val type = analysis.getType()
        val message = analysis.getMessage()
        val referer = analysis.getReferer()
        return academicCircleService.getDataStatUrl(userId, position, type, message, referer)
    }

    fun fetchRecommandAdver(tabId: Int, boardId: Long): Observable<ItemsPageBeanMessage<RecommandAdver>> {
        return postDetailService.getRecommandAdver(tabId, boardId)
    }
    fun deleteRecommandAdver(tabId: Int, boardId: Long): Observable<Status<Void>> {
        return postDetailService.deleteRecommandAdver(tabId, boardId)
    }

    /**
     * Serialises the JSONObject with toString and labels it application/json; every JSON-body
     * method in this class goes through here.
     */
    private fun JSONObject.toJsonRequestBody(): RequestBody =
        RequestBody.create(MediaType.parse("application/json"), toString())

    /**
     * The caller builds the JSON body and the query map is signed from an empty map;
     * batchFollowSpecial below works the same way.
     */
    fun addPostToSpecial(requestBody: JSONObject): io.reactivex.Observable<ResponseDataUnsure>{
        return postDetailServiceUpdate.addPostToSpecial(requestBody.toJsonRequestBody(),
            AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    /**
     * postId goes into the signed query as a string.
     */
    fun fetchAddAvailableSubjects(postId: Long): io.reactivex.Observable<List<SubjectStatus>>{
        val param = mutableMapOf(
            "postId" to postId.toString()
        )
        return postDetailServiceUpdate.getAddAvailableSubject(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * PostTypeUnwrapper reduces the ResultItem to its PostTypeBean.
     */
    fun fetchPostType(id: Long): Observable<PostTypeBean> {
        return postDetailService.getPostType(id).map(PostTypeUnwrapper.instance)
    }
    /**
     * SpecialGuideUnwrapper passes on the item, null included.
     */
    fun fetchSpecialGuide(): Observable<SpecialGuideBean>{
        return postDetailService.checkNeedGuidePage().map(SpecialGuideUnwrapper.instance)
    }
    /**
     * SubjectItemsUnwrapper reduces the response to its list of SubjectList entries.
     */
    fun fetchSpecialSubjects(): Observable<List<SubjectList>> = postDetailService.getSpacialbyGuide().map(SubjectItemsUnwrapper.instance)

    fun batchFollowSpecial(requestBody: JSONObject): io.reactivex.Observable<ResponseDataUnsure>{
        return postDetailServiceUpdate.batchFollowSpecial(requestBody.toJsonRequestBody(),
            AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    /**
     * This and cancelVote emit the ResultItem<Vote> envelope exactly as the service returns it.
     */
    fun voteOption(postId: Long, voteId: Long, optionId: Long): Observable<ResultItem<Vote>> =
        postDetailService.voteOption(postId, voteId, optionId)

    fun cancelVote(postId: Long, voteId: Long, optionId: Long): Observable<ResultItem<Vote>>
        = postDetailService.cancelVote(postId, voteId, optionId)


    /**
     * The user id comes from UserManager at call time; BooleanItemUnwrapper emits false when the
     * ResultItem is null.
     */
    fun checkVideoPostAgreement(): Observable<Boolean>
        = publishPostService.checkVideoPostAgreement(UserManager.getInstance().userId).map(BooleanItemUnwrapper.instance)


    /**
     * VoidItemUnwrapper reduces the Retrofit Response to its body, which is null for a non-2xx
     * reply.
     */
    fun agreeVideoPostAgreement(): Observable<ItemResponse<Void>>
        = publishPostService.agreeVideoPostAgreement(UserManager.getInstance().userId).map(
        VoidItemUnwrapper.instance)

    /**
     * The title, type and item strings are passed straight to the service.
     */
    fun createVote(voteTitle: String, voteType: Int, items: List<String>): Observable<VoteResult> =
        publishPostService.createVote(voteTitle, voteType, items)

    fun fetchVoteData(voteId: Long): Observable<VoteDetail> =
        publishPostService.getVoteData(voteId)

    fun checkVotePermission(): Observable<Status<Void>> =
        publishPostService.checkVotePermission()


    fun saveDraft(postId: Long?, title: String, content: String, voteId: Long?, operateType: Int): io.reactivex.Observable<DraftIdBean> =
        JSONObject().run {
            try {
                // id and voteId are put only when non-null, so a null postId sends no id key,
                // while subject, body and operateType are always set.
                if (postId != null) {
                    put("id", postId)
                }
                if (voteId != null) {
                    put("voteId", voteId)
                }
                put("subject", title)
                put("body", content)
                put("operateType", operateType)

            } catch (e: JSONException) {
                // A JSONException is printed and swallowed; the request still goes out with
                // whichever keys were put before it.
                e.printStackTrace()
            }
            // this is the JSONObject receiver of run.
            postDetailServiceUpdate.saveDraft(this.toJsonRequestBody(), AlgorithmUtils.signBBSRequestParam(emptyMap()))
        }


    /**
     * size and operateType are sent as strings in the signed query.
     */
    fun fetchDraftList(size: Int, operateType: Int): io.reactivex.Observable<List<DraftItem>> {
        val param = mutableMapOf(
            "size" to size.toString(),
            "operateType" to operateType.toString()
        )
        return postDetailServiceUpdate.getDraft(AlgorithmUtils.signBBSRequestParam(param))
    }

    fun deleteDraft(postId: Long): io.reactivex.Observable<ResponseDataUnsure> =
        JSONObject().run {
            try {
                put("id", postId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // this@run names the JSONObject receiver, the same object that plain this names in the
            // other JSON-body methods; the body holds only id.
            postDetailServiceUpdate.deleteDraft(this@run.toJsonRequestBody(),
                AlgorithmUtils.signBBSRequestParam(emptyMap()))
        }

    /**
     * Uses the keys postSubject and postBody, not the subject and body keys that saveDraft sends.
     */
    fun verifySensitiveWords(title: String, content: String): io.reactivex.Observable<VerifyWordResult> =
        JSONObject().run {
            try {
                put("postSubject", title)
                put("postBody", content)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            postDetailServiceUpdate.verifySensitiveWords(this.toJsonRequestBody(), AlgorithmUtils.signBBSRequestParam(emptyMap()))
        }

    /**
     * The body holds the single key content.
     */
    fun checkReplaceWords(content: String): io.reactivex.Observable<List<WordCheckResult>> =
        JSONObject().run {
            try {
                put("content", content)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            postDetailServiceUpdate.checkReplaceWords(this.toJsonRequestBody(), AlgorithmUtils.signBBSRequestParam(emptyMap()))
        }

    /**
     * Both ids are already strings and go into the signed query unchanged.
     */
    fun fetchPostRecommendRead(postId: String,boardId:String): io.reactivex.Observable<List<RecommendReadPost>> {
        val param = mutableMapOf(
            "postId" to postId,
            "boardId" to boardId
        )
        return postDetailServiceUpdate.getPostRecommendRead(AlgorithmUtils.signBBSRequestParam(param))
    }

    fun unlockPost(postId: Long): Observable<Status<Void>> {
        return postDetailService.unlockPost(postId)
    }
}
