/*
 * Builds the BoardService implementation from a Retrofit instance that the caller supplies.
 */
package board.di

import cn.sylatec.idxyer.board.data.remote.BoardService
import retrofit2.Retrofit

class BoardServiceFactory {

    fun createBoardService(retrofit: Retrofit): BoardService {
        return retrofit.create(BoardService::class.java)
    }

}
