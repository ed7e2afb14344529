/*
 * This Retrofit interface fetches the followed-board list, and every entry in the query map
 * becomes a URL query parameter.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.BbsFavBoardList;

import java.util.Map;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BoardService {

  @GET("snsapi/home/favorite/board/list")
  Observable<BbsFavBoardList> getFollowedBoard(@QueryMap Map<String, String> queries);

}
