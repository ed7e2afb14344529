package cn.sylatec.idxyer.component.network.service.method;

import cn.sylatec.idxyer.model.BbsCategoryList;
import cn.sylatec.idxyer.model.CommonStatus;
import cn.sylatec.idxyer.model.TipsText;
import cn.sylatec.idxyer.model.UserAllowBid;

import jd.f_2;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InitService {

  @GET("/server")
  f_2<Response<CommonStatus>> getCommonStatusURL();

  @GET("/bbs/bbsapi/mobile")
  f_2<Response<BbsCategoryList>> getBbsCategoryListURL(@Query("s") String s,
      @Query("version") String version);

  @GET("/bbs/bbsapi/mobile")
  f_2<Response<UserAllowBid>> getAllowedBidURL(@Query("s") String s);

  @GET("/snsapi/copies")
  f_2<TipsText> getTipsText();

}
