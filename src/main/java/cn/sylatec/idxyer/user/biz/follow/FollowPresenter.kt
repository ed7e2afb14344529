/*
 * Loads the user's followed boards page by page from BoardRepository and forwards results and
 * errors to the attached FollowListView. Every loaded board is kept in boards so rows can be
 * looked up by position. loadFirstPage resets paging and replaces boards, while loadNextPage
 * appends, so the first page is expected to load before any next page. toggleFollow sends the
 * opposite of a board's current status and reports success with the same board object.
 */
package cn.sylatec.idxyer.user.biz.follow

import app.error.ApiError
import board.data.BoardRepository
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import errorcallback.DataCallback
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class FollowPresenter(private val mBoardDataManger: BoardRepository): BasePresenter<FollowListView>() {


    /**
     * Shared paging state: both loaders read its size and number for the request and update it
     * from the response.
     */
    val page = CommonPageBean(16)

    val boards = mutableListOf<BoardItemBean>()

    fun loadFirstPage() {
        page.setPageNum(1)
        subscribe(mBoardDataManger.loadFollowedBoards(page.pageSize, page.pageNum), object : DataCallback<DataList<BoardItemBean>>() {
            override fun onSuccess(data: DataList<BoardItemBean>) {
                page.setPage(data)
                // The list is cleared only once the response arrives, so a failed refresh keeps
                // the previous boards.
                boards.clear()
                boards.addAll(data.result)
                view?.showFirstPage(data.result)
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showError(error?.content.orEmpty())
                return true
            }
        })
    }

    fun loadNextPage() {
        // The page number is advanced before the request and rolled back if it fails.
        val previousPageNum = page.pageNum
        page.nextPage()
        subscribe(mBoardDataManger.loadFollowedBoards(page.pageSize, page.pageNum), object : DataCallback<DataList<BoardItemBean>>() {
            override fun onSuccess(data: DataList<BoardItemBean>) {
                page.setPage(data)
                boards.addAll(data.result)
                view?.showNextPage(data.result)
            }

            override fun onError(error: ApiError?): Boolean {
                page.setPageNum(previousPageNum)
                view?.showLoadMoreError(error?.content.orEmpty())
                return super.onError(error)
            }
        })
    }

    fun toggleFollow(board: BoardItemBean) {
        // The board itself isn't modified here. For example, followStatus false sends true, and
        // onFollowToggled receives the unchanged object. With no onError override, failures get
        // only the base callback's handling.
        val followStatus = !board.followStatus
        subscribe(mBoardDataManger.followBoard(board.id, followStatus), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.onFollowToggled(board)
            }

        })
    }

    fun getBoard(position: Int): BoardItemBean? {
        val size = boards.size
        // Out-of-range positions return null instead of throwing. With 3 boards, position 3 or -1
        // gives null.
        if (position < 0 || size <= position){
            return null
        }
        return boards[position]
    }
}
