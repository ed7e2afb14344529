/*
 * This Retrofit interface declares the startup requests: server status, forum categories, the
 * allowed-bid flag and tip texts.
 */
package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.BbsCategoryList;
import cn.sylatec.idxyer.model.CommonStatus;
import cn.sylatec.idxyer.model.TipsText;
import cn.sylatec.idxyer.model.UserAllowBid;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InitService {

  /**
   * The leading "/" makes this path resolve from the host root.
   */
  @GET("/server")
  Observable<Response<CommonStatus>> getCommonStatusURL();

  /**
   * Both forum calls use the same path, and the s query value selects which data comes back.
   */
  @GET("/bbs/bbsapi/mobile")
  Observable<Response<BbsCategoryList>> getBbsCategoryListURL(@Query("s") String s,
      @Query("version") String version);

  @GET("/bbs/bbsapi/mobile")
  Observable<Response<UserAllowBid>> getAllowedBidURL(@Query("s") String s);

  @GET("/snsapi/copies")
  Observable<TipsText> getTipsText();

}
