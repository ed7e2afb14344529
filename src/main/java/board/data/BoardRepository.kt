/*
 * Builds the request for each board call and returns the matching BoardService Observable. The
 * query calls put their arguments as strings into a fresh map, pass it to
 * AlgorithmUtils.signBBSRequestParam, and give the result to the service method. followBoard
 * instead sends a JSON body and signs an empty map. The class keeps no state besides the service.
 */
package board.data

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.board.data.model.BoardInfo
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.board.data.model.JobPosition
import cn.sylatec.idxyer.board.data.model.SubBoardBean
import cn.sylatec.idxyer.board.data.remote.BoardService
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class BoardRepository(private val boardService: BoardService) {

    fun loadBoardInfo(boardId: Int): Observable<BoardInfo> {
        // run makes the map the receiver, so put fills it and the last expression, the service
        // call, becomes the return value.
        return mutableMapOf<String, String>().run {
            put("boardId", boardId.toString())
            // Among these calls, only loadBoardInfo sends needSign.
            put("needSign", "1")
            // The nested run rebinds this to the signed result, so the service gets that value and
            // not the raw map.
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getBoardInfo(this)
            }
        }
    }

    /**
     * Numbers are sent as decimal strings, so pageNum 2 becomes "2"; subBoardIds goes through as
     * one string, unchanged.
     */
    fun loadAllPosts(boardId: Int,
                     postType: Int,
                     orderType: Int,
                     pageSize: Int,
                     pageNum: Int,
                     subBoardIds: String): Observable<DataList<BoardPost>> {
        return mutableMapOf<String, String>().run {
            put("boardId", boardId.toString())
            put("postType", postType.toString())
            put("orderType", orderType.toString())
            put("pageSize", pageSize.toString())
            put("pageNum", pageNum.toString())
            put("subBoardIds", subBoardIds)
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getAllPost(this)
            }
        }
    }

    fun loadSubBoards(boardId: Int): Observable<List<SubBoardBean>> {
        return mutableMapOf<String, String>().run {
            put("boardId", boardId.toString())
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getSubBoardList(this)
            }
        }
    }

    fun loadTopPosts(boardId: Int): Observable<List<BoardPost>> {
        return mutableMapOf<String, String>().run {
            put("boardId", boardId.toString())
            // Asks for a fixed size of 3, sent as "3".
            put("size", 3.toString())
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getTopPost(this)
            }
        }
    }

    fun loadFollowedBoards(pageSize: Int,
                           pageNum: Int): Observable<DataList<BoardItemBean>> {
        return mutableMapOf<String, String>().run {
            put("pageSize", pageSize.toString())
            put("pageNum", pageNum.toString())
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getFollowedBoard(this)
            }
        }
    }

    fun followBoard(boardId: Int,
                    action: Boolean): Observable<ResponseDataUnsure> {
        val jSon = JSONObject()
        // A JSONException is only printed and not rethrown, so the request is still built and
        // sent.
        try {
            jSon.put("boardId", boardId)
            jSon.put("action", action)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The body is the JSON text, for example {"boardId":12,"action":true}, with action as a
        // boolean.
        val body = RequestBody.create(MediaType.parse("application/json"), jSon.toString())
        return AlgorithmUtils.signBBSRequestParam(emptyMap()).run {
            // throttleFirst passes the first emission and drops any that follow within 500 ms.
            boardService.followBoard(body, this).throttleFirst(500, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Takes pageNum before pageSize, the reverse of loadFollowedBoards, so callers must match this
     * order.
     */
    fun loadJobBoardPosts(pageNum: Int,
                          pageSize: Int): Observable<DataList<JobPosition>> {
        return mutableMapOf<String, String>().run {
            put("pageSize", pageSize.toString())
            put("pageNum", pageNum.toString())
            AlgorithmUtils.signBBSRequestParam(this).run {
                boardService.getJobBoardPost(this)
            }
        }
    }

}
